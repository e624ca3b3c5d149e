/*
 * Hands ad display outcomes to the fallback listener, which runs when the ad is not shown or once
 * it is hidden, and does nothing on display or click.
 */
package lorredor.vpn

import com.startapp.android.publish.adsCommon.Ad
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener

class InterPopupAdListener(private val fallBackListener: MainActivity.InterPopupFallBackListener) : AdDisplayListener {

    override fun adNotDisplayed(ad: Ad?) {
        fallBackListener.onFallBack()
    }

    override fun adDisplayed(ad: Ad?) {
    }

    override fun adHidden(ad: Ad?) {
        fallBackListener.onFallBack()
    }

    override fun adClicked(ad: Ad?) {
    }
}
