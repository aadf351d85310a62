/*
 * Plain mutable holder for a catch-up channel's name, image URL and carousel URLs.
 */
package au.com.velriria.app.newui.home.viewmodel

data class CatchupData(var channelName: String, var imageUrl: String, var carouselUrlList: List<String>)
