/*
 * Checks on a background thread whether the device has a connected network, then shows the result
 * as a toast on the UI thread.
 */
package lorredor.vpn

import lorredor.vpn.utils.ConnectionUtils
import com.klmobile.maxvpn.R

class TestActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_test
    }
    override fun createView() {
        Thread(Runnable {
            if(ConnectionUtils.isConnected(this)){
                runOnUiThread { makeToast("Connected") }
            }else{
                runOnUiThread { makeToast("Not connected") }
            }

        }).start()
    }
}
