/*
 * Adds a capabilities string to the account and app-info contracts.
 */
package au.com.velriria.app.miscellaneous

interface V4APIParaInterface : AccountInterface, AppInfoInterface {
    fun getV4HttpCapabilities(): String
}
