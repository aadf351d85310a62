/*
 * Mutable holder for one asset entry, in which every field is nullable and reassignable.
 */
package au.com.velriria.library.communication.entity

class AvailableAsset(
        var id: String?,
        var titleId: String?,
        var type: String?,
        var isHls: Boolean?,
        var duration: Long?,
        var path: String?
)
