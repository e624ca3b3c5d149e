package lorredor.vpn

import android.app.Activity
import android.content.Intent
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServers
import java.time.Duration

/** Runs the app as a user does: the stand-in servers up, the launcher first, each screen it opens next. */
object AppRun {

    /** Lets the main looper and the app's worker threads run until [done] or about ten seconds have gone. */
    fun pump(done: () -> Boolean = { false }, rounds: Int = 500): Boolean {
        repeat(rounds) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** The next activity the app started, if any. */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Creates and resumes the activity that [intent] names, as Android would. */
    fun <T : Activity> open(intent: Intent): T {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** From the launcher to the main screen: SplashActivity saves the data and opens MainActivity. */
    fun launch(): MainActivity {
        StubServers.start()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var main: Intent? = null
        pump({ main = nextStarted(); main != null })
        check(splash.isFinishing) { "SplashActivity did not finish" }
        val activity: MainActivity = open(main!!)
        pump({ activity.findViewById<android.widget.TextView>(com.klmobile.maxvpn.R.id.tv_ip).text.isNotEmpty() }, 250)
        return activity
    }
}
