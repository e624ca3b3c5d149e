/*
 * Splash screen that runs a fading background animation and, on each resume, starts a timer whose
 * finish loads data and then opens MainActivity. onPause cancels the timer, so leaving the screen
 * before it fires stops navigation, and returning starts a fresh one.
 */
package lorredor.vpn

import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.CountDownTimer
import android.support.constraint.ConstraintLayout

import com.vasilkoff.easyvpnfree.R

class SplashActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_splash
    var timerStart: CountDownTimer? = null
    private fun releaseTimer() {
        timerStart?.cancel()
    }

    override fun onPause() {
        super.onPause()
        releaseTimer()
    }

    override fun createView() {
        val bgSplash = findViewById<ConstraintLayout>(R.id.bgSplash)
        val anim = bgSplash.background as AnimationDrawable
        anim.setEnterFadeDuration(1000)
        anim.setExitFadeDuration(2000)
        anim.start()
    }

    /**
     * countDownTime is in milliseconds, so with a 1000 ms tick the timer finishes after about 10
     * ms.
     */
    var countDownTime = 10L
    var executeTime = 0L
    var isLoadingData = false
    override fun onResume() {
        super.onResume()
        // An empty country or server table gets a 1000 ms delay instead. If dbHelper is null, both
        // comparisons are null == 0, which is false, so the short timer runs.
        if (dbHelper?.countryCount()?.toInt() == 0 || dbHelper?.serverCount()?.toInt() == 0) {
            // Any earlier timer is cancelled first, so only one can fire
            // saveLocalBackupServerToDB.
            releaseTimer()
            timerStart = object : CountDownTimer(1000L, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    saveLocalBackupServerToDB()
                }

            }.start()
        } else {
            releaseTimer()
            timerStart = object : CountDownTimer(countDownTime, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                }

                override fun onFinish() {
                    saveLocalBackupServerToDB()
                }

            }.start()

        }
    }

    /**
     * Calls getDataAll2 and then saveLocalBackupToDB, whose callback opens MainActivity and
     * finishes the splash so back does not return to it.
     */
    fun saveLocalBackupServerToDB() {
        getDataAll2()
        saveLocalBackupToDB(
            storage@{
                // When inBackground is true, MainActivity is not opened and the splash stays.
                if (inBackground) return@storage
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
        )
    }
}
