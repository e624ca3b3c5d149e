package lorredor.vpn

class MainActivityOnClick5Success6(
    private val click: MainActivityOnClick5
) : MainActivity.InterPopupFallBackListener {

    /**
     * Connects at random with no network check and no selectedSuperVip reset.
     */
    override fun onFallBack() {
        click.activity.logEvent(MainActivity.ACTION_CONNECT_RANDOM)

        click.activity.randomConnect()
    }
}
