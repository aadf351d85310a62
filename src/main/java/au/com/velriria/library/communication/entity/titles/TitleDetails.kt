/*
 * Returns a title's thumbnail track URL from the first child that has an HLS main asset, only when
 * that URL contains ".vtt".
 */
package au.com.velriria.library.communication.entity.titles

import au.com.velriria.library.communication.type.Asset

val TitleDetails.thumbnailURL: String?
    get() {
        if (childrenList?.isNotEmpty() == true) {
            childrenList.firstOrNull { child -> child.assetItemMap.containsKey(Asset.HlsMain.value) }?.let {
                it.assetItemMap[Asset.HlsMain.value]?.let { item ->
                    if (item.thumbnailURL?.contains(".vtt") == true) {
                        return item.thumbnailURL
                    }
                }
            }
        }
        // An empty string, not null, means no URL. Later children are never tried once the first
        // match fails.
        return ""
    }
