/*
 * Immutable record of one item's download status and local path.
 */
package au.com.velriria.library.utility.type

data class CurrentDownloadState(val itemID: String, val status: Status, val localPath: String)
