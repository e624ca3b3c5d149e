/*
 * Tests the app's database helper through a running main screen. The test empties the country and
 * server tables and fills the normal, VIP, super-VIP and local-backup pools with hand-built server
 * JSON. It then checks which pool each random pick and each RandomCountryRunnable draws from. The
 * second test calls FAQActivity.buildListLocalBackupCountry directly and checks its
 * one-entry-per-code list and the shared BaseActivity.listCountryExist. Both tests read and write
 * static state in BaseActivity (dbHelper, connectedServer, listCountryExist), so pick clears
 * connectedServer before every run.
 */
package lorredor.vpn

import com.vasilkoff.easyvpnfree.model.Country
import lorredor.vpn.utils.Config
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowVpnService

/** The database pools and country lists that the start, quick connect and country choice rest on. */
@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    /**
     * Builds one server record with the four keys this test gives every server. The config value
     * is a Base64 OpenVPN client text whose remote line names the same IP, so a connection can be
     * traced back to the address that was picked.
     */
    private fun server(ip: String, code: String, name: String) = JSONObject()
        .put("IP", ip).put("CountryShort", code).put("CountryLong", name)
        .put("OpenVPN_ConfigData_Base64", android.util.Base64.encodeToString("client\nremote $ip 1194\n".toByteArray(), android.util.Base64.NO_WRAP))

    private val us = Country("United States", "US", 0)
    private val jp = Country("Japan", "JP", 0)

    @Test
    fun poolsAreKeptApartAndAskedByCountry() {
        // The pump waits until the start-up load has put FR into the country table. The tables are
        // emptied only after that, so the load cannot refill them partway through the test.
        val main = AppRun.launch()
        val db = BaseActivity.dbHelper!!
        assertTrue(AppRun.pump({ db.listCountry.any { it.countryCode == "FR" } }))
        db.clearListCountry()
        db.clearListServer()
        assertEquals(0L, db.serverCount())
        db.saveServer(server("10.0.0.1", "US", "United States"))
        db.saveServer(server("10.0.0.2", "GB", "United Kingdom"))
        db.saveServerVip(server("10.0.0.3", "US", "United States"))
        db.saveServerSuperVip(server("10.0.0.4", "US", "United States"))
        db.saveServerLocalBackup(server("10.0.0.5", "US", "United States"))
        db.saveServerLocalBackup(server("10.0.0.6", "JP", "Japan"))
        // Twelve rounds make it unlikely that a draw from the wrong pool passes by chance.
        // getRandomServer must stay within the two normal servers and never return the VIP (.3),
        // super-VIP (.4) or backup ones. A US request must give .1, the only normal US server.
        repeat(12) {
            assertTrue(main.getRandomServer()!!.ip in setOf("10.0.0.1", "10.0.0.2"))
            assertEquals("10.0.0.1", main.getRandomServerFromCountry(us)!!.ip)
            assertTrue(main.getRandomServerLocalBackup()!!.ip in setOf("10.0.0.5", "10.0.0.6"))
        }
        // JP exists only in the local backup, so a country lookup in the normal pool returns null.
        assertNull(main.getRandomServerFromCountry(jp))

        // RandomCountryRunnable: a backup country takes the backup pool, a super-VIP pick the super-VIP pool, else the
        // normal pool; an empty pool falls back to the country's normal servers, none at all shows "not available".
        ShadowVpnService.setPrepareResult(null)
        // With the list empty, no country counts as a backup country until the test adds one.
        BaseActivity.listCountryExist.clear()
        // Runs the runnable synchronously and pumps up to 25 rounds for a connection. It then
        // disconnects so the next pick starts idle. The result is null when nothing connected.
        fun pick(country: Country, vip: Boolean): String? {
            BaseActivity.connectedServer = null
            RandomCountryRunnable(main, country, vip).run()
            AppRun.pump({ BaseActivity.connectedServer != null }, 25)
            main.disconnectFromVnp { }
            return BaseActivity.connectedServer?.ip
        }
        // US without VIP: the normal pool, whose only US entry is .1.
        assertEquals("10.0.0.1", pick(us, false))
        // A VIP pick for US while US is not a backup country takes the super-VIP pool, giving .4.
        assertEquals("10.0.0.4", pick(us, true))
        BaseActivity.listCountryExist.add("US")
        // Once US counts as a backup country, the backup pool wins even over a VIP pick, giving
        // .5.
        assertEquals("10.0.0.5", pick(us, true))
        BaseActivity.listCountryExist.add("JP")
        // JP is a backup country here, so its backup entry .6 is picked.
        assertEquals("10.0.0.6", pick(jp, false))
        BaseActivity.listCountryExist.remove("JP")
        // JP is no longer a backup country and the super-VIP pool has no JP server. The pick falls
        // back to normal JP servers, of which there are none, so nothing connects and the alert
        // names Japan.
        assertNull(pick(jp, true))
        assertEquals("No server is available in Japan right now.", shadowMessage())
        db.saveServer(server("10.0.0.7", "JP", "Japan"))
        // A normal JP server now exists, so the same VIP pick falls back to it.
        assertEquals("10.0.0.7", pick(jp, true))

        // Countries: a super-VIP mark saved first stays when the list names the country again; ordered by name.
        db.saveCountrySuperVip("Singapore", "SG")
        // Singapore was marked super-VIP before this list named it again, and it keeps that score.
        // Germany, new to the table, gets score 0.
        db.saveListCountry(JSONArray().put(JSONObject().put("name", "Singapore").put("code", "SG"))
            .put(JSONObject().put("name", "Germany").put("code", "DE")))
        // The count of two below shows that a null list changes nothing and throws nothing.
        db.saveListCountry(null)
        // Rows come back ordered by name, so Germany comes before Singapore.
        assertEquals(listOf("Germany" to 0L, "Singapore" to Config.DefaultData.COUNTRY_SUPER_VIP_SCORE),
            db.listCountry.map { it.countryName to it.score })
        assertEquals(2L, db.countryCount())
    }

    /**
     * Reads the message of the most recent AlertDialog through its Robolectric shadow. A dialog
     * must already have been shown.
     */
    private fun shadowMessage(): String {
        val dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
        return org.robolectric.Shadows.shadowOf(dialog).message.toString()
    }

    @Test
    fun localBackupCountriesListEachCodeOnce() {
        AppRun.reset()
        val activity = AppRun.open<FAQActivity>(android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(), FAQActivity::class.java))
        // Two JP servers and one US server give one entry per code, in the order each code is
        // first seen.
        val first = activity.buildListLocalBackupCountry(JSONArray().put(server("1", "JP", "Japan"))
            .put(server("2", "JP", "Japan")).put(server("3", "US", "United States")))
        assertEquals("""[{"name":"Japan","code":"JP"},{"name":"United States","code":"US"}]""", first.toString())
        // A later call lists its own codes again, and only those are kept as the backup's countries.
        val second = activity.buildListLocalBackupCountry(JSONArray().put(server("4", "US", "United States"))
            .put(server("5", "DE", "Germany")))
        assertEquals("""[{"name":"United States","code":"US"},{"name":"Germany","code":"DE"}]""", second.toString())
        // The list is replaced, not merged, so the JP entry from the first call is gone.
        assertEquals(listOf("US", "DE"), BaseActivity.listCountryExist)
    }
}
