/*
 * Fallback for the connect click that first calls showHouseAdsInter and then does the popup
 * fallback's work. It clears selectedSuperVip and opens DisconnectActivity when mustDisconnect is
 * false. Otherwise it connects randomly if a network is available, and shows the no-connection
 * dialog if not.
 */
package lorredor.vpn

import android.content.Intent

import lorredor.vpn.utils.ConnectionUtils
import lorredor.vpn.utils.LogUtils

import de.blinkt.openvpn.core.VpnStatus

class ConnectClickFailureStartAppFallBack(
    private val click: ConnectClickCallback
) : MainActivity.InterPopupFallBackListener {

    override fun onFallBack() {
        // The house ad is requested before any connect step, and unlike the ad listeners,
        // houseAdsShown is not set here.
        click.activity.showHouseAdsInter()

        // Reset select super vip
        click.activity.selectedSuperVip = false

        // Connect
        if (!click.activity.mustDisconnect) {
            LogUtils.d(
                "Click when disconnected " + VpnStatus.mLastLevel +
                        " - " + click.activity.mustDisconnect
            )
            val intent = Intent(click.activity, DisconnectActivity::class.java)

            click.activity.logEvent(MainActivity.ACTION_DISCONNECT)

            // The result of the disconnect screen returns to the activity's onActivityResult under
            // RC_DISCONNECT.
            click.activity.startActivityForResult(intent, MainActivity.RC_DISCONNECT)
        } else {
            // Kiểm tra connect, nếu đc thì mới connect, ko thì show popup
            if (ConnectionUtils.isConnected(click.activity)) {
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
}
