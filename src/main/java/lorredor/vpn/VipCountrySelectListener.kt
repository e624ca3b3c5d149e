/*
 * Handles a tap on a VIP country: stores it on the owning activity and logs the choice. When
 * neither the rewarded video nor the interstitial is loaded, it returns the country as
 * "country_vip" JSON at once. When either ad is loaded, it returns early and leaves the result to
 * the ad listeners built in loadRewardeAds.
 */
package lorredor.vpn

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import lorredor.vpn.custom.ListCountryVipAdapter

import com.PinkiePie
import com.anchorfree.hydrasdk.api.data.Country
import com.google.gson.Gson

class VipCountrySelectListener(private val owner: VipCountryCheckTask) : ListCountryVipAdapter.OnCountryVipSelect {
    override fun onCountryVipSelect(country: Country) {
        // Stored first so that the ad listeners can read it later.
        owner.activity.vipCountrySelected = country
        owner.activity.logEvent("Use_Vip_Country", Bundle().apply {
            putString("country", country.country)
        })
        // The rewarded video is checked before the interstitial.
        if (owner.activity.rewardedVideoAd?.isLoaded == true) {
            if (owner.activity.rewardedVideoAd != null) {
                PinkiePie.DianePie()
            }
            return
        }
        if (owner.activity.popup?.isLoaded == true) {
            if (owner.activity.popup != null) {
                PinkiePie.DianePie()
            }
            return
        }
        val output = Intent()
        output.putExtra("country_vip", Gson().toJson(country))
        owner.activity.setResult(Activity.RESULT_OK, output)
        owner.activity.onBackPressed()
    }
}
