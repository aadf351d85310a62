/*
 * Default methods that read this package's version name and version code, falling back to a label
 * when they can't be read.
 */
package au.com.velriria.app.miscellaneous

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import au.com.velriria.library.app.R

interface AppInfoInterface {
    /**
     * If the package can't be found, the error is logged and the localized unknown label is
     * returned instead of throwing.
     */
    fun getVersion(context: Context): String {
        return try {
            val pinfo = context.packageManager.getPackageInfo(context.packageName, 0)
            pinfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("AppInfoInterface", e.toString())
            context.getString(R.string.label_unknown)
        }
    }

    fun getBuildNumber(context: Context): String {
        return try {
            val pinfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // The integer version code is returned as text, so it can be joined with the version
            // name.
            pinfo.versionCode.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("AppInfoInterface", e.toString())
            context.getString(R.string.label_unknown)
        }

    }
}
