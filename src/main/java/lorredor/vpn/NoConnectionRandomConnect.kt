/*
 * Posted to the UI thread when the device is offline, it opens the no-connection dialog.
 */
package lorredor.vpn

internal class NoConnectionRandomConnect(val parent:ParseListVpnRunnable) : Runnable{

    override fun run() {
        parent.activity.showDialogNoConnection()
    }
}
