/*
 * Shows an outdated-version dialog whose Update and Later buttons are handled by separate listener
 * classes; the Update listener receives this runnable.
 */
package lorredor.vpn

import android.support.v7.app.AlertDialog

internal class UpdateDialogRunnable(val activity: MainActivity):Runnable {

    override fun run() {
        AlertDialog.Builder(activity).setTitle("New version available")
                .setMessage("This app is outdated. Some features may not work properly. Please update it to latest version to use most stable VPN")
                .setPositiveButton("Update", UpdateDialogUpdateListener(this))
                .setNegativeButton("Later", UpdateDialogLaterListener()).show()
    }
}
