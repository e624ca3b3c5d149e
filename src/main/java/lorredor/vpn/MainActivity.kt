package lorredor.vpn

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.util.Base64
import android.view.View
import android.widget.ProgressBar

import lorredor.vpn.custom.BoldFont
import lorredor.vpn.custom.ThinFont
import lorredor.vpn.utils.Config
import lorredor.vpn.utils.ConnectionUtils
import lorredor.vpn.utils.StartAppUtils

import com.PinkiePie
import com.anchorfree.hydrasdk.HydraSdk
import com.anchorfree.hydrasdk.callbacks.Callback
import com.anchorfree.hydrasdk.exceptions.HydraException
import com.anchorfree.hydrasdk.vpnservice.VPNState
import com.google.android.gms.ads.InterstitialAd
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.klmobile.maxvpn.R
import com.loopj.android.http.JsonHttpResponseHandler
import com.skyfishjy.library.RippleBackground
import com.startapp.android.publish.adsCommon.StartAppAd
import com.vasilkoff.easyvpnfree.App
import com.vasilkoff.easyvpnfree.model.Country
import com.vasilkoff.easyvpnfree.model.Server

import cz.msebera.android.httpclient.Header

import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.VpnStatus

import org.json.JSONObject

import java.util.Locale
import java.util.Random

/**
 * The main screen. A tap on bt_connect asks the Hydra VPN state (ConnectClickCallback), which then
 * connects through OpenVPN or opens DisconnectActivity. The screen follows the OpenVPN levels as a
 * VpnStatus listener, and the Hydra session through the Hydra callbacks.
 */
class MainActivity : BaseActivity(), View.OnClickListener, VpnStatus.StateListener {

    fun interface InterPopupFallBackListener {
        fun onFallBack()
    }

    var isLoadingData = false
    var actionAfterGetData = ACTION_NONE
    lateinit var selectedCountry: Country
    var selectedSuperVip = false
    var selectedVipCountry: CountryData? = null

    var popup: InterstitialAd? = null
    var houseAdsShown = false
    var countAdsFailed = 0
    var maxAdsRetry: Long = 0
    var enableAdsRetry = false
    var timerLoadAds: CountDownTimer? = null

    var numberOfCountryRetry = 0
    // true while no VPN is up: a tap connects instead of opening the disconnect screen.
    var mustDisconnect = true
    var statusConnection = false
    var waitConnectionCountDown: CountDownTimer? = null
    private var timerCheckDisconnected: CountDownTimer? = null

    var connectingHydra = false
    var connectedHydra = false
    var connectHydraCount = 0
    val MAX_CONNECT_HYDRA = 3
    val listCountryData: ArrayList<com.anchorfree.hydrasdk.api.data.Country> = arrayListOf()
    var isLoadingCountries = false

    var firebaseRemoteConfig: FirebaseRemoteConfig? = null
    var adsInterval: Long = 0
    var adsIntervalStartApp: Long = 0
    var useChartBoost = false
    var useInterOpenApps = false
    var showUpdate = false

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun createView() {
        findViewById<View>(R.id.bt_connect).setOnClickListener(this)
        findViewById<View>(R.id.bt_list_country).setOnClickListener(this)
        findViewById<View>(R.id.bt_list_app).setOnClickListener(this)
        findViewById<View>(R.id.bt_setting).setOnClickListener(this)
        findViewById<View>(R.id.bt_promotion).setOnClickListener(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Tells the current level at once, so the screen starts in line with OpenVPN.
        VpnStatus.addStateListener(this)
        // A restart after a connect passes what to show; otherwise ask where the user appears to be.
        val countryInfo = intent.getStringExtra("countryInfo")
        if (countryInfo != null) {
            findViewById<ThinFont>(R.id.tv_ip_info).text = countryInfo
            findViewById<ThinFont>(R.id.tv_ip).text = intent.getStringExtra("ipInfo")
        } else {
            getLocationInfo()
        }
        StartAppUtils.initStartAppSdkAccordingToConsent(this, Runnable { initAds() })
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        firebaseRemoteConfig?.fetch(3600)?.addOnCompleteListener(RemoteConfigListener(this))
        if (App.getInstance().isInitHydra) {
            isLoadingCountries = true
            HydraSdk.login(object : Callback<Boolean> {
                override fun success(result: Boolean) {
                    HydraSdk.countries(AutoGetListCountryCallback(this@MainActivity))
                }

                override fun failure(e: HydraException) {
                    isLoadingCountries = false
                }
            })
        }
        // The splash screen fills the database; with nothing in it, load the list here.
        if (dbHelper?.serverCount() == 0L) {
            getListData()
        }
    }

    override fun onResume() {
        super.onResume()
        HydraSdk.getVpnState(OnResumeCallback(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        VpnStatus.removeStateListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.bt_connect -> HydraSdk.getVpnState(ConnectClickCallback(this))
            R.id.bt_list_country -> {
                val listCountry = arrayListOf<Any>()
                popup?.adListener = OnClickListCountryAdListener(this, listCountry)
                if (popup?.isLoaded == true) {
                    PinkiePie.DianePie()
                } else {
                    showListCountry(listCountry, true)
                }
            }
            R.id.bt_list_app -> {
                popup?.adListener = OnClickRetryAdListener(this)
                if (popup?.isLoaded == true) {
                    PinkiePie.DianePie()
                } else {
                    startActivity(Intent(this, ListAppActivity::class.java))
                }
            }
            R.id.bt_setting -> startActivity(Intent(this, SettingActivity::class.java))
            R.id.bt_promotion -> startActivity(Intent(this, PromotionActivity::class.java))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == RC_VPN_PERMISSION) {
            if (resultCode == Activity.RESULT_OK) Thread(PrepareVpnRunnable(this)).start() else endAttempt()
        }
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == RC_DISCONNECT) {
            disconnectFromVnp()
        } else if (requestCode == RC_LIST_COUNTRY) {
            val country = data?.getParcelableExtra<Country>("country")
            val countryVip = data?.getStringExtra("country_vip")
            if (country != null) {
                selectedSuperVip = country.score == Config.DefaultData.COUNTRY_SUPER_VIP_SCORE
                randomConnectInCountry(country, selectedSuperVip)
            } else if (countryVip != null) {
                val vip = Gson().fromJson(countryVip, com.anchorfree.hydrasdk.api.data.Country::class.java)
                connectHydraVPN(countryData(vip.country), false, false)
            }
        }
    }

    /**
     * OpenVPN level changes: connecting shows the ripple and a cancel button, connected shows the
     * server, not connected the idle screen. Only a connect started here (waitConnectionCountDown
     * set) counts as a new connection for the rate dialog, or for the broadcast while in the
     * background.
     */
    override fun updateState(level: VpnStatus.ConnectionStatus) {
        when (level) {
            VpnStatus.ConnectionStatus.LEVEL_CONNECTED -> {
                showLoading(false)
                findViewById<ThinFont>(R.id.tv_ip_info).text = connectedServer?.countryLong
                findViewById<ThinFont>(R.id.tv_ip).text = connectedServer?.ip
                if (waitConnectionCountDown != null) {
                    waitConnectionCountDown?.cancel()
                    waitConnectionCountDown = null
                    if (!inBackground) {
                        showRateDialog(NoOpAction)
                    } else {
                        val intent = Intent(CONNECTED_BROADCAST)
                        intent.putExtra("countryInfo", connectedServer?.countryLong)
                        intent.putExtra("ipInfo", connectedServer?.ip)
                        sendBroadcast(intent)
                    }
                }
            }
            VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED -> showLoading(false)
            else -> showLoading(true)
        }
    }

    fun initAds() {
        popup = InterstitialAd(this)
        popup?.adUnitId = "ca-app-pub-3940256099942544/1033173712"
        popup?.adListener = InitAdsListener(this)
        getAdRequest()
        PinkiePie.DianePie()
    }

    private fun getListData() {
        isLoadingData = true
        actionAfterGetData = ACTION_NONE
        ConnectionUtils.getListAllData(object : JsonHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, response: JSONObject?) {
                super.onSuccess(statusCode, headers, response)
                // Cleared first, so the action queued while loading runs once the list is saved.
                isLoadingData = false
                Thread(ParseListVpnRunnable(this@MainActivity, response)).start()
            }

            override fun onFinish() {
                super.onFinish()
                isLoadingData = false
            }
        }, dataAllFailCount)
    }

    /**
     * Shows the ripple, the progress bar and the cancel button, or hides them and puts the button
     * back in line with the connection.
     */
    fun showLoading(show: Boolean) {
        val rippleView = findViewById<RippleBackground>(R.id.rippleView)
        findViewById<ProgressBar>(R.id.pb_loading).visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            rippleView.visibility = View.VISIBLE
            rippleView.startRippleAnimation()
            setButton(R.drawable.bg_btn_connect_null, R.string.cancel, R.color.colorPrimaryDark, R.string.connecting)
        } else {
            rippleView.stopRippleAnimation()
            rippleView.visibility = View.INVISIBLE
            updateUI()
        }
    }

    fun updateUI() {
        statusConnection = connectedHydra || VpnStatus.isVPNActive()
        mustDisconnect = !statusConnection
        if (statusConnection) {
            setButton(R.drawable.bg_btn_connect_null, R.string.disconnect, R.color.colorPrimaryDark, R.string.connected)
        } else if (connectingHydra || VpnStatus.isVPNConnecting()) {
            setButton(R.drawable.bg_btn_connect_null, R.string.cancel, R.color.colorPrimaryDark, R.string.connecting)
        } else {
            setButton(R.drawable.bg_btn_connect, R.string.go, R.color.color_text_loading, R.string.not_connected)
        }
    }

    private fun setButton(backgroundId: Int, textId: Int, colorId: Int, statusId: Int) {
        val btConnect = findViewById<BoldFont>(R.id.bt_connect)
        btConnect.setBackgroundResource(backgroundId)
        btConnect.text = getString(textId)
        btConnect.setTextColor(ContextCompat.getColor(this, colorId))
        findViewById<ThinFont>(R.id.tv_status).text = getString(statusId)
    }

    /**
     * Runs the screen's refresh after the caller has set the connection flags.
     */
    fun startUIUpdateTask() {
        Handler(Looper.getMainLooper()).post { updateUI() }
    }

    private fun isVpnOn(): Boolean = connectedHydra || connectingHydra || !VpnStatus.isVPNDisconnected()

    /**
     * Shows the geo-IP answer (country and address). While a VPN is up or starting, the screen
     * keeps the server's country and address instead.
     */
    fun getLocationInfo() {
        if (isVpnOn()) {
            return
        }
        ConnectionUtils.getLocationInfo(object : JsonHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<out Header>?, response: JSONObject?) {
                super.onSuccess(statusCode, headers, response)
                if (response?.optString("status") == "success" && !isVpnOn()) {
                    findViewById<ThinFont>(R.id.tv_ip_info).text = response.optString("country")
                    findViewById<ThinFont>(R.id.tv_ip).text = response.optString("query")
                }
            }
        })
    }

    fun randomConnect() {
        if (isLoadingData) {
            actionAfterGetData = ACTION_RANDOM_CONNECT
            findViewById<ThinFont>(R.id.tv_ip_info).text = getString(R.string.find_best_server)
            return
        }
        if (!ConnectionUtils.isConnected(this)) {
            showDialogNoConnection()
            return
        }
        Thread(RandomConnectRunnable(this)).start()
    }

    fun randomConnectInCountry(country: Country, vip: Boolean) {
        selectedCountry = country
        if (isLoadingData) {
            actionAfterGetData = if (vip) ACTION_RANDOM_IN_COUNTRY_SUPER_VIP_CONNECT else ACTION_RANDOM_IN_COUNTRY_CONNECT
            return
        }
        Thread(RandomCountryRunnable(this, country, vip)).start()
    }

    /**
     * Makes server the one to connect to. stopCurrent first ends the running OpenVPN and Hydra
     * sessions; showLoading shows the connecting screen.
     */
    fun newConnecting(server: Server, stopCurrent: Boolean, showLoading: Boolean) {
        if (stopCurrent) {
            mVPNService?.management?.stopVPN(false)
            HydraSdk.stopVPN("m_ui", null)
            connectingHydra = false
            connectedHydra = false
        }
        connectedServer = server
        if (showLoading) {
            showLoading(true)
        }
        // Started with the engine; if OpenVPN is not connected when it ends, the attempt is stopped.
        waitConnectionCountDown?.cancel()
        waitConnectionCountDown = object : CountDownTimer(30000, 30000) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                if (!VpnStatus.isVPNActive()) {
                    waitConnectionCountDown = null
                    mVPNService?.management?.stopVPN(false)
                }
            }
        }
    }

    fun prepareVpn() {
        val intent = VpnService.prepare(this)
        if (intent != null) {
            startActivityForResult(intent, RC_VPN_PERMISSION)
        } else {
            Thread(PrepareVpnRunnable(this)).start()
        }
    }

    /**
     * Decodes the chosen server's base64 OpenVPN config for the engine. False when there is no
     * server, the text is not base64, or the config names no remote.
     */
    fun loadVpnProfile(): Boolean {
        val server = connectedServer ?: return false
        try {
            mVPNService = OpenVPNService.loadProfile(String(Base64.decode(server.configData, Base64.DEFAULT)))
        } catch (e: IllegalArgumentException) {
            return false
        }
        return mVPNService != null
    }

    fun startVpn() {
        mVPNService?.startVPN()
    }

    fun releaseTimer() {
        timerCheckDisconnected?.cancel()
    }

    fun setTimerCheckDisconnected(timer: CountDownTimer) {
        timerCheckDisconnected?.cancel()
        timerCheckDisconnected = timer
    }

    /**
     * Stops OpenVPN and Hydra; once Hydra has stopped, shows the idle screen and the user's own
     * location, then runs completion.
     */
    fun disconnectFromVnp(completion: () -> Unit = DisconnectFromVpnAction) {
        waitConnectionCountDown?.cancel()
        waitConnectionCountDown = null
        mVPNService?.management?.stopVPN(false)
        HydraSdk.stopVPN("m_ui", object : Callback<VPNState> {
            override fun success(vpnState: VPNState) {
                connectingHydra = false
                connectedHydra = false
                showLoading(false)
                getLocationInfo()
                completion()
            }

            override fun failure(e: HydraException) {
                success(VPNState.IDLE)
            }
        })
    }

    fun connectHydraVPN(countryData: CountryData, retryRandom: Boolean, retryInCountry: Boolean) {
        HydraSdk.getVpnState(HydraVpnStateCallback(this, countryData, retryRandom, retryInCountry))
    }

    /**
     * A Hydra location with its name from the string of its code, and the ordinary country of
     * that code to fall back on.
     */
    private fun countryData(code: String): CountryData {
        val id = resources.getIdentifier(if (code.equals("no", true)) "no_norway" else code.toLowerCase(), "string", packageName)
        val name = if (id != 0) getString(id) else code
        return CountryData(code, name, Country(name, code.toUpperCase(Locale.ROOT), 0))
    }

    fun generateRandomCountryData(): CountryData {
        return countryData(listCountryData[Random().nextInt(listCountryData.size)].country)
    }

    fun resetFailedCount() {
        connectHydraCount = 0
    }

    /**
     * A Hydra start that is not retried: the screen goes back to idle and the error is shown.
     */
    fun handleError(e: HydraException) {
        endAttempt()
        makeToast(e.message)
    }

    /**
     * A connect attempt that ends without a connection: the idle (or still connected) screen and
     * the user's location come back.
     */
    private fun endAttempt() {
        showLoading(false)
        getLocationInfo()
    }

    fun showInterPopup(fallBack: InterPopupFallBackListener) {
        if (popup?.isLoaded == true) {
            PinkiePie.DianePie()
        } else {
            fallBack.onFallBack()
        }
    }

    fun showInterStartAppPopup(fallBack: InterPopupFallBackListener) {
        StartAppAd(this).showAd(InterPopupAdListener(fallBack))
    }

    fun showHouseAdsInter() {
        startActivity(Intent(this, FullAdsActivity::class.java))
    }

    fun showListCountry(listCountry: ArrayList<Any>, showAds: Boolean) {
        val intent = Intent(this, ListCountryActivity::class.java)
        intent.putExtra("show_ads", showAds)
        startActivityForResult(intent, RC_LIST_COUNTRY)
    }

    fun showDialogNoConnection() {
        endAttempt()
        AlertDialog.Builder(this).setTitle(R.string.no_connection).setMessage(R.string.no_connection_description)
                .setPositiveButton(R.string.ok, null).show()
    }

    fun showDialogNotAvailable(country: Country) {
        endAttempt()
        AlertDialog.Builder(this).setTitle(R.string.not_available)
                .setMessage(getString(R.string.not_available_description, country.countryName))
                .setPositiveButton(R.string.ok, null).show()
    }

    fun showDialogUpdate() {
        runOnUiThread(UpdateDialogRunnable(this))
    }

    companion object {
        const val ACTION_NONE = 0
        const val ACTION_RANDOM_CONNECT = 1
        const val ACTION_RANDOM_IN_COUNTRY_CONNECT = 2
        const val ACTION_RANDOM_IN_COUNTRY_SUPER_VIP_CONNECT = 3

        const val ACTION_CONNECT_RANDOM = "Connect_Random"
        const val ACTION_DISCONNECT = "Disconnect"

        const val RC_DISCONNECT = 1001
        private const val RC_LIST_COUNTRY = 1002
        private const val RC_VPN_PERMISSION = 1003

        var mVPNService: OpenVPNService? = null
    }
}
