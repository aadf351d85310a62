/*
 * Bundles the values needed for a remote player launch; as a data class, equality and copy() cover
 * all eleven constructor fields.
 */
package au.com.velriria.library.utility.uistate

/**
 * Only playbackSubType and baseType have defaults, so the other nine arguments are required.
 */
data class RemotePlayerParameter(
        val stbAddress: String,
        var itemId: String,
        val programId: String?,
        var titleName: String,
        var playbackType: String,
        var playbackSubType: String? = null,
        val url: String,
        var bookmark: Long,
        var baseType: String? = null,
        val showDownloading: Boolean,
        val playableOnDevice: Boolean
) {

}
