/*
 * Lists the stages and outcomes a speech recognition session reports.
 */
package au.com.velriria.app.voiceremote

enum class RecognitionState {
    INITIALISING, START, STOP, ENDOFSPEECH, RESULT, ERROR, NORESULT
}
