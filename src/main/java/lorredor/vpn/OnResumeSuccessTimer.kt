/*
 * Same tick logic as OnResumeFailureTimer, built on the same OnResumeCallback owner. On each tick
 * it logs VpnStatus and waits for a disconnected reading. It then either restores the idle connect
 * button and sets mustDisconnect (ripple stopped), or shows the find-best-server text or hides
 * loading (ripple running). In every case it cancels itself, and onFinish does nothing if that
 * reading never comes.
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

class OnResumeSuccessTimer(
    private val owner: OnResumeCallback,
    millisInFuture: Long,
    countDownInterval: Long
    ): CountDownTimer(millisInFuture, countDownInterval){
    override fun onFinish() {

    }

    override fun onTick(millisUntilFinished: Long) {
        LogUtils.d("onResume changeServerStatus:[Active = " + VpnStatus.isVPNActive() + "] [Connecting = " + VpnStatus.isVPNConnecting() + "] Disconnected = " + VpnStatus.isVPNDisconnected() + " [status = " + VpnStatus.mLastLevel + "]")
        if (VpnStatus.isVPNDisconnected()) {
            val ripple = owner.activity.findViewById<RippleBackground>(R.id.rippleView)
            // A stopped ripple means no search is under way, so the button is fully reset. The
            // button's text colour is set both before and after its background.
            if (!ripple.isRippleAnimationRunning) {
                owner.activity.statusConnection = false
                owner.activity.findViewById<BoldFont>(R.id.bt_connect).text = owner.activity.getString(com.klmobile.maxvpn.R.string.go)
                owner.activity.findViewById<BoldFont>(R.id.bt_connect).setTextColor(ContextCompat.getColor(owner.activity, com.klmobile.maxvpn.R.color.color_text_loading))
                owner.activity.showLoading(false)
                LogUtils.d("showLoading FALSE 1227")
                owner.activity.mustDisconnect = true

                owner.activity.findViewById<BoldFont>(R.id.bt_connect)?.setBackgroundResource(com.klmobile.maxvpn.R.drawable.bg_btn_connect)
                owner.activity.findViewById<BoldFont>(R.id.bt_connect).setTextColor(ContextCompat.getColor(owner.activity, com.klmobile.maxvpn.R.color.color_text_loading))
                cancel()
            } else {
                // isLoadingData picks between the two running-ripple outcomes. Either way the
                // timer stops after this tick.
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
