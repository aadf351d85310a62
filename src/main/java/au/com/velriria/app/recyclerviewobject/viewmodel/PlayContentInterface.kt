/*
 * Default methods that turn title details into playable season and episode lists. getSeasonList
 * first builds a map from season and episode title ids to preset landscape image ids. For Shows
 * content it then maps each season's episodes to Episode objects that carry the bookmark position,
 * entitlement and thumbnail URL. Seasons are sorted by season number, and any other content type
 * yields an empty list.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import au.com.velriria.app.activity.player.Episode
import au.com.velriria.app.activity.player.Season
import au.com.velriria.library.app.common.PlaybackSource
import au.com.velriria.library.app.common.PurchaseCheck
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.app.wrapper.entity.VisualTitleDetailsData
import au.com.velriria.library.communication.type.ContentSubType
import au.com.velriria.library.communication.type.ContentType
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.library.utility.common.ObjectTool

interface PlayContentInterface {
    fun formThumbnailURL(thumbnailUrl: String, internetServiceProvider: PlaybackSource): String {

        // The thumbnail path is joined onto the VOD CDN of the source passed in.
        return ObjectTool.getCompleteUrl(internetServiceProvider.getVODCDN(), thumbnailUrl)
    }

    fun getSeasonList(
        data: VisualTitleDetailsData,
        entitlementManager: PurchaseCheck,
        bookmarkRepository: BookmarkRepository
    ) : List<Season> {
        // Stays empty unless the content type is Shows.
        var seasonList = listOf<Season>()
        val imageUrlMap = generateImageUrlMap(data)
        if (data.type == ContentType.Shows) {
            seasonList = data.children.map { dataSeason ->
                val seasonEntitled = entitlementManager.isEntitled(dataSeason.titleId)
                val episodeList = dataSeason.children.map { ep ->
                    val posterThumbnail = ep.titleDetails?.childrenList.let {
                        if (!it.isNullOrEmpty()) {
                            ep.titleDetails?.childrenList?.get(0)?.thumbnailURL
                        } else null
                    }
                    // An episode with no mapped image gets "" as imageUrl, and a missing poster
                    // gives "" as thumbnailURL. Otherwise the poster is joined onto the
                    // StateManager singleton's VOD CDN, not a passed-in source.
                    Episode(
                        ep.titleId, ep.title, ep.contentHlsUrl ?: "",
                        imageUrl = imageUrlMap[ep.titleId] ?: "",
                        episodeNumber = ep.episodeNumber,
                        bookmark = getBookmark(ep.titleId, bookmarkRepository),
                        ep.duration.toLong(),
                        // Catch-up content of the show is always playable
                        entitlementManager.isEntitled(ep.titleId) || seasonEntitled
                                || data.subType == ContentSubType.CatchUpProgram
                                || data.subType == ContentSubType.CatchUpSeries
                                || data.subType == ContentSubType.CatchUpSeries
                                || data.subType == ContentSubType.CatchupSet
                        , thumbnailURL = if (ObjectTool.isNullOrEmpty(posterThumbnail)) "" else
                            ObjectTool.getCompleteUrl(
                            StateManager.getInstance().getVODCDN(),
                            posterThumbnail
                        ),
                        introEnd = ep.introEnd,
                        recapEnd = ep.recapEnd,
                        closingCreditsStart = ep.closingCreditsStart,
                        openingCreditsEnd = ep.openingCreditsEnd,
                    )
                }
                // Seasons are mapped in input order, then sorted ascending by seasonNumber, so
                // seasons 3, 1, 2 come out as 1, 2, 3.
                Season(dataSeason.titleId, dataSeason.seasonNumber, imageUrlMap[dataSeason.titleId] ?: "", episodeList)
            }.sortedBy { it.seasonNumber }
        }

        return seasonList
    }

    private fun getBookmark(id: String, bookmarkRepository: BookmarkRepository): Long {
        // The same id is passed as both lookup keys.
        val bookmark = bookmarkRepository.getBookmarkDb(
            id, id)
        // A title with no stored bookmark starts at 0.
        return bookmark?.bookmark ?: 0L
    }

    // Maps season and episode title ids to their landscape thumbnail image ids
    private fun generateImageUrlMap(
        data: VisualTitleDetailsData
    ) : Map<String, String> {
        // Only ids that resolve to the "266x150_vodtitle" preset get an entry, and getSeasonList
        // falls back to "" for the rest.
        val urlMap = mutableMapOf<String, String>()
        data.children.forEach { seasonData ->
            val imageId = data.titleDetails.itemImageIdMap.get(seasonData.titleId)
            // The season's image id may be null; an id with no matching image, thumbnail or preset
            // adds nothing.
            data.titleDetails.itemImageMap.get(imageId)?.landscapeThumbnail?.presets?.itemImageIds?.get(
                "266x150_vodtitle")
                ?.let { urlMap.put(seasonData.titleId, it) }
            // Episodes are looked up in the same show-level maps as seasons, keyed by their own
            // titleId.
            seasonData.children.forEach { ep ->
                data.titleDetails.itemImageIdMap.get(ep.titleId)?.let { imageId ->
                    data.titleDetails.itemImageMap.get(imageId)?.landscapeThumbnail?.presets?.itemImageIds?.get(
                        "266x150_vodtitle"
                    )
                        ?.let { urlMap.put(ep.titleId, it) }
                }
            }
        }
        return urlMap
    }


}
