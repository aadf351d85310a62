/*
 * Supplies V4 API request values from the application context, namely a capabilities string and
 * the authentication cookie stored by PreferenceManager.
 */
package au.com.velriria.app.miscellaneous

import android.content.Context
import au.com.velriria.library.app.R
import au.com.velriria.library.app.common.PreferenceManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class V4APIParameterImpl @Inject constructor(@ApplicationContext val context: Context): V4APIParaInterface {

    override fun getV4HttpCapabilities(): String {
        return String.format(
            context.getString(R.string.v4_http_x_ftv_tenplayv2_capabilities_value),
            String(
                String.format(
                    "%1\$s.%2\$s",
                    getVersion(context),
                    getBuildNumber(context)
                ).toCharArray()
            )
        )
    }

    override fun getCookie(): String =
        PreferenceManager.getInstance(context).getAuthenticateCookie(context)
}
