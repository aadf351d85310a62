/*
 * Maps each ComposeFragmentLaunchState to a composable that inflates a view-binding layout holding
 * a FragmentContainerView. Most of these composables look up the hosted fragment in the
 * AndroidViewBinding update block, pass it the launch Bundle, and do nothing if no fragment is
 * there yet. CheckShowingPopup is the entry point and picks one of these functions per state.
 * After the parameters are set, popup screens get a centred box, side pages get a right-docked
 * panel, and detail screens have their padding cleared. The resize helpers act only when the
 * fragment reports it is not on a small device.
 */
package au.com.velriria.app.newui.popup

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidViewBinding
import au.com.velriria.app.CoreFragment
import au.com.velriria.app.R
import au.com.velriria.app.activity.ChannelDetailsFragment
import au.com.velriria.app.activity.ContentDetailsFragment
import au.com.velriria.app.activity.NotificationHandler
import au.com.velriria.app.activity.SeriesDetailsFragment
import au.com.velriria.app.activity.account.ManageAccountFragment
import au.com.velriria.app.activity.account.PinFragment
import au.com.velriria.app.activity.account.QuickLoginFragment
import au.com.velriria.app.activity.search.SearchCastAndCrewResult
import au.com.velriria.app.activity.search.WaysToWatchSelectorFragment
import au.com.velriria.app.databinding.FragmentActivationComposeBinding
import au.com.velriria.app.databinding.FragmentChannelDetailComposeBinding
import au.com.velriria.app.databinding.FragmentContentDetailComposeBinding
import au.com.velriria.app.databinding.FragmentDownloadQualityComposeBinding
import au.com.velriria.app.databinding.FragmentEpgDetailComposeBinding
import au.com.velriria.app.databinding.FragmentFeedBackComposeBinding
import au.com.velriria.app.databinding.FragmentManageAccountComposeBinding
import au.com.velriria.app.databinding.FragmentMobileDataComposeBinding
import au.com.velriria.app.databinding.FragmentMultiroomComposeBinding
import au.com.velriria.app.databinding.FragmentPinComposeBinding
import au.com.velriria.app.databinding.FragmentPlaybackDeviceComposeBinding
import au.com.velriria.app.databinding.FragmentQuickLoginComposeBinding
import au.com.velriria.app.databinding.FragmentRecordingDetailComposeBinding
import au.com.velriria.app.databinding.FragmentRecordingListComposeBinding
import au.com.velriria.app.databinding.FragmentReminderNotificationComposeBinding
import au.com.velriria.app.databinding.FragmentSearchCastcrewComposeBinding
import au.com.velriria.app.databinding.FragmentSeriesDetailComposeBinding
import au.com.velriria.app.databinding.FragmentSeriesTagComposeBinding
import au.com.velriria.app.databinding.FragmentTermsConditionsComposeBinding
import au.com.velriria.app.databinding.FragmentVoicePopComposeBinding
import au.com.velriria.app.databinding.FragmentWtwComposeBinding
import au.com.velriria.app.fetchepg.EPGDetailsFragment
import au.com.velriria.app.fragment.account.DownloadQualitySelectionFragment
import au.com.velriria.app.fragment.account.FeedbackFragment
import au.com.velriria.app.fragment.account.MobileDataFragment
import au.com.velriria.app.fragment.account.PlayBackDeviceSelectionFragment
import au.com.velriria.app.fragment.account.TermsAndConditionsManageFragment
import au.com.velriria.app.fragment.epg.SeriesTagOptionsFragment
import au.com.velriria.app.fragment.recordings.RecordingDetailFragment
import au.com.velriria.app.fragment.recordings.RecordingListFragment
import au.com.velriria.app.newui.ComposeFragmentLaunchState

/**
 * Chooses between two screens based on the bundle. A null bundle gives a null code, and a missing
 * key gives the empty default. isNullOrEmpty treats both the same, so either case shows the
 * activation popup instead. The early return keeps the quick-login layout from also being
 * composed.
 */
@Composable
fun ShowDefaultLoginPopup(bundle: Bundle?) {
    val activationCode = bundle?.getString("activation_code", "")
    if (activationCode.isNullOrEmpty()) {
        ShowActivationPopup(bundle)
        return
    }
    // The update lambda runs after inflation and again on recomposition, so the lookup, resize and
    // setParameters can run more than once. Here the resize happens before the activation code is
    // passed, and the lambda returns without effect while the container holds no fragment.
    AndroidViewBinding(FragmentQuickLoginComposeBinding::inflate) {
        val fragment = fragmentContainerViewQuickLogin.getFragment<QuickLoginFragment>() ?: return@AndroidViewBinding
        resizePopupFragment(fragmentContainerViewQuickLogin, fragment)
        fragment.setParameters(activationCode)
    }
}

/**
 * Passes the bundle through unchanged, null included, and applies no resize, so the fragment keeps
 * the size its layout gives it.
 */
@Composable
fun ShowSettingsPopup(bundle: Bundle?) {
    AndroidViewBinding(FragmentManageAccountComposeBinding::inflate) {
        val fragment = fragmentContainerViewManageAccount.getFragment<ManageAccountFragment>() ?: return@AndroidViewBinding
        fragment.setParameters(bundle)
    }
}

/**
 * The update step is the ActivationViewBinder object rather than a lambda, so this function does
 * no fragment lookup or resize itself.
 */
@Composable
fun ShowActivationPopup(bundle: Bundle?) {
    AndroidViewBinding(FragmentActivationComposeBinding::inflate, update = ActivationViewBinder)
}

/**
 * Only inflates the layout; the empty update block touches no fragment and sets no size.
 */
@Composable
fun ShowMultiroomPopup(bundle: Bundle?) {
    AndroidViewBinding(FragmentMultiroomComposeBinding::inflate) { }
}

/**
 * Detail screens share this pattern with the content and channel variants below. After
 * setParameters, the fragment's root view padding is reset to zero on all sides instead of being
 * sized as a popup.
 */
@Composable
fun ShowSeriesDetailFragment(bundle: Bundle?) {
    AndroidViewBinding(FragmentSeriesDetailComposeBinding::inflate) {
        val fragment = fragmentContainerViewSeriesDetail.getFragment<SeriesDetailsFragment>() ?: return@AndroidViewBinding
        fragment.setParameters(bundle)
        resizeHideNavigationBar(fragment)
    }
}

@Composable
fun ShowContentDetailFragment(bundle: Bundle?) {
    AndroidViewBinding(FragmentContentDetailComposeBinding::inflate) {
        val fragment = fragmentContainerViewContentDetail.getFragment<ContentDetailsFragment>() ?: return@AndroidViewBinding
        fragment.setParameters(bundle)
        resizeHideNavigationBar(fragment)
    }
}

@Composable
fun ShowChannelDetailFragment(bundle: Bundle?) {
    AndroidViewBinding(FragmentChannelDetailComposeBinding::inflate) {
        val fragment = fragmentContainerViewChannelDetail.getFragment<ChannelDetailsFragment>() ?: return@AndroidViewBinding
        fragment.setParameters(bundle)
        resizeHideNavigationBar(fragment)
    }
}

/**
 * Unlike the quick-login popup, this screen sets parameters before resizing. On small devices the
 * resize does nothing, and the layout's own size stays.
 */
@Composable
fun ShowTermsAndConditionsFragment(bundle: Bundle?) {
    AndroidViewBinding(FragmentTermsConditionsComposeBinding::inflate) {
        val fragment = fragmentContainerViewTermsConditions.getFragment<TermsAndConditionsManageFragment>() ?: return@AndroidViewBinding
        fragment.setParameters(bundle)
        resizePopupFragment(fragmentContainerViewTermsConditions, fragment)
    }
}

/**
 * The feedback, download quality, playback device, reminder, ways-to-watch, cast-and-crew and
 * mobile-data screens all follow this shape: fetch the hosted fragment, pass the bundle, and leave
 * its size alone.
 */
@Composable
fun ShowFeedbackFragment(bundle: Bundle?) {
    AndroidViewBinding(FragmentFeedBackComposeBinding::inflate) {
        val fragment = fragmentContainerViewFeedBack.getFragment<FeedbackFragment>() ?: return@AndroidViewBinding
        fragment.setParameters(bundle)
    }
}

@Composable
fun ShowDownloadQualityFragment(bundle: Bundle?) {
    AndroidViewBinding(FragmentDownloadQualityComposeBinding::inflate) {
        val fragment = fragmentContainerViewDownloadQuality.getFragment<DownloadQualitySelectionFragment>() ?: return@AndroidViewBinding
        fragment.setParameters(bundle)
    }
}

@Composable
fun ShowPlaybackSelectionFragment(bundle: Bundle?) {
    AndroidViewBinding(FragmentPlaybackDeviceComposeBinding::inflate) {
        val fragment = fragmentContainerViewPlaybackSelection.getFragment<PlayBackDeviceSelectionFragment>() ?: return@AndroidViewBinding
        fragment.setParameters(bundle)
    }
}

@Composable
fun ShowReminderNotificationFragment(bundle: Bundle?) {
    AndroidViewBinding(FragmentReminderNotificationComposeBinding::inflate) {
        val fragment = fragmentContainerViewReminder.getFragment<NotificationHandler>() ?: return@AndroidViewBinding
        fragment.setParameters(bundle)
    }
}

/**
 * As with the activation popup, the update step is the VoicePopBindingAction object, so no
 * fragment lookup happens here.
 */
@Composable
fun ShowVoicePopFragmentUi(bundle: Bundle?) {
    AndroidViewBinding(FragmentVoicePopComposeBinding::inflate, update = VoicePopBindingAction)
}

/**
 * Side pages are docked by resizeSideFragment after their parameters are set. The recording detail
 * and series tag pages below do the same with their own containers.
 */
@Composable
fun ShowRecordingListSidePageUi(bundle: Bundle?) {
    AndroidViewBinding(FragmentRecordingListComposeBinding::inflate) {
        val fragment = fragmentContainerRecordingList.getFragment<RecordingListFragment>() ?: return@AndroidViewBinding
        fragment.setParameters(bundle)
        resizeSideFragment(fragmentContainerRecordingList, fragment)
    }
}

@Composable
fun ShowRecordingDetailSidePageUi(bundle: Bundle?) {
    AndroidViewBinding(FragmentRecordingDetailComposeBinding::inflate) {
        val fragment = fragmentContainerRecordingDetail.getFragment<RecordingDetailFragment>() ?: return@AndroidViewBinding
        fragment.setParameters(bundle)
        resizeSideFragment(fragmentContainerRecordingDetail, fragment)
    }
}

@Composable
fun ShowSeriesTagDetailSidePageUi(bundle: Bundle?) {
    AndroidViewBinding(FragmentSeriesTagComposeBinding::inflate) {
        val fragment = fragmentContainerSeriesTag.getFragment<SeriesTagOptionsFragment>() ?: return@AndroidViewBinding
        fragment.setParameters(bundle)
        resizeSideFragment(fragmentContainerSeriesTag, fragment)
    }
}

@Composable
fun ShowWaysToWatchFragment(bundle: Bundle?) {
    AndroidViewBinding(FragmentWtwComposeBinding::inflate) {
        val fragment = fragmentContainerWaysToWatchFragment.getFragment<WaysToWatchSelectorFragment>() ?: return@AndroidViewBinding
        fragment.setParameters(bundle)
    }
}

@Composable
fun ShowSearchCastAndCrewFragment(bundle: Bundle?) {
    AndroidViewBinding(FragmentSearchCastcrewComposeBinding::inflate) {
        val fragment = fragmentContainerSearchCastAndCrew.getFragment<SearchCastAndCrewResult>() ?: return@AndroidViewBinding
        fragment.setParameters(bundle)
    }
}

@Composable
fun ShowEPGDetailFragment(bundle: Bundle?) {
    // A null bundle composes nothing at all, so this screen has no layout until data is supplied.
    bundle ?: return
    AndroidViewBinding(FragmentEpgDetailComposeBinding::inflate) {
        val fragment = fragmentContainerEpgDetailFragment.getFragment<EPGDetailsFragment>()
        // Besides the null check, the fragment must be attached to its host before it gets
        // parameters or a resize. An unattached fragment is left untouched on this update pass.
        if (fragment != null && fragment.isAdded) {
            fragment.setParameters(bundle)
            resizeSideFragment(fragmentContainerEpgDetailFragment, fragment)
        }
    }
}

@Composable
fun ShowPinFragment(bundle: Bundle?) {
    // Uses the same guards as the EPG screen: no bundle means no layout, and only an added
    // fragment is configured, here as a centred popup.
    bundle ?: return
    AndroidViewBinding(FragmentPinComposeBinding::inflate) {
        val fragment = fragmentContainerPinFragment.getFragment<PinFragment>()
        if (fragment != null && fragment.isAdded) {
            fragment.setParameters(bundle)
            resizePopupFragment(fragmentContainerPinFragment, fragment)
        }
    }
}

@Composable
fun ShowMobileDataFragment(bundle: Bundle?) {
    AndroidViewBinding(FragmentMobileDataComposeBinding::inflate) {
        val fragment = fragmentContainerViewMobileData.getFragment<MobileDataFragment>() ?: return@AndroidViewBinding
        fragment.setParameters(bundle)
    }
}


private fun resizeToShowNavigationBar(fragment: CoreFragment) {
    fragment.view?.let {
        it.setPadding(
            0,
            0,
            0,
            fragment.resources.getDimension(R.dimen.bottom_navigation_height).toInt()
        )
    }
}

/**
 * Clears all four padding edges of the fragment's root view. Nothing happens when that view has
 * not been created yet.
 */
private fun resizeHideNavigationBar(fragment: CoreFragment) {
    fragment.view?.let {
        it.setPadding(0, 0, 0, 0)
    }
}

// On larger devices, centres the fragment at half the screen width and three quarters of its height.
internal fun resizePopupFragment(popupView: View, fragment: CoreFragment?) {
    // The null check lets callers pass a fragment lookup that found nothing. For example, a 1920
    // by 1200 pixel display gives a width of 1920 / 2 = 960 and a height of 1200 * 3 / 4 = 900.
    // Multiplying before dividing means the integer truncation happens only once.
    if (fragment != null && !fragment.isSmallDevice) {
        // Consume clicks on the container area around the popup.
        popupView.setOnClickListener { }
        val displayMetrics = DisplayMetrics()
        // If the fragment has no activity, the ?. chain skips getMetrics, and the sizes below come
        // from an unfilled DisplayMetrics.
        fragment.activity ?.windowManager ?.defaultDisplay ?.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels * 3 / 4
        val width = displayMetrics.widthPixels / 2
        // The view's current layout params are edited and then reassigned, and requestLayout
        // triggers a new measure pass so the size and gravity take effect. The view must sit in a
        // parent that supplies FrameLayout.LayoutParams, because gravity is set through that cast.
        val params = fragment.view?.layoutParams
        params?.width = width
        params?.height = height
        (params as FrameLayout.LayoutParams).gravity = Gravity.CENTER
        fragment.view?.layoutParams = params
        fragment.view?.requestLayout()
    }
}

// On larger devices, docks the fragment to the right edge at a third of the screen width and full height.
private fun resizeSideFragment(sideView: View, fragment: CoreFragment) {
    // The fragment is non-null here because every caller passes one it has already checked. On the
    // same 1920 by 1200 display the panel is 1920 / 3 = 640 wide and the full 1200 tall, pinned
    // right by gravity. Unlike the popup, no click listener is set on the container, and the same
    // missing-activity behaviour applies to the metrics.
    if (!fragment.isSmallDevice) {
        val displayMetrics = DisplayMetrics()
        fragment.activity ?.windowManager ?.defaultDisplay ?.getMetrics(displayMetrics)
        val height = displayMetrics.heightPixels
        val width = displayMetrics.widthPixels / 3
        val params = fragment.view?.layoutParams
        params?.width = width
        params?.height = height
        (params as FrameLayout.LayoutParams).gravity = Gravity.RIGHT
        fragment.view?.layoutParams = params
        fragment.view?.requestLayout()
    }
}


/**
 * Picks exactly one screen per state and passes the same bundle through. States not listed fall to
 * the else branch and compose nothing. The set-top-box discovered state maps to the multiroom
 * popup. Both the login and activation states can end at the activation screen, because the login
 * entry redirects when no code is present.
 */
@Composable
fun CheckShowingPopup(sharedLaunchState: ComposeFragmentLaunchState, bundle: Bundle?) {
    when (sharedLaunchState) {
        ComposeFragmentLaunchState.ShowSettingsFragment -> ShowSettingsPopup(bundle)
        ComposeFragmentLaunchState.ShowDefaultLoginFragment -> ShowDefaultLoginPopup(bundle)
        ComposeFragmentLaunchState.ShowActivationFragment -> ShowActivationPopup(bundle)
        ComposeFragmentLaunchState.ShowSeriesDetailFragment -> ShowSeriesDetailFragment(bundle)
        ComposeFragmentLaunchState.ShowContentDetailFragment -> ShowContentDetailFragment(bundle)
        ComposeFragmentLaunchState.ShowChannelDetailFragment -> ShowChannelDetailFragment(bundle)
        ComposeFragmentLaunchState.ShowTermsAndConditionsFragment -> ShowTermsAndConditionsFragment(bundle)
        ComposeFragmentLaunchState.ShowSetTopBoxDiscoveredFragment -> ShowMultiroomPopup(bundle)
        ComposeFragmentLaunchState.ShowFeedbackFragment -> ShowFeedbackFragment(bundle)
        ComposeFragmentLaunchState.ShowDownloadQualitySelectionFragment -> ShowDownloadQualityFragment(bundle)
        ComposeFragmentLaunchState.ShowPlaybackDeviceSelectionFragment -> ShowPlaybackSelectionFragment(bundle)
        ComposeFragmentLaunchState.ShowMobileDataFragment -> ShowMobileDataFragment(bundle)
        ComposeFragmentLaunchState.ShowNotificationHandlerFragment -> ShowReminderNotificationFragment(bundle)
        ComposeFragmentLaunchState.ShowVoicePopFragment -> ShowVoicePopFragmentUi(bundle)
        ComposeFragmentLaunchState.ShowRecordingListSidePage -> ShowRecordingListSidePageUi(bundle)
        ComposeFragmentLaunchState.ShowRecordingDetailSidePage -> ShowRecordingDetailSidePageUi(bundle)
        ComposeFragmentLaunchState.ShowSeriesTagDetailSidePage -> ShowSeriesTagDetailSidePageUi(bundle)
        ComposeFragmentLaunchState.ShowWaysToWatchFragment -> ShowWaysToWatchFragment(bundle)
        ComposeFragmentLaunchState.ShowSearchCastAndCrewFragment -> ShowSearchCastAndCrewFragment(bundle)
        ComposeFragmentLaunchState.ShowEPGDetailFragment -> ShowEPGDetailFragment(bundle)
        ComposeFragmentLaunchState.ShowPinFragment -> ShowPinFragment(bundle)
        else -> {}
    }
}
