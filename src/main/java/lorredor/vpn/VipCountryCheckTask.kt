package lorredor.vpn

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import lorredor.vpn.custom.ListCountryVipAdapter

import kotlinx.android.synthetic.main.activity_list_country.*

/**
 * Runs on the UI thread. With VIP permission, a logged-in Hydra SDK and stored VIP countries, it
 * shows the "Normal Servers"/"VIP Servers" tabs and the VIP list, and loads the ads of VIP picks.
 */
class VipCountryCheckTask(val activity: ListCountryActivity, private val isVipPermission: Boolean,
                          private val isLoginSuccessful: Boolean) : Runnable {
    override fun run() {
        if (!isVipPermission || !isLoginSuccessful || activity.listVipCountry.isEmpty()) {
            return
        }
        val tabLayout = activity.tabLayout
        // VipTabListener matches these exact texts.
        tabLayout.addTab(tabLayout.newTab().setText("Normal Servers"))
        tabLayout.addTab(tabLayout.newTab().setText("VIP Servers"))
        tabLayout.addOnTabSelectedListener(VipTabListener(this))
        tabLayout.visibility = View.VISIBLE

        activity.rv_list_country_vip.layoutManager = LinearLayoutManager(activity)
        val adapter = ListCountryVipAdapter(activity.listVipCountry)
        adapter.onCountryVipSelect = VipCountrySelectListener(this)
        activity.rv_list_country_vip.adapter = adapter
        activity.loadRewardeAds()
    }
}
