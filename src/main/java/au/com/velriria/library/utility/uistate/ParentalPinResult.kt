/*
 * Pairs a parental PIN result code with a comeFrom string, both mutable.
 */
package au.com.velriria.library.utility.uistate

data class ParentalPinResult(
    var resultCode: Int,
    var comeFrom: String
)
