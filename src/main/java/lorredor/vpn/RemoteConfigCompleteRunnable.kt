/*
 * Applies fetched remote config values to the activity and preferences. Each setting is taken from
 * firebaseRemoteConfig, and the stored preference is used when no config object exists. Every
 * value is then saved again, so the next run without config starts from this fetch. Promotion
 * data, the IP-check page and the switch-to-Hydra flag go straight to preferences. Last, the
 * running version is compared with app_version, and the update dialog may open.
 */
package lorredor.vpn

import lorredor.vpn.utils.ConnectionUtils
import lorredor.vpn.utils.DeviceUtils
import lorredor.vpn.utils.LogUtils
import lorredor.vpn.utils.PreferenceUtils

class RemoteConfigCompleteRunnable(private val listener: RemoteConfigListener) : Runnable {
    override fun run() {
        // The start time is used only for the processing time written to the log.
        val currentTime = System.currentTimeMillis()
        val activity = listener.getActivity()
        // The elvis fallback applies only when firebaseRemoteConfig is null, not when a key is
        // absent from the config.
        activity.adsInterval = activity.firebaseRemoteConfig?.getLong("ads_interval")
            ?: PreferenceUtils.getAdsInterval(activity)
        activity.adsIntervalStartApp = activity.firebaseRemoteConfig?.getLong("ads_interval_startapp")
            ?: PreferenceUtils.getAdsIntervalStartApp(activity)
        activity.useChartBoost = activity.firebaseRemoteConfig?.getBoolean("use_chartboost")
            ?: PreferenceUtils.isUseChartBoost(activity)
        activity.useInterOpenApps =
            activity.firebaseRemoteConfig?.getBoolean("use_inter_open_apps")
                ?: PreferenceUtils.isUserInterOpenApps(activity)

        // Unlike the other settings, useCDN falls back to true when there is no config, not to its
        // stored preference.
        ConnectionUtils.useCDN =
            activity.firebaseRemoteConfig?.getBoolean(
                "use_time_cdn"
            ) ?: true
        activity.enableAdsRetry = activity.firebaseRemoteConfig?.getBoolean("enable_ads_retry")
            ?: PreferenceUtils.isEnableAdsRetry(activity)
        activity.maxAdsRetry = activity.firebaseRemoteConfig?.getLong("max_ads_retry")
            ?: PreferenceUtils.getMaxAdsRetry(activity)

        // Saving after the reads means that, later, a run without config gets these values from
        // preferences.
        PreferenceUtils.saveAdsInterval(activity, activity.adsInterval)
        PreferenceUtils.saveAdsIntervalStartApp(activity, activity.adsIntervalStartApp)
        PreferenceUtils.setUseTimeCDN(activity, ConnectionUtils.useCDN)
        PreferenceUtils.setUseChartBoost(activity, activity.useChartBoost)
        PreferenceUtils.saveUseInterOpenApps(activity, activity.useInterOpenApps)
        PreferenceUtils.setMaxAdsRetry(activity, activity.maxAdsRetry)
        PreferenceUtils.setEnableAdsRetry(activity, activity.enableAdsRetry)

        // With no config, the promotion data is saved as an empty string.
        val promoteData =
            activity.firebaseRemoteConfig?.getString("promote_apps") ?: ""
        PreferenceUtils.savePromotionData(activity, promoteData)

        // Without config, this default page is saved.
        val webCheckIp = activity.firebaseRemoteConfig?.getString("web_check_ip")?: "https://www.whatismyip.net/"
        PreferenceUtils.saveWebCheckIp(activity, webCheckIp)

        // The Hydra switch defaults to enabled when there is no config.
        val enableSwitch =
            activity.firebaseRemoteConfig?.getBoolean(
                "enable_swich_to_hydra"
            ) ?: true
        PreferenceUtils.setEnableSwitchToHydra(
            activity,
            enableSwitch
        )
        val newestAppVersion = activity.firebaseRemoteConfig?.getString(
            "app_version"
        )
        // With no config, showUpdate is false, so no update dialog can open.
        activity.showUpdate = activity.firebaseRemoteConfig?.getBoolean(
                "show_update"
            ) ?: false
        val versionName = DeviceUtils.getVersionName(activity)
        // The comparison ignores case. Example: running 1.2 while app_version is 1.3, with
        // showUpdate true, opens the dialog. Running 1.3 does not.
        if (!versionName.equals(
                newestAppVersion,
                ignoreCase = true
            ) && activity.showUpdate
        ) {
            activity.showDialogUpdate()
        }
        LogUtils.d(
            "Fetch_Config_Success" + " timeProcess = " + (System.currentTimeMillis() - currentTime)
                    + " enable switch hydra = " + activity.firebaseRemoteConfig?.getBoolean("enable_swich_to_hydra")
                    + "; newestAppVersion = " + newestAppVersion
                    + " ; showUpdate = " + activity.showUpdate
                    + " ; adsInterval = " + activity.adsInterval
                    + " ; useChartBoost = " + activity.useChartBoost
                    + " ; enableAdsRetry = " + activity.enableAdsRetry
                    + " ; maxAdsRetry = " + activity.maxAdsRetry
                    + " ; adsIntervalStartApp = " + activity.adsIntervalStartApp
        )
    }

}
