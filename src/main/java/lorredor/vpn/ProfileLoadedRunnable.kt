/*
 * After a profile load, it releases the old timer, starts the wait countdown if one is set, then
 * starts the VPN.
 */
package lorredor.vpn

import lorredor.vpn.utils.LogUtils

internal class ProfileLoadedRunnable(val parent: PrepareVpnRunnable):Runnable {

    override fun run() {
        LogUtils.d("releaseTimer 1683")
        parent.activity.releaseTimer()
        parent.activity.waitConnectionCountDown?.start()
        parent.activity.startVpn()
    }
}
