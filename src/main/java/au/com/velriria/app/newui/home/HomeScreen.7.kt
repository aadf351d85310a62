package au.com.velriria.app.newui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import au.com.velriria.app.newui.home.viewmodel.HeroImage

@Composable
fun HeroLayout(heroInfo: HeroImage) {
    // Surface stacks its children, so the Column draws over the thumbnail. Phones scale the image
    // to fill the height and other devices to fill the width. The size comes from the carousel
    // item's width and height, read as dp.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 10.dp)
            .background(colorResource(au.com.velriria.app.R.color.primary))
            .size(
                width = heroInfo.homeCarouselItem.carouselInfo.size.width.dp,
                height = heroInfo.homeCarouselItem.carouselInfo.size.height.dp
            ), content = {
            val contentScale =
                if (DataHolder.isPhone()) ContentScale.FillHeight else ContentScale.FillWidth
            ThumbnailImage(
                homeCarouselItem = heroInfo.homeCarouselItem,
                contentScale = contentScale,
                onClick = {}
            )
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                HeroTopGradient()
                // The weighted spacer takes all leftover height, pushing HeroBottomLayout to the
                // bottom edge while the gradient stays at the top.
                Spacer(modifier = Modifier.weight(1.0f, true))
                HeroBottomLayout(heroInfo)
            }
        }
    )
}

@Composable
fun HeroTopGradient() {
    // The fade runs from tv_grey_1 at the top edge to fully transparent at 320dp down.
    val topGradient =
        Brush.verticalGradient(
            Pair(0.0f, colorResource(au.com.velriria.app.R.color.tv_grey_1)),
            Pair(1.0f, Color.Transparent)
        )

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(320.dp)
            .background(brush = topGradient),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        Spacer(modifier = Modifier.weight(1.0f, true))
    }
}
