/*
 * Holds an app's id, name, mobile access link and installed flag, all of them mutable.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

data class ReverseEPGDeepLinkingPara(
    var appId: String,
    var appName: String,
    var mobileAccessLink: String,
    var installed: Boolean
)
