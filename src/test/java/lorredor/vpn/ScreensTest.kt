/*
 * Covers the secondary screens reached from MainActivity and a standalone parse by
 * RemoteConfigHelper. Apps are faked by installing packages, activities and intent filters into
 * Robolectric's package manager. Screens are opened either by tapping a button and opening the
 * next started intent, or directly by intent. Geo-IP answers come from a CSV table named by a
 * system property, which is cleared after each test. Store links are compared against the Play
 * details prefix held in store.
 */
package lorredor.vpn

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.anchorfree.hydrasdk.RemoteConfigHelper
import com.anchorfree.hydrasdk.api.caketube.CallbackData
import com.klmobile.maxvpn.R
import lorredor.vpn.utils.PreferenceUtils
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.StubServers
import java.io.File

/** The apps, promotion, My IP, settings, FAQ and test screens, and RemoteConfigHelper. */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Prefix of each Play details link checked here. Tests append a package name.
     */
    private val store = "https://play.google.com/store/apps/details?id="

    @After
    fun clear() {
        System.clearProperty(StubServers.GEO_IP_TABLE_PROPERTY)
    }

    /**
     * Registers a package with a label and flags. A launcher activity is added only when launcher
     * is set, and a custom filter only when one is given.
     */
    private fun install(pkg: String, label: String, flags: Int = 0, launcher: Boolean = false, filter: IntentFilter? = null) {
        val pm = shadowOf(app.packageManager)
        val info = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label; this.flags = flags }
        pm.installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = info })
        // With neither a filter nor launcher, the function returns here. The package is then
        // installed but has nothing to launch, as with WhatsApp below.
        val f = filter ?: if (launcher) IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) } else return
        val component = ComponentName(pkg, "$pkg.Main")
        pm.addActivityIfNotPresent(component)
        pm.addIntentFilterForActivity(component, f)
    }

    /**
     * Taps the button and opens whatever activity the tap started. The !! fails if nothing was
     * started.
     */
    private fun <T : Activity> openFrom(main: Activity, button: Int): T {
        main.tap(button)
        return AppRun.open(AppRun.nextStarted()!!)
    }

    /**
     * Unlike the walker in LaunchApp, this one also keeps hidden views and blank texts.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun appsListLaunchesOrGoesToStore() {
        // Sets up a launchable user app, an installed app with no launcher entry, and a system
        // app. The system app must not be listed.
        install("com.example.notes", "Notes", launcher = true)
        install("com.whatsapp", "WhatsApp")
        install("com.android.systemthing", "System Thing", ApplicationInfo.FLAG_SYSTEM, launcher = true)
        val main = AppRun.launch()
        val list: ListAppActivity = openFrom(main, R.id.bt_list_app)
        assertTrue(AppRun.pump({ list.canSearch }))
        val rv = list.findViewById<RecyclerView>(R.id.rv_list_app)
        // The uninstalled Quoter store entry is listed first, then the installed apps. The system
        // app is left out.
        assertEquals(listOf("Quoter (Ads)", "WhatsApp", "Notes"), AppRun.names(rv, R.id.tv_app_name))

        // Notes launches its own package. WhatsApp has no launch intent and shows a toast. The
        // uninstalled Quoter entry shows a toast and opens its store page.
        AppRun.row(rv, "Notes", R.id.tv_app_name).performClick()
        assertEquals("com.example.notes", AppRun.nextStarted()!!.component!!.packageName)
        AppRun.row(rv, "WhatsApp", R.id.tv_app_name).performClick()
        assertEquals("Sorry, can't open this app *_*", ShadowToast.getTextOfLatestToast())
        AppRun.row(rv, "Quoter (Ads)", R.id.tv_app_name).performClick()
        assertEquals("You must install first", ShadowToast.getTextOfLatestToast())
        assertEquals(store + "com.klmobile.quoter", AppRun.nextStarted()!!.dataString)

        // The query "nOt" matches Notes despite the mixed case, so the search ignores case.
        list.findViewById<View>(R.id.bt_setting).performClick()
        list.findViewById<EditText>(R.id.etSearch).setText("nOt")
        assertEquals(listOf("Notes"), AppRun.names(rv, R.id.tv_app_name))

        // With Quoter installed, it is listed as an installed app, not as the store entry.
        install("com.klmobile.quoter", "Quoter")
        val again: ListAppActivity = openFrom(main, R.id.bt_list_app)
        assertTrue(AppRun.pump({ again.canSearch }))
        assertEquals(setOf("Quoter", "WhatsApp", "Notes"), AppRun.names(again.findViewById(R.id.rv_list_app), R.id.tv_app_name).toSet())
    }

    @Test
    fun promotionListOpensStorePage() {
        val main = AppRun.launch()
        // Waits for the remote promotion data to be saved, then overwrites it so the screen lists
        // two known entries.
        assertTrue(AppRun.pump({ PreferenceUtils.getPromotionData(main).contains("com.klmobile.quoter") }))
        PreferenceUtils.savePromotionData(main, """[{"title":"Alpha","description":"a","package":"com.example.alpha"},
            {"title":"Beta","description":"b","package":"com.example.beta"}]""")
        val promo: PromotionActivity = openFrom(main, R.id.bt_promotion)
        val rv = promo.findViewById<RecyclerView>(R.id.rvListApp)
        assertTrue(AppRun.pump({ rv.adapter != null }))
        assertEquals(listOf("Alpha", "Beta"), AppRun.names(rv, R.id.tvTitle))
        AppRun.row(rv, "Beta", R.id.tvTitle).performClick()
        assertEquals(store + "com.example.beta", AppRun.nextStarted()!!.dataString)
    }

    /**
     * Opens My IP directly and waits until the loading spinner is gone, which marks the end of the
     * lookup.
     */
    private fun openMyIp(): Pair<MyIPActivity, ListView> {
        val activity = AppRun.open<MyIPActivity>(Intent(app, MyIPActivity::class.java))
        assertTrue(AppRun.pump({ activity.findViewById<View>(R.id.pb_loading).visibility == View.GONE }))
        return activity to activity.findViewById(R.id.lv_my_ip)
    }

    /**
     * Reads each row as the toString of the adapter item.
     */
    private fun rows(lv: ListView) = (0 until lv.adapter.count).map { lv.adapter.getItem(it).toString() }

    @Test
    fun myIpListsGeoIpAnswerAndOpensMap() {
        AppRun.reset()
        StubServers.start()
        val (activity, lv) = openMyIp()
        // With no table set, the stub answers with six rows, in this order.
        assertEquals(listOf("IP: 127.0.0.1", "Country: Germany", "City: Frankfurt am Main", "Organization: Loopback Labs",
            "Latitude: 50.1109 - Longitude: 8.6821", "Timezone: Europe/Berlin"), rows(lv))
        // No maps app: the tap opens nothing.
        lv.performItemClick(lv.adapter.getView(4, null, lv), 4, 4)
        assertNull(AppRun.nextStarted())
        // Once a maps package handles VIEW geo: intents, the same tap starts it with lat,lon from
        // the row and the package set explicitly.
        install("com.google.android.apps.maps", "Maps", filter = IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("geo") })
        lv.performItemClick(lv.adapter.getView(4, null, lv), 4, 4)
        val map = AppRun.nextStarted()!!
        assertEquals("geo:50.1109,8.6821", map.dataString)
        assertEquals("com.google.android.apps.maps", map.`package`)
        // The IP row has no tap action.
        lv.performItemClick(lv.adapter.getView(0, null, lv), 0, 0)
        assertNull(AppRun.nextStarted())
        activity.finish()
    }

    @Test
    fun myIpValidatesTheAnswer() {
        AppRun.reset()
        StubServers.start()
        val table = File.createTempFile("geo", ".csv")
        try {
            // An address in no row: the service answers "fail", and the list stays empty.
            table.writeText("10.0.0.0/8,Japan,JP,Tokyo,ISP,Org,AS1,1.0,2.0,Asia/Tokyo\n")
            System.setProperty(StubServers.GEO_IP_TABLE_PROPERTY, table.path)
            // A refused answer leaves the list without an adapter.
            assertNull(openMyIp().second.adapter)
            // An empty org: the isp is shown instead.
            table.writeText("127.0.0.0/8,Japan,JP,Tokyo,Loop ISP,,AS1,1.5,2.5,Asia/Tokyo\n")
            val (activity, lv) = openMyIp()
            assertEquals("Organization: Loop ISP", rows(lv)[3])
            // Every key must be there, "as" included; a missing one or no answer is refused.
            val full = JSONObject("""{"as":"a","city":"c","country":"n","isp":"i","query":"q","timezone":"t","lat":1,"lon":2,"org":""}""")
            assertTrue(activity.validateResponse(full))
            // Removing any single key, even org whose value is empty, makes validation fail.
            for (key in full.keys().asSequence().toList()) assertFalse(key, activity.validateResponse(JSONObject(full.toString()).apply { remove(key) }))
            assertFalse(activity.validateResponse(null))
            // Neither org nor isp: no organisation row.
            assertEquals(5, activity.generateIPInfo(JSONObject(full.toString()).put("isp", "")).size)
        } finally {
            table.delete()
        }
    }

    @Test
    fun settingsButtons() {
        val main = AppRun.launch()
        val settings: SettingActivity = openFrom(main, R.id.bt_setting)
        settings.findViewById<View>(R.id.bt_my_ip).performClick()
        assertEquals(MyIPActivity::class.java.name, AppRun.nextStarted()!!.component!!.className)
        settings.findViewById<View>(R.id.bt_more_app).performClick()
        assertEquals("https://play.google.com/store/apps/developer?id=klmobile", AppRun.nextStarted()!!.dataString)
        settings.findViewById<View>(R.id.bt_rate_feedback).performClick()
        assertEquals(store + settings.packageName, AppRun.nextStarted()!!.dataString)
        settings.findViewById<View>(R.id.bt_faq).performClick()
        assertEquals(FAQActivity::class.java.name, AppRun.nextStarted()!!.component!!.className)

        // The iOS button first asks in a dialog and starts nothing. After the positive button, a
        // chooser wraps an ACTION_SEND carrying the app's store link.
        settings.findViewById<View>(R.id.bt_ios).performClick()
        val ask = ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog
        assertTrue(ask.isShowing)
        assertNull(AppRun.nextStarted())
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        var chooser: Intent? = null
        // The chooser may start only after the dialog callback runs, so the test pumps until one
        // appears.
        assertTrue(AppRun.pump({ chooser = AppRun.nextStarted(); chooser != null }))
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        val share = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(store + settings.packageName, share.getStringExtra(Intent.EXTRA_TEXT))

        settings.findViewById<View>(R.id.bt_back).performClick()
        assertTrue(settings.isFinishing)
    }

    @Test
    fun faqShowsAnswersAndCloses() {
        AppRun.reset()
        // Each FAQ entry renders its Q: and A: lines in a single text view, since one text must
        // contain both.
        val faq = AppRun.open<FAQActivity>(Intent(app, FAQActivity::class.java))
        val shown = texts(faq.window.decorView)
        assertTrue(shown.any { it.contains("Q: How do I connect?") && it.contains("A: Tap GO") })
        faq.findViewById<View>(R.id.bt_back).performClick()
        assertTrue(faq.isFinishing)
    }

    @Test
    fun testActivitySaysNetworkState() {
        AppRun.reset()
        AppRun.open<TestActivity>(Intent(app, TestActivity::class.java))
        assertTrue(AppRun.pump({ ShadowToast.getTextOfLatestToast() == "Connected" }))
        // With no active network, the next TestActivity shows "Not connected".
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        AppRun.open<TestActivity>(Intent(app, TestActivity::class.java))
        assertTrue(AppRun.pump({ ShadowToast.getTextOfLatestToast() == "Not connected" }))
    }

    @Test
    fun remoteConfigFiles() {
        // Only the string pairs inside files are read. A null helper input, a null body, a body
        // without files, or broken JSON all give an empty map instead of throwing.
        val files = RemoteConfigHelper(CallbackData("""{"files":{"bpl":"http://x/bpl","cnl":"http://x/cnl"}}""")).files
        assertEquals(mapOf("bpl" to "http://x/bpl", "cnl" to "http://x/cnl"), files)
        assertTrue(RemoteConfigHelper(null).files.isEmpty())
        assertTrue(RemoteConfigHelper(CallbackData(null)).files.isEmpty())
        assertTrue(RemoteConfigHelper(CallbackData("""{"other":1}""")).files.isEmpty())
        assertTrue(RemoteConfigHelper(CallbackData("{broken")).files.isEmpty())
    }
}
