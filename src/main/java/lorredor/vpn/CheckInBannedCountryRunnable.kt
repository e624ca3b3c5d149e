/*
 * Requests the device's location through ConnectionUtils and, when a non-empty country code comes
 * back, stores VIP permission "no" if that code is in the banned list and "yes" otherwise. Only
 * the success path is overridden, so an empty code or a failed request never writes the
 * permission.
 */
package lorredor.vpn

import lorredor.vpn.utils.ConnectionUtils
import lorredor.vpn.utils.PreferenceUtils

import com.loopj.android.http.JsonHttpResponseHandler

import cz.msebera.android.httpclient.Header

import org.json.JSONObject

internal class CheckInBannedCountryRunnable(private val activity: MainActivity, private val bannedCountry: List<String>) : Runnable {

    override fun run() {
        ConnectionUtils.getLocationInfo(object : JsonHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: JSONObject?) {
                super.onSuccess(statusCode, headers, response)
                var countryCode = response?.optString("countryCode", "") ?: ""
                // Upper-casing means a response of "us" is checked as "US", so list entries only
                // match in upper case.
                countryCode = countryCode.toUpperCase()
                if (countryCode.isNotEmpty()) {
                    if (bannedCountry.contains(countryCode)) {
                        PreferenceUtils.setVipPermission(activity, "no")
                    } else {
                        PreferenceUtils.setVipPermission(activity, "yes")
                    }
                }
            }
        })
    }
}
