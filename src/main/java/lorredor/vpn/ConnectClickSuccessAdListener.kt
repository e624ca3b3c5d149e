/*
 * Listener for the ad shown after a connect click; its body is identical to
 * ConnectClickFailureAdListener. Closing the ad reloads the popup, marks houseAdsShown and clears
 * selectedSuperVip, then either opens the disconnect screen or connects randomly. Load failures
 * drive a delayed reload through the activity's shared countAdsFailed, maxAdsRetry, enableAdsRetry
 * and timerLoadAds.
 */
package lorredor.vpn

import android.content.Intent
import android.os.CountDownTimer

import lorredor.vpn.utils.ConnectionUtils
import lorredor.vpn.utils.LogUtils

import com.PinkiePie
import com.google.android.gms.ads.AdListener

import de.blinkt.openvpn.core.VpnStatus

class ConnectClickSuccessAdListener(
    private val click: ConnectClickCallback
) : AdListener() {

    override fun onAdClosed() {
        super.onAdClosed()

        // The reload is skipped when popup is null, so a missing popup causes no request.
        if (click.activity.popup != null) {
            click.activity.getAdRequest()
            PinkiePie.DianePie()
        }

        // Mark house ads as shown once the ad is dismissed
        click.activity.houseAdsShown = true

        // Reset select super vip
        click.activity.selectedSuperVip = false

        // Connect
        if (!click.activity.mustDisconnect) {
            // When mustDisconnect is false, the disconnect screen is shown rather than a new
            // connection being started.
            LogUtils.d(
                "Click when disconnected " + VpnStatus.mLastLevel +
                        " - " + click.activity.mustDisconnect
            )
            val intent = Intent(click.activity, DisconnectActivity::class.java)

            click.activity.logEvent(MainActivity.ACTION_DISCONNECT)

            click.activity.startActivityForResult(intent, MainActivity.RC_DISCONNECT)
        } else {
            // Kiểm tra connect, nếu đc thì mới connect, ko thì show popup
            if (ConnectionUtils.isConnected(click.activity)) {
                // This branch runs only when mustDisconnect is true and a network is reported.
                LogUtils.d(
                    "Click when disconnected " + VpnStatus.mLastLevel +
                            " - " + click.activity.mustDisconnect
                )

                click.activity.logEvent(MainActivity.ACTION_CONNECT_RANDOM)

                click.activity.randomConnect()
            } else {
                click.activity.showDialogNoConnection()
            }
        }
    }

    /**
     * A retry is scheduled only while the incremented count is still <= maxAdsRetry and retries
     * are enabled.
     */
    override fun onAdFailedToLoad(errorCode: Int) {
        super.onAdFailedToLoad(errorCode)

        click.activity.countAdsFailed += 1
        LogUtils.d("Popup Failed ; countAdsFailed = " + click.activity.countAdsFailed)

        // Cancel timer cũ đi
        if (click.activity.countAdsFailed <= click.activity.maxAdsRetry && click.activity.enableAdsRetry) {
            // Cancelling first means a burst of failures leaves only the newest timer running.
            if (click.activity.timerLoadAds != null) {
                click.activity.timerLoadAds!!.cancel()
            }

            // For example, with maxAdsRetry = 1, the first failure reloads after 2000 ms and the
            // second schedules nothing. Ticks are ignored, and only onFinish acts.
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

        // Clearing the count on success restores the full retry allowance for later failures.
        click.activity.countAdsFailed = 0
    }
}
