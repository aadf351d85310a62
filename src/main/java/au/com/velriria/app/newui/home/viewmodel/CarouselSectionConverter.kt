/*
 * Turns a server carousel section into home carousel items, one per non-null entry. Per item it
 * picks an orientation from the section layout, derives image size and URL, resolves title and
 * type, and packs targets, tab URLs and, for Program subtypes, ways-to-watch data into a
 * CarouselImage. Both public methods are interface defaults, and the private catch-up check steers
 * several of these choices.
 */
package au.com.velriria.app.newui.home.viewmodel

import au.com.velriria.app.newui.home.viewmodel.WTWFetchSubType
import au.com.velriria.app.newui.home.viewmodel.WTWFetchType
import au.com.velriria.app.newui.home.OrientationType
import au.com.velriria.network.model.home.CarouselItem
import au.com.velriria.network.model.home.CarouselSection
import au.com.velriria.network.model.home.LayoutOrientation

interface CarouselSectionConverter {

    /**
     * Horizontal becomes HORIZONTAL only when the tile name contains landscape_thumbnail in any
     * case, otherwise HORIZONTALLARGE, including when tab or tile is null.
     */
    fun convertCarouselOrientation(carouselTab: CarouselSection, orientation: LayoutOrientation): OrientationType {
        return when (orientation) {
            LayoutOrientation.vertical -> OrientationType.VERTICAL
            LayoutOrientation.horizontal -> {
                if ((carouselTab.tab?.layout?.images?.tile?.contains("landscape_thumbnail", ignoreCase = true)) == true) {
                    OrientationType.HORIZONTAL
                } else {
                    OrientationType.HORIZONTALLARGE
                }
            }
        }
    }

    /**
     * True only for Channel-type items whose linked menu has an id and at least one tab.
     */
    private fun isSubscribedCatchUp(item: CarouselItem): Boolean {
        return item.type == WTWFetchType.Channel.value && item.linkedMenuStructure?.id != null && !item.linkedMenuStructure?.tabs.isNullOrEmpty()
    }


    fun convertHomeCarouselItems(carouselTab: CarouselSection, isPhone: Boolean): List<HomeCarouselItem> {
        // Null entries are dropped, and a layout with no orientation counts as horizontal.
        return carouselTab.items.filterNotNull().map { item ->
            val orientationType = convertCarouselOrientation(
                carouselTab,
                carouselTab.tab?.layout?.orientation ?: LayoutOrientation.horizontal
            )
            val size = orientationType.imageSize(isPhone, orientationType)
            // Without item images, the URL is built from the section's item_images entry keyed
            // title_ plus the id, such as title_42.
            val imageUrl = if (item.images == null) {
                orientationType.generateCarouselImageUrl(
                    isPhone, size, orientationType,
                    carouselTab.item_images?.get("title_${item.id}")
                )

            } else {
                if (isSubscribedCatchUp(item)) {
                    // Catch-up channels try this preset first, then the generated URL, then an
                    // empty string.
                    val channelUrl = item.images?.channelImage?.presets?.get("455x256_channelenvironmentphone")
                    channelUrl ?: orientationType.generateCarouselImageUrl(isPhone, size, orientationType, item.images) ?: ""
                } else {
                    orientationType.generateCarouselImageUrl(isPhone, size, orientationType, item.images)
                }

            }
            // Title falls back from title to primaryTitle to name, ending at empty.
            var itemTitle = if (item.title.isNullOrEmpty().not()) item.title else item.primaryTitle
            if (itemTitle.isNullOrEmpty()) {
                itemTitle = item.name ?: ""
            }
            var itemType = item.type ?: ""
            //Filtering to not to show AppleTv section in home carousel -  start
            if (itemType.equals("APPLICATION", ignoreCase = true) && "Apple TV".equals(itemTitle, ignoreCase = true)) {
                // An Apple TV application keeps its entry but with blank title and type.
                itemTitle = ""
                itemType = ""
                //Filtering to not to show AppleTv section in home carousel -  end
            }
            // A missing subType becomes Catchupset for catch-up channels, otherwise empty.
            var subType = if (item.subType.isNullOrEmpty()) {
                if (isSubscribedCatchUp(item)) WTWFetchSubType.Catchupset.value else ""
            } else item.subType
            val carouselUrl = if (isSubscribedCatchUp(item)) {
                // Gathers every tab's target in map order, using empty for a missing one.
                val carouselUrlList = mutableListOf<String>()
                item.linkedMenuStructure?.tabs?.values?.forEach {
                    carouselUrlList.add(it.data?.target.orEmpty())
                }
                carouselUrlList
            } else {
                null
            }

            // Uses the first tab key's target, or empty when there are no tabs.
            val targetUrl =
                item.linkedMenuStructure?.tabs?.keys?.firstOrNull()?.let { tabID ->
                    item.linkedMenuStructure?.tabs?.get(tabID)?.data?.target.orEmpty()
                }.orEmpty()
            val result = if (subType == WTWFetchSubType.Program.value) {
                formWaysToWatchJson(item, carouselTab.epgPrograms)
            } else {
                null
            }

            // The id falls back through baseItemID, id and titleId to "0".
            val carouselImage = CarouselImage(
                size,
                item.baseItemID ?: item.id ?: item.titleId ?: "0",
                itemType.orEmpty().run { WTWFetchType.toType(this) },
                subType.run { WTWFetchSubType.toType(this) },
                imageUrl,
                targetUrl,
                item.integratedTitleURL,
                item.wtwUrl,
                item.settings?.fastChannel,
                item.childrenCount,
                item.action?.wayToWatch?.details?.epgProgramId,
                item.epgId,
                result,
                carouselUrl
            )
            HomeCarouselItem(itemTitle, carouselImage)
        }
    }
}
