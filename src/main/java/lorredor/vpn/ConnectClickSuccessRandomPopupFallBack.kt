/*
 * Fallback for the random-connect path that only logs ACTION_CONNECT_RANDOM and calls
 * randomConnect, with no checks.
 */
package lorredor.vpn

class ConnectClickSuccessRandomPopupFallBack(
    private val click: ConnectClickCallback
) : MainActivity.InterPopupFallBackListener {

    override fun onFallBack() {
        click.activity.logEvent(MainActivity.ACTION_CONNECT_RANDOM)

        click.activity.randomConnect()
    }
}
