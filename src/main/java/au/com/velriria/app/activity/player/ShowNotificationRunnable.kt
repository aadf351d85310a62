/*
 * Shows the concurrency error alert on the player activity when run. The new dialog, title and
 * message are stored in the activity's concurrencyErrorDialog. A later run can then see that
 * dialog and return early while it is still showing. Pressing OK calls
 * closePlayerFromConcurrencyError.
 */
package au.com.velriria.app.activity.player

import android.view.View

import au.com.velriria.app.R
import au.com.velriria.library.utility.dialog.Notification

/**
 * A class used to show the concurrency error dialog, which closes the player when confirmed
 */
internal class ShowNotificationRunnable(
    private val activity: PlayerActivity,
    private val title: String,
    private val message: String
) : Runnable {

    /**
     * Shows the concurrency error dialog unless one is already showing
     */
    override fun run() {
        // A finishing activity gets no dialog.
        if (!activity.isFinishing) {
            with(activity) {
                if (concurrencyErrorDialog.dialog != null) {
                    val dialog = concurrencyErrorDialog.dialog
                    // Returns only when the stored dialog is still showing; a dismissed one is
                    // replaced.
                    if (dialog == null || dialog.isShowing) {
                        return
                    }
                }
            }

            val notification = Notification.getInstance()

            val view: View = notification.getAlertDialogLayout(
                activity,
                Notification.NotificationDialogSize.SIZE_MEDIUM
            )

            with(activity) {
                // Stored before the alert content is filled in, so the guard above finds it on the
                // next run.
                concurrencyErrorDialog.dialog =
                    notification.showViewDialog(
                        this, view, Notification.NotificationDialogSize.SIZE_MEDIUM
                    )

                concurrencyErrorDialog.title = this@ShowNotificationRunnable.title

                concurrencyErrorDialog.message = message
            }


            // The OK button closes the player rather than just dismissing the dialog.
            val onClickListener = View.OnClickListener {
                activity.closePlayerFromConcurrencyError()
            }

            notification.showAlertDialog(
                view,
                title,
                message,
                activity.getString(R.string.label_ok),
                onClickListener
            )
        }
    }
}
