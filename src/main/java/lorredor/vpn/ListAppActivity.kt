/*
 * Shows the user's installed apps in a searchable four-column grid, with a launch-or-install
 * action on tap and a banner ad that falls back to a house ad. createView sets up the click
 * handlers and search box, then loads the app list on a background thread. Once loaded, it builds
 * the adapter on the UI thread and sets canSearch. The search box and the adapter both depend on
 * listApps, so search stays disabled until that load finishes.
 */
package lorredor.vpn

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import lorredor.vpn.utils.DeviceUtils
import lorredor.vpn.utils.LogUtils
import lorredor.vpn.utils.PreferenceUtils

import com.PinkiePie
import com.google.android.gms.ads.AdListener
import com.intuit.sdp.R
import kotlinx.android.synthetic.main.activity_list_app.*

class ListAppActivity : BaseActivity() {
    companion object {
        val ITEM_PER_ROW = 4
        val listHighPiorityApp = listOf("com.skype.raider",
            "com.facebook.katana", "com.google.android.youtube",
            "com.facebook.orca", "com.viber.voip", "com.google.android.gm",
            "com.whatsapp")
    }

    // getPackageInfo throws NameNotFoundException for a package that is not installed, so the
    // catch is how a missing app maps to false.
    fun checkPackageInstalled(packageName: String): Boolean {
        try {
            packageManager.getPackageInfo(packageName, 0)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
    }

    // Width in pixels of one grid cell, computed in createView before the loader thread reads it
    // with !!.
    var itemSize: Int? = null
    // Set only after listApps and the adapter exist, so the search box cannot filter an
    // uninitialized list.
    var canSearch = false
    var adapter: ListAppAdapter? = null

    override fun createView() {
        // Records one more opening by storing the current count plus one.
        PreferenceUtils.logOpenAppCount(this, PreferenceUtils.getOpenAppCount(this) + 1)
        // Six margins are subtracted before splitting the width across four columns. For example,
        // a 1080 px screen with a 10 px dimension gives (1080 - 60) / 4 = 255 px per cell.
        itemSize = (DeviceUtils.getScreenWidth(this) - 6 * resources
            .getDimensionPixelOffset(R.dimen._5sdp)) / ITEM_PER_ROW
        bt_back.setOnClickListener {
            if (etSearch.visibility == View.VISIBLE) {
                DeviceUtils.hideKeyboard(this, etSearch)
            }
            finish()
        }

        rlHouseAds.setOnClickListener {
            DeviceUtils.openAppInStore(this)
        }

        bt_setting?.setOnClickListener {
            if (canSearch) {
                etSearch?.visibility = View.VISIBLE
                etSearch?.requestFocus()
                DeviceUtils.showKeyboard(this)
            }
        }
        val layout = GridLayoutManager(this, ITEM_PER_ROW)
        rv_list_app.layoutManager = layout

        etSearch?.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Matching ignores case, and an empty query restores the full list. Entries that
                // are neither PopularApp nor DeviceApp never match a non-empty query.
                etSearch?.apply {
                    val query = text.toString()
                    if(query.isEmpty()){
                        adapter?.listApplicationInfo = listApps
                    } else {
                        adapter?.listApplicationInfo = listApps.filter {
                            when(it) {
                                is PopularApp -> it.name.contains(query, true)
                                is DeviceApp -> it.appName.toString().contains(query, true)
                                else -> false
                            }
                        }
                    }
                    adapter?.notifyDataSetChanged()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        initAds()

        // Reading the installed packages can be slow, so it runs off the UI thread. Views and the
        // adapter are only touched inside runOnUiThread.
        Thread(Runnable {
            var listInstalledApp = getListInstalledApp()
            listApps = ArrayList()
            // The promoted entry is prepended only when its package is missing, so an installed
            // copy appears just once, as a normal device app.
            if (!checkPackageInstalled("com.klmobile.quoter"))
                listApps.add(PopularApp("com.klmobile.quoter", "Quoter (Ads)", "",
                    com.klmobile.maxvpn.R.drawable.quote_app_icon, PopularApp.TYPE_OTHER))
            listApps.addAll(listInstalledApp)
            runOnUiThread {
                pb_loading.visibility = View.GONE
                adapter = ListAppAdapter(listApps, itemSize!!,
                    packageManager)
                adapter?.onAppSelect = object: ListAppAdapter.OnAppSelect{
                    override fun onAppSelect(appPackgeName: String) {
                        // An installed package is launched directly. Otherwise the user is told to
                        // install it and is sent to its store page.
                        if (checkPackageInstalled(appPackgeName)){
                            val launchIntent = packageManager.getLaunchIntentForPackage(appPackgeName)
                            startActivity(launchIntent)
                        } else {
                            makeToast("You must install first")
                            DeviceUtils.openAppInStore(this@ListAppActivity, appPackgeName)
                        }
                    }

                }
                rv_list_app.adapter = adapter
                canSearch = true
            }
        }).start()
    }

    // Resolves which activity would open a bare http URL with MATCH_DEFAULT_ONLY and returns that
    // activity's package name.
    fun getDefaultBrowserPackage(): String {
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("http://"))
        val resolveInfo = packageManager.resolveActivity(browserIntent, PackageManager.MATCH_DEFAULT_ONLY)
        return resolveInfo.activityInfo.packageName
    }

    override fun getLayoutId(): Int = com.klmobile.maxvpn.R.layout.activity_list_app

    fun getListInstalledApp(): List<DeviceApp> {
        // System packages and this app's own package are removed in place through the iterator.
        // Calling remove on the list during a for-each would throw a concurrent modification
        // error.
        val packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA)

        val iterator = packages.iterator()
        while (iterator.hasNext()) {
            val applicationInfo = iterator.next()
            if (!isSystemPackage(applicationInfo) && !applicationInfo.packageName.equals(packageName)) {
                LogUtils.d("getListInstalledApp:" + applicationInfo.packageName + " - " + packageManager.getApplicationLabel(applicationInfo))
            } else {
                iterator.remove()
            }
        }
        val listApp = ArrayList<DeviceApp>()
        // High priority apps are moved to the front of the list
        packages.forEach {
            if(listHighPiorityApp.contains(it.packageName)){
                if(listApp.isEmpty())
                listApp.add(DeviceApp(it, packageManager))
                else listApp.add(0, DeviceApp(it, packageManager))
            } else listApp.add(DeviceApp(it, packageManager))
        }
        return listApp
    }

    fun getListPopularApp(): List<PopularApp> {
        var listApps = ArrayList<PopularApp>()
        listApps.add(PopularApp("com.klmobile.quoter", "Quoter (Ads)", "",
            com.klmobile.maxvpn.R.drawable.quote_app_icon, PopularApp.TYPE_OTHER))
        listApps.add(PopularApp("com.news.wow", "WOW (Ads)", "",
            com.klmobile.maxvpn.R.drawable.wow_app_icon, PopularApp.TYPE_OTHER))
        return listApps
    }

    // Assigned only by the loader thread, before canSearch is set.
    lateinit var listApps: MutableList<Any>

    fun initAds(){
        // Users who bought ad removal get the banner hidden and no listener attached.
        if (PreferenceUtils.isPurchasedRemoveAds(this)) {
            bannerLarge?.visibility = View.GONE

            return
        }
        bannerLarge?.adListener = object: AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                LogUtils.d("Large Ads fail")
                logEvent("Ads_Large_Failed")
                // A failed banner load shows the house ad, whose click opens the store.
                rlHouseAds?.visibility = View.VISIBLE
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                // A successful banner load hides the house ad so only one ad is visible.
                bannerLarge?.visibility = View.VISIBLE
                rlHouseAds?.visibility = View.GONE
                logEvent("Ads_Large_Success")
            }
        }

        bannerLarge?.let{
            adRequest
            PinkiePie.DianePie()
        }
    }

    fun isSystemPackage(applicationInfo: ApplicationInfo): Boolean {
        // Tests the FLAG_SYSTEM bit. Kotlin's infix and binds tighter than !=, so this reads as
        // (flags and FLAG_SYSTEM) != 0.
        return applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logEvent("Show_List_App")
    }

    override fun onPause() {
        super.onPause()
        // The keyboard is hidden only while the search field is shown, the same check used by the
        // back button.
        if (etSearch.visibility == View.VISIBLE) {
            DeviceUtils.hideKeyboard(this, etSearch)
        }
    }
}
