/*
 * Takes the answer to a VPN-state query from the Hydra SDK and turns it into the next step for the
 * main screen's connect button. success disconnects at once for CONNECTED or CONNECTING_VPN. Any
 * other state, and any failure, runs one decision tree. While data is loading, the ripple's
 * visibility picks between refreshing location and a random connect. Otherwise OpenVPN's VpnStatus
 * and the network decide between the disconnect screen, an interstitial whose listener leads on to
 * the next step, and the no-connection dialog. All shared state lives in fields of MainActivity.
 */
package lorredor.vpn

import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import lorredor.vpn.utils.ConnectionUtils
import lorredor.vpn.utils.LogUtils
import com.anchorfree.hydrasdk.callbacks.Callback
import com.anchorfree.hydrasdk.exceptions.HydraException
import com.anchorfree.hydrasdk.vpnservice.VPNState
import com.google.android.gms.ads.AdListener
import com.skyfishjy.library.RippleBackground
import com.vasilkoff.easyvpnfree.R
import de.blinkt.openvpn.core.VpnStatus

class VpnStateCallback(internal val activity: MainActivity) : Callback<VPNState> {

    /**
     * A failed state query still lets the button act. It falls back on the locally reported
     * VpnStatus through the same tree as the non-connected arm of success.
     */
    override fun failure(e: HydraException) {
        if (activity.isLoadingData) {
            // Kiem tra data load xong chua
            val rippleView = activity.findViewById<RippleBackground>(R.id.rippleView)
            // If the ripple view is missing or GONE, neither branch runs, and loading stays as it
            // was.
            if (rippleView != null && rippleView.visibility == View.VISIBLE) {
                // ripple screen shown: stop loading and refresh location
                activity.actionAfterGetData = MainActivity.ACTION_NONE
                activity.showLoading(false)
                LogUtils.d("showLoading FALSE 251")
                activity.getLocationInfo()
            } else if (rippleView != null && rippleView.visibility == View.INVISIBLE) {
                // ripple screen hidden: connect to a random server
                activity.actionAfterGetData = MainActivity.ACTION_NONE
                // Unlike the visible-ripple branch, loading is shown rather than hidden, and a
                // random connect follows instead of a location refresh.
                activity.showLoading(true)
                activity.logEvent(MainActivity.ACTION_CONNECT_RANDOM)
                activity.randomConnect()
            }
        } else {
            // The checks run in order: active, then connecting, then disconnected. Only when none
            // of them holds does the network check choose between the ad flow and the
            // no-connection dialog.
            if (VpnStatus.isVPNActive()) {
                LogUtils.d("Click when isActive " + VpnStatus.mLastLevel)
                val intent = Intent(activity, DisconnectActivity::class.java)
                activity.logEvent(MainActivity.ACTION_DISCONNECT)
                activity.startActivityForResult(intent, MainActivity.RC_DISCONNECT)
            } else if (VpnStatus.isVPNConnecting()) {
                // Connecting is treated like active. Both open DisconnectActivity for
                // RC_DISCONNECT, whose result comes back to the activity, not here.
                LogUtils.d("Click when connecting " + VpnStatus.mLastLevel)
                val intent = Intent(activity, DisconnectActivity::class.java)
                activity.logEvent(MainActivity.ACTION_DISCONNECT)
                activity.startActivityForResult(intent, MainActivity.RC_DISCONNECT)
            } else if (VpnStatus.isVPNDisconnected()) {
                // numberOfCountryRetry starts again from zero on this path.
                activity.numberOfCountryRetry = 0
                // The listener replaces the one set on the popup before, so the next close,
                // failure or load of this ad follows the handlers below.
                if (activity.popup != null)
                    activity.popup?.setAdListener(object : AdListener() {
                        override fun onAdClosed() {
                            //load ads next
                            if (activity.popup != null)
                                // The next ad is requested as soon as this one closes, before
                                // houseAdsShown is set and the connect starts.
                                activity.popup?.loadAd(activity.adRequest)
                            super.onAdClosed()
                            activity.houseAdsShown = true

                            // Only the two disconnected branches clear selectedSuperVip before a
                            // random connect.
                            activity.selectedSuperVip = false
                            activity.logEvent(MainActivity.ACTION_CONNECT_RANDOM)
                            activity.randomConnect()
                        }

                        override fun onAdFailedToLoad(errorCode: Int) {
                            super.onAdFailedToLoad(errorCode)
                            activity.countAdsFailed += 1
                            LogUtils.d("Popup Failed ; countAdsFailed = " + activity.countAdsFailed)
                            // With maxAdsRetry 2, failures one and two each reload two seconds
                            // later, and the third stops the retries. Any onAdLoaded sets the
                            // count back to zero.
                            if (activity.countAdsFailed <= activity.maxAdsRetry && activity.enableAdsRetry) {
                                // Cancelling the old timer keeps only one reload pending in
                                // timerLoadAds.
                                if (activity.timerLoadAds != null) {
                                    activity.timerLoadAds?.cancel()
                                }
                                // The timer runs 2000 ms with 1000 ms ticks, and its ticks do
                                // nothing. Only onFinish reloads, using the shared adRequest.
                                activity.timerLoadAds = object : CountDownTimer(2000, 1000) {
                                    override fun onTick(millisUntilFinished: Long) {
                                    }

                                    override fun onFinish() {
                                        activity.popup?.loadAd(activity.adRequest)
                                    }
                                }.start()
                            }
                        }

                        override fun onAdLoaded() {
                            super.onAdLoaded()
                            activity.countAdsFailed = 0
                        }
                    })

                // In the background no popup is shown, so nothing connects from this click. When the
                // loaded popup is shown, the follow-up comes from the listener set above; otherwise
                // the fallback popup's callback connects.
                if (!activity.inBackground) {
                    when {
                        activity.popup?.isLoaded == true -> activity.showInterPopup { }
                        else -> activity.showInterStartAppPopup { activity.logEvent(MainActivity.ACTION_CONNECT_RANDOM); activity.randomConnect() }
                    }
                    // Logs after the choice, so it shows whether the AdMob popup or the fallback
                    // was used.
                    LogUtils.d("AdMobInterLoaded: " + activity.popup?.isLoaded)
                }
            } else if (ConnectionUtils.isConnected(activity)) {
                // Reached when VpnStatus reads none of active, connecting or disconnected but the
                // device has a network. mustDisconnect then picks the follow-up.
                activity.numberOfCountryRetry = 0
                LogUtils.d("Click when disconnected " + VpnStatus.mLastLevel + " - " + activity.mustDisconnect)

                if (activity.popup != null)
                    activity.popup?.setAdListener(object : AdListener() {
                        override fun onAdClosed() {
                            //load ads next
                            if (activity.popup != null)
                                activity.popup?.loadAd(activity.adRequest)
                            super.onAdClosed()
                            activity.houseAdsShown = true
                            // When mustDisconnect is false, this opens the disconnect screen. When
                            // it is true, the network is checked again at close time, since it may
                            // have dropped while the ad was up.
                            if (!activity.mustDisconnect) {
                                val intent = Intent(activity, DisconnectActivity::class.java)
                                activity.logEvent(MainActivity.ACTION_DISCONNECT)
                                activity.startActivityForResult(intent, MainActivity.RC_DISCONNECT)
                            } else {
                                if (ConnectionUtils.isConnected(activity)) {
                                    activity.logEvent(MainActivity.ACTION_CONNECT_RANDOM)
                                    activity.randomConnect()
                                } else {
                                    activity.showDialogNoConnection()
                                }
                            }
                        }

                        override fun onAdFailedToLoad(errorCode: Int) {
                            super.onAdFailedToLoad(errorCode)
                            activity.countAdsFailed += 1
                            LogUtils.d("Popup Failed ; countAdsFailed = " + activity.countAdsFailed)
                            // Same retry count and limit as the disconnected branch, shared
                            // through countAdsFailed.
                            if (activity.countAdsFailed <= activity.maxAdsRetry && activity.enableAdsRetry) {
                                if (activity.timerLoadAds != null) {
                                    activity.timerLoadAds?.cancel()
                                }
                                activity.timerLoadAds = object : CountDownTimer(2000, 1000) {
                                    override fun onTick(millisUntilFinished: Long) {

                                    }

                                    override fun onFinish() {
                                        activity.popup?.loadAd(activity.adRequest)
                                    }
                                }.start()
                            }
                        }

                        override fun onAdLoaded() {
                            super.onAdLoaded()
                            activity.countAdsFailed = 0
                        }
                    })

                if (!activity.inBackground) {
                    when{
                        // Here the fallback callback is afterFallBackPopup, which routes the same
                        // way as onAdClosed above.
                        activity.popup?.isLoaded==true -> activity.showInterPopup{ }
                        else ->activity.showInterStartAppPopup{ afterFallBackPopup() }
                    }
                    LogUtils.d("AdMobInterLoaded: " + activity.popup?.isLoaded)
                }
            } else {
                // No VPN status matched and there is no network. Only the dialog shows, with no ad
                // and no retry counter touched.
                activity.showDialogNoConnection()
            }
        }
    }

    /**
     * CONNECTED and CONNECTING_VPN disconnect straight away, without the disconnect screen. Every
     * other VPNState value runs the same tree as failure.
     */
    override fun success(vpnState: VPNState) {
        when (vpnState) {
            VPNState.CONNECTED -> activity.disconnectFromVnp()
            VPNState.CONNECTING_VPN -> activity.disconnectFromVnp()
            else -> {
                // From here the body matches failure except for the order of the retry reset and
                // the log in the network branch. An edit to one tree leaves them out of step
                // unless both are changed.
                if (activity.isLoadingData) {
                    // Kiem tra data load xong chua
                    val rippleView = activity.findViewById<RippleBackground>(R.id.rippleView)
                    // As in failure, a missing or GONE ripple view makes this arm do nothing.
                    if (rippleView != null && rippleView.visibility == View.VISIBLE) {
                        // ripple screen shown: stop loading and refresh location

                        activity.actionAfterGetData = MainActivity.ACTION_NONE

                        activity.showLoading(false)
                        LogUtils.d("showLoading FALSE 251")
                        activity.getLocationInfo()
                    } else if (rippleView != null && rippleView.visibility == View.INVISIBLE) {
                        // ripple screen hidden: connect to a random server
                        activity.actionAfterGetData = MainActivity.ACTION_NONE
                        activity.showLoading(true)
                        activity.logEvent(MainActivity.ACTION_CONNECT_RANDOM)
                        activity.randomConnect()
                    }
                } else {
                    // The Hydra state here was neither CONNECTED nor CONNECTING_VPN. OpenVPN's
                    // VpnStatus is still checked, and if it reads active or connecting, the
                    // disconnect screen opens.
                    if (VpnStatus.isVPNActive()) {
                        LogUtils.d("Click when isActive " + VpnStatus.mLastLevel)
                        val intent = Intent(activity, DisconnectActivity::class.java)
                        activity.logEvent(MainActivity.ACTION_DISCONNECT)
                        activity.startActivityForResult(intent, MainActivity.RC_DISCONNECT)
                    } else if (VpnStatus.isVPNConnecting()) {
                        LogUtils.d("Click when connecting " + VpnStatus.mLastLevel)
                        val intent = Intent(activity, DisconnectActivity::class.java)
                        activity.logEvent(MainActivity.ACTION_DISCONNECT)
                        activity.startActivityForResult(intent, MainActivity.RC_DISCONNECT)
                    } else if (VpnStatus.isVPNDisconnected()) {

                        // The retry counter is reset before the listener is set, as in failure.
                        activity.numberOfCountryRetry = 0


                        if (activity.popup != null)
                            activity.popup?.setAdListener(object : AdListener() {
                                override fun onAdClosed() {
                                    //load ads next
                                    if (activity.popup != null)
                                        activity.popup?.loadAd(activity.adRequest)
                                    super.onAdClosed()
                                    activity.houseAdsShown = true
                                    // As in failure, closing the ad here clears selectedSuperVip
                                    // before the random connect.
                                    activity.selectedSuperVip = false
                                    activity.logEvent(MainActivity.ACTION_CONNECT_RANDOM)
                                    activity.randomConnect()
                                }

                                override fun onAdFailedToLoad(errorCode: Int) {
                                    super.onAdFailedToLoad(errorCode)
                                    activity.countAdsFailed += 1
                                    LogUtils.d("Popup Failed ; countAdsFailed = " + activity.countAdsFailed)
                                    // The retry rule matches the other listeners: countAdsFailed
                                    // is raised first, then compared with maxAdsRetry, while
                                    // enableAdsRetry must hold.
                                    if (activity.countAdsFailed <= activity.maxAdsRetry && activity.enableAdsRetry) {
                                        if (activity.timerLoadAds != null) {
                                            activity.timerLoadAds?.cancel()
                                        }
                                        // A fresh timer is stored in timerLoadAds so the next
                                        // failure can cancel it.
                                        activity.timerLoadAds = object : CountDownTimer(2000, 1000) {
                                            override fun onTick(millisUntilFinished: Long) {
                                            }

                                            override fun onFinish() {
                                                activity.popup?.loadAd(activity.adRequest)
                                            }
                                        }.start()
                                    }
                                }

                                override fun onAdLoaded() {
                                    super.onAdLoaded()
                                    activity.countAdsFailed = 0
                                }
                            })

                        // While inBackground is true, the listener is still installed but no popup
                        // shows, so nothing connects from this call.
                        if (!activity.inBackground) {
                            when{
                                activity.popup?.isLoaded==true -> activity.showInterPopup{ }
                                else ->activity.showInterStartAppPopup{ activity.logEvent(MainActivity.ACTION_CONNECT_RANDOM); activity.randomConnect() }
                            }
                            LogUtils.d("AdMobInterLoaded: " + activity.popup?.isLoaded)
                        }
                    } else if (ConnectionUtils.isConnected(activity)) {
                        LogUtils.d("Click when disconnected " + VpnStatus.mLastLevel + " - " + activity.mustDisconnect)
                        // In this branch the log comes before the retry reset, the reverse of
                        // failure.
                        activity.numberOfCountryRetry = 0

                        if (activity.popup != null)
                            activity.popup?.setAdListener(object : AdListener() {
                                override fun onAdClosed() {
                                    //load ads next
                                    if (activity.popup != null)
                                        activity.popup?.loadAd(activity.adRequest)
                                    super.onAdClosed()
                                    activity.houseAdsShown = true
                                    // mustDisconnect is read at close time, not when the listener
                                    // is set, so a timer that sets it in between changes the
                                    // outcome.
                                    if (!activity.mustDisconnect) {
                                        val intent = Intent(activity, DisconnectActivity::class.java)
                                        activity.logEvent(MainActivity.ACTION_DISCONNECT)
                                        activity.startActivityForResult(intent, MainActivity.RC_DISCONNECT)
                                    } else {
                                        // Network loss during the ad leads to the no-connection
                                        // dialog instead of a connect.
                                        if (ConnectionUtils.isConnected(activity)) {
                                            activity.logEvent(MainActivity.ACTION_CONNECT_RANDOM)
                                            activity.randomConnect()
                                        } else {
                                            activity.showDialogNoConnection()
                                        }
                                    }
                                }

                                override fun onAdFailedToLoad(errorCode: Int) {
                                    super.onAdFailedToLoad(errorCode)
                                    activity.countAdsFailed += 1
                                    LogUtils.d("Popup Failed ; countAdsFailed = " + activity.countAdsFailed)
                                    // Failures counted here and in failure share one
                                    // countAdsFailed, so both trees draw on the same retry limit.
                                    if (activity.countAdsFailed <= activity.maxAdsRetry && activity.enableAdsRetry) {
                                        if (activity.timerLoadAds != null) {
                                            activity.timerLoadAds?.cancel()
                                        }
                                        activity.timerLoadAds = object : CountDownTimer(2000, 1000) {
                                            override fun onTick(millisUntilFinished: Long) {

                                            }

                                            override fun onFinish() {
                                                activity.popup?.loadAd(activity.adRequest)
                                            }
                                        }.start()
                                    }
                                }

                                override fun onAdLoaded() {
                                    super.onAdLoaded()
                                    activity.countAdsFailed = 0
                                }
                            })

                        if (!activity.inBackground) {
                            when{
                                // The fallback callback routes through afterFallBackPopup, while
                                // the AdMob close routes through the listener above.
                                activity.popup?.isLoaded==true -> activity.showInterPopup{ }
                                else ->activity.showInterStartAppPopup{ afterFallBackPopup() }
                            }
                            LogUtils.d("AdMobInterLoaded: " + activity.popup?.isLoaded)
                        }
                    } else {
                        // With no matching VPN status and no network, the dialog is the only
                        // outcome.
                        activity.showDialogNoConnection()
                    }
                }
            }
        }
    }

    /**
     * The fallback popup's follow-up in the connected-network branches, the same as their
     * listener's on close: the disconnect screen, else a random connect when there is a network.
     */
    private fun afterFallBackPopup() {
        // Unlike onAdClosed, this does not reload the AdMob popup or set houseAdsShown. It only
        // logs and routes.
        if (!activity.mustDisconnect) {
            activity.logEvent(MainActivity.ACTION_DISCONNECT)
            activity.startActivityForResult(Intent(activity, DisconnectActivity::class.java), MainActivity.RC_DISCONNECT)
        } else if (ConnectionUtils.isConnected(activity)) {
            // The network is checked again here because the fallback popup may close after
            // connectivity has changed.
            activity.logEvent(MainActivity.ACTION_CONNECT_RANDOM)
            activity.randomConnect()
        } else {
            // Reached only when mustDisconnect is true and there is no network.
            activity.showDialogNoConnection()
        }
    }
}
