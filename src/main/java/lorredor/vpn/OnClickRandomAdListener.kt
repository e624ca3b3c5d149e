/*
 * Ad listener for the random-connect popup. Every close marks house ads shown, logs the event and
 * starts a random connect. Each failed load adds one to the activity's countAdsFailed and may
 * schedule OnClickRandomAdRetryTimer, and a successful load sets the count back to zero.
 */
package lorredor.vpn

import lorredor.vpn.utils.LogUtils
import com.PinkiePie
import com.google.android.gms.ads.AdListener

class OnClickRandomAdListener(internal val activity: MainActivity): AdListener() {

    override fun onAdClosed() {
        super.onAdClosed()
        //load ads next
        if(activity.popup!=null) {
            activity.adRequest
            PinkiePie.DianePie()
        }
        activity.houseAdsShown = true
        activity.logEvent(MainActivity.ACTION_CONNECT_RANDOM)
        activity.randomConnect()
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        super.onAdFailedToLoad(errorCode)
        activity.countAdsFailed += 1
        LogUtils.d( "Popup Failed ; countAdsFailed = " + activity.countAdsFailed)
        // With maxAdsRetry 3, failures one to three each schedule a retry two seconds out, and the
        // fourth schedules nothing. Cancelling first keeps only one retry timer pending.
        if (activity.countAdsFailed <= activity.maxAdsRetry && activity.enableAdsRetry) {
            if (activity.timerLoadAds != null) {
                activity.timerLoadAds?.cancel()
            }
            activity.timerLoadAds = OnClickRandomAdRetryTimer(this, 2000,1000).start()
        }
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        activity.countAdsFailed = 0
    }

}
