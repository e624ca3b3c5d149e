package lorredor.vpn

import android.content.DialogInterface

/**
 * "Later" of the update dialog: closes it.
 */
class UpdateDialogLaterListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
