package lorredor.vpn

import android.content.Intent
import android.view.View

import lorredor.vpn.utils.ConnectionUtils
import lorredor.vpn.utils.LogUtils

import com.anchorfree.hydrasdk.callbacks.Callback
import com.anchorfree.hydrasdk.exceptions.HydraException
import com.anchorfree.hydrasdk.vpnservice.VPNState
import com.skyfishjy.library.RippleBackground
import com.klmobile.maxvpn.R

import de.blinkt.openvpn.core.VpnStatus

/**
 * Callback for the VPN state query made by a tap on bt_connect. The decision flow is the one of
 * VpnStateCallback; the ad listeners and fallbacks are MainActivityOnClick5Success1..6 when the
 * state was answered and MainActivityOnClick5Failure1..6 when the query failed.
 */
class MainActivityOnClick5(val activity: MainActivity) : Callback<VPNState> {

    override fun success(vpnState: VPNState) {
        when (vpnState) {
            VPNState.CONNECTED -> activity.disconnectFromVnp()
            VPNState.CONNECTING_VPN -> activity.disconnectFromVnp()
            else -> onClick(true)
        }
    }

    override fun failure(e: HydraException) {
        onClick(false)
    }

    private fun onClick(answered: Boolean) {
        if (activity.isLoadingData) {
            // While data loads, the ripple's visibility picks the action, as in VpnStateCallback.
            val rippleView = activity.findViewById<RippleBackground>(R.id.rippleView)
            if (rippleView.visibility == View.VISIBLE) {
                activity.actionAfterGetData = MainActivity.ACTION_NONE
                activity.showLoading(false)
                activity.getLocationInfo()
            } else if (rippleView.visibility == View.INVISIBLE) {
                activity.actionAfterGetData = MainActivity.ACTION_NONE
                activity.showLoading(true)
                activity.logEvent(MainActivity.ACTION_CONNECT_RANDOM)
                activity.randomConnect()
            }
        } else if (VpnStatus.isVPNActive() || VpnStatus.isVPNConnecting()) {
            LogUtils.d("Click when active or connecting " + VpnStatus.mLastLevel)
            val intent = Intent(activity, DisconnectActivity::class.java)
            activity.logEvent(MainActivity.ACTION_DISCONNECT)
            activity.startActivityForResult(intent, MainActivity.RC_DISCONNECT)
        } else if (VpnStatus.isVPNDisconnected()) {
            activity.numberOfCountryRetry = 0
            activity.popup?.adListener = if (answered) MainActivityOnClick5Success4(this) else MainActivityOnClick5Failure4(this)
            if (!activity.inBackground) {
                if (activity.popup?.isLoaded == true) {
                    activity.showInterPopup(if (answered) MainActivityOnClick5Success5(this) else MainActivityOnClick5Failure5(this))
                } else {
                    activity.showInterStartAppPopup(if (answered) MainActivityOnClick5Success6(this) else MainActivityOnClick5Failure6(this))
                }
            }
        } else if (ConnectionUtils.isConnected(activity)) {
            activity.numberOfCountryRetry = 0
            activity.popup?.adListener = if (answered) MainActivityOnClick5Success1(this) else MainActivityOnClick5Failure1(this)
            if (!activity.inBackground) {
                if (activity.popup?.isLoaded == true) {
                    activity.showInterPopup(if (answered) MainActivityOnClick5Success2(this) else MainActivityOnClick5Failure2(this))
                } else {
                    activity.showInterStartAppPopup(if (answered) MainActivityOnClick5Success3(this) else MainActivityOnClick5Failure3(this))
                }
            }
        } else {
            activity.showDialogNoConnection()
        }
    }
}
