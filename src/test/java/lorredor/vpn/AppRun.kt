package lorredor.vpn

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.anchorfree.hydrasdk.HydraSdk
import com.klmobile.maxvpn.R
import de.blinkt.openvpn.core.VpnStatus
import lorredor.vpn.utils.ConnectionUtils
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServers
import java.time.Duration

/** Runs the app as a user does: the stand-in servers up, the launcher first, each screen it opens next; reads its lists and dialogs. */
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
        pump({ activity.text(R.id.tv_ip).isNotEmpty() }, 250)
        return activity
    }

    /** Lays the list out tall enough for every row and returns the row views. */
    fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    fun names(rv: RecyclerView, id: Int = R.id.item): List<String> = rows(rv).map { it.findViewById<TextView>(id).text.toString() }

    fun row(rv: RecyclerView, name: String, id: Int = R.id.item): View = rows(rv).first { it.findViewById<TextView>(id).text.toString() == name }

    /** Titles of the platform alert dialogs shown so far, oldest first. */
    fun alertTitles(): List<String> = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().map { shadowOf(it).title.toString() }
}
