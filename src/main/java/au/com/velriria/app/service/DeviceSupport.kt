/*
 * Reports whether picture-in-picture is usable. It checks that the device has the feature and that
 * the picture-in-picture app-op is allowed for this package and process uid.
 */
package au.com.velriria.app.service

import android.app.AppOpsManager
import android.content.pm.PackageManager
import android.os.Build
import android.os.Process
import androidx.annotation.RequiresApi

internal class DeviceSupport(
    private val packageManager: PackageManager,
    private val appOpsManager: AppOpsManager?,
    private val packageName: String) :
    PictureInPictureSupports {


    @RequiresApi(Build.VERSION_CODES.N)
    override fun isPIPSupported(): Boolean {
        // && short-circuits, so the app-op is only queried when the feature exists.
        return packageManager.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)
                && hasPermission(packageName)
    }

    @RequiresApi(Build.VERSION_CODES.N)
    private fun hasPermission(packageName: String): Boolean {
        // On Q and later unsafeCheckOpNoThrow is used. A null AppOpsManager makes either branch
        // null, which returns false.
        val mode: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            appOpsManager?.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), packageName)
        } else {
            appOpsManager?.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), packageName)
        } ?: return false

        // Only MODE_ALLOWED counts, so any other mode gives false.
        return mode == AppOpsManager.MODE_ALLOWED
    }

}
