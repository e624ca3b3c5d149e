/*
 * Counts down, ignores each tick, and at the end reloads the popup ad through the listener's
 * activity, but only while that popup still exists.
 */
package lorredor.vpn

import android.os.CountDownTimer

import com.PinkiePie

/**
 * Timer that retries loading the popup ad
 *
 */
class OnClickRetryTimer(private val listener: OnClickRetryAdListener, millisInFuture: Long, countDownInterval: Long) :
    CountDownTimer(millisInFuture, countDownInterval) {
    override fun onTick(millisUntilFinished: Long) {}
    override fun onFinish() {
        if (listener.activity.popup != null) {
            listener.activity.getAdRequest()
            PinkiePie.DianePie()
        }
    }
}
