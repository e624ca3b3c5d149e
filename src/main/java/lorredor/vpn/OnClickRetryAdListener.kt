/*
 * Handles the interstitial shown from bt_list_app: closing it requests the next ad and opens
 * ListAppActivity, while failed loads are counted and retried up to maxAdsRetry times.
 */
package lorredor.vpn

import android.content.Intent

import lorredor.vpn.utils.LogUtils

import com.PinkiePie
import com.google.android.gms.ads.AdListener

/**
 * Event listener for OnClickAds
 *
 */
class OnClickRetryAdListener(val activity: MainActivity) : AdListener() {
    override fun onAdClosed() {
        super.onAdClosed()
        if (activity.popup != null) {
            activity.getAdRequest()
            PinkiePie.DianePie()
        }
        activity.houseAdsShown = true
        val intent = Intent(activity, ListAppActivity::class.java)
        activity.startActivity(intent)
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        super.onAdFailedToLoad(errorCode)
        activity.countAdsFailed += 1
        LogUtils.d("Popup Failed ; countAdsFailed = " + activity.countAdsFailed)
        // With enableAdsRetry on and maxAdsRetry 2, the first and second failures start a retry
        // timer; the third, at count 3, stops retrying until a load resets the count.
        if (activity.countAdsFailed <= activity.maxAdsRetry && activity.enableAdsRetry) {
            // Cancelling the earlier timer leaves only one retry pending.
            if (activity.timerLoadAds != null) activity.timerLoadAds!!.cancel()
            activity.timerLoadAds = OnClickRetryTimer(this, 2000, 1000).start()
        }
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        activity.countAdsFailed = 0
    }
}
