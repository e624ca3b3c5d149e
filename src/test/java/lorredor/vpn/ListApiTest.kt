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
    fun failingListApiRetriesAtMostFourRequests() { // job 18, rule: retry cap
        System.setProperty(StubServers.LIST_API_DATA_PROPERTY, File("target/no-such-list.json").absolutePath) // answers 404
        try {
            AppRun.reset()
            StubServers.start()
            BaseActivity.dataAllFailCount = 2 // requests 3 and 4 of four: api.data-two, then data-one (never the fixed IP)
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
}
