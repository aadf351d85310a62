/*
 * Contract that supplies the VCAS server URL used on mobile.
 */
package au.com.velriria.library.app.common

interface VCASInfo {
    fun getMobileVCASServerURL() : String
}
