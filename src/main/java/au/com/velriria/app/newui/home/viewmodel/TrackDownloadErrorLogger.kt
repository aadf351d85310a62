package au.com.velriria.app.newui.home.viewmodel

import android.util.Log

/**
 * Logs an error raised while tracking download state changes.
 */

internal object TrackDownloadErrorLogger : (Throwable) -> Unit {
    /**
     * Every error logs the same fixed message, without the throwable's details.
     */
    override fun invoke(throwable: Throwable) {
        Log.e("error", "error")
    }
}
