package au.com.velriria.app.fragment.recordings

import au.com.velriria.library.communication.type.ContentType

/**
 * Maps a message in the delete flow
 * @param messageID - identifier
 * @param title - title
 * @param type - content type
 */
data class DeletingMessage(val messageID: Int, val titleID: Int, val title: String, val count: Int, val type: ContentType)
