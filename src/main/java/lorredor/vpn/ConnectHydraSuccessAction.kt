/*
 * Acts as a no-argument action that starts a Hydra VPN session to the chosen country, but only
 * when the Hydra SDK reports a login. It records the country as selected, stops any running
 * OpenVPN session through the shared service, shows the connecting state and hands an inline
 * callback to HydraSdk.startVPN. That callback logs a success or failure event keyed by country
 * code. On success it updates flags and labels, then either shows the rating dialog, whose action
 * relaunches MainActivity, or, in background, sends a connected broadcast. Failure follows the
 * same retry rules as the other connection callback, and every start increments connectHydraCount.
 */
package lorredor.vpn

import android.content.Intent
import android.os.Bundle
import android.view.View

import lorredor.vpn.custom.ThinFont
import lorredor.vpn.utils.LogUtils

import com.anchorfree.hydrasdk.HydraSdk
import com.anchorfree.hydrasdk.SessionConfig
import com.anchorfree.hydrasdk.api.data.ServerCredentials
import com.anchorfree.hydrasdk.callbacks.Callback
import com.anchorfree.hydrasdk.dns.DnsRule
import com.anchorfree.hydrasdk.exceptions.HydraException
import com.vasilkoff.easyvpnfree.R

import java.util.LinkedList

internal class ConnectHydraSuccessAction(private val activity: MainActivity,
                                         private val countryData: CountryData,
                                         private val retryRandom: Boolean,
                                         private val retryInCountry: Boolean) : () -> Unit {
    override fun invoke() {
        activity.selectedVipCountry = countryData
        // When not logged in nothing happens: no state change, no session start and no counter
        // increment.
        if (HydraSdk.isLoggedIn()) {
            activity.connectingHydra = true
            // Stop any running OpenVPN session before starting Hydra
            if (MainActivity.mVPNService != null && MainActivity.mVPNService!!.management != null) {
                LogUtils.d("stopVpnPrepare")
                MainActivity.mVPNService!!.management.stopVPN(false)
            }
            activity.findViewById<ThinFont>(R.id.tv_ip_info).text = activity.getString(com.klmobile.maxvpn.R.string.connecting)
            activity.showLoading(true)

            val connectHydraCallback = object : Callback<ServerCredentials> {
                override fun success(result: ServerCredentials) {
                    activity.connectHydraCount = 0

                    val bundle = Bundle()
                    bundle.putString("country", countryData.code)
                    activity.logEvent("Hydra_Success", bundle)

                    activity.showLoading(false)
                    activity.startUIUpdateTask()
                    activity.connectingHydra = false
                    activity.connectedHydra = true
                    activity.numberOfCountryRetry = 0

                    if (result.servers != null && result.servers.isNotEmpty()) {
                        activity.findViewById<ThinFont>(R.id.tv_ip_info).text = countryData.name
                        activity.findViewById<ThinFont>(R.id.tv_ip).visibility = View.VISIBLE
                        activity.findViewById<ThinFont>(R.id.tv_ip).text = result.servers[0].address
                    }
                    activity.updateUI()
                    activity.getLocationInfo()

                    // In the foreground the dialog's action restarts MainActivity in a cleared
                    // task, passing the country name and first server address as extras, or an
                    // empty string when no servers came back.
                    if (!activity.inBackground) {
                        activity.showRateDialog {
                            val intentMain = Intent(activity, MainActivity::class.java)
                            intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            intentMain.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            intentMain.putExtra("countryInfo", countryData.name)
                            intentMain.putExtra("ipInfo", if (result.servers != null && result.servers.isNotEmpty()) result.servers.first().address else "")
                            activity.startActivity(intentMain)
                        }
                    } else {
                        if (activity.inBackground) {
                            // The broadcast carries only the CONNECTED_BROADCAST action and no
                            // extras.
                            val intent = Intent()
                            intent.action = BaseActivity.CONNECTED_BROADCAST
                            activity.sendBroadcast(intent)
                        }
                    }
                }

                override fun failure(e: HydraException) {
                    activity.connectingHydra = false
                    activity.connectedHydra = false

                    val bundle = Bundle()
                    bundle.putString("country", countryData.code)
                    activity.logEvent("Hydra_Failed", bundle)

                    if (!retryRandom && !retryInCountry) {
                        activity.updateUI()
                        activity.handleError(e)
                    }

                    // Too many failed attempts: start over with a fresh random pick
                    if (activity.connectHydraCount > activity.MAX_CONNECT_HYDRA && (retryRandom || retryInCountry)) {
                        activity.resetFailedCount()
                        if (retryRandom) {
                            activity.randomConnect()
                        } else if (retryInCountry) {
                            val ovpnCountry = countryData.ovpnCountry
                            if (ovpnCountry != null) {
                                activity.randomConnectInCountry(ovpnCountry, false)
                            }
                        }
                    } else {
                        // Example: with retryRandom true and connectHydraCount at or below
                        // MAX_CONNECT_HYDRA, another random country is tried; once the count
                        // exceeds the limit it is reset and randomConnect starts over.
                        if (retryRandom) {
                            activity.connectHydraVPN(activity.generateRandomCountryData(), true, false)
                        } else if (retryInCountry) {
                            activity.connectHydraVPN(countryData, false, true)
                        }
                    }
                }
            }
            activity.findViewById<ThinFont>(R.id.tv_ip_info).text = activity.getString(com.klmobile.maxvpn.R.string.connecting)
            // The DNS rule bypasses domains matching *wtfismyip.com, so lookups for it are handled
            // outside the VPN's DNS rules.
            val domainList = LinkedList<String>()
            domainList.add("*wtfismyip.com")

            // The country code becomes the session's virtual location, and the reason string is
            // passed unchanged.
            HydraSdk.startVPN(SessionConfig.Builder()
                    .withReason("m_ui")
                    .withVirtualLocation(countryData.code)
                    .addDnsRule(DnsRule.Builder
                            .bypass()
                            .fromDomains(domainList))
                    .build(), connectHydraCallback)

            // Counting each start request lets a chain of failed retries grow the count until it
            // exceeds MAX_CONNECT_HYDRA.
            activity.connectHydraCount++
        }
    }

}
