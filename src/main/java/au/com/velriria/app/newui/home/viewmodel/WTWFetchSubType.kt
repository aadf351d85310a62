/*
 * Maps string codes to fetch subtypes. toType needs an exact match, so null or unknown text, e.g.
 * "Program", gives None.
 */
package au.com.velriria.app.newui.home.viewmodel

enum class WTWFetchSubType(val value: String) {
    Program("program"),
    CatchupSeries("catchup_series"),
    Catchupset("catchup_set"),
    None("");

    companion object {
        fun toType(typeString: String?): WTWFetchSubType =
            typeString?.let {
                values().find { type -> typeString == type.value }
            } ?: None
    }
}
