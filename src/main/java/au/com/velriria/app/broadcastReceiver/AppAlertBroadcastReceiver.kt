/*
 * Publishes each received intent whose action matches the app's notification action string,
 * ignoring case, through the read-only data LiveData. All other intents are ignored.
 */
package au.com.velriria.app.broadcastReceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import au.com.velriria.app.R

class AppAlertBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && context != null){
            if (context.getString(R.string.action_notification).equals(intent.action, ignoreCase = true)) {
                mData.value = intent
            }
        }

    }

    /**
     * LiveData holds only the latest intent, so an observer that subscribes late still gets the
     * most recent alert.
     */
    private val mData = MutableLiveData<Intent>()

    val data: LiveData<Intent>
        get() = mData
}
