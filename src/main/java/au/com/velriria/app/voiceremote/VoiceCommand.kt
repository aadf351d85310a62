/*
 * Declares starting and stopping listening, plus LiveData carrying each recognition update.
 */
package au.com.velriria.app.voiceremote

import androidx.lifecycle.MutableLiveData

interface VoiceCommand {
    fun stopListening()
    fun startListening()

    fun observeChange(): MutableLiveData<Recognition>
}
