/*
 * Virtual channel response made of metadata handed to BaseResponse, an optional list of titles and
 * a non-null itemListStart.
 */
package au.com.velriria.library.communication.entity

class VirtualChannelDataResponse(
        metaResponse: VirtualChannelMetaResponse?,
        var titles: List<VirtualChannelTitleResponse>?,
        var itemListStart: Long
) : BaseResponse(metaResponse)
