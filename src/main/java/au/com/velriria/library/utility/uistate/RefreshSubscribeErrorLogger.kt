/*
 * Writes failures from RefreshState's event subscription to Android's error log.
 */
package au.com.velriria.library.utility.uistate

import android.util.Log

/**
 * Implementing the function type lets this object be passed directly as the subscription's error
 * callback. Only the message is logged, under the tag "RefreshState", without a stack trace.
 */
internal object RefreshSubscribeErrorLogger: ((Throwable) -> Unit) {
    override fun invoke(error: Throwable) {
        Log.e("RefreshState", "Error happens when receiving event: ${error.message}")
    }
}
