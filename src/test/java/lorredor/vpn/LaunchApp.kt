/*
 * Opens the app through AppRun, prints every visible non-blank text on the main screen and the
 * last VPN status level, then renders the window's decor view into a PNG. Real drawing needs the
 * NATIVE graphics mode. The view must also be measured and laid out at exactly 1080 by 1920 before
 * draw, or it would paint at zero size.
 */
package lorredor.vpn

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.blinkt.openvpn.core.VpnStatus
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): opens the app from its launcher, prints what the main screen shows
 * and writes a screenshot of it to target/main-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    @Test
    fun start() {
        val main = AppRun.launch()
        val root = main.window.decorView
        println("Main screen:")
        texts(root).forEach { println("  $it") }
        println("VPN state: ${VpnStatus.mLastLevel}")
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/main-screen.png")
        // The path is relative to the working directory. The use block closes the stream, and the
        // quality argument has no effect on lossless PNG.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
    }

    /**
     * Walks the tree depth-first. A hidden view drops its whole subtree, and a view that is
     * neither text nor group adds nothing.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
