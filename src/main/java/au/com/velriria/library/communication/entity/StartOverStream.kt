/*
 * Holds a start-over stream URL with an optional expiry.
 */
package au.com.velriria.library.communication.entity

class StartOverStream(var startOverUrl: String?, var expiry: Long?) {
    /**
     * This is not a constructor parameter, so it stays empty until it is assigned after
     * construction.
     */
    var epgProgramId: String = ""
}
