/*
 * Receives cloud messages and turns those that carry a data payload into in-app local broadcasts.
 * The click_action value picks an FBMessagingActionKey constant by name. That constant's key names
 * decide which payload values are copied into Intent extras, with default alert text when the
 * message lacks a notification title or body. Broadcasts go through LocalBroadcastManager, so
 * receivers must register in this process for an action equal to the constant name, such as
 * "SHOW_CONTENT".
 */
package au.com.velriria.app.service

import android.content.Intent
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FBMessagingService : FirebaseMessagingService() {
    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: ${remoteMessage.from}")

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            // Notification-only messages, whose data map is empty, stop here and produce no
            // broadcast.
            handleNow(remoteMessage)
        }


    }

    override fun onNewToken(token: String) {
        sendRegistrationToServer(token)
    }

    /**
     * All handling runs synchronously inside onMessageReceived; this step only logs before
     * building the broadcast.
     */
    private fun handleNow(remoteMessage: RemoteMessage) {
        Log.d(TAG, "Short lived task is done.")
        sendNotification(remoteMessage)
    }

    private fun sendNotification(message: RemoteMessage) {
        // VERSION_UPDATE.clickAction is used because the key name is needed before any action is
        // chosen, and every constant gives "click_action".
        val maybeKey = message.data[FBMessagingActionKey.VERSION_UPDATE.clickAction]

        // Without click_action nothing is broadcast. A value matching no constant name falls
        // through to the else branch.
        maybeKey?.let { key ->
            val ClickActionKey = FBMessagingActionKey.values().firstOrNull { it.name == key }

            when (ClickActionKey) {
                FBMessagingActionKey.VERSION_UPDATE -> {
                    // The constructor already sets the action to key, and the next line sets the
                    // same value again.
                    val intent = Intent(key)
                    intent.action = key
                    intent.putExtra(
                        FBMessagingActionKey.VERSION_UPDATE.imageUrl,
                        message.data[FBMessagingActionKey.VERSION_UPDATE.imageUrl]
                    )
                    // The extra is named "url" while its value comes from urlOpen's key. A payload
                    // without "url" gets the store page link instead.
                    intent.putExtra(
                        "url",
                        message.data[FBMessagingActionKey.VERSION_UPDATE.urlOpen]
                            ?: "https://play.google.com/store/apps/details?id=au.com.velriria"
                    )
                    // The defaults apply when the message has no notification part or its title or
                    // body is null.
                    intent.putExtra(
                        "alert_title",
                        message.notification?.title ?: "New Fetch version is ready"
                    )
                    intent.putExtra(
                        "alert_body",
                        message.notification?.body ?: "Update now?"
                    )

                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                }
                FBMessagingActionKey.SHOW_CONTENT -> {
                    // No SHOW_CONTENT field has a fallback, so payload keys that are missing
                    // become null extras.
                    val titleId = message.data[FBMessagingActionKey.SHOW_CONTENT.titleId]
                    val intent = Intent(key)
                    intent.action = key
                    intent.putExtra("title_id", titleId)
                    intent.putExtra(
                        FBMessagingActionKey.SHOW_CONTENT.rootParentId,
                        message.data[FBMessagingActionKey.SHOW_CONTENT.rootParentId]
                    )
                    intent.putExtra(
                        FBMessagingActionKey.SHOW_CONTENT.type,
                        message.data[FBMessagingActionKey.SHOW_CONTENT.type]
                    )
                    intent.putExtra(
                        FBMessagingActionKey.SHOW_CONTENT.imageUrl,
                        message.data[FBMessagingActionKey.SHOW_CONTENT.imageUrl]
                    )
                    intent.putExtra(
                        "alert_title",
                        message.notification?.title ?: "New content is coming"
                    )
                    intent.putExtra(
                        "alert_body",
                        message.notification?.body ?: "View the detail now?"
                    )

                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                }
                FBMessagingActionKey.PROMOTION -> {
                    // Unlike VERSION_UPDATE, a missing "url" leaves this extra null.
                    val url = message.data[FBMessagingActionKey.PROMOTION.urlOpen]
                    val intent = Intent(key)
                    intent.action = key
                    intent.putExtra("url", url)
                    intent.putExtra(
                        FBMessagingActionKey.PROMOTION.imageUrl,
                        message.data[FBMessagingActionKey.PROMOTION.imageUrl]
                    )
                    intent.putExtra(
                        "alert_title",
                        message.notification?.title ?: "New promotion is ready"
                    )
                    intent.putExtra(
                        "alert_body",
                        message.notification?.body ?: "View the promotion now?"
                    )

                    LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                }
                else -> {
                    // A click_action naming no constant writes to standard output and broadcasts
                    // nothing.
                    print("x is neither 1 nor 2")
                }
            }
        }

    }

    private fun sendRegistrationToServer(token: String) {
    }

    companion object {

        private const val TAG = "MyFirebaseMsgService"
    }
}
