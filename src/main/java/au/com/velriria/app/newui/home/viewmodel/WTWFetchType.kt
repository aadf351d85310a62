/*
 * Fetch kinds with string codes in mixed case. toType needs an exact, case-sensitive match, so
 * null or unmatched text gives None.
 */
package au.com.velriria.app.newui.home.viewmodel

enum class WTWFetchType(val value: String) {
    VOD("vod"),
    EPG("epg"),
    SubscriptionCatchup("subscription-catchup"),
    Recording("recording"),
    Vevo("vevo"),
    Shows("SHOWS"),
    Movies("MOVIES"),
    Channel("CHANNEL"),
    Structure("STRUCTURE"),
    Application("APPLICATION"),
    CastAndCrew("CAST_AND_CREW"),
    /**
     * Kept apart from CastAndCrew: "CastAndCrew" maps here, while "CAST_AND_CREW" maps there.
     */
    CastAndCrewSearch("CastAndCrew"),
    StandaloneRecording("StandaloneRecording"),
    None("");

    companion object {
        fun toType(typeString: String?): WTWFetchType =
            typeString?.let {
                values().find { type -> typeString == type.value }
            } ?: None
    }
}
