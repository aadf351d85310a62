/*
 * Error handler for the login publisher that logs the message with an empty tag.
 */
package au.com.velriria.app.newui.home.viewmodel

import android.util.Log

private object RegisterAccountChangeEventsLoginError : (Throwable?) -> Unit {
    override fun invoke(error: Throwable?) {
        // A null error, or one without a message, logs the text "null".
        Log.e("", "observeLoginPublisher: ${error?.message}")
    }
}
