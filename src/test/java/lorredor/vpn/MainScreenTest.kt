/*
 * Drives MainActivity through AppRun against the stub servers. It checks the location and status
 * texts, the first-run consent dialog, the VIP permission that follows from the geo-IP country,
 * the connected state picked up on resume, and the house full-screen ad. Geo-IP answers are
 * steered by writing a one-row CSV table and pointing a system property at it. The @After hook
 * clears that property so later tests do not inherit the table.
 */
package lorredor.vpn

import android.content.Intent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import com.anchorfree.hydrasdk.HydraSdk
import com.klmobile.maxvpn.R
import lorredor.vpn.utils.PreferenceUtils
import lorredor.vpn.utils.StartAppUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowInstrumentation.getInstrumentation
import stubserver.StubServers
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    @After
    fun clearTable() {
        System.clearProperty(StubServers.GEO_IP_TABLE_PROPERTY)
    }

    /** The geo-IP stand-in answers the loopback caller with [row] (country,countryCode,...). */
    private fun geoTable(row: String?) {
        val file = File.createTempFile("geoip", ".csv")
        file.writeText(if (row == null) "10.0.0.0/8,Nowhere,NW,,,,,0,0,UTC\n" else "127.0.0.0/8,$row,City,Isp,Org,AS1,1.0,2.0,UTC\n")
        file.deleteOnExit()
        System.setProperty(StubServers.GEO_IP_TABLE_PROPERTY, file.path)
    }

    /**
     * Reopens MainActivity with countryInfo and ipInfo extras. The test below shows the new screen
     * displaying those values.
     */
    private fun restart(main: MainActivity, info: String? = null, ip: String? = null): MainActivity =
        AppRun.open(Intent(main, MainActivity::class.java).putExtra("countryInfo", info).putExtra("ipInfo", ip))

    @Test
    fun showsLocationAndStateThenRestartExtras() {
        val main = AppRun.launch()
        assertEquals("Germany", main.text(R.id.tv_ip_info))
        assertEquals("127.0.0.1", main.text(R.id.tv_ip))
        assertEquals("Not connected", main.text(R.id.tv_status))
        assertEquals("GO", main.text(R.id.bt_connect))
        val again = restart(main, "Japan", "127.0.0.108")
        AppRun.pump(rounds = 50)
        assertEquals("Japan", again.text(R.id.tv_ip_info))
        assertEquals("127.0.0.108", again.text(R.id.tv_ip))
        assertEquals("Not connected", again.text(R.id.tv_status))
    }

    @Test
    fun consentDialogOnFirstRunOnly() {
        val main = AppRun.launch()
        val consent = ShadowDialog.getLatestDialog()
        assertTrue(consent.isShowing)
        // popup stays null while the consent question is open and is created once OK is tapped.
        assertNull(main.popup) // the ad SDK waits for the answer
        consent.findViewById<View>(R.id.okBtn).performClick()
        assertFalse(consent.isShowing)
        assertNotNull(main.popup)
        val shown = ShadowDialog.getShownDialogs().size
        // The first answer was stored, so a second launch adds no shown dialog and goes straight
        // to the ads.
        val later = AppRun.launch()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        assertNotNull(later.popup)
    }

    @Test
    fun refusedConsentIsSavedAndStartsAds() {
        val main = AppRun.launch()
        val consent = ShadowDialog.getLatestDialog()
        consent.onBackPressed()
        assertTrue(consent.isShowing) // back leaves the choice open
        consent.findViewById<View>(R.id.cancelBtn).performClick()
        // Cancel still records that the question was shown, in the activity's private preferences,
        // and still starts the ads.
        assertTrue(main.getPreferences(0).getBoolean(StartAppUtils.SHARED_PREFS_GDPR_SHOWN, false))
        assertNotNull(main.popup)
    }

    @Test
    fun bannedCountryDeniesVip() {
        // China counts as banned, so the VIP permission becomes "no". After the table is cleared
        // and the screen reopened, the Germany answer turns it back to "yes".
        geoTable("China,CN")
        val main = AppRun.launch()
        assertEquals("China", main.text(R.id.tv_ip_info))
        assertTrue(AppRun.pump({ PreferenceUtils.getVipPermission(main) == "no" }))
        clearTable()
        restart(main)
        assertTrue(AppRun.pump({ PreferenceUtils.getVipPermission(main) == "yes" }))
    }

    @Test
    fun bannedCheckUpperCasesCodeAndKeepsPermissionWithoutAnswer() {
        // The lower-case code "ir" is still treated as banned, so the code is upper-cased before
        // the check.
        geoTable("Iran,ir")
        val main = AppRun.launch()
        assertTrue(AppRun.pump({ PreferenceUtils.getVipPermission(main) == "no" }))
        geoTable(null) // the geo-IP service fails for this address
        val again = restart(main)
        assertTrue(AppRun.pump({ again.adsInterval == 60L })) // remote config applied, banned check asked
        AppRun.pump(rounds = 50)
        // A failed lookup leaves the earlier "no" in place instead of resetting it, and the IP
        // field stays empty.
        assertEquals("no", PreferenceUtils.getVipPermission(main))
        assertEquals("", again.text(R.id.tv_ip))
    }

    @Test
    fun resumeFollowsVpnState() {
        val main = AppRun.launch()
        main.connectHydraVPN(CountryData("us", "United States", null), false, false)
        assertTrue(AppRun.pump({ main.text(R.id.tv_status) == "Connected" }))
        val again = restart(main, "United States", main.text(R.id.tv_ip)) // connected: the new screen learns it on resume
        assertTrue(AppRun.pump({ again.text(R.id.tv_status) == "Connected" }))
        assertEquals("Disconnect", again.text(R.id.bt_connect))
        // The Hydra session is stopped from outside while the screen is paused. Only the resume
        // can bring the status and button back to the idle texts.
        getInstrumentation().callActivityOnPause(again)
        HydraSdk.stopVPN("gone", null) // the session ends while the screen is away
        getInstrumentation().callActivityOnResume(again)
        assertTrue(AppRun.pump({ again.text(R.id.tv_status) == "Not connected" }))
        assertEquals("GO", again.text(R.id.bt_connect))
    }

    @Test
    fun houseAdFullScreenOpensStoreAndCloses() {
        val main = AppRun.launch()
        // showHouseAdsInter starts FullAdsActivity, and open then builds that started intent.
        main.showHouseAdsInter()
        val ad: FullAdsActivity = AppRun.open(startedOf(FullAdsActivity::class.java))
        assertTrue(ad.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        assertNotNull(ad.findViewById<ImageView>(R.id.ivFullAds).drawable)
        ad.tap(R.id.ivFullAds)
        assertTrue(storeOpened("com.klmobile.quoter"))
        ad.tap(R.id.btClose)
        assertTrue(ad.isFinishing)
    }
}
