package au.com.velriria.app.newui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import au.com.velriria.app.newui.home.viewmodel.ApiState
import au.com.velriria.app.theme.heading5

@Composable
fun FilterTextView(name: String, onClick: () -> Unit) {
    // The click sits on the Box, so the whole box is the tap target.
    Box(modifier = Modifier.clickable(onClick = onClick)) {
        Text(
                text = name,
                color = Color.White,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.heading5
        )
    }
}

@Composable
fun ShowUIBasedOnApiResponse(
        apiState: MutableState<ApiState>,
        onUpdateUrl: () -> Unit = { },
        onDrawUi: @Composable () -> Unit,
        onErrorState: @Composable () -> Unit = { },
        onNoConnection: @Composable () -> Unit = { }
) {
    // Reading apiState.value subscribes this composable, so a state change recomposes it and
    // switches branch. onUpdateUrl is a plain function, so it runs again on each recomposition
    // while the state stays UPDATE_URL.
    when(apiState.value) {
        ApiState.INPROGRESS -> ShowProgress()
        ApiState.SUCCEEDED -> onDrawUi()
        ApiState.UPDATE_URL -> onUpdateUrl()
        ApiState.FAILED -> onErrorState()
        ApiState.NOCONNECTION -> onNoConnection()
        else -> Unit
    }
}

@Composable
fun ShowUIWithShimmer(
        apiState: MutableState<ApiState>,
        onShimmeringUi: @Composable () -> Unit,
        onUpdateUrl: @Composable () -> Unit = { },
        onDrawUi: @Composable () -> Unit,
        onErrorState: @Composable () -> Unit = { },
        onNoConnection: @Composable () -> Unit = { }
) {
    // INPROGRESS draws the caller's shimmer instead of ShowProgress, and onUpdateUrl is composable
    // here. Any unlisted state draws nothing.
    when(apiState.value) {
        ApiState.INPROGRESS -> onShimmeringUi()
        ApiState.SUCCEEDED -> onDrawUi()
        ApiState.UPDATE_URL -> onUpdateUrl()
        ApiState.FAILED -> onErrorState()
        ApiState.NOCONNECTION -> onNoConnection()
        else -> Unit
    }
}
