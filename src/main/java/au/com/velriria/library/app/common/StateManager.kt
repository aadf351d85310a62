/*
 * Builds catalogue API URLs by appending a menu path from an optional CatalogueMenuMapping to
 * baseUrl. When the mapping or the field is missing, a fixed fallback path is used instead. No
 * separator is inserted, so baseUrl must already end with whatever the endpoint expects.
 */
package au.com.velriria.library.app.common

import au.com.velriria.network.model.CatalogueMenuMapping

fun getMobileHomeTabApiUrl(baseUrl: String, catalogueMenuMapping: CatalogueMenuMapping?): String {

    // Only null falls back here, so an empty mobileHome yields baseUrl alone. The other builders
    // also treat an empty value as missing.
    val mobileHomeTabApi = catalogueMenuMapping?.mobileHome ?: "Mobile 3.30 Home Tab_v2"
    return "${baseUrl}${mobileHomeTabApi}"
}

fun getMyStuffApiUrl(baseUrl: String, catalogueMenuMapping: CatalogueMenuMapping?): String {

    val mobileMyStuffApi = catalogueMenuMapping?.mobileMyStuffNew

    return if (mobileMyStuffApi.isNullOrEmpty()) {
        "${baseUrl}Mobile 3.30 My Stuff"
    } else  "${baseUrl}$mobileMyStuffApi"
}

fun getMyShowsApiUrl(baseUrl: String, catalogueMenuMapping: CatalogueMenuMapping?): String {

    // Prefers mobileMyShows, then myShows when that is null or empty. For example, mobileMyShows
    // "" and myShows "X" give baseUrl + "X".
    val mobileMyShowsApi = catalogueMenuMapping?.mobileMyShows.takeUnless { it.isNullOrEmpty() } ?:catalogueMenuMapping?.myShows

    return if (mobileMyShowsApi.isNullOrEmpty()) {
        "${baseUrl}GEN3.30 My Shows"
    } else  "${baseUrl}$mobileMyShowsApi"
}

fun getMyMoviesApiUrl(baseUrl: String, catalogueMenuMapping: CatalogueMenuMapping?): String {

    val mobileMyMoviesApi = catalogueMenuMapping?.mobileMyMovies.takeUnless { it.isNullOrEmpty() }?: catalogueMenuMapping?.myMovies

    return if (mobileMyMoviesApi.isNullOrEmpty()) {
        "${baseUrl}GEN3.30 My Movies"
    } else  "${baseUrl}$mobileMyMoviesApi"
}
