/*
 * Combines the account cookie, the app info and the request values needed to build API parameters.
 */
package au.com.velriria.app.miscellaneous

interface APIParaInterface : AccountInterface, AppInfoInterface {
    fun getHttpCapabilities(): String
    fun getDeviceId(): String
}
