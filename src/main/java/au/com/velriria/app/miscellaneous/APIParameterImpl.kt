/*
 * Supplies API request parameters from the application context through Hilt injection, using
 * stored preferences, the device ID and app version data.
 */
package au.com.velriria.app.miscellaneous

import android.content.Context
import au.com.velriria.library.app.R
import au.com.velriria.library.app.common.PreferenceManager
import au.com.velriria.library.utility.common.DeviceManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class APIParameterImpl @Inject constructor(@ApplicationContext val context: Context) : APIParaInterface {

    /**
     * A missing cookie becomes an empty string, so callers never get null.
     */
    override fun getCookie(): String {
        return PreferenceManager.getInstance(context).getAuthenticateCookie(context)
            ?: ""
    }

    override fun getHttpCapabilities(): String {
        // Puts "version.build" into the capabilities string template; for example, versionName 5.2
        // and build 41 give "5.2.41". Both values use the defaults from AppInfoInterface.
        return String.format(context.getString(R.string.http_x_ftv_tenplayv2_capabilities_value), String.format("%1\$s.%2\$s", getVersion(context), getBuildNumber(context)))
    }

    override fun getDeviceId(): String {
        return DeviceManager.getInstance(context).getId(context)
    }
}
