/*
 * Shows a searchable list of countries and returns the chosen one to the calling activity as an
 * activity result. createView wires the adapter, click handlers and search watcher, then starts
 * loading on a background thread through ListCountryLoader. If the App's Hydra flag is set, it
 * also reads VIP countries from preferences and posts a VipCountryCheckTask. A normal pick returns
 * the Country under "country". A VIP pick returns its Gson JSON under "country_vip", either
 * directly or from the ad listeners once vipCountrySelected is set. listTotalCountry keeps the
 * full list; search swaps the adapter's list rather than editing it.
 */
package lorredor.vpn

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import lorredor.vpn.custom.ListCountryAdapter
import lorredor.vpn.utils.DeviceUtils
import lorredor.vpn.utils.LogUtils
import lorredor.vpn.utils.PreferenceUtils

import com.PinkiePie
import com.anchorfree.hydrasdk.HydraSdk
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.google.gson.Gson
import com.klmobile.maxvpn.R
import com.vasilkoff.easyvpnfree.App
import com.vasilkoff.easyvpnfree.model.Country

import kotlinx.android.synthetic.main.activity_list_country.*

import java.util.ArrayList

class ListCountryActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created in createView and null before it, so every use goes through safe calls.
     */
    var listCountryAdapter: ListCountryAdapter? = null
    /**
     * Filled by checkShowVipCountry with addAll, so each call appends to what is already there
     * without clearing it.
     */
    var listVipCountry: ArrayList<com.anchorfree.hydrasdk.api.data.Country> = arrayListOf()
    @JvmField
    var listTotalCountry: ArrayList<Country>? = null
    /**
     * Set by VipCountrySelectListener before any ad is shown. Both ad listeners return early while
     * this is null.
     */
    var vipCountrySelected: com.anchorfree.hydrasdk.api.data.Country? = null

    var rewardedVideoAd: RewardedVideoAd? = null

    var popup: InterstitialAd? = null

    /**
     * Gates the search button: while false, tapping search does not show the search field.
     */
    var canSearch = false


    /**
     * Vip country ***********************************
     */
    private fun checkShowVipCountry() {
        // The comparison ignores case, so "YES" also grants permission.
        val isVipPermission = PreferenceUtils.getVipPermission(this).equals("yes", true)
        val isLoginSuccessful = HydraSdk.isLoggedIn()
        val arrVip = PreferenceUtils.getListVipCountryData(this)
        listVipCountry.addAll(arrVip)
        // runOnUiThread runs the task at once when called on the UI thread, otherwise it posts the
        // task to that thread.
        runOnUiThread(VipCountryCheckTask(this, isVipPermission, isLoginSuccessful))
    }

    /**
     * End vip country
     */

    fun checkShowPremiumServer() {
        // Returns while inBackground is set without recording anything, so a later call can still
        // show the dialog.
        if (inBackground) {
            return
        }
        if (PreferenceUtils.isShowDescriptionPremiumServers(this)) {
            return
        }
        AlertDialog.Builder(this)
            .setTitle(R.string.premium_server_available).setMessage(R.string.premium_server_description)
            .setPositiveButton(R.string.ok) { _, _ -> }
            .show()
        // The flag is saved right after show(), so the premium description appears at most once
        // per install.
        PreferenceUtils.setShowDescriptionPremiumServers(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_list_country
    }

    override fun createView() {
        rv_list_country.layoutManager = LinearLayoutManager(this)
        // Starts empty; rows arrive once the loader fills the list.
        listCountryAdapter = ListCountryAdapter(arrayListOf())
        listCountryAdapter?.apply {
            onCountrySelect = object : ListCountryAdapter.OnCountrySelect {
                override fun onCountrySelect(country: Country?) {
                    val output = Intent()
                    output.putExtra("country", country)
                    setResult(Activity.RESULT_OK, output)
                    // onBackPressed is overridden below: if the popup is visible, this call only
                    // hides it and the activity stays open with the result already set.
                    onBackPressed()
                }
            }
        }
        rv_list_country.adapter = listCountryAdapter
        cancel.setOnClickListener(this)
        btClose.setOnClickListener(this)
        ivPopup.setOnClickListener(this)
        rlHouseAds.setOnClickListener(this)

        search.setOnClickListener(this)
        // Reads a missing extra, or a null intent, as false.
        if (intent?.getBooleanExtra("show_ads", false) == true) {
            showHouseAdsInter()
        }
        etSearch?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                // Typing before the load finishes changes nothing, and the list is not refiltered
                // when it arrives.
                if (listTotalCountry == null) {
                    return
                }
                etSearch?.let {
                    val find = it.text.toString()
                    if (find.isEmpty()) {
                        // An empty query restores the full list itself, not a copy.
                        listCountryAdapter?.listCountry = listTotalCountry
                    }
                    else {
                        // Case-insensitive substring match, so "ger" keeps both "Germany" and
                        // "Algeria". The cast succeeds because filter collects into an ArrayList.
                        listCountryAdapter?.listCountry = listTotalCountry!!.filter {
                            it.countryName.contains(find, true)
                        } as ArrayList<Country>
                    }
                    // The list was replaced, so the whole view is refreshed.
                    listCountryAdapter?.notifyDataSetChanged()
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Listeners are wired before loading starts, so results can land in a ready adapter.
        initAds()
        getListCountry()
        // VIP countries are shown only after the Hydra SDK has been initialised by the App.
        if ((application as App).isInitHydra) {
            checkShowVipCountry()
        }

    }



    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btClose -> {
                // Closing the popup leaves the activity open.
                rlPopup?.visibility = View.GONE
            }
            R.id.rlHouseAds, R.id.ivPopup -> {
                logEvent("click_inter_house_ads")
                // Opens the store page of a fixed package, then hides the popup.
                DeviceUtils.openAppInStore(this, "com.klmobile.quoter")
                rlPopup?.visibility = View.GONE
            }
            R.id.search -> {
                // Until canSearch is true, the search field stays hidden and the keyboard is not
                // opened.
                if (canSearch) {
                    etSearch?.visibility = View.VISIBLE
                    etSearch?.requestFocus()

                    DeviceUtils.showKeyboard(this)
                }
            }
            R.id.cancel -> {
                // Hides the keyboard only when the search field has been shown, before leaving the
                // screen.
                if (etSearch.visibility == View.VISIBLE) {
                    DeviceUtils.hideKeyboard(this, etSearch)
                }
                onBackPressed()
            }
        }
    }


    fun showHouseAdsInter() {
    }


    fun getListCountry() {
        // The spinner is shown here; hiding it is left to the loading path.
        pb_loading?.visibility = View.VISIBLE
        // A plain thread holding a reference to the activity; the loader is responsible for
        // returning to the UI thread to touch views.
        Thread(ListCountryLoader(this)).start()
    }

    fun initAds() {
        // After a remove-ads purchase, the banner is hidden and no listener is attached.
        if (PreferenceUtils.isPurchasedRemoveAds(this)) {
            bannerLarge?.visibility = View.GONE
            return
        }
        bannerLarge?.apply {
            adListener = object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    super.onAdFailedToLoad(errorCode)
                    LogUtils.d("Large Ads fail $errorCode")
                    logEvent("Ads_Large_Failed")
                    // A failed banner load shows house ads in its place; a successful load hides
                    // them again.
                    rlHouseAds?.visibility = View.VISIBLE
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    bannerLarge?.visibility = View.VISIBLE
                    rlHouseAds?.visibility = View.GONE
                    logEvent("Ads_Large_Success")
                }
            }
        }
        if (bannerLarge != null) {
            adRequest
            PinkiePie.DianePie()
        }
    }

    /**
     * Prepares both an interstitial and a rewarded video. Closing the interstitial or earning the
     * reward returns the selected VIP country.
     */
    fun loadRewardeAds() {
        popup = InterstitialAd(this@ListCountryActivity)
        popup?.adUnitId = "fuck"
        popup?.adListener = object :AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                // Closing the ad without a VIP selection keeps the user on this screen.
                if (vipCountrySelected == null) {
                    return
                }
                if (rewardedVideoAd != null) {
                    adRequest
                    PinkiePie.DianePie()
                }
                val output = Intent()
                // The same result shape as the direct path in VipCountrySelectListener: the VIP
                // country as Gson JSON.
                output.putExtra("country_vip", Gson().toJson(vipCountrySelected))
                setResult(Activity.RESULT_OK, output)
                onBackPressed()
            }
        }
        if (popup != null) {
            adRequest
            PinkiePie.DianePie()
        }
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this@ListCountryActivity)
        if (rewardedVideoAd != null) {
            adRequest
            PinkiePie.DianePie()
        }
        rewardedVideoAd?.rewardedVideoAdListener = object : RewardedVideoAdListener {
            // The result is delivered only on reward; closing the video early sets no result.
            override fun onRewarded(reward: RewardItem?) {
                if (vipCountrySelected == null) {
                    return
                }
                if (rewardedVideoAd != null) {
                    adRequest
                    PinkiePie.DianePie()
                }
                val output = Intent()
                output.putExtra("country_vip", Gson().toJson(vipCountrySelected))
                setResult(Activity.RESULT_OK, output)
                onBackPressed()
            }

            override fun onRewardedVideoAdLeftApplication() {
            }

            override fun onRewardedVideoAdClosed() {
            }

            // Only load success and failure are logged; the other callbacks are left empty.
            override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
                logEvent("REWARDED_AD_LOAD_FAILED")
            }

            override fun onRewardedVideoAdLoaded() {
                logEvent("REWARDED_AD_LOAD_SUCCESS")
            }

            override fun onRewardedVideoAdOpened() {
            }

            override fun onRewardedVideoStarted() {
            }

            override fun onRewardedVideoCompleted() {
            }
        }
    }

    override fun onBackPressed() {
        // Back first dismisses a visible popup; a second back leaves the activity.
        if (rlPopup?.visibility == View.VISIBLE) {
            rlPopup?.visibility = View.GONE
            return
        }
        super.onBackPressed()

    }

    override fun onPause() {
        super.onPause()
        // Hides the keyboard when the activity pauses while the search field is shown.
        if (etSearch.visibility == View.VISIBLE) {
            DeviceUtils.hideKeyboard(this, etSearch)

        }
    }

}
