/*
 * Pairs a title string with a CarouselImage as one carousel entry.
 */
package au.com.velriria.app.newui.home.viewmodel

data class HomeCarouselItem(val title: String, val carouselInfo: CarouselImage)
