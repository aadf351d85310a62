/*
 * Maps each My Stuff tab name to the string resources for its empty-state title and message, and
 * resolves them against a Context only when asked. Callers find a state by tab name through
 * fromTabName, then call getTitle and getMessage.
 */
package au.com.velriria.app.newui.home.viewmodel

import android.content.Context
import au.com.velriria.app.R

enum class MyStuffEmptyStates(val tabName: String, val titleId: Int, val messageId: Int) {
    /**
     * -1 marks that there is no message, so getMessage returns an empty string for this state
     * instead of calling getString.
     */
    EmptyMyStuff("My Stuff", R.string.empty_my_stuff_section, -1),
    EmptyMyShows("My Shows", R.string.empty_my_shows_section, R.string.empty_my_shows_message),
    EmptyMyMovies("My Movies", R.string.empty_my_movies_section, R.string.empty_my_movies_message),
    EmptyRecordings("Recordings", R.string.empty_recordings_section, R.string.empty_recordings_message),
    EmptyScheduled("Scheduled", R.string.empty_scheduled_section, R.string.empty_scheduled_message),
    EmptyRecordingPriority("Priority", R.string.empty_recording_priority_section, R.string.empty_recording_priority_message),
    EmptyRecentDeleted("Recently Deleted", R.string.empty_recent_deleted_section, R.string.empty_recent_deleted_message),
    EmptyDownloads("Downloads", R.string.empty_downloads_section, R.string.empty_downloads_message);

    fun getTitle(context: Context): String {
        return context.getString(titleId)
    }

    fun getMessage(context: Context): String {
        return if (messageId == -1) "" else context.getString(messageId)
    }

    companion object {
        /**
         * Built once from tabName; each name is distinct, so no entry replaces another.
         */
        private val map = values().associateBy(MyStuffEmptyStates::tabName)
        /**
         * An unknown name, such as "Downloadz", falls back to EmptyMyShows, so this never returns
         * null.
         */
        fun fromTabName(name: String) = map[name] ?: EmptyMyShows
    }
}
