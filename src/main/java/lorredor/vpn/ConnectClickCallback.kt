/*
 * Answers a tap on the connect button once the VPN state query returns. A connected or connecting
 * state goes straight to disconnectFromVnp, while any other state or a failed query runs onClick.
 * onClick reads isLoadingData, VpnStatus and the network state to choose among the loading-time
 * actions, the disconnect screen, a connect shown behind an interstitial, and the no-connection
 * dialog. The answered flag only decides which listener and fallback classes are attached. Those
 * classes then act on the activity through this object.
 */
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
 * VpnStateCallback; the ad listeners and fallbacks are the ConnectClickSuccess* classes when the
 * state was answered and the ConnectClickFailure* classes when the query failed.
 */
class ConnectClickCallback(val activity: MainActivity) : Callback<VPNState> {

    override fun success(vpnState: VPNState) {
        when (vpnState) {
            // Both states stop the VPN at once, without an ad.
            VPNState.CONNECTED -> activity.disconnectFromVnp()
            VPNState.CONNECTING_VPN -> activity.disconnectFromVnp()
            else -> onClick(true)
        }
    }

    override fun failure(e: HydraException) {
        // A failed query still runs the click, with answered set to false.
        onClick(false)
    }

    private fun onClick(answered: Boolean) {
        if (activity.isLoadingData) {
            // While data loads, the ripple's visibility picks the action, as in VpnStateCallback.
            val rippleView = activity.findViewById<RippleBackground>(R.id.rippleView)
            // With View.GONE neither branch runs, so the tap does nothing while data loads.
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
            // The listener is attached before the ad is shown, so closing the ad starts the random
            // connect. If popup is null, nothing is attached and the StartApp path below runs
            // instead.
            activity.popup?.adListener = if (answered) ConnectClickSuccessRandomAdListener(this) else ConnectClickFailureRandomAdListener(this)
            // In the background no ad is shown, and this method starts no connect.
            if (!activity.inBackground) {
                if (activity.popup?.isLoaded == true) {
                    activity.showInterPopup(if (answered) ConnectClickSuccessRandomPopupFallBack(this) else ConnectClickFailureRandomPopupFallBack(this))
                } else {
                    activity.showInterStartAppPopup(if (answered) ConnectClickSuccessRandomStartAppFallBack(this) else ConnectClickFailureRandomStartAppFallBack(this))
                }
            }
        } else if (ConnectionUtils.isConnected(activity)) {
            activity.numberOfCountryRetry = 0
            activity.popup?.adListener = if (answered) ConnectClickSuccessAdListener(this) else ConnectClickFailureAdListener(this)
            if (!activity.inBackground) {
                if (activity.popup?.isLoaded == true) {
                    activity.showInterPopup(if (answered) ConnectClickSuccessPopupFallBack(this) else ConnectClickFailurePopupFallBack(this))
                } else {
                    activity.showInterStartAppPopup(if (answered) ConnectClickSuccessStartAppFallBack(this) else ConnectClickFailureStartAppFallBack(this))
                }
            }
        } else {
            activity.showDialogNoConnection()
        }
    }
}
