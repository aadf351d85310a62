package au.com.velriria.app.newui.home.viewmodel

import au.com.velriria.library.video.download.repo.DownloadedItem

import kotlinx.coroutines.delay

private suspend fun MyStuffScreenViewModel.reloadAfterBookmarkUpdate(): Unit {
    // Collectors get an empty list first, then the reload 100 ms later.
    val list: List<DownloadedItem> = ArrayList()
    _downloadDataList.emit(list)
    delay(100)
    loadData(true)
}
