package lorredor.vpn

import android.content.DialogInterface

import lorredor.vpn.utils.DeviceUtils

/**
 * "Update" of the update dialog: opens the app's store page.
 */
internal class UpdateDialogUpdateListener(private val runnable: UpdateDialogRunnable) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        DeviceUtils.openAppInStore(runnable.activity)
    }
}
