package au.com.velriria.app.newui.home.viewmodel

import android.util.Log

import au.com.velriria.app.newui.home.viewmodel.WTWFetchSubType
import au.com.velriria.app.newui.home.viewmodel.WTWFetchType
import au.com.velriria.app.newui.home.OrientationType
import au.com.velriria.network.model.home.Action
import au.com.velriria.network.model.home.CarouselImages
import au.com.velriria.network.model.home.Tab

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * Request data for carousels.
 *
 * @param carouselList The list of [Tab] entities, where each tab represents a carousel.
 *
 * This function requests data for each carousel in the given [carouselList] using the [fetchCarousel] function from the
 * [MainActivityViewModel] class. The data is stored in the [HomeData] object and set as the [homeData] property
 * in the [MainActivityViewModel] class. A hero banner is only built when a hero section with a takeover item exists.
 * On failure the API state is set to [ApiState.FAILED].
 *
 * @see fetchCarousel
 * @see homeData
 */

suspend fun MainActivityViewModel.requestCarousels(carouselList: List<Tab>) {
    try {
        // All tabs are fetched concurrently. awaitAll keeps results in carouselList order and
        // rethrows the first failure, which reaches the catch below.
        coroutineScope {
            carouselList.map { tab ->
                async(Dispatchers.Default) {
                    fetchCarousel(tab)
                }
            }.awaitAll()
        }
            .filterNotNull()
            .filter {
                // Null sections are dropped, and so are sections with neither items nor a takeover
                // item.
                it.items.isNotEmpty() || it.takeoverItem != null
            }
            .run {
                val heroBannerData = filter {
                    // Only a section with this exact tab name and a takeover item can supply the
                    // hero. If several match, the first wins.
                    it.tab?.name == "Mobile - Home Page Hero" && it.takeoverItem != null
                }

                val homeData = if (heroBannerData.isNotEmpty()) {
                    val heroBannerCarousel = heroBannerData.first().takeoverItem

                    // A missing action falls back to one whose action text is "Available Now".
                    val action = heroBannerCarousel?.action ?: Action("", "", "Available Now", "")
                    val imagePreset = OrientationType.EV
                    val carouselImages: CarouselImages? = heroBannerCarousel?.images
                    val imageSize = imagePreset.imageSize(
                        isPhone = isPhone,
                        currentOrientationType = imagePreset,
                        hasPortraitHomePageHero = carouselImages?.portraitHomepageHero != null
                    )

                    val heroBanner = HeroImage(
                        homeCarouselItem = HomeCarouselItem(
                            title = heroBannerCarousel?.title ?: "",
                            carouselInfo = CarouselImage(
                                imageSize,
                                heroBannerCarousel?.baseItemID ?: "",
                                WTWFetchType.toType(heroBannerCarousel?.type ?: ""),
                                WTWFetchSubType.toType(heroBannerCarousel?.subType ?: ""),
                                imagePreset.generateCarouselImageUrl(
                                    isPhone = isPhone,
                                    size = imageSize,
                                    orientation = imagePreset,
                                    images = carouselImages
                                ),
                                "",
                                heroBannerCarousel?.integratedTitleURL,
                                heroBannerCarousel?.wtwUrl,
                                null,
                                null,
                                null
                            )
                        ),
                        detailUrl = heroBannerCarousel?.integratedTitleURL ?: "",
                        actionString = action.actionText ?: "",
                        carouselImageUrl = heroBannerCarousel?.images?.landscapeThumbnail?.presets?.get("910x512_vodtitle") ?: ""
                    )

                    HomeData(
                        heroImage = heroBanner,
                        carouselSection = this.filter { it.items.isNotEmpty() }
                    )
                } else {
                    // Without a hero, every remaining section is kept, including takeover-only
                    // ones.
                    HomeData(
                        heroImage = null,
                        carouselSection = this
                    )
                }

                this@requestCarousels.homeData = homeData
            }
    } catch (e: Exception) {
        Log.e("error", e.message.toString())
        // Any failure in any tab leaves home data unset and marks the whole load as failed.
        apiState.value = ApiState.FAILED
    }
}
