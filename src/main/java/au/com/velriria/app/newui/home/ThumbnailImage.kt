/*
 * Draws a clickable carousel thumbnail loaded through Glide, falling back to the item's title as
 * centred text when the image fails to load. The box is sized from the item's carousel dimensions
 * and can be widened. Before the image is drawn, any item whose fastChannel string is "true" has
 * its channel, looked up by base item id in the ChannelsManager singleton, flagged as a fast
 * channel. The flag is set again on every composition.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import au.com.velriria.app.R
import au.com.velriria.app.newui.home.viewmodel.HomeCarouselItem
import au.com.velriria.library.app.common.ChannelsManager
import au.com.velriria.library.app.wrapper.entity.ChannelEntity

import com.skydoves.landscapist.ImageOptions
import com.skydoves.landscapist.components.rememberImageComponent
import com.skydoves.landscapist.glide.GlideImage

@Composable
fun ThumbnailImage(
    homeCarouselItem: HomeCarouselItem,
    maxWidth: Int = 0,
    contentScale: ContentScale = ContentScale.FillHeight,
    onClickAction: () -> Unit = {}
) {
    // Takes the larger of the carousel width and maxWidth, so the default of 0 keeps the carousel
    // width; 200 with maxWidth 300 gives 300.
    val width = homeCarouselItem.carouselInfo.size.width.coerceAtLeast(maxWidth)
    // The height-to-width ratio keeps the box's aspect when it is widened; a 200 by 300 size gives
    // 1.5.
    val ratio: Float = (homeCarouselItem.carouselInfo.size.height.toFloat() / homeCarouselItem.carouselInfo.size.width)
    val widthFloat: Float = width.toFloat()
    // The numbers are used directly as dp, so width 300 and ratio 1.5 give a 300.dp by 450.dp box.
    val modifier: Modifier =
        Modifier
            .background(colorResource(R.color.dark_banner_background))
            .size(
                width = widthFloat.dp,
                height = (widthFloat * ratio).dp
            )
            .clickable { onClickAction() }


    // This runs as a side effect during composition, before the image request is made.
    checkIsFastChannel(homeCarouselItem)

    GlideImage(
        imageModel = { homeCarouselItem.carouselInfo.imageUrl },
        modifier = modifier,
        component = rememberImageComponent { },
        imageOptions = ImageOptions(
            contentScale = contentScale,
            alignment = Alignment.Center
        ),
        previewPlaceholder = R.drawable.vertical_poster,
        failure = {
            Text(
                text = homeCarouselItem.title,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .padding(13.dp)
                    .align(Alignment.Center))
        }
    )
}

private fun checkIsFastChannel(homeCarouselItem: HomeCarouselItem) {
    // Only the exact lowercase string "true" matches; if no channel has that id, nothing changes.
    if ("true" == homeCarouselItem.carouselInfo.fastChannel) {
        val channelById: ChannelEntity? = ChannelsManager.getInstance()
            .getChannelById(homeCarouselItem.carouselInfo.baseItemId)
        channelById?.isFastChannel = true
    }
}
