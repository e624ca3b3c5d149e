package lorredor.vpn

import android.view.View

import com.klmobile.maxvpn.R

/**
 * Shows the questions and answers of the layout; back closes it.
 */
class FAQActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_faq

    override fun createView() {
        findViewById<View>(R.id.bt_back).setOnClickListener { onBackPressed() }
    }
}
