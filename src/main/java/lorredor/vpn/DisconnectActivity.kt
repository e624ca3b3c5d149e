package lorredor.vpn

import android.app.Activity
import android.view.View
import android.widget.Button

import com.klmobile.maxvpn.R

/**
 * Asks whether to disconnect. Confirming returns RESULT_OK to MainActivity under RC_DISCONNECT;
 * cancelling returns RESULT_CANCELED and the VPN stays as it is.
 */
class DisconnectActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int = R.layout.activity_disconnect

    override fun createView() {
        findViewById<Button>(R.id.bt_disconnect).setOnClickListener(this)
        findViewById<Button>(R.id.bt_cancel).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.bt_disconnect) {
            setResult(Activity.RESULT_OK)
        }
        finish()
    }
}
