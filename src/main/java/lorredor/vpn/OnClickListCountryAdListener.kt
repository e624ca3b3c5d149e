/*
 * Ad listener used when the country list is opened. Closing the ad reloads the popup if present,
 * marks houseAdsShown and then shows the list passed at construction with
 * showListCountry(listCountry, false). Load failures increment the activity's shared
 * countAdsFailed and schedule a delayed reload while under maxAdsRetry with retries enabled. A
 * successful load resets the count.
 */
package lorredor.vpn

import android.os.CountDownTimer

import lorredor.vpn.utils.LogUtils

import com.PinkiePie
import com.google.android.gms.ads.AdListener

class OnClickListCountryAdListener(
    private val activity: MainActivity,
    private val listCountry: ArrayList<Any>
) : AdListener() {
    override fun onAdClosed() {
        super.onAdClosed()

        if (activity.popup != null) {
            activity.getAdRequest()
            PinkiePie.DianePie()
        }

        // Mark house ads as shown once the ad is dismissed
        activity.houseAdsShown = true

        // The list appears only after the ad closes; if the ad never closes, this listener does
        // not show it.
        activity.showListCountry(listCountry, false)
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        super.onAdFailedToLoad(errorCode)

        // Example: with maxAdsRetry = 2, failures 1 and 2 pass the check below and start a timer,
        // while failure 3 does not.
        activity.countAdsFailed += 1
        LogUtils.d("Popup Failed ; countAdsFailed = " + activity.countAdsFailed)

        // Cancel timer cũ đi
        if (activity.countAdsFailed <= activity.maxAdsRetry && activity.enableAdsRetry) {
            if (activity.timerLoadAds != null) {
                activity.timerLoadAds!!.cancel()
            }

            // Single retry after 2 s. Cancelling the old timer first keeps at most
            // one retry pending.
            activity.timerLoadAds = object : CountDownTimer(2000, 1000) {
                // Popup is checked again when the timer fires, since it may have become null
                // during the wait.
                override fun onFinish() {
                    if (activity.popup != null) {
                        activity.getAdRequest()
                        PinkiePie.DianePie()
                    }
                }

                override fun onTick(millisUntilFinished: Long) {}
            }.start()
        }
    }

    override fun onAdLoaded() {
        super.onAdLoaded()

        // Zeroing the shared count here also resets the retry budget for the connect-click
        // listeners.
        activity.countAdsFailed = 0
    }
}
