/*
 * Turns off the first-show EPG flag and reads vibration status.
 */
package au.com.velriria.library.app.common

interface PreferenceInfo {

    // Main
    fun setFirstShowEPGToFalse()

    // Setting
    fun getVibrationStatus(): Boolean

}
