/*
 * Turns guide activity into analytics events. Each function copies its arguments into a map from
 * AnalyticsDataKey to string values. It then passes that map, an AnalyticsEvent constant and false
 * to DeviceAnalytics.add. No state is kept between calls, so the functions can run in any order,
 * and only the loading event derives values.
 */
package au.com.velriria.app.fetchepg

import au.com.velriria.library.app.task.analytics.DeviceAnalytics
import au.com.velriria.library.app.type.AnalyticsDataKey
import au.com.velriria.library.app.type.AnalyticsEvent

/**
 * Reports how long each load phase took, as end minus start. A phase missing either timestamp
 * reports 0 instead of failing.
 */
fun addLoadingEPGSplunkEvent(style: String, loadingEPGEventParams: TVGuideFragment.LoadingEPGEventParams) {

    // Example: a start of 1000 and an end of 1450 give 450, which is sent as the string "450". A
    // null end gives 0.
    val loadChannelsDuration = if(
    loadingEPGEventParams.loadChannelsEndTime != null &&
        loadingEPGEventParams.loadChannelsStartTime != null) {
        (loadingEPGEventParams.loadChannelsEndTime!! - loadingEPGEventParams.loadChannelsStartTime!!)
    } else {
        0
    }

    val loadProgramsDuration = if(
    loadingEPGEventParams.loadProgramsEndTime != null &&
        loadingEPGEventParams.loadProgramsStartTime != null) {
        (loadingEPGEventParams.loadProgramsEndTime!! - loadingEPGEventParams.loadProgramsStartTime!!)
    } else {
        0
    }

    val loadReverseProgramsDuration = if(
    loadingEPGEventParams.loadReverseProgramsEndTime != null &&
        loadingEPGEventParams.loadReverseProgramsStartTime != null) {
        (loadingEPGEventParams.loadReverseProgramsEndTime!! - loadingEPGEventParams.loadReverseProgramsStartTime!!)
    } else {
        0
    }

    // This check tests start before end, unlike the others, but both must be non-null either way,
    // so the result is the same.
    val loadAVCsDuration = if(
    loadingEPGEventParams.loadAVCStartTime != null &&
        loadingEPGEventParams.loadAVCEndTime != null) {
        (loadingEPGEventParams.loadAVCEndTime!! - loadingEPGEventParams.loadAVCStartTime!!)
    } else {
        0
    }

    // An anonymous HashMap subclass whose init block fills in the entries as the object is built.
    // Every value is stored as a string.
    val params = object : HashMap<AnalyticsDataKey, String>() {
        init {

            // Action records whether FTA data was requested, as one of two fixed strings.
            this[AnalyticsDataKey.Action] = if(loadingEPGEventParams.withFTAData) {
                "requestDataWithFTA"
            } else {
                "requestDataWithoutFTA"
            }

            this[AnalyticsDataKey.Style] = style
            this[AnalyticsDataKey.LoadChannelsDuration] = loadChannelsDuration.toString()
            this[AnalyticsDataKey.LoadProgramsDuration] = loadProgramsDuration.toString()
            this[AnalyticsDataKey.LoadAVCsDuration] = loadAVCsDuration.toString()
            this[AnalyticsDataKey.LoadReverseProgramsDuration] = loadReverseProgramsDuration.toString()
        }
    }

    DeviceAnalytics.add(
        AnalyticsEvent.MobileEPGLoaded,
        params,
        false
    )
}

/**
 * Sends an EPGSwitched event carrying the given name and toggledBy values unchanged.
 */
fun addEPGSwitchedEvent(name: String, toggledBy: String) {
    val params = object : HashMap<AnalyticsDataKey, String>() {
        init {
            this[AnalyticsDataKey.Name] = name
            this[AnalyticsDataKey.ToggledBy] = toggledBy
        }
    }

    DeviceAnalytics.add(
        AnalyticsEvent.EPGSwitched,
        params,
        false
    )
}

/**
 * Sends an EPGDayChanged event with the name and day passed through as given.
 */
fun addEPGDayChangedEvent(name: String, day: String) {
    val params = object : HashMap<AnalyticsDataKey, String>() {
        init {
            this[AnalyticsDataKey.Name] = name
            this[AnalyticsDataKey.Day] = day
        }
    }

    DeviceAnalytics.add(
        AnalyticsEvent.EPGDayChanged,
        params,
        false
    )
}

/**
 * Builds the same five keys as addReverseProgramPlayedEvent, differing only in the event constant.
 * A new field must therefore be added to both maps to keep them matching.
 */
fun addReverseProgramSelectedEvent(
    programName: String,
    programId: String,
    channelName: String,
    channelNumber: String,
    epgChannelId: String
) {
    val params = object : HashMap<AnalyticsDataKey, String>() {
        init {
            this[AnalyticsDataKey.ProgramName] = programName
            this[AnalyticsDataKey.ProgramId] = programId
            this[AnalyticsDataKey.ChannelName] = channelName
            this[AnalyticsDataKey.ChannelNumber] = channelNumber
            this[AnalyticsDataKey.EpgChannelID] = epgChannelId
        }
    }

    DeviceAnalytics.add(
        AnalyticsEvent.ReverseProgramSelected,
        params,
        false
    )
}

/**
 * Sends these values under ReverseProgramPlayed, with a map built exactly like the one for the
 * selection event.
 */
fun addReverseProgramPlayedEvent(
    programName: String,
    programId: String,
    channelName: String,
    channelNumber: String,
    epgChannelId: String
) {
    val params = object : HashMap<AnalyticsDataKey, String>() {
        init {
            this[AnalyticsDataKey.ProgramName] = programName
            this[AnalyticsDataKey.ProgramId] = programId
            this[AnalyticsDataKey.ChannelName] = channelName
            this[AnalyticsDataKey.ChannelNumber] = channelNumber
            this[AnalyticsDataKey.EpgChannelID] = epgChannelId
        }
    }

    DeviceAnalytics.add(
        AnalyticsEvent.ReverseProgramPlayed,
        params,
        false
    )
}
