/*
 * Gives each carousel layout a fixed pixel size for phone or tablet, with EV sized from the screen
 * width, and builds an image URL from the matching CarouselImages variant. The preset is formatted
 * as "WIDTHxHEIGHT" from the given size. Both methods branch on their orientation parameter, not
 * on the receiver value.
 */
package au.com.velriria.app.newui.home

import android.util.Size
import au.com.velriria.app.newui.home.viewmodel.imagePreset
import au.com.velriria.app.newui.utils.Utils
import au.com.velriria.network.model.home.CarouselImages

enum class OrientationType {
    VERTICAL,
    HORIZONTAL,
    HORIZONTALLARGE,
    EV;

    fun imageSize(
        isPhone: Boolean,
        currentOrientationType: OrientationType,
        hasPortraitHomePageHero: Boolean = false
    ): Size {
        return when (currentOrientationType) {
            VERTICAL ->
                if (isPhone) Size(108, 163)
                else Size(144, 216)
            HORIZONTAL ->
                if (isPhone) Size(166, 93)
                else Size(222, 125)
            HORIZONTALLARGE ->
                if (isPhone) Size(224, 126)
                else Size(300, 169)
            // The tablet height uses the width capped at 1024 while the width stays full, so a
            // width of 1280 gives (1024 / 16) * 9 = 576.
            EV ->
                if (isPhone) {
                    if (hasPortraitHomePageHero)
                        // Division runs before multiplication, so a width of 1080 gives 360 * 4 =
                        // 1440, and a width of 1081 gives the same.
                        Size(Utils.screenWidth, (Utils.screenWidth / 3) * 4)
                    else
                        Size(Utils.screenWidth, (Utils.screenWidth / 2) * 3)
                } else Size(
                    Utils.screenWidth,
                    (Utils.screenWidth.coerceAtMost(1024) / 16) * 9)
        }
    }

    fun generateCarouselImageUrl(
        isPhone: Boolean,
        size: Size,
        orientation: OrientationType,
        images: CarouselImages?
    ): String {
        return when (orientation) {
            VERTICAL -> {
                images?.portraitThumbnail?.original?.imagePreset("${size.width}x${size.height}") ?: ""
            }
            HORIZONTAL, HORIZONTALLARGE -> {
                images?.landscapeThumbnail?.original?.imagePreset("${size.width}x${size.height}") ?: ""
            }
            EV ->
                if (isPhone) {
                    // The phone hero falls back to the portrait thumbnail, then to an empty
                    // string.
                    images?.portraitHomepageHero?.original?.imagePreset("${size.width}x${size.height}")
                        ?: images?.portraitThumbnail?.original?.imagePreset("${size.width}x${size.height}") ?: ""

                } else {
                    images?.takeOver?.original?.imagePreset("${size.width}x${size.height}") ?: ""
                }
        }
    }
}
