/*
 * Retry timer for OnClickAdListener: its ticks do nothing, and when it finishes it reads adRequest
 * and calls PinkiePie.DianePie(), but only while the owner's activity still holds a popup.
 */
package lorredor.vpn

import android.os.CountDownTimer
import com.PinkiePie

class OnClickAdRetryTimer (private val owner:OnClickAdListener,
                           millisInFuture: Long, countDownInterval: Long): CountDownTimer(millisInFuture, countDownInterval){
    override fun onFinish() {
        if(owner.activity.popup!=null) {
            owner.activity.adRequest
            PinkiePie.DianePie()
        }
    }

    override fun onTick(millisUntilFinished: Long) {

    }
}
