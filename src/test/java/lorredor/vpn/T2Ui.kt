package lorredor.vpn

import android.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.klmobile.maxvpn.R
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Small view readers shared by T2's tests. */
internal object T2Ui {
    /** Lays the list out tall enough for every row and returns the row views. */
    fun rows(rv: RecyclerView): List<View> {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 20000)
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    fun names(rv: RecyclerView, id: Int = R.id.item): List<String> = rows(rv).map { it.findViewById<TextView>(id).text.toString() }

    fun row(rv: RecyclerView, name: String, id: Int = R.id.item): View = rows(rv).first { it.findViewById<TextView>(id).text.toString() == name }

    /** Titles of the platform alert dialogs shown so far, oldest first. */
    fun alertTitles(): List<String> = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().map { shadowOf(it).title.toString() }
}
