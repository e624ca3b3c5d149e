/*
 * Loads the VPN profile off the UI thread and logs how many milliseconds the load took. It then
 * posts the loaded or the failed handler to the UI thread.
 */
package lorredor.vpn

import lorredor.vpn.utils.LogUtils

internal class PrepareVpnRunnable(val activity: MainActivity) :Runnable {

    override fun run() {
        val startTime = System.currentTimeMillis()
        val profileLoaded = activity.loadVpnProfile()
        LogUtils.d("loadVPNProfile:" + (System.currentTimeMillis() - startTime))
        if (profileLoaded) {
            activity.runOnUiThread(ProfileLoadedRunnable(this))
        } else {
            activity.runOnUiThread(ProfileLoadFailedRunnable(this))
        }
    }

}
