package lorredor.vpn

import android.app.Activity
import android.content.Intent
import android.os.Looper
import com.anchorfree.hydrasdk.HydraSdk
import de.blinkt.openvpn.core.VpnStatus
import lorredor.vpn.utils.ConnectionUtils
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServers
import java.time.Duration

/** Runs the app as a user does: the stand-in servers up, the launcher first, each screen it opens next. */
object AppRun {

    /** Clears what the app and the stand-ins keep in static fields, which outlive a test's application. */
    fun reset() {
        BaseActivity.dbHelper?.close()
        BaseActivity.dbHelper = null
        BaseActivity.connectedServer = null
        BaseActivity.dataAllFailCount = 0
        BaseActivity.listCountryExist.clear()
        BaseActivity.listNativeAds.clear()
        MainActivity.mVPNService = null
        ConnectionUtils.useCDN = true
        VpnStatus.mLastLevel = VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED
        (staticField(VpnStatus::class.java, "stateListeners") as MutableList<*>).clear()
        HydraSdk.stopVPN("reset", null)
        HydraSdk::class.java.getDeclaredField("loggedIn").apply { isAccessible = true }.set(null, false)
    }

    private fun staticField(type: Class<*>, name: String): Any? =
        type.getDeclaredField(name).apply { isAccessible = true }.get(null)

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
        reset()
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
