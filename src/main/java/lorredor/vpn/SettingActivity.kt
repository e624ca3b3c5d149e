/*
 * Settings menu whose back button and five rows all send their clicks to the one onClick here,
 * which picks the action by view id. The actions are: go back, open MyIPActivity, open the store
 * through DeviceUtils.openAccInStore or openAppInStore, show the share dialog, or show the FAQ.
 * The lookups here use findViewById without null checks, so each id must exist in
 * activity_setting.
 */
package lorredor.vpn

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import lorredor.vpn.utils.DeviceUtils

import com.vasilkoff.easyvpnfree.R

class SettingActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun createView() {
        findViewById<ImageView>(R.id.bt_back).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.bt_my_ip).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.bt_more_app).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.bt_ios).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.bt_rate_feedback).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.bt_faq).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view is ignored, and so is any id not listed below.
        if (v != null) {
            when (v.id) {
                R.id.bt_back -> onBackPressed()
                R.id.bt_my_ip -> {
                    startActivity(Intent(this, MyIPActivity::class.java))
                }
                R.id.bt_more_app -> {

                    DeviceUtils.openAccInStore(this)
                }
                R.id.bt_ios -> {
                    showDialogShareApp()
                }
                R.id.bt_rate_feedback -> {
                    DeviceUtils.openAppInStore(this)
                }
                R.id.bt_faq -> {
                    showFAQ()
                }

            }
        }
    }
}
