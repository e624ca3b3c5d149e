/*
 * Checks the country lists of ListCountryActivity: the normal list read from BaseActivity.dbHelper
 * with its search, star marks, premium dialog and "Not available" reply; the VIP tab built from
 * the Hydra locations saved in PreferenceUtils; and the BottomDialog picker. A pick is handed back
 * to MainActivity through receiveResult, as the platform would deliver an activity result, and the
 * test then waits for the connection to show on the main screen. The last two tests build their
 * data directly instead of launching the app, so only the database, the list screen and the dialog
 * take part.
 */
package lorredor.vpn

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.anchorfree.hydrasdk.HydraSdk
import com.anchorfree.hydrasdk.vpnservice.VPNState
import com.klmobile.maxvpn.R
import com.vasilkoff.easyvpnfree.model.Country
import lorredor.vpn.custom.BottomDialog
import lorredor.vpn.utils.Config
import lorredor.vpn.utils.PreferenceUtils
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService

/** The country lists, the VIP (Hydra) countries and BottomDialog. */
@RunWith(RobolectricTestRunner::class)
class CountryListTest {

    /** From the main screen's country button to an open, loaded ListCountryActivity. */
    private fun openList(main: MainActivity): Pair<Intent, ListCountryActivity> {
        // The country button starts ListCountryActivity for a result; its intent is returned so
        // the pick can be delivered back to main with the matching request, and the wait on
        // canSearch comes before rows are read or search text is typed.
        main.findViewById<View>(R.id.bt_list_country).performClick()
        val intent = shadowOf(main).nextStartedActivityForResult.intent
        val list = AppRun.open<ListCountryActivity>(intent)
        assertTrue(AppRun.pump({ list.canSearch }))
        return intent to list
    }

    private fun launchWithList(): MainActivity {
        val main = AppRun.launch()
        // Waits until the saved country list includes France, so the list screen has the whole
        // list that the checks below compare against.
        assertTrue(AppRun.pump({ BaseActivity.dbHelper!!.listCountry.any { it.countryCode == "FR" } }))
        return main
    }

    @Test
    fun chooseCountryConnectsInIt() {
        ShadowVpnService.setPrepareResult(null)
        val main = launchWithList()
        val list = openList(main).second
        val rv = list.findViewById<RecyclerView>(R.id.rv_list_country)
        // The rows appear in the same order as dbHelper.listCountry; Singapore carries the star
        // and Germany does not.
        assertEquals(BaseActivity.dbHelper!!.listCountry.map { it.countryName }, AppRun.names(rv))
        assertEquals(View.VISIBLE, AppRun.row(rv, "Singapore").findViewById<View>(R.id.iv_star).visibility)
        assertEquals(View.GONE, AppRun.row(rv, "Germany").findViewById<View>(R.id.iv_star).visibility)
        // The first opening shows exactly one alert, "Premium servers available"; the second
        // opening checks that the count is still one.
        assertEquals(listOf("Premium servers available"), AppRun.alertTitles())

        list.findViewById<View>(R.id.search).performClick()
        val et = list.findViewById<EditText>(R.id.etSearch)
        assertEquals(View.VISIBLE, et.visibility)
        // Filtering ignores letter case: "uNiTeD" keeps the two names that contain "United".
        et.setText("uNiTeD")
        assertEquals(listOf("United Kingdom", "United States"), AppRun.names(rv))
        list.findViewById<View>(R.id.cancel).performClick()
        assertTrue(list.isFinishing)
        // Cancel finishes the screen with RESULT_CANCELED, so main gets no pick.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(list).resultCode)

        // Again: no second premium dialog; pick France (no server), then the United States.
        val (intent2, list2) = openList(main)
        assertEquals(1, AppRun.alertTitles().size)
        // France has a row but no server, so main answers the pick with a "Not available" alert
        // instead of connecting.
        AppRun.row(list2.findViewById(R.id.rv_list_country), "France").performClick()
        assertTrue(list2.isFinishing)
        shadowOf(main).receiveResult(intent2, shadowOf(list2).resultCode, shadowOf(list2).resultIntent)
        assertTrue(AppRun.pump({ ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true && AppRun.alertTitles().size == 2 }))
        assertEquals("Not available", AppRun.alertTitles().last())
        ShadowAlertDialog.getLatestAlertDialog().dismiss()

        val (intent3, list3) = openList(main)
        AppRun.row(list3.findViewById(R.id.rv_list_country), "United States").performClick()
        shadowOf(main).receiveResult(intent3, shadowOf(list3).resultCode, shadowOf(list3).resultIntent)
        // With the prepare result set to null at the start, no permission request is made, so the
        // United States pick connects directly.
        assertTrue(AppRun.pump({ main.text(R.id.tv_status) == main.getString(R.string.connected) }))
        assertEquals("US", BaseActivity.connectedServer!!.countryShort)
        assertEquals("United States", main.text(R.id.tv_ip_info))
        assertEquals(BaseActivity.connectedServer!!.ip, main.text(R.id.tv_ip))
    }

    @Test
    fun hydraLocationsAreSavedForVipTab() {
        val main = AppRun.launch()
        assertTrue(AppRun.pump({ PreferenceUtils.getListVipCountryData(main).isNotEmpty() }))
        assertEquals(listOf("us", "de", "gb", "nl", "jp", "sg", "no"), PreferenceUtils.getListVipCountryData(main).map { it.country })
        // The seven saved locations keep the order us, de, gb, nl, jp, sg, no, and listCountryData
        // holds the same order with server counts 2, 1, 1, 1, 2, 1, 1.
        assertEquals(listOf(2, 1, 1, 1, 2, 1, 1), main.listCountryData.map { it.servers })
    }

    @Test
    fun vipCountryConnectsThroughHydra() {
        val main = launchWithList()
        // The list must not open before the "yes" permission and the seven stored countries are
        // saved, because VipCountryCheckTask returns without adding tabs when either is missing or
        // Hydra is not logged in.
        assertTrue(AppRun.pump({ PreferenceUtils.getVipPermission(main) == "yes" && PreferenceUtils.getListVipCountryData(main).size == 7 }))
        val (intent, list) = openList(main)
        val tabs = list.findViewById<android.support.design.widget.TabLayout>(R.id.tabLayout)
        assertEquals(View.VISIBLE, tabs.visibility)
        assertEquals(listOf("Normal Servers", "VIP Servers"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // Selecting the second tab swaps the lists: the VIP list becomes visible and the normal
        // list is hidden.
        tabs.getTabAt(1)!!.select()
        val vip = list.findViewById<RecyclerView>(R.id.rv_list_country_vip)
        assertEquals(View.VISIBLE, vip.visibility)
        assertEquals(View.GONE, list.findViewById<View>(R.id.rv_list_country).visibility)
        assertEquals(listOf("United States", "Germany", "United Kingdom", "Netherlands", "Japan", "Singapore", "Norway"), AppRun.names(vip))
        assertTrue(AppRun.rows(vip).all { it.findViewById<android.widget.ImageView>(R.id.iv_flag).drawable != null })
        AppRun.row(vip, "Japan").performClick()
        assertTrue(list.isFinishing)
        // The VIP pick comes back as the location's JSON text in the country_vip extra; "country"
        // holds the lowercase code.
        assertEquals("jp", JSONObject(shadowOf(list).resultIntent.getStringExtra("country_vip")!!).getString("country"))
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, shadowOf(list).resultIntent)
        assertTrue(AppRun.pump({ main.text(R.id.tv_ip).startsWith("127.0.0.20") }))
        assertEquals("Japan", main.text(R.id.tv_ip_info))
        assertTrue(main.text(R.id.tv_ip) in setOf("127.0.0.206", "127.0.0.207"))
        assertEquals(VPNState.CONNECTED, state())
        assertEquals(main.getString(R.string.connected), main.text(R.id.tv_status))
    }

    /**
     * HydraSdk.getVpnState answers through a callback, so the helper pumps until success sets s;
     * if failure is called instead, s stays null and the !! throws.
     */
    private fun state(): VPNState {
        var s: VPNState? = null
        HydraSdk.getVpnState(object : com.anchorfree.hydrasdk.callbacks.Callback<VPNState> {
            override fun success(v: VPNState) { s = v }
            override fun failure(e: com.anchorfree.hydrasdk.exceptions.HydraException) {}
        })
        AppRun.pump({ s != null })
        return s!!
    }

    @Test
    fun searchFilterAndSuperVipStar() {
        AppRun.reset()
        val app = RuntimeEnvironment.getApplication()
        // A fresh DBHelper on the test application, with two countries saved from JSON, lets
        // ListCountryActivity open with no launch and no server fetch.
        BaseActivity.dbHelper = com.vasilkoff.easyvpnfree.database.DBHelper(app)
        BaseActivity.dbHelper!!.saveListCountry(JSONArray("""[{"name":"Germany","code":"DE"},{"name":"United States","code":"US"}]"""))
        val plain = AppRun.open<ListCountryActivity>(Intent(app, ListCountryActivity::class.java))
        assertTrue(AppRun.pump({ plain.canSearch }))
        // Without a super-VIP country: no star, no premium dialog.
        val rv0 = plain.findViewById<RecyclerView>(R.id.rv_list_country)
        assertTrue(AppRun.rows(rv0).all { it.findViewById<View>(R.id.iv_star).visibility == View.GONE })
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        // After Singapore is saved as super-VIP, a new list screen shows three countries and only
        // Singapore's row has the star.
        BaseActivity.dbHelper!!.saveCountrySuperVip("Singapore", "SG")
        val list = AppRun.open<ListCountryActivity>(Intent(app, ListCountryActivity::class.java))
        assertTrue(AppRun.pump({ list.canSearch }))
        val rv = list.findViewById<RecyclerView>(R.id.rv_list_country)
        assertEquals(listOf("Singapore"), AppRun.rows(rv).filter { it.findViewById<View>(R.id.iv_star).visibility == View.VISIBLE }
            .map { it.findViewById<TextView>(R.id.item).text.toString() })
        val et = list.findViewById<EditText>(R.id.etSearch)
        et.setText("S")
        // "S" keeps Singapore and United States (through "States") but not Germany; "xyz" keeps
        // nothing, and empty text brings every row back.
        assertEquals(listOf("Singapore", "United States"), AppRun.names(rv))
        et.setText("xyz")
        assertEquals(emptyList<String>(), AppRun.names(rv))
        et.setText("")
        assertEquals(listOf("Germany", "Singapore", "United States"), AppRun.names(rv))
        // Picking returns the country whole, score included.
        AppRun.row(rv, "Singapore").performClick()
        val picked = shadowOf(list).resultIntent.getParcelableExtra<Country>("country")!!
        assertEquals(listOf("Singapore", "SG"), listOf(picked.countryName, picked.countryCode))
        // The returned Country is the full object, so its score equals COUNTRY_SUPER_VIP_SCORE set
        // when Singapore was saved as super-VIP.
        assertEquals(Config.DefaultData.COUNTRY_SUPER_VIP_SCORE, picked.score)
    }

    @Test
    fun bottomDialogListsReportsAndCancels() {
        AppRun.reset()
        val host = Robolectric.buildActivity(FAQActivity::class.java).setup().get()
        val countries = arrayListOf(Country("Germany", "DE", 0), Country("Japan", "JP", 0))
        // The empty title leaves titleLayout hidden, as checked once the view exists.
        val dialog = BottomDialog.newInstance("", null, countries)
        var picked: Country? = null
        dialog.setCountrySelectListener { picked = it }
        dialog.show(host.supportFragmentManager, "countries")
        // executePendingTransactions commits the show so the dialog's view can be created; the
        // short pump covers the case where that view is made on the looper.
        host.supportFragmentManager.executePendingTransactions()
        AppRun.pump({ dialog.view != null }, 25)
        val view = dialog.view!!
        assertEquals(View.GONE, view.findViewById<View>(R.id.titleLayout).visibility)
        val rv = view.findViewById<RecyclerView>(R.id.rv_list_country)
        assertEquals(listOf("Germany", "Japan"), AppRun.names(rv))
        AppRun.row(rv, "Japan").performClick()
        assertEquals("JP", picked!!.countryCode)
        // Cancel dismisses the dialog; once that transaction is committed the fragment is no
        // longer added.
        view.findViewById<View>(R.id.cancel).performClick()
        host.supportFragmentManager.executePendingTransactions()
        assertTrue(!dialog.isAdded)
    }
}
