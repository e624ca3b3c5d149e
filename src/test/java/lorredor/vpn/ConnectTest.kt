/*
 * Drives the main screen's connect button under Robolectric: no network, a refused and then
 * granted VPN permission, the disconnect confirmation screen, the rate dialog on the third
 * connection, and a connection finishing while another screen is in front. Each test starts from
 * AppRun.launch, which clears static state and goes through SplashActivity to MainActivity. The
 * top-level helpers wait on the main looper with AppRun.pump and read the intents Robolectric
 * records, so screens are opened only when a test passes such an intent to AppRun.open.
 */
package lorredor.vpn

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import org.robolectric.shadows.ShadowInstrumentation.getInstrumentation
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.klmobile.maxvpn.R
import de.blinkt.openvpn.core.VpnStatus
import lorredor.vpn.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowVpnService

/**
 * These read and click views by id on any activity; tap returns performClick's result, which the
 * tests ignore.
 */
internal fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
internal fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

/** The next activity the app started whose class is [type] (others started before it are passed over). */
internal fun startedOf(type: Class<*>): Intent =
    generateSequence { AppRun.nextStarted() }.first { it.component?.className == type.name }

/** Waits for [main] to start an activity for the result [requestCode] (1003 the VPN permission, 1001 DisconnectActivity). */
internal fun askedFor(main: Activity, requestCode: Int): ShadowActivity.IntentForResult {
    var asked: ShadowActivity.IntentForResult? = null
    assertTrue(AppRun.pump({
        // Each read of nextStartedActivityForResult takes that intent off Robolectric's record, so
        // intents with other request codes that turn up while waiting are gone for later calls.
        asked = generateSequence { shadowOf(main).nextStartedActivityForResult }.firstOrNull { it.requestCode == requestCode }
        asked != null
    }))
    return asked!!
}

/** Whether the app opened the store page of [pkg] (market, or the web page when no market app answers). */
internal fun storeOpened(pkg: String) = generateSequence { AppRun.nextStarted() }
    .any { it.action == Intent.ACTION_VIEW && it.dataString!!.endsWith("details?id=$pkg") }

/** Taps a button of an AlertDialog; the dialog handles it through the main looper. */
internal fun AlertDialog.click(which: Int) {
    // performClick hands the dialog's button message to the main looper, so one pump round lets
    // the listener run before the caller checks the dialog.
    getButton(which).performClick()
    AppRun.pump(rounds = 1)
}

internal fun latestAlert(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()

/** The user taps bt_connect with the VPN permission already granted; OpenVPN connects. */
internal fun connectOpenVpn(main: MainActivity) {
    // A null prepare result makes the VpnService shadow report the permission as already held, so
    // the tap connects without a request 1003.
    ShadowVpnService.setPrepareResult(null)
    main.tap(R.id.bt_connect)
    assertTrue(AppRun.pump({ VpnStatus.isVPNActive() && main.text(R.id.tv_status) == "Connected" }))
}

internal fun disconnect(main: MainActivity) {
    // Calls disconnectFromVnp directly, skipping the DisconnectActivity confirmation that a tap on
    // bt_connect opens while connected.
    main.disconnectFromVnp()
    assertTrue(AppRun.pump({ main.text(R.id.tv_status) == "Not connected" }))
}

@RunWith(RobolectricTestRunner::class)
class ConnectTest {

    @Test
    fun quickConnectOrNoConnectionDialog() {
        val main = AppRun.launch()
        val cm = shadowOf(main.getSystemService(ConnectivityManager::class.java))
        val network = main.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        // With no active network the app finds no connection, so the tap shows the "No connection"
        // alert and the button keeps its GO label.
        cm.setActiveNetworkInfo(null)
        main.tap(R.id.bt_connect)
        assertTrue(AppRun.pump({ latestAlert()?.isShowing == true }))
        assertEquals("No connection", shadowOf(latestAlert()).title)
        assertEquals("GO", main.text(R.id.bt_connect))
        latestAlert()!!.dismiss()

        cm.setActiveNetworkInfo(network)
        main.tap(R.id.bt_connect)
        // After the refusal the button goes back to GO and tv_ip_info returns to the location
        // shown at launch, "Germany".
        shadowOf(main).receiveResult(askedFor(main, 1003).intent, Activity.RESULT_CANCELED, null) // the user refuses
        assertEquals("GO", main.text(R.id.bt_connect))
        assertTrue(AppRun.pump({ main.text(R.id.tv_ip_info) == "Germany" }))

        main.tap(R.id.bt_connect)
        val permission = askedFor(main, 1003)
        // connectedServer is already chosen while the permission request is still open, so it can
        // be read while the screen shows "Connecting…" and Cancel.
        val server = BaseActivity.connectedServer!!
        assertTrue(server.ip in listOf(101, 104, 105, 106, 107, 108).map { "127.0.0.$it" }) // the list's normal pool: backupVpn and vpn
        assertEquals("Connecting…", main.text(R.id.tv_ip_info))
        assertEquals("Cancel", main.text(R.id.bt_connect))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.pb_loading).visibility)

        // Only after the permission is granted does OpenVPN connect; the status, button label and
        // progress bar change once it reports Connected.
        shadowOf(main).receiveResult(permission.intent, Activity.RESULT_OK, null)
        assertTrue(AppRun.pump({ VpnStatus.isVPNActive() && main.text(R.id.tv_status) == "Connected" }))
        assertEquals(server.countryLong, main.text(R.id.tv_ip_info))
        assertEquals(server.ip, main.text(R.id.tv_ip))
        assertEquals("Disconnect", main.text(R.id.bt_connect))
        assertEquals(View.GONE, main.findViewById<View>(R.id.pb_loading).visibility)
    }

    @Test
    fun disconnectConfirmOrCancel() {
        val main = AppRun.launch()
        connectOpenVpn(main)
        // The loop taps Cancel first, then Disconnect, so the second pass starts from the
        // connection that the first pass left running.
        for (button in listOf(R.id.bt_cancel, R.id.bt_disconnect)) {
            main.tap(R.id.bt_connect)
            val asked = askedFor(main, MainActivity.RC_DISCONNECT)
            val screen: DisconnectActivity = AppRun.open(asked.intent)
            screen.tap(button)
            assertTrue(screen.isFinishing)
            // DisconnectActivity's result code is handed back to main as the platform would
            // deliver it; after Cancel the status never turns "Not connected", so the short pump
            // is allowed to time out.
            shadowOf(main).receiveResult(asked.intent, shadowOf(screen).resultCode, null)
            AppRun.pump({ main.text(R.id.tv_status) == "Not connected" }, 50)
            if (button == R.id.bt_cancel) {
                assertTrue(VpnStatus.isVPNActive())
                assertEquals("Disconnect", main.text(R.id.bt_connect))
            }
        }
        assertTrue(VpnStatus.isVPNDisconnected())
        assertEquals("GO", main.text(R.id.bt_connect))
        assertTrue(AppRun.pump({ main.text(R.id.tv_ip_info) == "Germany" }))
    }

    @Test
    fun thirdConnectAsksForRating() {
        val main = AppRun.launch()
        // Two stored connections make the test's own connection the third, which is when the rate
        // dialog shows.
        repeat(2) { PreferenceUtils.saveConnectedCount(main) }
        connectOpenVpn(main)
        val rate = latestAlert()!!
        assertTrue(rate.isShowing)
        assertEquals(main.getString(R.string.connected_description), shadowOf(rate).message)
        // The positive button opens the store page of the app's own package and clears the show
        // flag, so the next connection brings no rate dialog.
        rate.click(DialogInterface.BUTTON_POSITIVE)
        assertTrue(storeOpened("com.klmobile.maxvpn"))
        assertFalse(PreferenceUtils.isShowRateDialog(main))
        disconnect(main)
        connectOpenVpn(main)
        assertFalse(rate.isShowing)
    }

    @Test
    fun rateDialogCountLaterNeverThenConnectedDialog() {
        val main = AppRun.launch()
        repeat(2) {
            connectOpenVpn(main)
            assertNull(latestAlert())
            disconnect(main)
        }
        connectOpenVpn(main) // third
        val rate = latestAlert()!!
        // "Later" only closes the dialog; the flag stays true, so the next connection shows the
        // same dialog object again.
        rate.click(DialogInterface.BUTTON_NEGATIVE) // later
        assertFalse(rate.isShowing)
        disconnect(main)
        connectOpenVpn(main)
        assertTrue(rate.isShowing)
        // "Never" clears the flag; from then on a connection shows the Connected dialog, filled
        // from listNativeAds.
        rate.click(DialogInterface.BUTTON_NEUTRAL) // never
        disconnect(main)
        // An anonymous UnifiedNativeAd with only a headline gives the Connected dialog one ad to
        // fill; its other fields return null.
        BaseActivity.listNativeAds.add(object : UnifiedNativeAd() {
            override fun getHeadline() = "Quoter"
            override fun getCallToAction(): String? = null
            override fun getIcon(): Image? = null
            override fun getAdvertiser(): String? = null
        })
        connectOpenVpn(main)
        assertFalse(rate.isShowing)
        val connected = latestAlert()!!
        assertTrue(connected.isShowing)
        assertEquals("Connected", shadowOf(connected).title)
        assertEquals("Quoter", connected.findViewById<TextView>(R.id.ad_headline).text.toString())
    }

    @Test
    fun connectedBroadcastReopensMainFromOtherScreen() {
        val main = AppRun.launch()
        repeat(2) { PreferenceUtils.saveConnectedCount(main) }
        main.tap(R.id.bt_connect)
        val permission = askedFor(main, 1003)
        main.tap(R.id.bt_setting)
        val setting: SettingActivity = AppRun.open(startedOf(SettingActivity::class.java))
        // Pausing main puts it behind SettingActivity, so the connection finishes while the user
        // is on the settings screen.
        getInstrumentation().callActivityOnPause(main)
        shadowOf(main).receiveResult(permission.intent, Activity.RESULT_OK, null) // the user allows the VPN
        assertTrue(AppRun.pump({ latestAlert()?.isShowing == true }))
        assertTrue(VpnStatus.isVPNActive())
        // The rate dialog is expected to belong to SettingActivity's alertDialogRate, not to main.
        assertSame(setting.alertDialogRate, latestAlert())
        latestAlert()!!.click(DialogInterface.BUTTON_NEGATIVE) // later
        // After "later" the app starts MainActivity with the server's country and IP as extras and
        // FLAG_ACTIVITY_CLEAR_TASK, so the new main screen replaces the task and shows the
        // connection from the extras.
        val reopen = startedOf(MainActivity::class.java)
        val server = BaseActivity.connectedServer!!
        assertEquals(server.countryLong, reopen.getStringExtra("countryInfo"))
        assertEquals(server.ip, reopen.getStringExtra("ipInfo"))
        assertTrue(reopen.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        val again: MainActivity = AppRun.open(reopen)
        assertEquals(server.countryLong, again.text(R.id.tv_ip_info))
        assertEquals(server.ip, again.text(R.id.tv_ip))
        assertEquals("Connected", again.text(R.id.tv_status))
    }
}
