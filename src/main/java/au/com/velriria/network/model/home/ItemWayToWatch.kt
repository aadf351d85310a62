/*
 * Pairs nullable source and type strings with optional carousel details.
 */
package au.com.velriria.network.model.home

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ItemWayToWatch(val source: String?, val type: String?, val details: CarouselItemDetails?)
