/*
 * Pairs a downloaded item with nested entries of the same type, forming a tree whose children list
 * may be null.
 */
package au.com.velriria.app.newui.home.viewmodel

import au.com.velriria.library.video.download.repo.DownloadedItem

data class DownloadedItemWithChildren (val downloadedItem: DownloadedItem, val children: List<DownloadedItemWithChildren>?)
