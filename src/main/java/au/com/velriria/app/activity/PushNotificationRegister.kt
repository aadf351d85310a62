/*
 * Gives an activity a default method that registers one receiver for three local broadcast
 * actions. It registers through LocalBroadcastManager, so only broadcasts sent within this app's
 * process reach the receiver.
 */
package au.com.velriria.app.activity

import android.app.Activity
import android.content.Context
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import au.com.velriria.app.broadcastReceiver.PushNotificationBroadcastReceiver

interface PushNotificationRegister {
    fun registerPushNotification(
        content: Activity,
        receiver: PushNotificationBroadcastReceiver
    ) {
        // Each action gets its own filter and its own registration of the same receiver, so that
        // receiver is called for any of the three actions.
        var filter = IntentFilter("VERSION_UPDATE")
        val context: Context = content
        LocalBroadcastManager.getInstance(context).registerReceiver(
            receiver,
            filter
        )
        filter = IntentFilter("SHOW_CONTENT")
        LocalBroadcastManager.getInstance(context).registerReceiver(
            receiver,
            filter
        )
        filter = IntentFilter("PROMOTION")
        LocalBroadcastManager.getInstance(context).registerReceiver(
            receiver,
            filter
        )
    }
}
