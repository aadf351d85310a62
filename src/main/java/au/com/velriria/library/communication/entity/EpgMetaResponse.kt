/*
 * EPG variant of the metadata that adds a nullable list of programFields.
 */
package au.com.velriria.library.communication.entity

/**
 * Forwards the first four values to MetaResponse and always passes null as its fifth argument.
 */
class EpgMetaResponse(currentCatalogueId: String?,
                      error: String?,
                      message: String?,
                      timestamp: Long,
                      val programFields: List<String?>?)
    : MetaResponse(currentCatalogueId, error, message, timestamp, null)
