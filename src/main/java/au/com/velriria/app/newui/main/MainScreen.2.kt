package au.com.velriria.app.newui.main

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import au.com.velriria.app.R
import au.com.velriria.app.activity.NavigationItem
import au.com.velriria.app.newui.home.DetailScreen
import au.com.velriria.app.newui.home.viewmodel.DetailData
import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel
import au.com.velriria.app.newui.popup.CheckShowingPopup

// This part of the main screen file holds three composables: the detail overlay
// check, the other-view check with its popup, and the bottom navigation bar.

@Composable
fun CheckShowingDetailScreen(
    navController: NavHostController,
    showNoInternetBanner: MutableState<Boolean>,
    showDetailOverlayState: MutableState<Pair<Boolean, DetailData>>
) {
    // Visibility follows only the flag. The data in second is kept on close, so the slide-out
    // still has content to show. Enter starts one full height below and exit ends there, so the
    // overlay rises from and drops to the bottom edge.
    AnimatedVisibility(
        showDetailOverlayState.value.first,
        enter = slideInVertically(initialOffsetY = { fullHeight -> fullHeight }),
        exit = slideOutVertically(targetOffsetY = { fullHeight -> fullHeight })
    ) {
        // Keyed on the state holder, so the close callback is built once per holder rather than on
        // every recomposition.
        DetailScreen(
            showNoInternetBanner,
            showDetailOverlayState.value.second,
            navController,
            remember(showDetailOverlayState) {
                {
                    // Hides the overlay while keeping the last shown detail data
                    showDetailOverlayState.value = showDetailOverlayState.value.copy(first = false)
                }
            }
        )
    }
}

@Composable
fun CheckShowingOtherView(
    viewModel: MainActivityViewModel, scaffoldState: ScaffoldState,
    showNoInternetBanner: MutableState<Boolean>
) {
    Column(
        modifier = Modifier
            .navigationBarsPadding()
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        CheckShowingPopup(
            viewModel.sharedFragmentLaunchState,
            viewModel.sharedStateParameter
        )
    }
}


@Composable
fun BottomNavigationBar(
    navItems: List<NavigationItem>,
    navController: NavController,
    showNoInternetBanner: MutableState<Boolean>,
    currentSelectedItemIndex: State<Int>,
    viewModel: MainActivityViewModel
) {
    // Starts at the Home route and is set to each tapped item's route, surviving recomposition.
    val restoredNavItemRoute = remember { mutableStateOf(NavigationItem.Home.route) }

    // Padding keeps the bar above the system navigation bar.
    BottomNavigation(
        modifier = Modifier.navigationBarsPadding(),
        backgroundColor = colorResource(id = R.color.primary),
        contentColor = Color.White
    ) {
        // The highlight comes from currentSelectedItemIndex, not from the tap, so navItems must be
        // in the same order that index counts. A value of 0 marks the first item.
        navItems.forEachIndexed { index, item ->
            BottomNavigationItem(
                selected = currentSelectedItemIndex.value == index,
                onClick = {
                    restoredNavItemRoute.value = item.route
                    navController.navigate(item.route) {
                        // Tapping the tab already on top does not push a second copy of it onto
                        // the back stack.
                        launchSingleTop = true
                    }
                },
                icon = {
                    Icon(painterResource(id = item.icon), contentDescription = item.title)
                },
                label = {
                    Text(text = item.title)
                },
                alwaysShowLabel = true,
                selectedContentColor = Color.White,
                unselectedContentColor = colorResource(id = R.color.tv_grey_5)
            )
        }
    }
}
