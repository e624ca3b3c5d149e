/*
 * Retry timer that OnClickRandomAdListener starts two seconds out after a failed load. Its ticks
 * do nothing, and onFinish calls PinkiePie.DianePie() only while the activity's popup is non-null.
 */
package lorredor.vpn

import android.os.CountDownTimer
import com.PinkiePie

class OnClickRandomAdRetryTimer (private val owner:OnClickRandomAdListener,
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
