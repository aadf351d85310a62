/*
 * Supplies the composable body for the download series destination. When run, it reads the
 * rootParentId argument from the back stack entry and registers a back handler from
 * DownloadBackPressHandler. It then draws DownloadSeriesScreen with the shared banner and overlay
 * states and a dismiss action from DownloadDismissAction. The flags word passed after the composer
 * comes from the dirty value captured when the body was built, not from the changed argument given
 * to invoke. That word moves dirty bits 13–15 to bits 7–9, forces bits 10–11 on, and moves dirty
 * bits 28–30 to bits 16–18.
 */
package au.com.velriria.app.newui.main

import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import au.com.velriria.app.activity.MainActivity
import au.com.velriria.app.newui.home.DownloadOverlayPopupType
import au.com.velriria.app.newui.home.DownloadSeriesScreen
import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel

internal fun DownloadSeriesContent(
    showNoInternetBanner: MutableState<Boolean>,
    showDownLoadOverlayState: MutableState<Pair<Boolean, DownloadOverlayPopupType>>,
    dirty: Int,
    context: MainActivity,
    viewModel: MainActivityViewModel,
    navController: NavHostController
): (NavBackStackEntry, Composer, Int) -> Unit {
    return DownloadSeriesContentImpl(
        showNoInternetBanner,
        showDownLoadOverlayState,
        dirty,
        context,
        viewModel,
        navController
    )
}

private class DownloadSeriesContentImpl(
    private val showNoInternetBanner: MutableState<Boolean>,
    private val showDownLoadOverlayState: MutableState<Pair<Boolean, DownloadOverlayPopupType>>,
    private val dirty: Int,
    private val context: MainActivity,
    private val viewModel: MainActivityViewModel,
    private val navController: NavHostController
) : (NavBackStackEntry, Composer, Int) -> Unit {
    override fun invoke(backStackEntry: NavBackStackEntry, composer: Composer, changed: Int) {
        // Falls back to an empty string when the entry has no arguments or no rootParentId string,
        // so the screen is never handed null.
        val pgmUuid: String =
            backStackEntry.arguments?.getString("rootParentId") ?: ""

        // A new handler object is built on every run, it is always enabled, and it is registered
        // before the screen is drawn.
        BackHandler(
            true,
            DownloadBackPressHandler(
                context,
                viewModel,
                navController
            ), composer, 6, 0
        )
        // The second parameter is left to its default value (default mask 2).
        DownloadSeriesScreen(
            pgmUuid,
            null,
            showNoInternetBanner,
            60.dp,
            DownloadDismissAction(navController),
            showDownLoadOverlayState,
            composer,
            (dirty shr 6 and 0x380) or 0xc00 or (dirty shr 12 and 0x70000),
            2
        )
    }
}
