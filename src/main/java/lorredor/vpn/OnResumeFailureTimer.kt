/*
 * Polls OpenVPN's VpnStatus on every tick and acts only once it reads disconnected, then cancels
 * itself. onFinish is empty, so if the status never reads disconnected, the timer just runs out
 * with the screen unchanged. If the ripple animation has stopped, the connect button goes back to
 * its idle text, colour and background, loading is hidden and mustDisconnect is set. If the ripple
 * is still running, it shows the find-best-server text while data loads, or otherwise only hides
 * loading.
 */
package lorredor.vpn

import android.os.CountDownTimer
import android.support.v4.content.ContextCompat
import lorredor.vpn.custom.BoldFont
import lorredor.vpn.custom.ThinFont
import lorredor.vpn.utils.LogUtils
import com.skyfishjy.library.RippleBackground
import com.vasilkoff.easyvpnfree.R
import de.blinkt.openvpn.core.VpnStatus

class OnResumeFailureTimer(
    private val owner: OnResumeCallback,
    millisInFuture: Long,
    countDownInterval: Long
    ): CountDownTimer(millisInFuture, countDownInterval) {
    override fun onFinish() {

    }

    override fun onTick(millisUntilFinished: Long) {
        LogUtils.d("onResume changeServerStatus:[Active = " + VpnStatus.isVPNActive() + "] [Connecting = " + VpnStatus.isVPNConnecting() + "] Disconnected = " + VpnStatus.isVPNDisconnected() + " [status = " + VpnStatus.mLastLevel + "]")
        // Ticks while VPN status reads active or connecting only write the log line above.
        if (VpnStatus.isVPNDisconnected()) {
            val ripple = owner.activity.findViewById<RippleBackground>(R.id.rippleView)
            if (!ripple.isRippleAnimationRunning) {
                owner.activity.statusConnection = false
                owner.activity.findViewById<BoldFont>(R.id.bt_connect).text = owner.activity.getString(com.klmobile.maxvpn.R.string.go)
                owner.activity.findViewById<BoldFont>(R.id.bt_connect).setTextColor(ContextCompat.getColor(owner.activity, com.klmobile.maxvpn.R.color.color_text_loading))
                owner.activity.showLoading(false)
                LogUtils.d("showLoading FALSE 1227")
                // Setting mustDisconnect makes the network branch of VpnStateCallback pick a
                // random connect over the disconnect screen on the next click.
                owner.activity.mustDisconnect = true

                owner.activity.findViewById<BoldFont>(R.id.bt_connect)?.setBackgroundResource(com.klmobile.maxvpn.R.drawable.bg_btn_connect)
                owner.activity.findViewById<BoldFont>(R.id.bt_connect).setTextColor(ContextCompat.getColor(owner.activity, com.klmobile.maxvpn.R.color.color_text_loading))
                // Each of the three paths under the disconnected check ends in cancel(), so the
                // screen is reset at most once per timer.
                cancel()
            } else {
                if (owner.activity.isLoadingData) {
                    //find best server flow
                    owner.activity.findViewById<ThinFont>(R.id.tv_ip_info).text = owner.activity.getString(com.klmobile.maxvpn.R.string.find_best_server)

                    cancel()
                } else {
                    owner.activity.showLoading(false)
                    cancel()
                }
            }
        }
    }
}
