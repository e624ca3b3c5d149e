package lorredor.vpn

import android.os.CountDownTimer

import com.PinkiePie

/**
 * Timer that retries loading the popup ad
 *
 */
class OnClickRetryTimer(private val listener: OnClickRetryAdListener, l: Long, l1: Long) :
    CountDownTimer(l, l1) {
    override fun onTick(l: Long) {}
    /**
     * When the timer finishes, it reloads only if the activity still holds a popup. Ticks are
     * ignored.
     */
    override fun onFinish() {
        if (listener.activity.popup != null) {
            listener.activity.getAdRequest()
            PinkiePie.DianePie()
        }
    }
}
