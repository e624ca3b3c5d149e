/*
 * Starts a Hydra VPN session for one country after the SDK reports the current VPN state. If a
 * session is already connected, it is disconnected first and ConnectHydraSuccessAction continues
 * from there. Any other state, and a failed state query too, takes the same start path. That path
 * stops the session held by MainActivity.mVPNService, shows the connecting status and calls
 * HydraSdk.startVPN. ServerCredentialsCallback then handles the result, reading this object's
 * activity, country and retry flags. The start path shares selectedVipCountry, connectingHydra and
 * connectHydraCount with the activity.
 */
package lorredor.vpn

import lorredor.vpn.custom.ThinFont
import lorredor.vpn.utils.LogUtils

import com.anchorfree.hydrasdk.HydraSdk
import com.anchorfree.hydrasdk.SessionConfig
import com.anchorfree.hydrasdk.api.data.ServerCredentials
import com.anchorfree.hydrasdk.callbacks.Callback
import com.anchorfree.hydrasdk.dns.DnsRule
import com.anchorfree.hydrasdk.exceptions.HydraException
import com.anchorfree.hydrasdk.vpnservice.VPNState
import com.vasilkoff.easyvpnfree.R

import java.util.ArrayList
import java.util.LinkedList

/**
 * The retryRandom and retryInCountry flags are not read here; ServerCredentialsCallback uses them
 * to choose what follows a failed start.
 */
class HydraVpnStateCallback(
    val activity: MainActivity,
    val countryData: CountryData,
    val retryRandom: Boolean, val retryInCountry: Boolean
) : Callback<VPNState> {
    /**
     * A failed state query is not reported to the user; the code goes on and tries to start the
     * session anyway.
     */
    override fun failure(exception: HydraException) {
        activity.selectedVipCountry = countryData
        // When no one is logged in, the only effect is that selectedVipCountry is recorded.
        if (HydraSdk.isLoggedIn()) {
            activity.connectingHydra = true
            // The other tunnel is stopped through its management interface before Hydra starts,
            // and only when both the service and its management object exist.
            if (MainActivity.mVPNService != null && MainActivity.mVPNService?.management != null) {
                LogUtils.d("stopVpnPrepare")
                MainActivity.mVPNService!!.management.stopVPN(false)
            }

            activity.findViewById<ThinFont>(R.id.tv_ip_info).text = activity.getString(com.klmobile.maxvpn.R.string.connecting)

            activity.showLoading(true)


            // The credentials callback gets this object, so it can see the activity, countryData
            // and both retry flags.
            val callback: Callback<ServerCredentials> = ServerCredentialsCallback(this)


            activity.findViewById<ThinFont>(R.id.tv_ip_info).text = activity.getString(com.klmobile.maxvpn.R.string.connecting)
            // The bypass rule sends DNS lookups for domains that match this pattern outside the
            // tunnel.
            val dnsDomains: MutableList<String> = LinkedList()
            dnsDomains.add("*wtfismyip.com")
            // These package names are passed to exceptApps, which keeps them out of the session.
            val exceptApps = ArrayList<String>()
            exceptApps.add("com.android.vending")
            exceptApps.add("com.google.android.ext.services")
            exceptApps.add("com.google.android.gsf")
            exceptApps.add("com.google.android.gms")
            exceptApps.add("com.google.android.gms.ads")
            // The virtual location comes from countryData.code, and the session result goes to the
            // credentials callback.
            HydraSdk.startVPN(
                SessionConfig.Builder()
                    .withReason("m_ui").withVirtualLocation(countryData.code)
                    .exceptApps(exceptApps)
                    .addDnsRule(DnsRule.Builder.bypass().fromDomains(dnsDomains))
                    .build(), callback
            )
            // Each start attempt raises the count. ServerCredentialsCallback compares it with
            // MAX_CONNECT_HYDRA and sets it back to 0 on success.
            activity.connectHydraCount += 1
        }
    }

    override fun success(vpnState: VPNState) {
        when (vpnState) {
            // A session that is already connected is disconnected first, then started again for countryData.
            VPNState.CONNECTED -> activity.disconnectFromVnp(ConnectHydraSuccessAction(activity, countryData, retryRandom, retryInCountry))
            else -> {
                // This branch repeats the failure path step for step, so any change to one should
                // be made in both.
                activity.selectedVipCountry = countryData
                if (HydraSdk.isLoggedIn()) {
                    activity.connectingHydra = true
                    if (MainActivity.mVPNService != null && MainActivity.mVPNService?.management != null) {
                        LogUtils.d("stopVpnPrepare")
                        MainActivity.mVPNService!!.management.stopVPN(false)
                    }
                    activity.findViewById<ThinFont>(R.id.tv_ip_info).text = activity.getString(com.klmobile.maxvpn.R.string.connecting)

                    activity.showLoading(true)

                    val callback: Callback<ServerCredentials> = ServerCredentialsCallback(this)


                    activity.findViewById<ThinFont>(R.id.tv_ip_info).text = activity.getString(com.klmobile.maxvpn.R.string.connecting)
                    val dnsDomains: MutableList<String> = LinkedList()
                    dnsDomains.add("*wtfismyip.com")
                    val exceptApps = ArrayList<String>()
                    exceptApps.add("com.android.vending")
                    exceptApps.add("com.google.android.ext.services")
                    exceptApps.add("com.google.android.gsf")
                    exceptApps.add("com.google.android.gms")
                    exceptApps.add("com.google.android.gms.ads")
                    HydraSdk.startVPN(
                        SessionConfig.Builder()
                            .withReason("m_ui").withVirtualLocation(countryData.code)
                            .exceptApps(exceptApps)
                            .addDnsRule(DnsRule.Builder.bypass().fromDomains(dnsDomains))
                            .build(), callback
                    )
                    activity.connectHydraCount += 1

                }

            }
        }
    }
}
