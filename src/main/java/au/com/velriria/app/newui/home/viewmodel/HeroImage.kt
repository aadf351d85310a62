/*
 * Groups a carousel item with its detail URL, action string and carousel image URL.
 */
package au.com.velriria.app.newui.home.viewmodel

data class HeroImage (val homeCarouselItem: HomeCarouselItem, val detailUrl: String, val actionString: String, val carouselImageUrl: String)
