/*
 * Contract for alert dialogs on an Activity with a title, a message and a positive button, plus a
 * negative button that is optional only in the immediate variant. That variant may return the
 * Dialog or null; the delayed one returns nothing.
 */
package au.com.velriria.library.utility.dialog

import android.app.Activity
import android.app.Dialog
import android.view.View

interface NotificationInterface {
    fun showAlertDialog(
        activity: Activity,
        title: String,
        message: String,
        posButton: String,
        posBtnClickListener: View.OnClickListener?,
        negButton: String?,
        negBtnClickListener: View.OnClickListener?,
        dialogSize: Notification.NotificationDialogSize
    ): Dialog?

    fun showAlertDialogWithDelay(
        activity: Activity, title: String, message: String,
        posButton: String, posBtnClickListener: View.OnClickListener?,
        negButton: String, negBtnClickListener: View.OnClickListener?, dialogSize: Notification.NotificationDialogSize, delay: Int
    )
}
