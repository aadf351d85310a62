/*
 * Mutable description of one title in a virtual channel response, including its availableFrom and
 * availableTo bounds and its nested assets.
 */
package au.com.velriria.library.communication.entity

/**
 * Only duration is non-nullable; every other field, the asset list included, may be null, so
 * readers need null checks.
 */
class VirtualChannelTitleResponse(
        var id: String?,
        var parentid: String?,
        var rootParentId: String?,
        var title: String?,
        var type: String?,
        var subType: String?,
        var rating: Int?,
        var warningCodes: String?,
        var synopsis: String?,
        var image: String?,
        var availableFrom: Long?,
        var availableTo: Long?,
        var duration: Long,
        var availableAssets: List<AvailableAsset>?,
        var flags: Int?
)
