package au.com.velriria.app.newui.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import au.com.velriria.app.R
import au.com.velriria.app.activity.MainActivity
import au.com.velriria.app.activity.NavigationItem
import au.com.velriria.app.activity.search.PopularSearchFragment
import au.com.velriria.app.fetchepg.TVGuideParentFragment
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateManager
import au.com.velriria.app.newui.home.NoConnectionView
import au.com.velriria.app.newui.home.ShowProgress
import au.com.velriria.app.newui.home.viewmodel.DetailData
import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel
import kotlin.Pair

@Composable
fun ShowTvGuideScreen(
    navController: NavHostController,
    isNavigationHidden: MutableState<Boolean>,
    fragmentManager: FragmentManager,
    mViewModel: MainActivityViewModel
) {
    // Saveable so a pending retry survives activity recreation.
    val retryTvGuideScreen = rememberSaveable {
        mutableStateOf(false)
    }

    if (mViewModel.isNetworkAvailable()) {
        // Authenticating counts as ready, so the guide attaches without waiting for auth to
        // finish.
        if (mViewModel.isAuthenticated() || mViewModel.isAuthenticating()) {
            // Attach only when no series or content detail fragment is the shared launch state, so
            // the guide isn't set up underneath a detail page.
            if (noChildFragmentOpened()) {
                TVGuideParentFragment.newInstance().let {
                    setUpFragmentContainer(
                        fragmentManager,
                        mViewModel,
                        commitFunction = getCommitFunction(
                            fragment = it, tag = NavigationItem.TvGuide.route
                        ),
                        isNavigationHidden,
                        tag = NavigationItem.TvGuide.route
                    )
                }
            }
        } else {
            if (noChildFragmentOpened()) {
                // Clear any pending retry while auth is still in progress.
                retryTvGuideScreen.value = false
                ShowProgress()
            }
        }
    } else {
        retryTvGuideScreen.value = false
        val mainActivity = LocalContext.current as MainActivity
        NoConnectionView(
            title = stringResource(id = R.string.label_no_internet_connection),
            message = stringResource(id = R.string.label_no_connection_msg),
            onRetry = {
                retryTvGuideScreen.value = true
            },
            buttonLabel = if (mViewModel.hasDownloadedItems()) {
                // The downloads button is offered only when downloaded items exist; otherwise the
                // label is null.
                stringResource(id = R.string.label_view_download)
            } else null,
            onButtonClick = {
                /**
                 * Pop back stack and navigate to My Stuff
                 * */
                navController.popBackStack()
                navController.navigate(NavigationItem.MyStuff.route)
            },
            showOnlyMessage = {}
        )
        // The navigation is shown while offline, even if a fragment had hidden it.
        isNavigationHidden.value = false

    }
    // Runs after every branch. The flag is set only by the retry button and cleared whenever the
    // offline or progress branch renders, so a retry can't outlive the state that caused it.
    checkRetryCompose(retryTvGuideScreen.value) {
        TVGuideParentFragment.newInstance().let {
            setUpFragmentContainer(
                fragmentManager,
                mViewModel,
                commitFunction = getCommitFunction(
                    it,
                    tag = NavigationItem.TvGuide.route
                ),
                isNavigationHidden,
                NavigationItem.TvGuide.route
            )
        }
    }
    // Checked on every recomposition, after the screen content is set up.
    checkViewDownloads(mViewModel, navController)
}

private fun checkViewDownloads(
    viewModel: MainActivityViewModel,
    navController: NavController
) {
    // Navigates to My Stuff once when downloads were requested, then clears the request
    if (viewModel.viewDownloads.value) {
        // Pop first so My Stuff replaces the current destination instead of stacking on top of it.
        navController.popBackStack()
        navController.navigate(NavigationItem.MyStuff.route)
        // Cleared so the next recomposition doesn't navigate again.
        viewModel.viewDownloads.value = false
    }

}

@Composable
fun ShowSearchScreen(
    navController: NavHostController,
    isNavigationHidden: MutableState<Boolean>,
    fragmentManager: FragmentManager,
    mViewModel: MainActivityViewModel,
    showDetailOverlayState: MutableState<Pair<Boolean, DetailData>>
) {
    val retrySearchScreen = rememberSaveable {
        mutableStateOf(false)
    }

    if (mViewModel.isNetworkAvailable()) {
        if (mViewModel.isAuthenticated() || mViewModel.isAuthenticating()) {
            if (noChildFragmentOpened()) {
                // Unlike the TV guide, search passes isReplace = false.
                setUpFragmentContainer(
                    fragmentManager,
                    mViewModel,
                    commitFunction = getCommitFunction(
                        fragment = PopularSearchFragment.newInstance(),
                        tag = NavigationItem.Search.route
                    ),
                    isNavigationHidden,
                    tag = NavigationItem.Search.route,
                    isReplace = false
                )
            }
        } else {
            if (noChildFragmentOpened()) {
                retrySearchScreen.value = false
                ShowProgress()
            }
        }
    } else {
        // Skip the no connection view while the detail page is showing, so it doesn't render behind it
        if (!isDetailPageShowing(showDetailOverlayState)) {
            retrySearchScreen.value = false
            val mainActivity = LocalContext.current as MainActivity
            NoConnectionView(
                title = stringResource(id = R.string.label_no_internet_connection),
                message = stringResource(id = R.string.label_no_connection_msg),
                onRetry = {
                    retrySearchScreen.value = true
                },
                buttonLabel = if (mViewModel.hasDownloadedItems()) {
                    stringResource(id = R.string.label_view_download)
                } else null,
                onButtonClick = {
                    /**
                     * Pop back stack and navigate to My Stuff
                     * */
                    navController.popBackStack()
                    navController.navigate(NavigationItem.MyStuff.route)
                },
                showOnlyMessage = {}
            )
            isNavigationHidden.value = false
        }

    }
    checkRetryCompose(retrySearchScreen.value) {
        setUpFragmentContainer(
            fragmentManager,
            mViewModel,
            commitFunction = getCommitFunction(
                PopularSearchFragment.newInstance(),
                tag = NavigationItem.Search.route
            ),
            isNavigationHidden,
            tag = NavigationItem.Search.route,
            isReplace = false
        )
    }
}
/**
 * True unless the shared launch state is the series or content detail fragment.
 */
fun noChildFragmentOpened(): Boolean {
    return SharedStateManager.getInstance().sharedLaunchState !=
            ComposeFragmentLaunchState.ShowSeriesDetailFragment
            && SharedStateManager.getInstance().sharedLaunchState !=
            ComposeFragmentLaunchState.ShowContentDetailFragment
}
/**
 * Also false on the top nav, grid page and structure type grid routes. A null route, as with an
 * empty back stack, counts as no child open.
 */
fun noChildFragmentOpened(navController: NavHostController): Boolean {
    val currentRoute = navController.currentBackStackEntry?.destination?.route
    // destination.route holds the registered pattern with its placeholders, not the filled-in
    // arguments, so the templates are compared literally.
    return currentRoute != "TopNavScreen/{selected}"
            && currentRoute != "gridPageScreen/{url}"
            && currentRoute != "structureTypeGridScreen/{url}"
            && SharedStateManager.getInstance().sharedLaunchState !=
            ComposeFragmentLaunchState.ShowSeriesDetailFragment
            && SharedStateManager.getInstance().sharedLaunchState !=
            ComposeFragmentLaunchState.ShowContentDetailFragment
}
