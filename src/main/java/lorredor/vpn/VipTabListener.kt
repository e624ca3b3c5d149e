/*
 * Switches between the normal and VIP country lists by tab title, showing one RecyclerView and
 * hiding the other. Reselecting or leaving a tab has no effect.
 */
package lorredor.vpn

import android.support.design.widget.TabLayout
import android.view.View

import kotlinx.android.synthetic.main.activity_list_country.*

class VipTabListener(private val owner: VipCountryCheckTask) : TabLayout.OnTabSelectedListener {

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Matches the exact English tab text, so any other title changes nothing.
        when (tab?.text?.toString()) {
            "Normal Servers" -> {
                owner.activity.rv_list_country?.visibility = View.VISIBLE
                owner.activity.rv_list_country_vip?.visibility = View.GONE
            }
            "VIP Servers" -> {
                owner.activity.rv_list_country?.visibility = View.GONE
                owner.activity.rv_list_country_vip?.visibility = View.VISIBLE
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

}
