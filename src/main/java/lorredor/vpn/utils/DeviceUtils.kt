/*
 * Gathers small device helpers: screen width and version name read from the context, store and
 * share intents, and the soft keyboard. openAppInStore and openAccInStore both go through
 * openMarketOrWeb, which tries a market link first and falls back to the Google Play web address
 * when no installed activity can take it.
 */
package lorredor.vpn.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.klmobile.maxvpn.R

object DeviceUtils {
    // The developer's name on the store, as in the package names of its apps (com.klmobile.*).
    private const val DEVELOPER_NAME = "klmobile"

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName

    /**
     * Opens the store app on the package's page, or the store's web page when no app answers the
     * market link.
     */
    fun openAppInStore(context: Context, packageName: String = context.packageName) {
        openMarketOrWeb(context, "market://details?id=$packageName",
            "https://play.google.com/store/apps/details?id=$packageName")
    }

    fun openAccInStore(context: Context) {
        openMarketOrWeb(context, "market://search?q=pub:$DEVELOPER_NAME",
            "https://play.google.com/store/apps/developer?id=$DEVELOPER_NAME")
    }

    /**
     * resolveActivity returns null when no installed activity handles the market intent, so the
     * https page is started only then. For openAccInStore the two links differ in form: a
     * publisher search on the market side and a developer page on the web side.
     */
    private fun openMarketOrWeb(context: Context, marketUrl: String, webUrl: String) {
        val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl))
        if (marketIntent.resolveActivity(context.packageManager) != null) {
            context.startActivity(marketIntent)
        } else {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)))
        }
    }

    fun shareLink(context: Context, link: String) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, link)
        // The chooser, titled with the share_app string, lets the user pick any app that accepts
        // plain text.
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_app)))
    }

    fun showKeyboard(context: Context) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    fun hideKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The soft keyboard is hidden for the window that holds the given view, so that view's
        // window token is what the call acts on.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
