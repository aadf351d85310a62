/*
 * Publishes each received intent through networkChange. The sticky broadcast replayed at
 * registration is skipped, so observers see only changes that happen after registering.
 */
package au.com.velriria.app.broadcastReceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class NetworkBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && context != null){
            // Without this check, registering the receiver would immediately report the current
            // state as if it were a change.
            if (!isInitialStickyBroadcast) {
                mData.value = intent
            }
        }

    }

    private val mData = MutableLiveData<Intent>()

    val networkChange: LiveData<Intent>
        get() = mData
}
