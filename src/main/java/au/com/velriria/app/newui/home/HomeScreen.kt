package au.com.velriria.app.newui.home

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import au.com.velriria.app.newui.home.viewmodel.HomeData
import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel
import au.com.velriria.library.utility.uistate.RefreshState
import io.reactivex.subjects.PublishSubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

val headerStartPadding: Dp = 20.dp
val twoLineHeaderHeight: Dp = 130.dp
val oneLineHeaderHeight1ft: Dp = 0.dp
val oneLineHeaderHeight2ft: Dp = 0.dp

// Reacts to set-top box timeout and alive events by updating the bottom sheet.
private fun registerSTBEvents(
    state: ModalBottomSheetState,
    boxConScope: CoroutineScope,
    viewModel: MainActivityViewModel,
    onShowBottomSheet: () -> Unit,
    onHideBottomSheet: () -> Unit,
) {
    val targetSTBTimeoutPublisher: PublishSubject<Boolean> =
        RefreshState.getInstance().stbTimeoutPublisher
        // Only a true emission refreshes, and only while the user is logged in; false or
        // logged-out emissions are ignored.
        targetSTBTimeoutPublisher.subscribe { firstTime ->
            if (firstTime && viewModel.isLoggedIn) {
                // The refresh runs in boxConScope, so cancelling that scope stops any pending
                // refresh.
                boxConScope.launch {
                    loggedInStbRefresh(
                        viewModel = viewModel,
                        onHideBottomSheet = onHideBottomSheet,
                        state = state,
                    )
                }
            }
        }

    val targetSTBAlivePublisher: PublishSubject<Boolean> =
        RefreshState.getInstance().targetSTBAlivePublisher
        // Every alive emission triggers a refresh; the emitted value is ignored.
        targetSTBAlivePublisher.subscribe {
            boxConScope.launch {
                stbAliveRefresh(
                    state = state,
                    onShowBottomSheet = onShowBottomSheet,
                )
            }
        }
}

private fun LazyListScope.buildHeroImage(
    homeData: HomeData,
) {
    // A null heroImage adds no item, so the list gets no hero slot at all.
    homeData.heroImage?.let { info ->
        item {
            HeroLayout(info)
        }
    }
}
