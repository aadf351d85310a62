/*
 * Uses the downloaded item's itemID as each entry's key, so row state stays tied to its item.
 */
package au.com.velriria.app.newui.home

import au.com.velriria.app.newui.home.viewmodel.DownloadedItemWithChildren

internal object DownloadItemKey :
    Function1<DownloadedItemWithChildren, Any?> {
    override fun invoke(item: DownloadedItemWithChildren) = item.downloadedItem.itemID
}
