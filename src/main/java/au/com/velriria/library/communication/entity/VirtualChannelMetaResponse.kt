/*
 * Metadata for virtual channel responses, with the same fields as EpgMetaResponse but declared as
 * a separate type.
 */
package au.com.velriria.library.communication.entity

/**
 * Forwards the first four values to MetaResponse and always fills its fifth argument with null.
 */
class VirtualChannelMetaResponse(currentCatalogueId: String?,
                                 error: String?,
                                 message: String?,
                                 timestamp: Long,
                                 val programFields: List<String?>?)
    : MetaResponse(currentCatalogueId, error, message, timestamp, null)
