/*
 * Checks that the remote config served by the stub is applied to MainActivity's fields and saved
 * both through PreferenceUtils and in vpn_prefs. It also checks that an update dialog appears only
 * for a newer app_version with show_update set. Each test swaps the served JSON by writing a temp
 * file and pointing stubs.remoteconfig.file at it, and later reopenings of MainActivity fetch that
 * file. @After clears the property.
 */
package lorredor.vpn

import android.content.DialogInterface
import android.content.Intent
import lorredor.vpn.utils.ConnectionUtils
import lorredor.vpn.utils.PreferenceUtils
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File
import android.support.v7.app.AlertDialog as UpdateDialog

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {

    @After
    fun clearConfig() {
        System.clearProperty("stubs.remoteconfig.file")
    }

    /** The remote config stand-in serves [json] from now on. */
    private fun config(json: String) {
        val file = File.createTempFile("remote-config", ".json")
        file.writeText(json)
        file.deleteOnExit()
        System.setProperty("stubs.remoteconfig.file", file.path)
    }

    /**
     * Only support-library AlertDialogs count here, so other dialog types shown by the app are
     * filtered out.
     */
    private fun updateDialogs() = ShadowDialog.getShownDialogs().filterIsInstance<UpdateDialog>()

    private fun reopen(main: MainActivity): MainActivity = AppRun.open(Intent(main, MainActivity::class.java))

    @Test
    fun appliedAndSavedThenUpdateDialog() {
        val main = AppRun.launch()
        // Waits until the first fetch has been saved before the fields are read.
        assertTrue(AppRun.pump({ PreferenceUtils.getAdsInterval(main) == 60L }))
        assertEquals(120L, main.adsIntervalStartApp)
        assertEquals(3L, main.maxAdsRetry)
        assertTrue(main.enableAdsRetry && main.useInterOpenApps && ConnectionUtils.useCDN)
        assertEquals(120L, PreferenceUtils.getAdsIntervalStartApp(main))
        assertEquals(3L, PreferenceUtils.getMaxAdsRetry(main))
        assertTrue(PreferenceUtils.isEnableAdsRetry(main) && PreferenceUtils.isUserInterOpenApps(main))
        assertEquals("com.klmobile.quoter", JSONArray(PreferenceUtils.getPromotionData(main)).getJSONObject(0).getString("package"))
        val prefs = main.getSharedPreferences("vpn_prefs", 0)
        assertEquals("https://www.whatismyip.net/", prefs.getString("web_check_ip", null))
        assertTrue(prefs.getBoolean("use_time_cdn", false) && prefs.getBoolean("enable_switch_to_hydra", false))
        assertTrue(updateDialogs().isEmpty())

        // app_version 2.0 with show_update true brings the dialog on every reopen. use_time_cdn
        // false then switches ConnectionUtils.useCDN off.
        config("""{"app_version": "2.0", "show_update": true, "use_time_cdn": false}""")
        // Reopens once per button. Later closes the dialog, and Update opens the store page of
        // com.klmobile.maxvpn.
        for (button in listOf(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE)) {
            reopen(main)
            assertTrue(AppRun.pump({ updateDialogs().any { it.isShowing } }))
            val update = updateDialogs().last()
            update.getButton(button).performClick()
            AppRun.pump(rounds = 1)
            if (button == DialogInterface.BUTTON_NEGATIVE) assertFalse(update.isShowing) // later
            else assertTrue(storeOpened("com.klmobile.maxvpn")) // update
        }
        assertFalse(ConnectionUtils.useCDN)
    }

    @Test
    fun noUpdateDialogWithoutNewerVersionOrFlagAndFailedFetchKeepsValues() {
        val main = AppRun.launch()
        assertTrue(AppRun.pump({ PreferenceUtils.getAdsInterval(main) == 60L }))
        config("""{"app_version": "2.0", "show_update": false, "ads_interval": 30}""")
        // The version is newer but show_update is false, so the new interval is applied and no
        // dialog shows.
        assertTrue(AppRun.pump({ reopen(main).adsInterval == 30L }, 100))
        // show_update is true but 1.0 is not newer, so again no dialog shows.
        config("""{"app_version": "1.0", "show_update": true, "ads_interval": 40}""")
        val same = reopen(main)
        assertTrue(AppRun.pump({ same.adsInterval == 40L && same.showUpdate }))
        AppRun.pump(rounds = 25)
        assertTrue(updateDialogs().isEmpty())
        // After a failed fetch, the new screen's field stays 0 while the saved preference keeps 40
        // from the last good fetch.
        System.setProperty("stubs.remoteconfig.file", "/no/such/config.json") // the fetch fails
        val failed = reopen(main)
        AppRun.pump(rounds = 50)
        assertEquals(0L, failed.adsInterval)
        assertEquals(40L, PreferenceUtils.getAdsInterval(main))
    }
}
