/*
 * Publishes every non-null intent through screenState without checking its action. Which events
 * arrive therefore depends entirely on the IntentFilter used to register the receiver.
 */
package au.com.velriria.app.broadcastReceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class ScreenOnOffBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && context != null){
            mData.value = intent
        }

    }

    private val mData = MutableLiveData<Intent>()

    val screenState: LiveData<Intent>
        get() = mData
}
