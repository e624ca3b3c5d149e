package lorredor.vpn

import com.anchorfree.hydrasdk.callbacks.Callback
import com.anchorfree.hydrasdk.exceptions.HydraException
import com.anchorfree.hydrasdk.vpnservice.VPNState

/**
 * Callback for the VPN state query made in MainActivity.onResume. A connected Hydra session is
 * shown by ResumeVpnCallback; otherwise a timer polls VpnStatus and puts the idle screen back once
 * OpenVPN is disconnected. The timer is kept by the activity, so a new connect releases it.
 */
class OnResumeCallback(val activity: MainActivity) : Callback<VPNState> {

    override fun success(vpnState: VPNState) {
        if (vpnState == VPNState.CONNECTED) {
            ResumeVpnCallback(activity).success(vpnState)
        } else {
            // A Hydra session that ended while the screen was away no longer counts as connected.
            activity.connectedHydra = false
            activity.setTimerCheckDisconnected(OnResumeSuccessTimer(this, 2000, 500).start())
        }
    }

    override fun failure(e: HydraException) {
        activity.setTimerCheckDisconnected(OnResumeFailureTimer(this, 2000, 500).start())
    }
}
