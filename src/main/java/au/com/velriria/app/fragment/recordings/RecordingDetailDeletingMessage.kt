package au.com.velriria.app.fragment.recordings

/**
 * Maps a message in the recording detail flow
 * @param title - title of the recording
 * @param deletingMessageId - identifier for determine which message to use
 */
data class RecordingDetailDeletingMessage(val title: String, val deletingMessageId: Int)
