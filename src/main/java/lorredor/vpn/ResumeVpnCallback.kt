/*
 * Brings the screen in line with the VPN state reported to this callback. A connected state hides
 * loading, starts periodic UI updates, switches the activity's Hydra flags to connected, refreshes
 * the UI and fetches location info. Any other state, and any failure, is checked against the last
 * OpenVPN status level. While a connection is still starting, the connect button turns into a
 * cancel button over a ripple animation. Otherwise a two-second timer is started and handed to the
 * activity through setTimerCheckDisconnected.
 */
package lorredor.vpn

import android.os.CountDownTimer
import android.support.v4.app.ActivityCompat
import android.view.View

import lorredor.vpn.custom.BoldFont

import com.anchorfree.hydrasdk.callbacks.Callback
import com.anchorfree.hydrasdk.exceptions.HydraException
import com.anchorfree.hydrasdk.vpnservice.VPNState
import com.skyfishjy.library.RippleBackground
import com.vasilkoff.easyvpnfree.R

import de.blinkt.openvpn.core.VpnStatus

class ResumeVpnCallback(private val activity: MainActivity) : Callback<VPNState> {

    override fun success(vpnState: VPNState) {
        when (vpnState) {
            VPNState.CONNECTED -> {

                activity.showLoading(false)

                activity.startUIUpdateTask()
                // connectingHydra is cleared before connectedHydra is set, so after this branch
                // the activity reads as connected and not connecting.
                activity.connectingHydra=false
                activity.connectedHydra=true

                activity.updateUI()
                activity.getLocationInfo()
            }
            else -> {
                // These three levels cover a start, waiting for the first server reply and after
                // that reply, so a connection attempt that is still in progress keeps the cancel
                // button instead of being treated as disconnected.
                if (VpnStatus.mLastLevel == VpnStatus.ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET
                        || VpnStatus.mLastLevel == VpnStatus.ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED
                        || VpnStatus.mLastLevel == VpnStatus.ConnectionStatus.LEVEL_START) {
                    val rippleView = activity.findViewById<RippleBackground>(R.id.rippleView)
                    rippleView.visibility=View.VISIBLE
                    val bt_connect = activity.findViewById<BoldFont>(R.id.bt_connect)
                    bt_connect.setBackgroundResource(com.klmobile.maxvpn.R.drawable.bg_btn_connect_null)
                    bt_connect.setText(activity.getString(com.klmobile.maxvpn.R.string.cancel))
                    bt_connect.setTextColor(ActivityCompat.getColor(activity, com.klmobile.maxvpn.R.color.colorPrimaryDark))
                    rippleView.startRippleAnimation()

                } else {
                    // The 200 ms ticks do nothing; only onFinish acts, once 2000 ms have passed.
                    val timerCheckDisconnected = object : CountDownTimer(2000, 200) {
                        override fun onTick(millisUntilFinished: Long) {
                        }

                        override fun onFinish() {
                            // Only the connecting flag is cleared, and connectedHydra is left as
                            // it was.
                            activity.connectingHydra = false
                        }
                    }
                    activity.setTimerCheckDisconnected(timerCheckDisconnected.start())
                }

            }

        }
    }

    override fun failure(e: HydraException) {

        // This is the same in-progress check as in success, so a failure during startup still
        // shows the cancel state and the ripple.
        if (VpnStatus.mLastLevel == VpnStatus.ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET
                || VpnStatus.mLastLevel == VpnStatus.ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED
                || VpnStatus.mLastLevel == VpnStatus.ConnectionStatus.LEVEL_START) {

            val rippleView = activity.findViewById<RippleBackground>(R.id.rippleView)
            rippleView.visibility=View.VISIBLE
            val bt_connect = activity.findViewById<BoldFont>(R.id.bt_connect)
            bt_connect.setBackgroundResource(com.klmobile.maxvpn.R.drawable.bg_btn_connect_null)
            bt_connect.setText(activity.getString(com.klmobile.maxvpn.R.string.cancel))
            bt_connect.setTextColor(ActivityCompat.getColor(activity, com.klmobile.maxvpn.R.color.colorPrimaryDark))
            rippleView.startRippleAnimation()

        } else {
            val timerCheckDisconnected = object : CountDownTimer(2000, 200) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    // After two seconds the failure is handled as an IDLE success, which reruns
                    // the non-connected branch. If the level is still not in progress, that starts
                    // another two-second timer, which then clears connectingHydra.
                    success(VPNState.IDLE)

                }
            }
            activity.setTimerCheckDisconnected(timerCheckDisconnected.start())
        }
    }
}
