/*
 * View model that turns downloaded entries into their title ids and looks up bookmarks for those
 * ids through the injected repository.
 */
package au.com.velriria.app.service

import androidx.lifecycle.ViewModel

import au.com.velriria.library.app.wrapper.entity.VisualDataEntity
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository

class DownloadsSeasonViewModel(private val bookmarkRepository: BookmarkRepository) : ViewModel(), ProgramInterface, LatestBookmark, Converter {


    fun getBookmarksMap(idList: List<String>): Map<String, Long> {
        return super.getBookmarksMap(idList, bookmarkRepository)
    }

    fun getIDListFromDownloadDataList(dataList: List<VisualDataEntity>): List<String> {
        val idList = mutableListOf<String>()
        dataList.forEach {
            // Ids keep the order and duplicates of dataList, and an empty list gives an empty
            // result.
            idList.add(it.titleItem.id)
        }
        return idList
    }

}
