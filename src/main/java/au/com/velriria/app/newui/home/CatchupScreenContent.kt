package au.com.velriria.app.newui.home

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel

import au.com.velriria.app.newui.home.viewmodel.CatchupData
import au.com.velriria.app.newui.home.viewmodel.CatchupScreenViewModel
import au.com.velriria.app.newui.home.viewmodel.DetailData

/**
 * BackHandler is always enabled, so every back press reaches CatchupBackHandler while this content
 * is composed.
 */
internal fun CatchupScreenContent(
    catchupData: CatchupData,
    showCatchupGridPageState: MutableState<String>,
    onNavigateToDetailScreen: (Boolean, DetailData) -> Unit,
    onDestroyMe: () -> Unit,
): @Composable () -> Unit = {
    val catchupScreenViewModel = hiltViewModel<CatchupScreenViewModel>()
    BackHandler(enabled = true, CatchupBackHandler(catchupScreenViewModel, onDestroyMe))
    CatchupChannelView(catchupScreenViewModel, catchupData, remember(showCatchupGridPageState) {
        // Keyed on the state object, so one setter survives recompositions and is rebuilt only for
        // a different state.
        ShowGridPageSetter(showCatchupGridPageState)
    }, onNavigateToDetailScreen, onDestroyMe)
    CheckShowingCatchupGridPage(showCatchupGridPageState.value, remember(showCatchupGridPageState) {
        // Reading value here subscribes this content, so setting or clearing the page name
        // recomposes it.
        ClearGridPageAction(showCatchupGridPageState)
    }, onNavigateToDetailScreen, onDestroyMe)
}
