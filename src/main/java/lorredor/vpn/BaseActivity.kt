/*
 * Provides the shared base for the app's screens: it sets up the window and layout, listens for
 * the connection broadcast and tracks whether the screen is visible. Server data reaches the
 * shared DBHelper in one of two ways. A remote JSON response is parsed on a worker thread, or a
 * bundled asset file of backup servers is read. The random-server getters then read from that
 * database. Native ads collected into a shared list feed the connected and rate dialogs, which the
 * connection broadcast triggers. Companion fields hold the state that every screen shares: the
 * database helper, the failure counter, and the ad and country lists.
 */
package lorredor.vpn

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import lorredor.vpn.utils.ConnectionUtils
import lorredor.vpn.utils.DeviceUtils
import lorredor.vpn.utils.LogUtils
import lorredor.vpn.utils.PreferenceUtils

import com.PinkiePie
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.firebase.analytics.FirebaseAnalytics
import com.klmobile.maxvpn.R
import com.loopj.android.http.JsonHttpResponseHandler
import com.vasilkoff.easyvpnfree.App
import com.vasilkoff.easyvpnfree.database.DBHelper
import com.vasilkoff.easyvpnfree.model.Country
import com.vasilkoff.easyvpnfree.model.Server
import com.vasilkoff.easyvpnfree.util.TotalTraffic

import cz.msebera.android.httpclient.Header

import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Random

import org.json.JSONArray
import org.json.JSONObject

/**
 * Subclasses supply their layout through getLayoutId and build their views in createView, which
 * onCreate calls after the layout is set.
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Set at the start of each getDataAll2 call; parseListVPNData2 subtracts it from the current
     * time to report how long the request took.
     */
    var startTimeGetDataAll: Long = 0;
    protected var hideCurrentConnection: Boolean = false
    protected var firebaseAnalytics: FirebaseAnalytics? = null
    protected var localeCountries: Map<String, String>? = null

    /**
     * True between onPause and onResume; the dialogs and brConnected check it so nothing is shown
     * while the screen is not visible.
     */
    var inBackground: Boolean = false

    /**
     * Both dialogs are built once and cached; later calls only show the cached dialog again if it
     * is not already showing.
     */
    var alertDialogRate: AlertDialog? = null
    var alertDialogConnected: AlertDialog? = null

    /**
     * Filled in onCreate from the device's screen metrics.
     */
    protected var widthWindow: Int = 0
    protected var heightWindow: Int = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Splash and full-screen ad screens drop the title bar and go full screen;
        // requestWindowFeature has to run before setContentView, which is why this comes first.
        if (this is SplashActivity || this is FullAdsActivity) {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        setContentView(getLayoutId())
        firebaseAnalytics = App.getInstance().firebaseAnalytics
        // Runs after setContentView and after firebaseAnalytics is assigned, so subclasses can
        // look up their views and log events here.
        createView()
        // dbHelper lives in the companion, so the first screen created builds it and every later
        // screen reuses that instance.
        if (dbHelper == null) {
            dbHelper = DBHelper(this)
        }
        // Each instance registers brConnected here and removes it in onDestroy through
        // unregisterFCMBroadCast, keeping one registration per created screen.
        registerConnectedBroadcast()
        widthWindow = DeviceUtils.getScreenWidth(this)
        heightWindow = resources.displayMetrics.heightPixels
    }

    abstract fun getLayoutId(): Int
    abstract fun createView()

    override fun onDestroy() {
        super.onDestroy()
        unregisterFCMBroadCast()
    }

    override fun onResume() {
        super.onResume()
        inBackground = false
    }

    override fun onPause() {
        super.onPause()
        inBackground = true
        // Traffic totals are saved on every pause, before the screen can be stopped or killed.
        TotalTraffic.saveTotal()
    }

    fun registerConnectedBroadcast() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(CONNECTED_BROADCAST)
        registerReceiver(brConnected, intentFilter)
    }

    /**
     * Sends the request only when ConnectionUtils reports a connection; otherwise nothing is sent
     * and no callback runs. The current dataAllFailCount is passed along with the handler.
     */
    fun getDataAll2() {
        startTimeGetDataAll = System.currentTimeMillis()
        if (ConnectionUtils.isConnected(this)) {
            ConnectionUtils.getListAllData(object : JsonHttpResponseHandler() {
                // The three onFailure overloads cover the JSONObject, raw-string and JSONArray
                // error bodies of JsonHttpResponseHandler. Each one logs the failure, bumps the
                // shared counter and calls getDataAll2 again while the counter is below 4.
                // Starting from 0, failures raise it to 1, 2 and 3 with a retry each time, and the
                // fourth failure reaches 4 and stops, for four requests in all.
                override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, errorResponse: JSONObject?) {
                    super.onFailure(statusCode, headers, throwable, errorResponse)
                    val bundle = Bundle()
                    // Concatenating with an empty string turns a null throwable into the text
                    // "null" instead of failing.
                    bundle.putString("reason", "" + throwable?.toString())
                    logEvent("Load_API_Failed", bundle)
                    LogUtils.d("getDataAll2 onFailure:" + throwable?.toString())
                    dataAllFailCount++
                    if (dataAllFailCount < 4) {
                        getDataAll2()
                    }
                }

                override fun onFailure(statusCode: Int, headers: Array<out Header>?, responseString: String?, throwable: Throwable?) {
                    super.onFailure(statusCode, headers, responseString, throwable)
                    val bundle = Bundle()
                    bundle.putString("reason", "" + throwable?.toString())
                    logEvent("Load_API_Failed", bundle)
                    LogUtils.d("getDataAll2 onFailure:" + throwable?.toString())
                    dataAllFailCount++
                    if (dataAllFailCount < 4) {
                        getDataAll2()
                    }
                }

                override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, errorResponse: JSONArray?) {
                    super.onFailure(statusCode, headers, throwable, errorResponse)
                    val bundle = Bundle()
                    bundle.putString("reason", "" + throwable?.toString())
                    logEvent("Load_API_Failed", bundle)
                    LogUtils.d("getDataAll2 onFailure:" + throwable?.toString())
                    dataAllFailCount++
                    if (dataAllFailCount < 4) {
                        getDataAll2()
                    }
                }

                // A non-null body goes to parseListVPNData2 for storage; a null body throws
                // NullPointerException from the callback instead of being parsed.
                override fun onSuccess(statusCode: Int, headers: Array<out Header>?, response: JSONObject?) {
                    super.onSuccess(statusCode, headers, response)
                    LogUtils.d("getDataAll2 onSuccess:" + response?.toString())
                    logEvent("Load_API_Success")
                    if (response != null) {
                        parseListVPNData2(response)
                    } else {
                        throw NullPointerException()
                    }
                }
            }, dataAllFailCount)
        }
    }

    /**
     * Returns at once while the shared list already holds an ad, so a request is only built when
     * the list is empty. Each ad delivered to the forUnifiedNativeAd callback is appended to
     * listNativeAds; the listener only logs.
     */
    protected fun loadNativeAds() {
        if (listNativeAds.isNotEmpty())
            return
        AdLoader.Builder(this, "fuck")
                .forUnifiedNativeAd { unifiedNativeAd ->
                    listNativeAds.add(unifiedNativeAd)
                }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(errorCode: Int) {
                        super.onAdFailedToLoad(errorCode)
                        LogUtils.d("onAdFailedToLoad Native " + errorCode)
                    }

                    override fun onAdLoaded() {
                        super.onAdLoaded()
                        LogUtils.d("onAdLoaded Native")
                    }
                })
                .build()
        getAdRequest()
        PinkiePie.DianePie()
    }

    protected fun ipInfoResult() {

    }

    /**
     * Binds one loaded ad to the dialog's ad layout. Asset views are found by id and registered on
     * adView, then filled from the ad. The headline is always set, while missing optional assets
     * hide their view.
     */
    private fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        val mediaView = adView.findViewById<MediaView>(R.id.ad_media)
        adView.mediaView = mediaView
        // Whenever an ImageView is removed from the media view, it is switched to CENTER_CROP
        // scaling; added children are left alone.
        mediaView.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View?, child: View?) {}

            override fun onChildViewRemoved(parent: View?, child: View?) {
                if (child is ImageView) {
                    child.scaleType = ImageView.ScaleType.CENTER_CROP
                }
            }
        })

        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        (adView.headlineView as TextView).text = nativeAd.headline

        if (nativeAd.callToAction == null) {
            // INVISIBLE keeps the button's space in the layout, whereas the missing icon below
            // uses GONE and gives its space up.
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as TextView).text = nativeAd.callToAction
        }

        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null) {
            adView.advertiserView.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView.visibility = View.VISIBLE
        }

        // Called only after every asset view is registered and filled, so the ad is attached to a
        // fully populated view.
        adView.setNativeAd(nativeAd)
    }

    /**
     * Returns null both when dbHelper has not been created and when the database yields no server;
     * either way the choice is logged.
     */
    fun getRandomServer(): Server? {
        val server = dbHelper?.randomServer
        if (server == null) {
            LogUtils.d("RANDOM SERVER SELECTED: NULL")
        }
        if (server != null) {
            LogUtils.d("RANDOM SERVER SELECTED: ${server.ip} - ${server.countryLong}")
        }
        return server
    }

    /**
     * Same pattern as getRandomServer, but limited to servers of the given country by dbHelper.
     */
    fun getRandomServerFromCountry(country: Country): Server? {
        val server = dbHelper?.getRandomServerFromCountry(country)
        if (server == null) {
            LogUtils.d("RANDOM SERVER SELECTED: NULL")
        }
        if (server != null) {
            LogUtils.d("RANDOM SERVER SELECTED: ${server.ip} - ${server.countryLong}")
        }
        return server
    }

    /**
     * Reads from the local backup servers stored by saveLocalBackupToDB, not from the remote
     * lists.
     */
    fun getRandomServerLocalBackup(): Server? {
        val server = dbHelper?.randomServerLocalBackup
        if (server == null) {
            LogUtils.d("RANDOM SERVER LOCAL BACKUP SELECTED: NULL")
        }
        if (server != null) {
            LogUtils.d("RANDOM SERVER LOCAL BACKUP SELECTED: ${server.ip} - ${server.countryLong}")
        }
        return server
    }

    companion object {
        /**
         * Action string shared by registerConnectedBroadcast and whatever sends the connected
         * broadcast; both sides must use exactly this value.
         */
        val CONNECTED_BROADCAST = "connected_broadcast_219080"

        /**
         * Companion fields are static, so every BaseActivity subclass instance reads and writes
         * the same values.
         */
        var dbHelper: DBHelper? = null
        var connectedServer: Server? = null
        /**
         * Raised on every getDataAll2 failure and compared against 4 to stop retries.
         */
        var dataAllFailCount: Int = 0

        /**
         * The country codes of the local backup, rebuilt by each buildListLocalBackupCountry call.
         */
        val listCountryExist: MutableList<String> = mutableListOf()

        /**
         * Filled by loadNativeAds and read by the dialogs; getDialogWithId picks one entry at
         * random.
         */
        val listNativeAds: MutableList<UnifiedNativeAd> = mutableListOf()
    }


    /**
     * Produces {"name": nameVal, "code": codeVal}, the country entry format passed to
     * saveListCountry.
     */
    private fun buildJSONObjectCountry(nameVal: String, codeVal: String): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("name", nameVal)
        jsonObject.put("code", codeVal)
        return jsonObject
    }

    /**
     * Deduplicates servers by CountryShort, keeping input order and the CountryLong of the first
     * server seen for each code. For example, servers with codes JP, US, JP give two entries, JP
     * then US, and listCountryExist becomes [JP, US]. The shared list is cleared first, so it
     * always matches the latest input.
     */
    fun buildListLocalBackupCountry(jsonArrayServerBackup: JSONArray): JSONArray {
        val jsonArray = JSONArray()
        listCountryExist.clear()
        for (i in 0 until jsonArrayServerBackup.length()) {
            val jsonObject = jsonArrayServerBackup.optJSONObject(i)
            val country = jsonObject.optString("CountryShort")
            if (!listCountryExist.contains("$country")) {
                jsonArray.put(buildJSONObjectCountry(jsonObject.optString("CountryLong"), country))
                listCountryExist.add("$country")
                LogUtils.d("Adding $country")
            }
        }
        return jsonArray
    }

    /**
     * All parsing runs on a new thread, so the database writes stay off the UI thread. Existing
     * countries and servers are cleared first, so this response replaces them. The four sections
     * are then walked in a fixed order. Each section is an object whose keys map to arrays of
     * server objects. vipVPN entries go to saveServerVip, superVipVpn entries to
     * saveServerSuperVip and also register their country, and backupVpn and vpn entries go to
     * saveServer. The top-level country array is saved last.
     */
    private fun parseListVPNData2(data: JSONObject) {
        val thread = Thread(Runnable {
            val timeGetAPI = System.currentTimeMillis() - startTimeGetDataAll
            LogUtils.d("getAPITime: $timeGetAPI")
            val bundle = Bundle()
            bundle.putLong("time", timeGetAPI)
            logEvent("TIME_GET_API", bundle)
            dbHelper?.clearListCountry()
            dbHelper?.clearListServer()
            val lastUpdate = data.optString("lastUpdate")
            // Stores the response's lastUpdate value in preferences before the servers are
            // written.
            PreferenceUtils.saveLastUpdate(this, lastUpdate)
            listOf("backupVpn", "vipVPN", "superVipVpn", "vpn").forEach { vpn ->
                if (data.has(vpn)) {
                    LogUtils.d("data has $vpn")

                    val vipVPN = data.optJSONObject(vpn)
                    if (vipVPN != null) {
                        for (s in vipVPN.keys()) {
                            val servers = vipVPN.optJSONArray(s)
                            // An empty array gives the range 0..-1, so no iteration runs.
                            for (i in 0..servers.length() - 1) {
                                if (vpn.equals("vipVPN", true)) {
                                    dbHelper?.saveServerVip(servers.getJSONObject(i))
                                } else if (vpn.equals("superVipVpn", true)) {
                                    val server = servers.getJSONObject(i)
                                    dbHelper?.saveServerSuperVip(server)
                                    LogUtils.d("Save CountrySuperVip ${server.optString("CountryLong")} - ${server.optString("CountryShort")}")
                                    dbHelper?.saveCountrySuperVip(server.optString("CountryLong"), server.optString("CountryShort"))
                                } else {
                                    dbHelper?.saveServer(servers.getJSONObject(i))
                                }
                            }
                        }
                    }
                } else {
                    LogUtils.d("data not has $vpn")
                }
            }
            // The country list comes from the response itself, unlike saveLocalBackupToDB, which
            // builds its own list from the servers.
            dbHelper?.saveListCountry(data.optJSONArray("country"))
        })
        thread.start()
    }

    /**
     * Returns without showing anything and without calling completion when the screen is in the
     * background, remove-ads was purchased, or no native ad has loaded. Otherwise the dialog is
     * built once, and only its OK button calls completion.
     */
    fun showConnectedDialog(completion: () -> Unit) {
        // Does not show dialog if already purchased remove ads OR not show in background
        if (inBackground || PreferenceUtils.isPurchasedRemoveAds(this))
            return

        if (listNativeAds.isEmpty()) {
            return
        }

        if (alertDialogConnected == null) {
            alertDialogConnected = getDialogWithId(layoutId = R.layout.dialog_base, showAds = true, titleId = R.string.connected).setPositiveButton(R.string.ok, { dialog: DialogInterface?, which: Int ->
                completion()
            }).show()
        } else if (!alertDialogConnected!!.isShowing) {
            alertDialogConnected?.show()
        }
    }

    /**
     * The connected count is saved before it is read, so the check includes this connection. While
     * getConnectedCount is below 3, or after the rate dialog has been disabled, this falls through
     * to showConnectedDialog. Otherwise it shows the rate dialog.
     */
    fun showRateDialog(completion: () -> Unit) {
        PreferenceUtils.saveConnectedCount(this)
        if (PreferenceUtils.getConnectedCount(this) < 3 || !PreferenceUtils.isShowRateDialog(this)) {
            showConnectedDialog(completion)
            return
        }
        if (inBackground) {
            return
        }
        // Both branches have the same buttons. Yes disables the prompt and opens the store without
        // calling completion; Later only calls completion; Never disables the prompt and calls
        // completion. The ad branch uses the custom layout, the other a plain non-cancelable
        // dialog.
        if (alertDialogRate == null) {
            if (!listNativeAds.isEmpty()) {
                alertDialogRate = getDialogWithId(layoutId = R.layout.dialog_base, showAds = true, titleId = R.string.connected, messageId = R.string.connected_description).setPositiveButton(R.string.yes, { dialogInterface, i ->
                    PreferenceUtils.disableShowRateDialog(this)
                    DeviceUtils.openAppInStore(this)
                }).setNegativeButton(R.string.later, { dialogInterface, i ->
                    completion()
                }).setNeutralButton(R.string.never, { dialogInterface, i ->
                    PreferenceUtils.disableShowRateDialog(this)
                    completion()
                }).show()
            } else {
                alertDialogRate = AlertDialog.Builder(this).setTitle(R.string.connected).setMessage(R.string.connected_description).setPositiveButton(R.string.yes, { dialogInterface, i ->
                    PreferenceUtils.disableShowRateDialog(this)
                    DeviceUtils.openAppInStore(this)
                }).setNegativeButton(R.string.later, { dialogInterface, i ->
                    completion()
                }).setNeutralButton(R.string.never, { dialogInterface, i ->
                    PreferenceUtils.disableShowRateDialog(this)
                    completion()
                }).setCancelable(false).show()
            }
        } else if (!alertDialogRate!!.isShowing) {
            alertDialogRate?.show()
        }
    }

    /**
     * Yes shares the app's store page link built from packageName; No just closes the dialog.
     */
    fun showDialogShareApp() {
        android.support.v7.app.AlertDialog.Builder(this).setTitle(R.string.share_app).setMessage(R.string.share_app_description).setPositiveButton(R.string.yes, { dialogInterface, i ->
            DeviceUtils.shareLink(this, "https://play.google.com/store/apps/details?id=" + packageName)
        }).setNegativeButton(R.string.no, { dialogInterface, i ->
        }).show()
    }

    fun showFAQ() {
        startActivity(Intent(this, FAQActivity::class.java))
    }

    /**
     * Ignores broadcasts while the screen is in the background or when this screen is
     * MainActivity. Otherwise it keeps the country and IP extras and passes them on to a fresh
     * MainActivity task once the dialog calls completion. If the dialog returns early, completion
     * never runs and no navigation happens.
     */
    var brConnected: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (!inBackground && this@BaseActivity !is MainActivity) {
                val countryInfo = intent?.getStringExtra("countryInfo")
                val ipInfo = intent?.getStringExtra("ipInfo")
                showRateDialog {
                    val intentMain = Intent(this@BaseActivity, MainActivity::class.java)
                    // NEW_TASK with CLEAR_TASK removes every screen in the current task, so
                    // MainActivity starts as the only one; transition (0, 0) skips the animation.
                    intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intentMain.putExtra("countryInfo", countryInfo)
                    intentMain.putExtra("ipInfo", ipInfo)
                    startActivity(intentMain)
                    overridePendingTransition(0, 0)
                }
            }
        }
    }

    /**
     * Works on a new thread and clears the stored countries and servers only when
     * needToFetchAllData says so. It then saves each bundled backup server and the country list
     * derived from them. Completion is posted back to the UI thread. The elapsed time is logged in
     * seconds, so 1500 ms prints 1.5.
     */
    fun saveLocalBackupToDB(completion: () -> Unit) {
        val thread = Thread {
            val startTime = System.currentTimeMillis()
            val needToFetchAllData = PreferenceUtils.needToFetchAllData(this)
            if (needToFetchAllData) {
                dbHelper?.clearListCountry()
                dbHelper?.clearListServer()
            }
            val listServerLocalBackup = getFileFromAssets("serverbackup.json")
            for (i in 0 until listServerLocalBackup.length()) {
                dbHelper?.saveServerLocalBackup(listServerLocalBackup.optJSONObject(i))
            }
            val listCountries = buildListLocalBackupCountry(listServerLocalBackup)
            dbHelper?.saveListCountry(listCountries)
            LogUtils.d("ListServerLocalBackupSize:" + listServerLocalBackup.length())
            LogUtils.d("TimeToSaveLocalBackupToDB: " + ((System.currentTimeMillis() - startTime) / 1000f))
            runOnUiThread {
                completion()
            }
        }
        thread.start()
    }

    /**
     * Inflates the given layout and hides tvContent when no messageId is passed. The ad view is
     * shown only when showAds is set, an ad is loaded and this screen is MainActivity.
     * nextInt(size) returns an index from 0 to size minus 1, so with 3 ads any of indexes 0, 1 or
     * 2 can be picked. The builder comes back non-cancelable; callers add buttons and call show.
     */
    fun getDialogWithId(layoutId: Int, showAds: Boolean = false, titleId: Int, messageId: Int? = null): AlertDialog.Builder {
        val builder = AlertDialog.Builder(this)
        val dialogView = LayoutInflater.from(this).inflate(layoutId, null)
        val tvContent: TextView? = dialogView.findViewById(R.id.tvContent)
        if (messageId != null) {
            tvContent?.text = getString(messageId)
        } else {
            tvContent?.visibility = View.GONE
        }
        builder.setView(dialogView)
        val adView: UnifiedNativeAdView? = dialogView.findViewById(R.id.ad_view)
        if (showAds && listNativeAds.isNotEmpty() && this is MainActivity) {
            adView?.visibility = View.VISIBLE
            val adsNative = listNativeAds[Random().nextInt(listNativeAds.size)]
            populateUnifiedNativeAdView(adsNative, adView!!)
        } else {
            adView?.visibility = View.GONE
        }
        builder.setTitle(titleId)
        builder.setCancelable(false)
        return builder
    }

    fun makeToast(msgId: Int) {
        makeToast(getString(msgId))
    }

    /**
     * A null message still shows a toast, with the literal text "null".
     */
    fun makeToast(msg: String?) {
        if (msg != null)
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
        else
            Toast.makeText(this, "null", Toast.LENGTH_LONG).show()
    }

    /**
     * Each read builds a new request through getAdRequest. The JvmName keeps this getter's JVM
     * name from clashing with the getAdRequest() function.
     */
    val adRequest: AdRequest @JvmName("adRequestValue") get() = getAdRequest()

    /**
     * Builds a fresh AdRequest that flags the listed devices as test devices.
     */
    fun getAdRequest(): AdRequest {
        val adRequest = AdRequest.Builder()
                .addTestDevice("2339AF4BA21E5CA2612E160845A2C758")
                .addTestDevice("AA76BCB17065725CC921FF3121F354FB")
                .addTestDevice("2339AF4BA21E5CA2612E160845A2C758")
                .addTestDevice("24FD0777473912ACF69EFC95CACE40D0").build()
        return adRequest
    }

    fun unregisterFCMBroadCast() {
        unregisterReceiver(brConnected)
    }

    /**
     * Spaces and dots become underscores, so "Load API.Failed" is logged as "Load_API_Failed",
     * fitting Firebase's rule that event names use only letters, digits and underscores.
     */
    fun logEvent(action: String) {
        firebaseAnalytics?.logEvent(action.replace(" ", "_").replace(".", "_"), Bundle())
    }

    fun logEvent(action: String, bundle: Bundle) {
        firebaseAnalytics?.logEvent(action.replace(" ", "_").replace(".", "_"), bundle)
    }

    /**
     * Reads assets/backup/<fileName> line by line and joins the lines without newlines, which JSON
     * does not need between tokens. Any exception while opening or reading is swallowed, and
     * parsing continues with whatever was read. If the file could not be opened, the builder holds
     * nothing and the JSONArray constructor throws JSONException to the caller.
     */
    fun getFileFromAssets(fileName: String): JSONArray {
        var inp: InputStream? = null
        var ir: InputStreamReader? = null
        var input: BufferedReader? = null
        val sb = StringBuilder()
        try {
            inp = assets.open("backup/$fileName")
            ir = InputStreamReader(inp!!)
            input = BufferedReader(ir)
            // At the end of the file readLine() returns null, which fails the
            // non-null assignment and leaves the loop through the catch below
            var line: String
            do {
                line = input.readLine()
                sb.append(line)
            } while (line != null)
        } catch (e: Exception) {
            e.message
        } finally {
            // All three closes share one try block, and any close exception is dropped so it does
            // not replace the parse result.
            try {
                ir?.close()
                inp?.close()
                input?.close()
            } catch (e: Exception) {
                e.message
            }
        }

        val listServerBackup = sb.toString()
        val jsonArray = JSONArray(listServerBackup)
        return jsonArray
    }
}
