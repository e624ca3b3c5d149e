package lorredor.vpn

import com.vasilkoff.easyvpnfree.model.Country
import lorredor.vpn.utils.Config
import lorredor.vpn.utils.PreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServers

/** The launcher saves the backup servers and the list API's servers, then opens MainActivity. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @After
    fun clear() {
        System.clearProperty(StubServers.LIST_API_DATA_PROPERTY)
    }

    private fun db() = BaseActivity.dbHelper!!

    @Test
    fun splashSavesBackupThenListAndOpensMain() {
        // The list API down (one request, 404): the splash still saves assets/backup/serverbackup.json and opens MainActivity.
        AppRun.reset()
        StubServers.start()
        BaseActivity.dataAllFailCount = 3
        System.setProperty(StubServers.LIST_API_DATA_PROPERTY, "/nonexistent/full_data_v2.json")
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        var next: android.content.Intent? = null
        assertTrue(AppRun.pump({ if (next == null) next = AppRun.nextStarted(); next != null && BaseActivity.dataAllFailCount == 4 }))
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertTrue(splash.isFinishing)
        assertEquals(4L, db().serverCount())
        assertEquals(listOf("DE", "JP", "US"), db().listCountry.map { it.countryCode }.sorted())
        assertEquals("JP", db().getRandomServerFromCountryVip2(Country("Japan", "JP", 0)).countryShort)
        assertNull(db().randomServer)
        assertTrue(PreferenceUtils.needToFetchAllData(splash))

        // The launcher again in the same process, the list API still down: the backup's countries are saved again.
        val again = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(AppRun.pump({ again.isFinishing && AppRun.nextStarted() != null }))
        assertEquals(listOf("DE", "JP", "US"), db().listCountry.map { it.countryCode }.sorted())

        // The list API up: its countries and servers are saved and the main screen opens.
        System.clearProperty(StubServers.LIST_API_DATA_PROPERTY)
        val main = AppRun.launch()
        assertTrue(AppRun.pump({ db().listCountry.any { it.countryCode == "FR" } }))
        val countries = db().listCountry
        assertEquals(listOf("DE", "FR", "GB", "JP", "NL", "SG", "US"), countries.map { it.countryCode }.sorted())
        assertEquals(Config.DefaultData.COUNTRY_SUPER_VIP_SCORE, countries.first { it.countryCode == "SG" }.score)
        assertEquals("127.0.0.103", db().getRandomServerFromCountrySuperVip(Country("Singapore", "SG", 0)).ip)
        assertEquals("127.0.0.106", db().getRandomServerFromCountry(Country("United Kingdom", "GB", 0)).ip)
        assertTrue(!PreferenceUtils.needToFetchAllData(main))
    }
}
