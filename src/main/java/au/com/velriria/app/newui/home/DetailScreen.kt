package au.com.velriria.app.newui.home

import android.os.Build
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import au.com.velriria.app.R
import au.com.velriria.app.newui.commonWidget.AnimatedBanner
import au.com.velriria.app.newui.home.viewmodel.DetailData

/**
 * Evaluated once when the file loads: 60dp when SDK_INT is 34 or higher, 50dp on earlier releases.
 */
private val buttonHeight = (if (Build.VERSION.SDK_INT > 33) 60 else 50).dp

@Composable
fun DetailScreen(
    showNoInternetBanner: MutableState<Boolean>,
    detailData: DetailData,
    navController: NavHostController,
    onDestroyMe: () -> Unit
) {
    // The Boolean drives the popup's visibility and the second value carries its payload. Any()
    // only fills the slot until content sets a real value. remember keeps both across
    // recompositions.
    val secondPopupState = remember { mutableStateOf(Pair(false, Any())) }

    Surface(
        modifier = Modifier
            .fillMaxSize(),
        color = Color.Transparent
    ) {
        Card(
            modifier = Modifier
                .fillMaxSize()
                .background(colorResource(R.color.tv_black)),
            shape = RoundedCornerShape(topStart = 15.dp, topEnd = 15.dp, bottomEnd = 0.dp, bottomStart = 0.dp),
            elevation = 0.dp
        ) {
            // The content gets the same state so it can open the second-layer popup.
            DetailScreenContent(onDestroyMe, navController, detailData, secondPopupState)

        }
        // Surface stacks its children in a Box, so the banner draws over the card.
        AnimatedBanner(showNoInternetBanner)
    }
    // Kept outside the Card so the popup is not clipped by its rounded corners.
    ShowSecondLayerPopup(secondPopupState)
}

@Composable
fun ShowSecondLayerPopup(secondPopupState: MutableState<Pair<Boolean, Any>>) {
    // Phones slide the popup vertically, larger screens slide it horizontally.
    if (DataHolder.isPhone()) {
        AnimatedVisibility(
            visible = secondPopupState.value.first,
            enter = slideInVertically(initialOffsetY = { it }),
            exit = slideOutVertically(targetOffsetY = { it })
        ) {
            ShowSecondLayerBasedOnData(secondPopupState)
        }
    } else {
        AnimatedVisibility(
            visible = secondPopupState.value.first,
            enter = slideInHorizontally(initialOffsetX = { it }),
            exit = slideOutHorizontally(targetOffsetX = { it })
        ) {
            ShowSecondLayerBasedOnData(secondPopupState)
        }
    }
}
