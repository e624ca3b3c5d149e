/*
 * Given a server that was already chosen, it works on the UI thread. A null server shows the
 * not-available dialog for the country. Any other server is logged, marked as the new connection
 * and shown with the connecting label, and the VPN is prepared. Unlike the result runnables, it
 * receives its values directly instead of reading them through a parent runnable.
 */
package lorredor.vpn

import lorredor.vpn.custom.ThinFont
import lorredor.vpn.utils.LogUtils

import com.vasilkoff.easyvpnfree.R
import com.vasilkoff.easyvpnfree.model.Country
import com.vasilkoff.easyvpnfree.model.Server

internal class RandomCountrySelectedRunnable(val randomServer:Server?,private val activity: MainActivity, val country: Country, val vip: Boolean) :Runnable {

    override fun run() {
        if (randomServer == null) {
            activity.showDialogNotAvailable(country)
        }

        if (randomServer != null) {
            LogUtils.d("RANDOM SERVER SELECTED: " + randomServer.ip + " - " + randomServer.countryLong)

            activity.newConnecting(randomServer, true, true)
            activity.findViewById<ThinFont>(R.id.tv_ip_info).text = activity.getString(com.klmobile.maxvpn.R.string.connecting)
            activity.prepareVpn()
        }

    }
}
