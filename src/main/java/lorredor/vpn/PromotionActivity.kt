/*
 * Lists promoted apps that were stored earlier in preferences as a JSON array. createView sets up
 * the RecyclerView and back button, then parses the stored data on a background thread. Once
 * parsing is done, it posts the adapter and hides the spinner on the UI thread. Tapping an app
 * logs an event named after its package and opens that package in the store.
 */
package lorredor.vpn

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar

import lorredor.vpn.utils.DeviceUtils
import lorredor.vpn.utils.LogUtils
import lorredor.vpn.utils.PreferenceUtils

import com.vasilkoff.easyvpnfree.R

import org.json.JSONArray

class PromotionActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_promotion

    override fun createView() {
        findViewById<RecyclerView>(R.id.rvListApp).layoutManager = LinearLayoutManager(this)
        findViewById<ImageView>(R.id.bt_back)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })
        // Parsing runs off the UI thread; views may only be touched from the UI thread, so the
        // adapter is attached inside runOnUiThread.
        Thread(object : Runnable {
            override fun run() {
                val listPromotionApp = getPromotionData()
                val adapter = ListPromotionAppAdapter(listPromotionApp, object : ListPromotionAppAdapter.OnPromotionAppClick {
                    override fun onPromotionAppClick(packageName: String) {
                        logEvent("Click_Promotion_$packageName")
                        DeviceUtils.openAppInStore(
                            this@PromotionActivity,
                            packageName
                        )
                    }

                })
                runOnUiThread(object :Runnable{
                    override fun run() {
                        findViewById<RecyclerView>(R.id.rvListApp)?.adapter = adapter
                        findViewById<ProgressBar>(R.id.pb_loading)?.visibility=View.GONE
                    }

                })

            }
        }).start()


    }

    /**
     * Each array element becomes one PromotionApp, kept in order; an empty array gives the range
     * 0..-1, so the loop never runs and the list is empty.
     */
    fun getPromotionData(): MutableList<PromotionApp> {
        val list: MutableList<PromotionApp> = arrayListOf()
        val promotionData = PreferenceUtils.getPromotionData(this)
        val jsonApps = JSONArray(promotionData)
        for (i: Int in 0..(jsonApps.length() - 1)) {
            val app = jsonApps.optJSONObject(i)
            val promotionApp = PromotionApp(app)
            LogUtils.d("testGetPromotionData AppName = "+promotionApp.title)
            list.add(promotionApp)
        }
        return list
    }
}
