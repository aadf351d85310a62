/*
 * Holds a JSON object whose keys are menu names, some containing spaces, and reads each known key
 * into a nullable string through a Moshi adapter. Every property defaults to null, so a payload
 * that leaves out any key still decodes, and that property reads as null.
 */
package au.com.velriria.network.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CatalogueMenuMapping(
    @Json(name = "Mobile Home") val mobileHome: String? = null,
    @Json(name = "Mobile My Stuff") val mobileMyStuff: String? = null,
    @Json(name = "Mobile My Stuff NEW") val mobileMyStuffNew: String? = null,
    @Json(name = "Mobile My Shows") val mobileMyShows: String? = null,
    @Json(name = "Mobile My Movies") val mobileMyMovies: String? = null,
    @Json(name = "GEN3.30 Home Menu Carousels") val gen330HomeMenuCarousels: String? = null,
    @Json(name = "Settings") val settings: String? = null,
    @Json(name = "Apps") val apps: String? = null,
    @Json(name = "GEN3.30 Sport") val gen330Sport: String? = null,
    @Json(name = "Movies") val movies: String? = null,
    @Json(name = "My Shows") val myShows: String? = null,
    @Json(name = "My Movies") val myMovies: String? = null,
    @Json(name = "My Stuff") val myStuff: String? = null,
    @Json(name = "GEN3.30 Parental Controls") val gen330ParentalControls: String? = null,
    @Json(name = "Shows") val shows: String? = null,
    @Json(name = "Home Menu Carousels") val homeMenuCarousels: String? = null,
    @Json(name = "Movie Store") val movieStore: String? = null,
    @Json(name = "My Stuff Movies") val myStuffMovies: String? = null,
    @Json(name = "TV Store") val tvStore: String? = null,
    @Json(name = "Catch Up") val catchUp: String? = null,
    @Json(name = "My Stuff TV Shows") val myStuffTVShows: String? = null,
    @Json(name = "By Genre") val byGenre: String? = null,
    @Json(name = "Top Shows and Movies") val topShowsAndMovies: String? = null,
    @Json(name = "Cast and Crew") val castAndCrew: String? = null,
    @Json(name = "Applications") val applications: String? = null,
    @Json(name = "EPG Advertisement") val epgAdvertisement: String? = null,
    @Json(name = "My Catchup") val myCatchup: String? = null,
    @Json(name = "Movie Box") val movieBox: String? = null
)
