package lorredor.vpn

import android.view.View

import lorredor.vpn.utils.DeviceUtils

import com.klmobile.maxvpn.R

/**
 * The house ad, full screen (BaseActivity sets the window flags for this class). Tapping the ad
 * opens its app in the store; close returns to the screen below.
 */
class FullAdsActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.activity_full_ads

    override fun createView() {
        findViewById<View>(R.id.ivFullAds).setOnClickListener(this)
        findViewById<View>(R.id.btClose).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivFullAds -> {
                logEvent("click_inter_house_ads")
                DeviceUtils.openAppInStore(this, "com.klmobile.quoter")
            }
            R.id.btClose -> finish()
        }
    }
}
