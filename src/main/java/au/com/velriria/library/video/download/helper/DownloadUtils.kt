/*
 * Converts between download records and catalogue data. It maps a TitleDetails into a
 * DownloadedItem that is ready to download, turns parsed HLS video assets into choices labelled
 * with quality and size, reads a stored download status, and maps a DownloadedItem back into a
 * TitleItem for display. Every public function is a @JvmStatic companion member, so Java callers
 * can call it on the class. getDownloadState waits on the calling thread for the repository's
 * answer.
 */
package au.com.velriria.library.video.download.helper

import au.com.eldatra.m3u8parser.VideoAsset
import au.com.velriria.library.communication.entity.catalogue.TitleItem
import au.com.velriria.library.communication.entity.titles.TitleDetails
import au.com.velriria.library.communication.type.ContentSubType
import au.com.velriria.library.communication.type.ContentType
import au.com.velriria.library.utility.common.ObjectTool
import au.com.velriria.library.utility.type.Status
import au.com.velriria.library.video.download.repo.DownloadedItem
import au.com.velriria.library.video.download.repo.DownloadedRepository
import au.com.velriria.library.video.entity.HlsAsset
import au.com.velriria.library.video.entity.SingleChoiceItemEntity

class DownloadUtils {
    companion object {
        @JvmStatic
        fun convertToDownloadedItems(
            titleDetails: TitleDetails,
            parentId: String,
            rootParentId: String,
            expiredAt: Long,
            cndHost: String,
            localURL: String,
            downloadImageURL: String,
            isFreeTrial: Boolean,
            seasonTitle: String,
            selectedIndex: Int,
            size: Int
        ): DownloadedItem {

            // Matches the printed type ignoring case, e.g. CHANNEL or Channel gives "channel"; any
            // other type gives "vod".
            val type =if(titleDetails.type.toString().equals("channel",true)) "channel" else "vod"
            // Arguments are positional and must follow DownloadedItem's constructor order. The new
            // item starts as READYFORDOWNLOAD, with its remote URL joined from cndHost and
            // getHLSPath(), a null season number stored as "0", and the current time as its
            // timestamp.
            val downloadItem =  DownloadedItem(
                titleDetails.id,
                titleDetails.baseItemId,
                rootParentId,
                parentId,
                titleDetails.title,
                titleDetails.duration.toLong(),
                size,
                Status.READYFORDOWNLOAD,
                ObjectTool.getCompleteUrl(cndHost, titleDetails.getHLSPath()),
                0,
                titleDetails.type.value,
                titleDetails.subType.value,
                expiredAt,
                0,
                localURL,
                downloadImageURL,
                titleDetails.flags,
                0,
                titleDetails.parentalLevel,
                System.currentTimeMillis(),
                isFreeTrial,
                seasonTitle,
                titleDetails.seasonNumber ?: "0",
                titleDetails.title,
                titleDetails.episodeNumber.toString(),
                type,
                selectedIndex,
                titleDetails.synopsis
            )
            return downloadItem

        }

        @JvmStatic
        fun convertAssetsToDownloadValue(
            videoAssets: List<VideoAsset>,
            duration: Long
        ): List<SingleChoiceItemEntity> {
            // The list index becomes the quality position: index 0 is LOW, 1 is MEDIUM and 2 is
            // HIGH. From index 3 on, Quality.fromInt returns null and the label is null.
            return videoAssets.mapIndexed { index, videoAsset ->
                createAssetChoice(videoAsset.position, videoAsset.bitrate, duration, index)
            }
        }

        private fun createAssetChoice(
            videoStreamPosition: Int,
            chosenStreamBitRate: Long,
            durationInSeconds: Long,
            position: Int
        ): SingleChoiceItemEntity {
            // Bitrate is in bits per second
            val assetSizeInBytes = (durationInSeconds * chosenStreamBitRate) / 8
            val hlsAsset = HlsAsset(
                videoStreamPosition,
                -1,
                -1,
                assetSizeInBytes
            )

            val quality= Quality.fromInt(position)
            // The quality pattern has one %1$s slot, which is filled with hlsAsset.sizeFormatted,
            // e.g. "Medium (%1$s)" becomes "Medium (" + size + ")".
            val qualityString = quality?.qualityString()?.let {
                String.format(
                    it,
                    hlsAsset.sizeFormatted
                )
            }
            val singleChoiceItemEntity = SingleChoiceItemEntity(
                hlsAsset,
                qualityString,
                position
            )
            return singleChoiceItemEntity
        }

        @JvmStatic
        fun getDownloadState(repo: DownloadedRepository, id: String): Status {
            // blockingGet holds the calling thread until the query answers. Only the first status
            // returned is used, and an empty result maps to Status.UNKNOWN.
            val status = repo.getDownloadStatus(id).blockingGet()
            return if (status.isNotEmpty()) {
                status.first()
            } else Status.UNKNOWN
        }

        @JvmStatic
        fun getTitleItemFromDownloadItem(downloadItem: DownloadedItem) : TitleItem {
            // This reverses convertToDownloadedItems for list display. Fields the download record
            // does not keep are passed as null, 0 or false.
            val titleItem= TitleItem(downloadItem.itemID,null,downloadItem.baseItemId,downloadItem.rootParentID,null,downloadItem.itemName,ContentType.toType(downloadItem.itemType),ContentSubType.toType(downloadItem.itemSubType),downloadItem.duration.toInt(),downloadItem.downloadDuration,downloadItem.flags,0,false)
            titleItem.apply {
                seasonNumber=downloadItem.seasonNumber
                // The episode number was stored with toString() when the item was created, so it
                // is parsed back here. Text that is not a number makes toInt() throw.
                episodeNumber=downloadItem.episodeNumber.toInt()
                parentId=downloadItem.parentID
                updatedAt=downloadItem.updatedAt
                seriesName=downloadItem.seriesName
            }
            return titleItem
        }

    }
}
