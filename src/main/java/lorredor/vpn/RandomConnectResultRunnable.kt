/*
 * Acts on the UI thread on the server chosen by RandomConnectRunnable. A null result gives a
 * toast; otherwise the server becomes the new connection, the IP label shows connecting and VPN
 * preparation begins.
 */
package lorredor.vpn

import lorredor.vpn.custom.ThinFont

import com.vasilkoff.easyvpnfree.R
import com.vasilkoff.easyvpnfree.model.Server

internal class RandomConnectResultRunnable(val parent:RandomConnectRunnable, val randomServer:Server?) :Runnable{

    override fun run() {
        if (randomServer == null) {
            parent.activity.makeToast("No server found")
        }
        if (randomServer != null) {
            parent.activity.newConnecting(randomServer, true, true)
            parent.activity.findViewById<ThinFont>(R.id.tv_ip_info).text = parent.activity.getString(com.klmobile.maxvpn.R.string.connecting)
            parent.activity.prepareVpn()
        }
    }
}
