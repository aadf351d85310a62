/*
 * Turns a flow of offline flags into snack bar messages on one shared snack bar. A true value
 * shows the offline playback text and sets hasShown. A false value shows the connection
 * established text only when hasShown was set. hasShown is state shared with the caller, so its
 * value decides what the next false value does.
 */
package au.com.velriria.app.activity.player

import android.widget.TextView

import androidx.compose.runtime.MutableState

import au.com.velriria.app.R

import com.google.android.material.snackbar.Snackbar

import kotlinx.coroutines.flow.FlowCollector

internal class OfflinePlaybackToastCollector constructor(
    private val snackBarLayout: Snackbar.SnackbarLayout,
    private val activity: PlayerActivity,
    private val snackBar: Snackbar,
    private val hasShown: MutableState<Boolean>
) : FlowCollector<Boolean> {

    /**
     * Shows the offline playback message, or the connection established message once
     * the offline message has been shown before
     */
    override suspend fun emit(value: Boolean) {
        if (value) {
            with(snackBarLayout) {

                this.findViewById<TextView>(R.id.snack_bar_msg_view)
                    .setText(activity.getString(R.string.label_offline_playback))
                snackBar.duration = Snackbar.LENGTH_SHORT
                snackBar.show()
            }
            hasShown.value = true
        } else {
            // A reconnect message only makes sense after the offline message, so a false value
            // with no earlier true value shows nothing.
            if (hasShown.value) {
                with(snackBarLayout) {
                    this.findViewById<TextView>(R.id.snack_bar_msg_view)
                        .setText(activity.getString(R.string.label_connection_established))
                    snackBar.duration = Snackbar.LENGTH_SHORT
                    snackBar.show()
                }
            } else {
                // In that case no snack bar appears, and only the activity's shownSnackBar flag is
                // set back to false.
                activity.shownSnackBar.value = false
            }
            // Cleared after every false value, so a second false value in a row shows no further
            // connection message.
            hasShown.value = false
        }
    }
}
