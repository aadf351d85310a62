/*
 * Pairs a speech recognition state with the text that goes with it.
 */
package au.com.velriria.app.voiceremote

data class Recognition(val state: RecognitionState, val value: String)
