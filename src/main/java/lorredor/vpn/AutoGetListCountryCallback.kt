/*
 * Receives the Hydra country list and, on a new thread, replaces the activity's list with it, logs
 * each country's server count and the total, then clears the loading flag and saves the list to
 * preferences. A failure only clears the loading flag, leaving the old list in place.
 */
package lorredor.vpn

import lorredor.vpn.utils.LogUtils
import lorredor.vpn.utils.PreferenceUtils

import com.anchorfree.hydrasdk.api.data.Country
import com.anchorfree.hydrasdk.callbacks.Callback
import com.anchorfree.hydrasdk.exceptions.HydraException

internal class AutoGetListCountryCallback(private val activity: MainActivity) : Callback<List<Country>> {
    override fun success(data: List<Country>) {
        Thread(Runnable {
            // Clearing before addAll replaces the list, so repeated callbacks never duplicate
            // countries.
            activity.listCountryData.clear()
            activity.listCountryData.addAll(data)

            val summary = StringBuilder()

            summary.append("AutoListCountrySize:" + activity.listCountryData.size + "\n")

            var totalServer = 0
            for (country in data) {
                summary.append(country.country + ":" + country.servers + "\n")
                totalServer += country.servers
            }
            summary.append("TotalServer: " + totalServer)

            LogUtils.d("Hydra Country" + summary.toString())
            activity.isLoadingCountries = false
            PreferenceUtils.setListVipCountryData(activity, activity.listCountryData)
        }).start()
    }

    override fun failure(e: HydraException) {
        activity.isLoadingCountries = false
    }
}
