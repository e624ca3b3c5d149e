/*
 * Rebuilds the cached server and country tables from a downloaded JSON payload, then runs the
 * connect action the activity queued. The four server groups are read in a fixed order, and each
 * server object goes to the save call for its group on the shared database helper; the country
 * array is saved after that. Storage runs on the thread that runs this runnable, and only the
 * no-connection dialogs are posted to the UI thread.
 */
package lorredor.vpn

import lorredor.vpn.utils.ConnectionUtils
import lorredor.vpn.utils.LogUtils
import lorredor.vpn.utils.PreferenceUtils

import org.json.JSONObject

internal class ParseListVpnRunnable(val activity: MainActivity, val data: JSONObject?) : Runnable{

    override fun run() {
        // Both tables are emptied first, so servers from an earlier payload do not linger; when
        // dbHelper is null, every database call in this method is skipped.
        BaseActivity.dbHelper?.clearListCountry()
        BaseActivity.dbHelper?.clearListServer()

        // The payload must be non-null here, because the !! throws a NullPointerException
        // otherwise.
        val lastUpdated = data!!.optString("lastUpdate")
        PreferenceUtils.saveLastUpdate(activity, lastUpdated)
        var dataVPN: JSONObject? = null
        // Each group maps keys to arrays of servers, and a missing group is only logged. vipVPN
        // and superVipVpn have their own save calls, while backupVpn and vpn both go into the
        // plain server table.
        for (type in listOf("backupVpn", "vipVPN", "superVipVpn", "vpn")) {
            if (data != null && data.has(type)) {
                LogUtils.d("data has " + type)

                dataVPN = data.optJSONObject(type)
                if (dataVPN != null) {
                    val keys: MutableIterator<String?> = dataVPN.keys()
                    while (keys.hasNext()) {
                        val currentServer = dataVPN.optJSONArray(keys.next())
                        // listMax is the last index, so three servers give indices 0..2, and an
                        // empty array gives -1 and is skipped.
                        val listMax = currentServer.length() - 1
                        if (listMax >= 0) {
                            for (i in 0..listMax) {
                                if (type.equals("vipVPN", true)) {
                                    val serverObj = currentServer.getJSONObject(i)
                                    BaseActivity.dbHelper?.saveServerVip(serverObj)
                                } else if (type.equals("superVipVpn", true)) {
                                    // Super-VIP servers are also saved as a country by long and
                                    // short name, and that country save runs once for every server
                                    // in the group.
                                    val superServerObj = currentServer.getJSONObject(i)
                                    BaseActivity.dbHelper?.saveServerSuperVip(superServerObj)
                                    LogUtils.d("Save CountrySuperVip " + superServerObj.optString("CountryLong") + " - " + superServerObj.optString("CountryShort"))
                                    BaseActivity.dbHelper?.saveCountrySuperVip(superServerObj.optString("CountryLong"),
                                            superServerObj.optString("CountryShort"))
                                } else {
                                    BaseActivity.dbHelper?.saveServer(currentServer.getJSONObject(i))
                                }
                            }
                        }

                    }
                }
            }else{
                LogUtils.d("data not has "+type)
            }
        }

        BaseActivity.dbHelper?.saveListCountry(data.optJSONArray("country"))

        // Only these three actions continue the flow, and for each one isConnected decides between
        // connecting now and posting its offline dialog.
        if (activity.actionAfterGetData == MainActivity.ACTION_RANDOM_CONNECT) {
            if (ConnectionUtils.isConnected(activity)) {
                activity.randomConnect()
            } else {
                activity.runOnUiThread(NoConnectionRandomConnect(this))
            }
        } else if (activity.actionAfterGetData == MainActivity.ACTION_RANDOM_IN_COUNTRY_CONNECT) {
            if (ConnectionUtils.isConnected(activity)) {
                activity.randomConnectInCountry(activity.selectedCountry, false)
            } else {
                activity.runOnUiThread(NoConnectionRandomInCountry(this))
            }
        } else if (activity.actionAfterGetData == MainActivity.ACTION_RANDOM_IN_COUNTRY_SUPER_VIP_CONNECT) {
            if (ConnectionUtils.isConnected(activity)) {
                activity.randomConnectInCountry(activity.selectedCountry, true)
            } else {
                activity.runOnUiThread(NoConnectionRandomInCountrySuperVip(this))
            }
        }
    }


}
