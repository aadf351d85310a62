package au.com.velriria.app.newui.home

import android.os.Bundle
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import au.com.velriria.app.R
import au.com.velriria.app.navigation.IntentManager
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.home.viewmodel.HeroImage
import au.com.velriria.network.model.home.Item

// Collects the non-null titles of the top navigation items
fun getTopNavigationItems(topNavItemList: List<Item>): MutableList<String> {
    // Keeps list order; an empty input or all-null titles give an empty list.
    val topNavigationItems = mutableListOf<String>()
    for (navItem in topNavItemList) {
        if (navItem.title != null) {
            topNavigationItems.add(navItem.title!!)
        }
    }
    return topNavigationItems
}


// Gradient strip at the bottom of the hero, holding the action button
@Composable
fun HeroBottomLayout(heroInfo: HeroImage) {
    // Fades from transparent at the top to grey at the bottom
    val gradient = Brush.verticalGradient(0.0f to Color.Transparent, 1.0f to colorResource(id = R.color.tv_grey_1))
    val modifier = Modifier
        .fillMaxWidth()
        .height(260.dp)
        .background(gradient)

    // Bottom alignment places the button at the foot of the 260dp strip, over the grey end of the
    // gradient.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Bottom
    ) {
        // The image URL keeps only the text after the first "="; if there is no "=",
        // substringAfter returns the whole URL unchanged.
        HeroButton(
            textString = heroInfo.actionString,
            onClick = {
                val bundle = Bundle()
                bundle.putString("integrated_title_url", heroInfo.detailUrl)
                bundle.putString("image_url", heroInfo.carouselImageUrl.substringAfter("="))
                IntentManager.sharedStateManager.updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowWaysToWatchFragment, bundle)
            }
        )
    }
}

// Rounded action button shown in the hero
@Composable
fun HeroButton(textString: String, onClick: () -> Unit) {
    // RoundedCornerShape(50) is 50 percent of the height, giving a pill shape, and the 25dp bottom
    // padding lifts the button off the bottom edge.
    Button(onClick = onClick,
        modifier = Modifier
            .width(156.dp)
            .wrapContentHeight()
            .defaultMinSize(minHeight = 75.dp)
            .padding(
                start = 0.dp,
                top = 0.dp,
                end = 0.dp,
                bottom = 25.dp),
        shape = RoundedCornerShape(50),
        colors = ButtonDefaults.buttonColors(backgroundColor = colorResource(id = R.color.fetch_blue))
    ) {
        // With softWrap false, a long label is not wrapped but cut off with an ellipsis, so
        // maxLines = 2 only comes into play for explicit line breaks.
        Text(
            modifier = Modifier.align(alignment = Alignment.CenterVertically),
            text = textString,
            color = colorResource(id = R.color.white),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 2
        )
    }
}
