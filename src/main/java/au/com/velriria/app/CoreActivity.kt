package au.com.velriria.app

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri

import au.com.velriria.app.service.FBMessagingActionKey

/**
 * Shows the "alert_title" and "alert_body" extras (as FBMessagingService sets them) in a Yes/No
 * dialog. Yes opens the "url" extra through an app chooser, and No just dismisses.
 */
fun CoreActivity.showPushNotificationAlert(intent: Intent) {
    val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                val url = intent.getStringExtra("url")
                // With no "url" extra, Yes only closes the dialog and opens nothing.
                url?.let { urlString ->
                    val browserIntent = Intent(Intent.ACTION_VIEW)
                    browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    browserIntent.data = Uri.parse(urlString)

                    // Let the user pick the app that opens the URL
                    val intent = Intent.createChooser(browserIntent, "Open With")
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                }
            }

            DialogInterface.BUTTON_NEGATIVE -> {
                dialog.dismiss()
            }
        }
    }

    val builder: AlertDialog.Builder = AlertDialog.Builder(this)
    builder.setTitle(intent.getStringExtra("alert_title"))
            .setMessage(intent.getStringExtra("alert_body"))
            .setPositiveButton("Yes", dialogClickListener)
            .setNegativeButton("No", dialogClickListener)



    // Create the AlertDialog object and show it
    builder.create().show()
}

/**
 * Acts only when a "click_action" extra is present. A value matching no FBMessagingActionKey
 * constant name falls through to the else branch.
 */
fun CoreActivity.processNotificationFromIntent(intent: Intent) {
    // Handle the notification's click_action extra
    val intentExtras = intent.extras

    if (intentExtras?.containsKey("click_action") == true) {

        val bundleFBMessagingActionKey = intentExtras["click_action"] as String

        bundleFBMessagingActionKey?.let { keyString ->

            when (FBMessagingActionKey.values().firstOrNull { it.name == keyString }) {
                FBMessagingActionKey.VERSION_UPDATE -> {
                    // The update link is stored under the action key's own string and is passed on
                    // as the "url" extra the alert reads.
                    val url = intentExtras[FBMessagingActionKey.VERSION_UPDATE.key] as? String

                    // This intent is never started; it only carries extras to the alert.
                    val intent = Intent(FBMessagingActionKey.VERSION_UPDATE.key)
                    intent.action = FBMessagingActionKey.VERSION_UPDATE.key
                    intent.putExtra("url", url)
                    intent.putExtra("alert_title", "New Fetch version is ready")
                    intent.putExtra("alert_body", "Update now?")
                    showPushNotificationAlert(intent)

                }
                else -> {
                    print("x is neither 1 nor 2")
                }
            }
        }
    }
}
