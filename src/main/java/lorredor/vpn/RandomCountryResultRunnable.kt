/*
 * The UI-thread half of RandomCountryRunnable. With no server it shows the not-available dialog
 * for the requested country. Otherwise it logs the IP and country, marks the server as the new
 * connection, shows the connecting label and prepares the VPN.
 */
package lorredor.vpn

import lorredor.vpn.custom.ThinFont
import lorredor.vpn.utils.LogUtils

import com.vasilkoff.easyvpnfree.R
import com.vasilkoff.easyvpnfree.model.Server

internal class RandomCountryResultRunnable(val parent:RandomCountryRunnable, val randomServer: Server?) :Runnable {

    override fun run() {
        if (randomServer == null) {
            parent.activity.showDialogNotAvailable(parent.country)
        }

        if (randomServer != null) {
            LogUtils.d("RANDOM SERVER SELECTED: " + randomServer.ip + " - " + randomServer.countryLong)

            parent.activity.newConnecting(randomServer, true, true)
            parent.activity.findViewById<ThinFont>(R.id.tv_ip_info).text = parent.activity.getString(com.klmobile.maxvpn.R.string.connecting)
            parent.activity.prepareVpn()
        }
    }
}
