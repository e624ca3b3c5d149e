package lorredor.vpn

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable

/**
 * An installed app as ListAppActivity lists it: its label and icon are read once, here.
 */
class DeviceApp(val applicationInfo: ApplicationInfo, packageManager: PackageManager) {
    val appName: CharSequence = packageManager.getApplicationLabel(applicationInfo)
    val appIcon: Drawable = packageManager.getApplicationIcon(applicationInfo)
}
