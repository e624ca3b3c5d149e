package lorredor.vpn

import android.view.View

import lorredor.vpn.utils.Config

import kotlinx.android.synthetic.main.activity_list_country.*

/**
 * Reads the stored countries off the UI thread, then fills the list of ListCountryActivity on it.
 */
class ListCountryLoader(private val activity: ListCountryActivity) : Runnable {
    override fun run() {
        val listCountry = BaseActivity.dbHelper?.listCountry ?: arrayListOf()
        activity.runOnUiThread {
            activity.listTotalCountry = listCountry
            activity.listCountryAdapter?.updateListCountry(listCountry)
            activity.pb_loading.visibility = View.GONE
            activity.canSearch = true
            if (listCountry.any { it.score == Config.DefaultData.COUNTRY_SUPER_VIP_SCORE }) {
                activity.checkShowPremiumServer()
            }
        }
    }
}
