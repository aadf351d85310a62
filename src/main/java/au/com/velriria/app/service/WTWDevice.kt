package au.com.velriria.app.service

/**
 * Equality and hashing use all three var fields, so mutation changes both.
 */
data class WTWDevice(
    var name: String,              // Device Name
    var available: Boolean,        // Device is available
    var address: String            // Device address
)
