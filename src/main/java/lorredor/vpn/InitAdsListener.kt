/*
 * Retries the start-up popup ad after it fails to load, waiting two seconds before each retry. The
 * failure count lives on the activity, and a successful load clears it.
 */
package lorredor.vpn

import android.os.CountDownTimer

import lorredor.vpn.utils.LogUtils

import com.PinkiePie
import com.google.android.gms.ads.AdListener

/**
 * EventListener for init Ads
 *
 */
class InitAdsListener(private val activity: MainActivity) : AdListener() {
    /**
     * Example: with maxAdsRetry at 3, failures 1 to 3 each schedule a retry, and the fourth does
     * not. No retry runs when enableAdsRetry is false.
     */
    override fun onAdFailedToLoad(errorCode: Int) {
        super.onAdFailedToLoad(errorCode)
        activity.countAdsFailed += 1
        LogUtils.d("Popup Failed; countAdsFailed = " + activity.countAdsFailed)
        if (activity.countAdsFailed <= activity.maxAdsRetry && activity.enableAdsRetry) {
            // Cancelling the earlier timer first leaves at most one retry pending.
            if (activity.timerLoadAds != null) activity.timerLoadAds!!.cancel()
            activity.timerLoadAds = object : CountDownTimer(2000, 1000) {
                override fun onTick(millisUntilFinished: Long) {}
                override fun onFinish() {
                    // When the popup is gone by the time the timer ends, the retry is dropped.
                    if (activity.popup != null) {
                        activity.getAdRequest()
                        PinkiePie.DianePie()
                    }
                }
            }.start()
        }
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        // A successful load resets the count, so the next run of failures starts again at 1.
        activity.countAdsFailed = 0
    }
}
