/*
 * Handles the popup ad shown on a connect or disconnect tap. When the ad closes, it asks for the
 * next ad and then carries out the tapped action. Failed loads are retried the same way as the
 * start-up ad, through a timer.
 */
package lorredor.vpn

import android.content.Intent
import lorredor.vpn.utils.ConnectionUtils
import lorredor.vpn.utils.LogUtils
import com.PinkiePie
import com.google.android.gms.ads.AdListener
import de.blinkt.openvpn.core.VpnStatus

class OnClickAdListener (internal val activity: MainActivity): AdListener() {

    override fun onAdClosed() {
        super.onAdClosed()
        //load ads next
        if(activity.popup!=null) {
            // Reading adRequest calls getAdRequest(), the same call the retry timers make.
            activity.adRequest
            PinkiePie.DianePie()
        }

        activity.houseAdsShown = true
        activity.selectedSuperVip = false
        // When mustDisconnect is false, DisconnectActivity opens and its result comes back under
        // RC_DISCONNECT. Otherwise the app connects to a random server, or shows the no-connection
        // dialog if there is no network.
        if (!activity.mustDisconnect) {
            LogUtils.d( "Click when disconnected " + VpnStatus.mLastLevel + " - " + activity.mustDisconnect)
            val intent = Intent(activity, DisconnectActivity::class.java)
            activity.logEvent(MainActivity.ACTION_DISCONNECT)
            activity.startActivityForResult(intent, MainActivity.RC_DISCONNECT)

        } else {
            if (ConnectionUtils.isConnected(activity)) {
                LogUtils.d( "Click when disconnected " + VpnStatus.mLastLevel + " - " + activity.mustDisconnect)
                activity.logEvent(MainActivity.ACTION_CONNECT_RANDOM)
                activity.randomConnect()
            } else {
                activity.showDialogNoConnection()
            }
        }

    }

    override fun onAdFailedToLoad(errorCode: Int) {
        super.onAdFailedToLoad(errorCode)
        activity.countAdsFailed += 1
        LogUtils.d( "Popup Failed ; countAdsFailed = " + activity.countAdsFailed)
        // The limit and switch are the same ones InitAdsListener uses, and the failure count is
        // shared with it through the activity.
        if (activity.countAdsFailed <= activity.maxAdsRetry && activity.enableAdsRetry) {
            if (activity.timerLoadAds != null) {
                activity.timerLoadAds?.cancel()
            }
            // Schedules a retry with an OnClickAdRetryTimer of 2000 ms and 1000 ms ticks.
            activity.timerLoadAds = OnClickAdRetryTimer(this,2000,1000).start()
        }
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        activity.countAdsFailed = 0
    }
}
