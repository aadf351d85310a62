/*
 * Embeds a fragment in Compose: a Box padded for the optional custom app bar holds an AndroidView.
 * Its factory either reattaches the view of a fragment already held under a saved container id, or
 * creates a FragmentContainerView and runs the caller's commit lambda for it. The app bar and the
 * no-internet banner are emitted after the Box.
 */
@file:JvmName("FragmentContainerKt")

package au.com.velriria.app.newui.main

import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.commit
import au.com.velriria.app.activity.MainActivity
import au.com.velriria.app.newui.commonWidget.AnimatedBanner
import au.com.velriria.app.newui.home.createCustomAppBar
import au.com.velriria.app.newui.home.viewmodel.MainActivityViewModel

@Composable
fun FragmentContainer(
    modifier: Modifier = Modifier,
    fragmentManager: FragmentManager,
    viewModel: MainActivityViewModel,
    showNoInternetBanner: MutableState<Boolean>,
    commit: FragmentTransaction.(containerId: Int) -> Unit,
    showCustomAppBar: Boolean = true,
) {
    // rememberSaveable keeps the generated id across recreation, so the factory can find the
    // fragment that the manager restored under it.
    val containerId by rememberSaveable {
        mutableStateOf(View.generateViewId())
    }

    // Host the fragment within the Compose app
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(
                top = if (showCustomAppBar) 60.dp else 0.dp,
            ),
        contentAlignment = Alignment.TopStart,
    ) {
        // Requires the composition's context to be a MainActivity; any other context fails the
        // cast.
        val activityFragmentManager = (LocalContext.current as MainActivity).supportFragmentManager

        AndroidView(
            factory = { context ->
                val existingFragment =
                    activityFragmentManager.findFragmentById(containerId)
                val existingView = existingFragment?.view
                if (existingView != null) {
                    (existingView.parent as? ViewGroup)?.removeView(existingView)
                    // The view is first detached from its old parent because AndroidView must add
                    // it to a new one; no new transaction is committed in this case.
                    return@AndroidView existingView
                }

                val fragment = FragmentContainerView(context).apply {
                    id = containerId
                }

                activityFragmentManager.commit {
                    // The caller's lambda receives the container id, for example to add or replace
                    // a fragment there.
                    commit(fragment.id)
                }

                fragment
            },
            modifier = modifier,
            update = { },
        )
    }
    // The 60 dp top padding above reserves space for this bar.
    if (showCustomAppBar) {
        createCustomAppBar(false, customAppBarState = viewModel)
    }
    AnimatedBanner(showNoInternetBanner)
}
