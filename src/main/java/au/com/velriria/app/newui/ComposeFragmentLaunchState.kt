/*
 * Enumerates the composed fragments and side pages that can be requested for launch, each with a
 * string value, and maps a stored name back to a constant with None as the fallback.
 */
package au.com.velriria.app.newui

/**
 * The value string often differs from the constant name, for example ShowPinFragment has the value
 * PinFragment.
 */
enum class ComposeFragmentLaunchState(val value: String) {

    None("none"),
    ShowActivationFragment("Activation"),
    ShowSettingsFragment("Settings"),
    ShowDefaultLoginFragment("DefaultLogin"),
    ShowChannelDetailFragment("ChannelDetailsFragment"),
    ShowSeriesDetailFragment("SeriesDetailsFragment"),
    ShowContentDetailFragment("ContentDetailsFragment"),
    ShowEPGDetailFragment("EPGDetailsFragment"),
    ShowTermsAndConditionsFragment("TermsAndConditionsManageFragment"),
    ShowFeedbackFragment("FeedbackFragment"),
    ShowDownloadQualitySelectionFragment("DownloadQualitySelectionFragment"),
    ShowPlaybackDeviceSelectionFragment("PlayBackDeviceSelectionFragment"),
    ShowMobileDataFragment("MobileDataFragment"),
    ShowNotificationHandlerFragment("NotificationHandler"),
    ShowSetTopBoxDiscoveredFragment("SetTopBoxDiscoveredFragment"),
    ShowVoicePopFragment("VoicePopFragment"),
    ShowRecordingListSidePage("RecordingListFragment"),
    ShowRecordingDetailSidePage("RecordingDetailFragment"),
    ShowSeriesTagDetailSidePage("SeriesTagOptionFragment"),
    ShowWaysToWatchFragment("WaysToWatchSelectorFragment"),
    ShowSearchCastAndCrewFragment("SearchCastAndCrewResult"),
    ShowPinFragment("PinFragment");

    companion object {

        // Finds a state by its enum name, falling back to None
        fun findByName(typeString: String?): ComposeFragmentLaunchState {
            // A null input skips the search and returns None.
            if (typeString != null) {
                for (fragmentName in values()) {
                    // The match is exact and case-sensitive against the constant name, so
                    // "Settings" yields None while "ShowSettingsFragment" yields
                    // ShowSettingsFragment.
                    if (typeString == fragmentName.name) {
                        return fragmentName
                    }
                }
            }

            return ComposeFragmentLaunchState.None
        }
    }
}
