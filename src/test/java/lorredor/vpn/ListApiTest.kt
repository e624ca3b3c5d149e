package lorredor.vpn

import lorredor.vpn.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubserver.StubServers
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ListApiTest {

    @Test
    fun failingListApiRetriesAtMostFourRequests() {
        System.setProperty(StubServers.LIST_API_DATA_PROPERTY, File("target/no-such-list.json").absolutePath) // answers 404
        try {
            AppRun.reset()
            StubServers.start()
            // data-one, the fixed address (a setting: the stand-in), api.data-two, data-one
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            assertTrue(AppRun.pump({ BaseActivity.dataAllFailCount == 4 }))
            AppRun.pump(rounds = 100)
            assertEquals(4, BaseActivity.dataAllFailCount) // no fifth request
            assertTrue(PreferenceUtils.needToFetchAllData(splash)) // nothing saved from the list
            assertEquals(4L, BaseActivity.dbHelper!!.serverCount()) // the local backup only
            val main: MainActivity = AppRun.open(startedOf(MainActivity::class.java))
            AppRun.pump(rounds = 50)
            assertEquals(4, BaseActivity.dataAllFailCount) // the main screen asks no more
            assertEquals("Germany", main.text(com.klmobile.maxvpn.R.id.tv_ip_info))
        } finally {
            System.clearProperty(StubServers.LIST_API_DATA_PROPERTY)
        }
    }

    @Test
    fun fixedAddressServesTheList() { // the second request names the fixed address, which the setting points here
        AppRun.reset()
        StubServers.start()
        BaseActivity.dataAllFailCount = 1
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertTrue(AppRun.pump({ BaseActivity.dbHelper!!.listCountry.any { it.countryCode == "FR" } })) // the list's countries are saved last
        assertTrue(!PreferenceUtils.needToFetchAllData(splash))
        assertTrue(BaseActivity.dbHelper!!.serverCount() > 4) // the list's servers beside the local backup
        assertEquals(1, BaseActivity.dataAllFailCount)
    }
}
