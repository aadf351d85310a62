/*
 * Renders the main screen's content area: a box with the app's grey background, padded at the
 * bottom by the incoming insets, that hosts Navigation. The class takes the shared Compose states
 * from its caller and wraps the bottom-bar and overlay states in callbacks, so screens inside
 * Navigation change those states through the callbacks. The detail state is the exception, since
 * it is also passed in directly. Each callback is remembered with its state object as the key, so
 * recompositions reuse the same instance unless a different state object is passed in.
 */
package au.com.velriria.app.newui.main

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavHostController

import au.com.velriria.app.R
import au.com.velriria.app.activity.NavigationItem
import au.com.velriria.app.newui.home.DownloadOverlayPopupType
import au.com.velriria.app.newui.home.viewmodel.CatchupData
import au.com.velriria.app.newui.home.viewmodel.DetailData
import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel

import coil.annotation.ExperimentalCoilApi
import com.google.accompanist.permissions.ExperimentalPermissionsApi

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi

/**
 * Holds every state as a constructor field so that invoke needs only the PaddingValues argument,
 * and reads only the bottom inset from it.
 */
@ExperimentalPermissionsApi
@ExperimentalFoundationApi
@ExperimentalAnimationApi
@InternalCoroutinesApi
@ExperimentalCoilApi
@ExperimentalComposeUiApi
@ExperimentalMaterialApi
internal class MainScreenBody(
    private val navItems: List<NavigationItem>,
    private val viewModel: MainActivityViewModel,
    private val navController: NavHostController,
    private val fragmentManager: FragmentManager,
    private val showNoInternetBanner: MutableState<Boolean>,
    private val sheetState: ModalBottomSheetState,
    private val scope: CoroutineScope,
    private val showBottomBarState: MutableState<Boolean>,
    private val showDownLoadOverlayState: MutableState<Pair<Boolean, DownloadOverlayPopupType>>,
    private val showCatchupOverlayState: MutableState<Pair<Boolean, CatchupData>>,
    private val showDetailOverlayState: MutableState<Pair<Boolean, DetailData>>
) {
    @Composable
    operator fun invoke(values: PaddingValues) {
        // Only the bottom padding is applied, so content clears a bottom bar, while top and side
        // insets are ignored; children align to the top start.
        Box(
            modifier = Modifier
                .background(colorResource(R.color.tv_grey_1))
                .padding(bottom = values.calculateBottomPadding()),
            contentAlignment = Alignment.TopStart
        ) {

            // Callbacks that show and hide the bottom bar
            val bottomBarAction: () -> Unit = remember(showBottomBarState) {
                { showBottomBarState.value = true }
            }
            // Keyed on showBottomBarState: if the caller passes a new state object, a new action
            // bound to it is created; otherwise the stored one is reused across recompositions.
            val hideBottomBar: () -> Unit = remember(showBottomBarState) {
                HideBottomBarAction(showBottomBarState)
            }



            // Callbacks that open the catch-up and detail overlays
            val catchupOverlay: (Boolean, CatchupData) -> Unit =
                remember(
                    showCatchupOverlayState
                ) {
                    CatchupOverlayAction(showCatchupOverlayState)
                }
            val detailOverlay: (Boolean, DetailData) -> Unit = remember(
                showDetailOverlayState
            ) {
                DetailOverlayAction(showDetailOverlayState)
            }

            // Arguments after scope are positional, so their order must match Navigation's
            // parameter list. The detail state goes in twice, once wrapped as detailOverlay and
            // once raw, while the download state and the sheet state are passed unwrapped.
            Navigation(
                navItems = navItems,
                viewModel = viewModel,
                navController = navController,
                fragmentManager = fragmentManager,
                showNoInternetBanner = showNoInternetBanner,
                state = sheetState,
                scope = scope,
                bottomBarAction,
                hideBottomBar,
                showDownLoadOverlayState,
                catchupOverlay,
                detailOverlay,
                showDetailOverlayState,
            )

        }
    }
}
