/*
 * Ad listener for the random-connect path, with the same body as
 * ConnectClickFailureRandomAdListener. Closing the ad reloads the popup if present, sets
 * houseAdsShown and starts a random connection without checking mustDisconnect or the network.
 * Failures and successes update the activity's shared retry counter and timer.
 */
package lorredor.vpn

import android.os.CountDownTimer

import lorredor.vpn.utils.LogUtils

import com.PinkiePie
import com.google.android.gms.ads.AdListener

class ConnectClickSuccessRandomAdListener(
    private val click: ConnectClickCallback
) : AdListener() {

    override fun onAdClosed() {
        super.onAdClosed()

        if (click.activity.popup != null) {
            click.activity.getAdRequest()
            PinkiePie.DianePie()
        }

        // Mark house ads as shown once the ad is dismissed
        click.activity.houseAdsShown = true

        // Connect
        click.activity.logEvent(MainActivity.ACTION_CONNECT_RANDOM)

        // Runs on every close, whether or not a network is available.
        click.activity.randomConnect()
    }

    override fun onAdFailedToLoad(errorCode: Int) {
        super.onAdFailedToLoad(errorCode)

        click.activity.countAdsFailed += 1
        LogUtils.d("Popup Failed ; countAdsFailed = " + click.activity.countAdsFailed)

        // Cancel timer cũ đi
        if (click.activity.countAdsFailed <= click.activity.maxAdsRetry && click.activity.enableAdsRetry) {
            // Replacing the timer only after cancelling it keeps a single reload pending.
            if (click.activity.timerLoadAds != null) {
                click.activity.timerLoadAds!!.cancel()
            }

            // With maxAdsRetry = 2, failures one and two each trigger a reload after 2000 ms;
            // failure three only raises the count.
            click.activity.timerLoadAds = object : CountDownTimer(2000, 1000) {
                override fun onFinish() {
                    if (click.activity.popup != null) {
                        click.activity.getAdRequest()
                        PinkiePie.DianePie()
                    }
                }

                override fun onTick(millisUntilFinished: Long) {}
            }.start()
        }
    }

    override fun onAdLoaded() {
        super.onAdLoaded()

        // The count restarts at zero after any successful load.
        click.activity.countAdsFailed = 0
    }
}
