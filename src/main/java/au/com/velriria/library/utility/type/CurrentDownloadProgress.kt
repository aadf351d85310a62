/*
 * Immutable record of one item's download status and progress.
 */
package au.com.velriria.library.utility.type

data class CurrentDownloadProgress(val itemID: String, val status: Status, val progress: Long)
