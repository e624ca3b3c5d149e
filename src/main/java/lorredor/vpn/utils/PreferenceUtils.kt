/*
 * Keeps the app's settings and cached server data in one private SharedPreferences file named
 * vpn_prefs, with one key per value. Each getter supplies a default for a key that was never
 * written, and each setter saves through apply, which changes the in-memory values at once and
 * writes to disk in the background. The VIP country list is stored as a JSON string through Gson
 * and read back as an ArrayList of Hydra Country objects, so both its getter and its setter must
 * go through Gson.
 */
package lorredor.vpn.utils

import android.content.Context
import android.content.SharedPreferences

import com.anchorfree.hydrasdk.api.data.Country
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object PreferenceUtils {
    private const val PREFS_NAME = "vpn_prefs"
    private const val KEY_LAST_UPDATE = "last_update"
    private const val KEY_VIP_PERMISSION = "vip_permission"
    private const val KEY_LIST_VIP_COUNTRY = "list_vip_country"
    private const val KEY_SHOW_DESCRIPTION_PREMIUM = "show_description_premium"
    private const val KEY_PURCHASED_REMOVE_ADS = "purchased_remove_ads"
    private const val KEY_OPEN_APP_COUNT = "open_app_count"
    private const val KEY_CONNECTED_COUNT = "connected_count"
    private const val KEY_SHOW_RATE_DIALOG = "show_rate_dialog"
    private const val KEY_ADS_INTERVAL = "ads_interval"
    private const val KEY_ADS_INTERVAL_STARTAPP = "ads_interval_startapp"
    private const val KEY_USE_CHARTBOOST = "use_chartboost"
    private const val KEY_USE_INTER_OPEN_APPS = "use_inter_open_apps"
    private const val KEY_ENABLE_ADS_RETRY = "enable_ads_retry"
    private const val KEY_MAX_ADS_RETRY = "max_ads_retry"
    private const val KEY_PROMOTION_DATA = "promote_apps"
    private const val KEY_USE_TIME_CDN = "use_time_cdn"
    private const val KEY_WEB_CHECK_IP = "web_check_ip"
    private const val KEY_ENABLE_SWITCH_TO_HYDRA = "enable_switch_to_hydra"

    /**
     * Each call looks the file up again by name; the platform returns the same SharedPreferences
     * object for one name within a process, so a value written through one call is seen by the
     * next.
     */
    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    // The whole list is fetched again until a lastUpdate has been saved.
    fun needToFetchAllData(context: Context): Boolean = !prefs(context).contains(KEY_LAST_UPDATE)

    /**
     * Saving any value makes needToFetchAllData return false from then on, since that check only
     * tests whether the key exists, not what it holds.
     */
    fun saveLastUpdate(context: Context, lastUpdate: String) {
        prefs(context).edit().putString(KEY_LAST_UPDATE, lastUpdate).apply()
    }

    /**
     * With nothing stored this returns an empty string; the VIP tests in this program wait for the
     * value "yes".
     */
    fun getVipPermission(context: Context): String = prefs(context).getString(KEY_VIP_PERMISSION, "")!!

    fun setVipPermission(context: Context, permission: String) {
        prefs(context).edit().putString(KEY_VIP_PERMISSION, permission).apply()
    }

    /**
     * A missing key reads as the JSON text "[]", so the result is an empty list rather than null;
     * the anonymous TypeToken keeps the element type, so Gson builds Country objects and not plain
     * maps.
     */
    fun getListVipCountryData(context: Context): ArrayList<Country> =
        Gson().fromJson(prefs(context).getString(KEY_LIST_VIP_COUNTRY, "[]"), object : TypeToken<ArrayList<Country>>() {}.type)

    /**
     * The list is written in its given order, and getListVipCountryData reads it back in that same
     * order, which the VIP tab's row order depends on.
     */
    fun setListVipCountryData(context: Context, listCountry: List<Country>) {
        prefs(context).edit().putString(KEY_LIST_VIP_COUNTRY, Gson().toJson(listCountry)).apply()
    }

    fun isShowDescriptionPremiumServers(context: Context): Boolean = prefs(context).getBoolean(KEY_SHOW_DESCRIPTION_PREMIUM, false)

    /**
     * This flag is only ever set to true here; nothing in this object clears it.
     */
    fun setShowDescriptionPremiumServers(context: Context) {
        prefs(context).edit().putBoolean(KEY_SHOW_DESCRIPTION_PREMIUM, true).apply()
    }

    // Nothing in the app buys the removal of ads, so this stays false unless the key is written.
    fun isPurchasedRemoveAds(context: Context): Boolean = prefs(context).getBoolean(KEY_PURCHASED_REMOVE_ADS, false)

    fun getOpenAppCount(context: Context): Int = prefs(context).getInt(KEY_OPEN_APP_COUNT, 0)

    fun logOpenAppCount(context: Context, count: Int) {
        prefs(context).edit().putInt(KEY_OPEN_APP_COUNT, count).apply()
    }

    fun getConnectedCount(context: Context): Int = prefs(context).getInt(KEY_CONNECTED_COUNT, 0)

    // Adds one connection to the count.
    fun saveConnectedCount(context: Context) {
        // Reads the current count and writes it back plus one, so from 0 three calls leave 3;
        // ConnectTest makes two calls so that its own connection is the third.
        prefs(context).edit().putInt(KEY_CONNECTED_COUNT, getConnectedCount(context) + 1).apply()
    }

    /**
     * Defaults to true, so the rate dialog is allowed until disableShowRateDialog writes false,
     * which ConnectTest sees after the dialog's positive button.
     */
    fun isShowRateDialog(context: Context): Boolean = prefs(context).getBoolean(KEY_SHOW_RATE_DIALOG, true)

    fun disableShowRateDialog(context: Context) {
        prefs(context).edit().putBoolean(KEY_SHOW_RATE_DIALOG, false).apply()
    }

    /**
     * The intervals and the retry maximum read as 0 until they are saved; the units are left to
     * the callers.
     */
    fun getAdsInterval(context: Context): Long = prefs(context).getLong(KEY_ADS_INTERVAL, 0)

    fun saveAdsInterval(context: Context, interval: Long) {
        prefs(context).edit().putLong(KEY_ADS_INTERVAL, interval).apply()
    }

    fun getAdsIntervalStartApp(context: Context): Long = prefs(context).getLong(KEY_ADS_INTERVAL_STARTAPP, 0)

    fun saveAdsIntervalStartApp(context: Context, interval: Long) {
        prefs(context).edit().putLong(KEY_ADS_INTERVAL_STARTAPP, interval).apply()
    }

    fun isUseChartBoost(context: Context): Boolean = prefs(context).getBoolean(KEY_USE_CHARTBOOST, false)

    fun setUseChartBoost(context: Context, use: Boolean) {
        prefs(context).edit().putBoolean(KEY_USE_CHARTBOOST, use).apply()
    }

    fun isUserInterOpenApps(context: Context): Boolean = prefs(context).getBoolean(KEY_USE_INTER_OPEN_APPS, false)

    fun saveUseInterOpenApps(context: Context, use: Boolean) {
        prefs(context).edit().putBoolean(KEY_USE_INTER_OPEN_APPS, use).apply()
    }

    fun isEnableAdsRetry(context: Context): Boolean = prefs(context).getBoolean(KEY_ENABLE_ADS_RETRY, false)

    fun setEnableAdsRetry(context: Context, enable: Boolean) {
        prefs(context).edit().putBoolean(KEY_ENABLE_ADS_RETRY, enable).apply()
    }

    fun getMaxAdsRetry(context: Context): Long = prefs(context).getLong(KEY_MAX_ADS_RETRY, 0)

    fun setMaxAdsRetry(context: Context, max: Long) {
        prefs(context).edit().putLong(KEY_MAX_ADS_RETRY, max).apply()
    }

    /**
     * As with the VIP list, a missing entry reads as "[]", so a caller that parses it as a JSON
     * array gets no entries rather than an error.
     */
    fun getPromotionData(context: Context): String = prefs(context).getString(KEY_PROMOTION_DATA, "[]")!!

    fun savePromotionData(context: Context, data: String) {
        prefs(context).edit().putString(KEY_PROMOTION_DATA, data).apply()
    }

    fun setUseTimeCDN(context: Context, use: Boolean) {
        prefs(context).edit().putBoolean(KEY_USE_TIME_CDN, use).apply()
    }

    fun saveWebCheckIp(context: Context, url: String) {
        prefs(context).edit().putString(KEY_WEB_CHECK_IP, url).apply()
    }

    fun setEnableSwitchToHydra(context: Context, enable: Boolean) {
        prefs(context).edit().putBoolean(KEY_ENABLE_SWITCH_TO_HYDRA, enable).apply()
    }
}
