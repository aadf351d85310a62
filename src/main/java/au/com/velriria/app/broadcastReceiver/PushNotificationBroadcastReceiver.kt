package au.com.velriria.app.broadcastReceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import au.com.velriria.app.service.FBMessagingActionKey

/**
 * Receives the local broadcasts that FBMessagingService sends for a push message, whose action is
 * the message's click_action (a FBMessagingActionKey name), and publishes each intent to the
 * screen that registered it.
 */
class PushNotificationBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && FBMessagingActionKey.values().any { it.name == intent.action }) {
            mData.value = intent
        }
    }

    private val mData = MutableLiveData<Intent>()

    val data: LiveData<Intent>
        get() = mData
}
