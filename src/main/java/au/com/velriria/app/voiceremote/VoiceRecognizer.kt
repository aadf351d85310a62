/*
 * Wraps an Android SpeechRecognizer as a VoiceCommand and turns its callbacks into Recognition
 * values on a single MutableLiveData. startListening builds a free-form recognition intent for the
 * device locale and starts the recognizer, then attaches a listener. That listener maps readiness,
 * start of speech, errors and results to states with user-facing messages. stopListening cancels,
 * stops and destroys the recognizer, so a new SpeechRecognizer is needed to listen again.
 */
package au.com.velriria.app.voiceremote

import android.content.Intent
import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer

import androidx.lifecycle.MutableLiveData

import java.util.Locale

import kotlin.jvm.JvmStatic

class VoiceRecognizer(private val speechRecognizer: SpeechRecognizer) : VoiceCommand {

    /**
     * The value is assigned directly, which LiveData allows only on the main thread, where
     * SpeechRecognizer delivers its callbacks.
     */
    private var recogniseResult : MutableLiveData<Recognition> = MutableLiveData()
    companion object {
        @JvmStatic
        fun createInstance(speechRecognizer: SpeechRecognizer): VoiceRecognizer{
            return VoiceRecognizer(speechRecognizer)
        }
    }

    private fun prepareRecognizer() {
        val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
        intent.putExtra(
            RecognizerIntent.EXTRA_LANGUAGE_MODEL,
            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
        )
        // The default locale becomes a language tag such as en-AU, so recognition follows the
        // device language.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().toLanguageTag())
        speechRecognizer.startListening(intent)
    }

    override fun startListening() {
        prepareRecognizer()
        // Each call replaces any earlier listener with a new one that writes to the same LiveData.
        speechRecognizer.setRecognitionListener(object: RecognitionListener {
            override fun onBufferReceived(bytes: ByteArray) {
            }

            override fun onEvent(eventType: Int, bundle: Bundle) {
            }

            override fun onRmsChanged(rmsdB: Float) {
            }

            override fun onReadyForSpeech(bundle: Bundle) {
                recogniseResult.value =
                    Recognition(RecognitionState.INITIALISING, "Initialising Voice Service")
            }

            override fun onBeginningOfSpeech() {
                recogniseResult.value =
                    Recognition(RecognitionState.START, "I'm Listening")
            }

            override fun onPartialResults(bundle: Bundle) {
                //Called when recognizer able to provide results but is still listening
            }

            override fun onEndOfSpeech() {
                //Called when recognizer finished listening
            }

            override fun onError(error: Int) {

                // ERROR_NO_MATCH means nothing was recognised and becomes NORESULT with a hint on
                // how to retry. Every other error code, such as a network error or speech timeout,
                // becomes ERROR.
                if (error == SpeechRecognizer.ERROR_NO_MATCH) {
                    recogniseResult.value =
                        Recognition(
                            RecognitionState.NORESULT,
                            "Please press and hold voice button then say what you are looking for"
                        )
                } else {
                    recogniseResult.value =
                        Recognition(
                            RecognitionState.ERROR,
                            "Oops, something went wrong, please try later..."
                        )
                }
            }

            override fun onResults(bundle: Bundle) {
                val matches =
                    bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
                // Only the top match is passed on
                matches?.let {
                    // When the bundle has no result list, nothing is posted and observers keep the
                    // previous state.
                    recogniseResult.value = Recognition(RecognitionState.RESULT, it[0])
                }
            }
        })
    }

    /**
     * cancel ends any recognition in progress, and destroy then releases the recognizer's service
     * connection.
     */
    override fun stopListening() {
        speechRecognizer.cancel()
        speechRecognizer.stopListening()
        speechRecognizer.destroy()
    }

    /**
     * The same LiveData instance is returned on every call, so observers added before
     * startListening still get its updates.
     */
    override fun observeChange() = recogniseResult
}
