package au.com.velriria.app.newui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import au.com.velriria.app.R
import au.com.velriria.app.theme.heading4
import au.com.velriria.network.model.home.Item

@Composable
fun createAppBarLogo(iconId: Int,pageName: String? = null ,onNavigateBack: () -> Unit, modifier: Modifier = Modifier.wrapContentSize()) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start
    ) {
        // The Fetch logo sits flush; other icons get a small top and end padding
        val logoPadding = if (iconId == R.id.imageView_fetch) 0.dp else 2.dp

        // Tapping the icon always calls onNavigateBack.
        Image(
            painter = painterResource(iconId),
            modifier = Modifier
                .wrapContentSize()
                .padding(
                    top = logoPadding,
                    end = logoPadding
                )
                .clickable(
                    interactionSource = remember { MutableInteractionSource() }, // Define interaction source
                    indication = null, // Remove the ripple effect
                    onClick = {
                        onNavigateBack()
                    }
                ),
            contentDescription = null
        )
        // With a null pageName only the icon is shown.
        pageName?.let {
            Text(
                text = it,
                modifier = Modifier.align(alignment = Alignment.CenterVertically),
                color = Color.White,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = MaterialTheme.typography.heading4,
            )
        }
    }
}

@Composable
fun createTopNavMenu(topNavItemList: List<Item>?, filterClick: (Int) -> Unit){
    // A null list draws no menu at all.
    topNavItemList?.let {
        ShowTopNavigation(topNavItemList =it,
            filterClick = filterClick,
            Modifier.fillMaxWidth(),
            Arrangement.spacedBy(space = 40.dp, alignment =  Alignment.CenterHorizontally)
        )
    }
}

@Composable
fun createNestedScrollConnection(maxOffset: Dp, toolbarOffsetHeightPx: MutableState<Float>):NestedScrollConnection{
    val maxOffResult=maxOffset
    // The offset state is in pixels, so the dp limit is converted with the current density.
    val toolbarHeightPx = with(LocalDensity.current) { maxOffResult.toPx() }

    // The remember has no keys, so the connection and the toolbarHeightPx it clamps to come from
    // the first composition.
    val scrollNestedConnection = remember {
        object : NestedScrollConnection {
            /**
             * Only consumed.y is used, so the toolbar moves by what the content has already
             * scrolled. With a 56px toolbar, offset -50 and consumed -20, the offset becomes -70
             * and is held at -56.
             */
            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
                val delta = consumed.y
                val newOffset = toolbarOffsetHeightPx.value + delta
                // Update height of toolbar based on scroll
                toolbarOffsetHeightPx.value = newOffset.coerceIn(-toolbarHeightPx, 0f)
                // Returning Offset.Zero takes none of the leftover scroll, so parents still
                // receive all of it.
                return Offset.Zero
            }
        }
    }
    return scrollNestedConnection;
}
