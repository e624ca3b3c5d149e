/*
 * Writes debug, warn, info and error messages under one tag, but only when LOG is true; it is
 * false, so every call does nothing.
 */
package lorredor.vpn.utils

import android.util.Log

object LogUtils {
    private const val LOG_TAG = "VPN-NEW"
    private const val LOG = false
    fun d(message: String) {
        if(LOG)Log.d(LOG_TAG, message)
    }

    fun w(message: String) {
        if(LOG)Log.w(LOG_TAG, message)
    }

    fun i(message: String) {
        if(LOG)Log.i(LOG_TAG, message)
    }

    fun e(message: String) {
        if(LOG)Log.e(LOG_TAG, message)
    }

}
