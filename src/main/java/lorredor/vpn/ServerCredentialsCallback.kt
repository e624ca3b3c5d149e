/*
 * Handles the result of a Hydra session start begun by HydraVpnStateCallback and reads its
 * activity, country and retry flags. A failure either retries Hydra, on a random country or the
 * same one, or falls back to randomConnect or randomConnectInCountry once connectHydraCount
 * exceeds MAX_CONNECT_HYDRA. A success clears the count and shows the country and first server
 * address.
 */
package lorredor.vpn

import android.view.View

import lorredor.vpn.custom.ThinFont
import lorredor.vpn.utils.PreferenceUtils

import com.anchorfree.hydrasdk.api.data.ServerCredentials
import com.anchorfree.hydrasdk.callbacks.Callback
import com.anchorfree.hydrasdk.exceptions.HydraException
import com.vasilkoff.easyvpnfree.R

class ServerCredentialsCallback(private val callback: HydraVpnStateCallback) :
    Callback<ServerCredentials> {
    override fun failure(e: HydraException) {
        callback.activity.connectingHydra = false
        callback.activity.connectingHydra = false
        // An error is shown only when neither retry flag is set. In that case the method ends
        // without any retry.
        if (!callback.retryRandom && !callback.retryInCountry) {
            callback.activity.updateUI()
            callback.activity.handleError(e)
        }
        // Example: with MAX_CONNECT_HYDRA at 3, the fourth start makes the count 4 and moves to
        // the fallback. The first three failures retry Hydra.
        if (callback.activity.connectHydraCount > callback.activity.MAX_CONNECT_HYDRA
            && (callback.retryRandom || callback.retryInCountry)
        ) {
            callback.activity.resetFailedCount()
            if (callback.retryRandom) {
                callback.activity.randomConnect()
            } else if (callback.retryInCountry) {
                val ovpnCountry = callback.countryData.ovpnCountry
                // When ovpnCountry is null, the in-country fallback does nothing.
                if (ovpnCountry != null) {
                    callback.activity.randomConnectInCountry(ovpnCountry, false)
                }

            }
        } else {
            // A random retry keeps retryRandom set, and an in-country retry keeps the same country
            // with retryInCountry set. Each call goes through connectHydraVPN, so the count keeps
            // rising.
            if (callback.retryRandom) {
                callback.activity.connectHydraVPN(
                    callback.activity.generateRandomCountryData(),
                    true, false
                )
            } else if (callback.retryInCountry) {
                callback.activity.connectHydraVPN(callback.countryData, false, true)
            }
        }
    }

    override fun success(serverCredentials: ServerCredentials) {
        // Resetting the count gives the next run of failures the full retry allowance.
        callback.activity.connectHydraCount = 0
        callback.activity.showLoading(false)
        callback.activity.startUIUpdateTask()
        callback.activity.connectingHydra = false
        callback.activity.connectedHydra = true
        // The country name and address are shown only when at least one server came back, and the
        // address is taken from the first.
        if (serverCredentials.getServers() != null && !serverCredentials.getServers().isEmpty()) {
            callback.activity.findViewById<ThinFont>(R.id.tv_ip_info).text = callback.countryData.name

            val tvIP = callback.activity.findViewById<ThinFont>(R.id.tv_ip)
            tvIP.visibility = View.VISIBLE
            tvIP.text = serverCredentials.getServers().get(0).address
        }
        callback.activity.updateUI()
        callback.activity.getLocationInfo()
        // The rate dialog opens only if preferences do not already mark it as shown, and it is
        // passed the NoOpAction callback.
        if (!PreferenceUtils.isShowRateDialog(callback.activity)) {
            callback.activity.showRateDialog(NoOpAction)
        }
    }
}
