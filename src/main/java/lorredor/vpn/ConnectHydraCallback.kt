/*
 * Handles the outcome of a Hydra connection attempt for one country. On success it resets the
 * attempt counter, ends loading, marks the activity connected, shows the country name and first
 * server address, refreshes UI and location, and may show the rating dialog. On failure it clears
 * both connection flags and reports the error only when no retry mode is set. Otherwise it retries
 * with a random country or the same country, and once connectHydraCount exceeds MAX_CONNECT_HYDRA
 * it resets the count and starts over through randomConnect or randomConnectInCountry.
 */
package lorredor.vpn

import android.view.View

import lorredor.vpn.custom.ThinFont
import lorredor.vpn.utils.PreferenceUtils

import com.anchorfree.hydrasdk.api.data.ServerCredentials
import com.anchorfree.hydrasdk.callbacks.Callback
import com.anchorfree.hydrasdk.exceptions.HydraException
import com.vasilkoff.easyvpnfree.R

internal class ConnectHydraCallback(private val activity: MainActivity, private val countryData: CountryData, private val retryRandom: Boolean, private val retryInCountry: Boolean) : Callback<ServerCredentials> {

    override fun success(result: ServerCredentials) {
        activity.connectHydraCount = 0
        activity.showLoading(false)
        activity.startUIUpdateTask()
        activity.connectingHydra = false
        activity.connectedHydra = true

        if (result.servers != null && result.servers.isNotEmpty()) {
            activity.findViewById<ThinFont>(R.id.tv_ip_info).text = countryData.name
            activity.findViewById<ThinFont>(R.id.tv_ip).visibility = View.VISIBLE
            activity.findViewById<ThinFont>(R.id.tv_ip).text = result.servers[0].address
        }
        activity.updateUI()
        activity.getLocationInfo()

        if (!PreferenceUtils.isShowRateDialog(activity)) {
            activity.showRateDialog { }
        }
    }

    override fun failure(e: HydraException) {
        activity.connectingHydra = false
        activity.connectedHydra = false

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
            // Below the limit retryRandom wins when both flags are set, and each retry passes
            // exactly one flag, keeping the mode.
            if (retryRandom) {
                activity.connectHydraVPN(activity.generateRandomCountryData(), true, false)
            } else if (retryInCountry) {
                activity.connectHydraVPN(countryData, false, true)
            }
        }
    }

}
