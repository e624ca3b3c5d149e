package lorredor.vpn

import com.klmobile.maxvpn.R
import com.vasilkoff.easyvpnfree.model.Country
import de.blinkt.openvpn.core.VpnStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService

/** HydraVpnStateCallback and ServerCredentialsCallback: a failed Hydra start by the retry flags. */
@RunWith(RobolectricTestRunner::class)
class HydraRetryTest {

    // The Hydra stand-in serves no location "fr"; its list API country FR has no server either.
    private val france = CountryData("fr", "France", Country("France", "FR", 0))

    @Test
    fun failedStartReportsOrRetriesInCountry() {
        val main = AppRun.launch()
        main.connectHydraVPN(france, false, true)
        assertTrue(AppRun.pump({ latestAlert()?.isShowing == true }))
        // past MAX_CONNECT_HYDRA the country's own servers are asked: none
        assertEquals("Not available", shadowOf(latestAlert()).title)
        assertEquals(main.getString(R.string.not_available_description, "France"), shadowOf(latestAlert()).message)
        assertEquals(0, main.connectHydraCount)
        assertNull(ShadowToast.getLatestToast()) // retries stay silent

        main.connectHydraVPN(france, false, false)
        assertTrue(AppRun.pump({ ShadowToast.getLatestToast() != null }))
        assertEquals("no server in location fr", ShadowToast.getTextOfLatestToast())
        assertEquals("GO", main.text(R.id.bt_connect))
        assertEquals("Not connected", main.text(R.id.tv_status))
    }

    @Test
    fun failedStartRetriesRandomThenOpenVpnPastMax() {
        val main = AppRun.launch()
        assertTrue(AppRun.pump({ main.listCountryData.isNotEmpty() }))
        main.connectHydraVPN(france, true, false)
        assertTrue(AppRun.pump({ main.text(R.id.tv_status) == "Connected" }))
        assertTrue(main.text(R.id.tv_ip).startsWith("127.0.0.2")) // a Hydra location's server
        assertTrue(main.connectedHydra)
        assertEquals(0, main.connectHydraCount)
        assertNull(ShadowToast.getLatestToast())

        // connected: the state callback disconnects first, then connects to the new location
        main.connectHydraVPN(CountryData("us", "United States", null), false, false)
        assertTrue(AppRun.pump({ main.text(R.id.tv_ip_info) == "United States" && main.text(R.id.tv_status) == "Connected" }))
        disconnect(main)

        ShadowVpnService.setPrepareResult(null)
        main.connectHydraCount = main.MAX_CONNECT_HYDRA // three failed starts before this one
        main.connectHydraVPN(france, true, false)
        assertTrue(AppRun.pump({ VpnStatus.isVPNActive() && main.text(R.id.tv_status) == "Connected" }))
        assertEquals(BaseActivity.connectedServer!!.ip, main.text(R.id.tv_ip)) // OpenVPN took over
        assertEquals(0, main.connectHydraCount)
    }
}
