/*
 * Runs on the UI thread after a failed profile load: it hides the loading indicator and shows the
 * server-error toast.
 */
package lorredor.vpn

import lorredor.vpn.utils.LogUtils

import com.klmobile.maxvpn.R

internal class ProfileLoadFailedRunnable(val parent: PrepareVpnRunnable):Runnable {

    override fun run() {
        parent.activity.showLoading(false)
        LogUtils.d("showLoading FALSE 826")
        parent.activity.makeToast(R.string.server_error_loading_profile)
    }
}
