/*
 * Pairs EPG metadata, passed up to BaseResponse, with an optional Channels payload.
 */
package au.com.velriria.library.communication.entity

import au.com.velriria.library.communication.entity.epg.Channels

class EpgDataResponse(metaResponse: EpgMetaResponse?, val channels: Channels?) : BaseResponse(metaResponse)
