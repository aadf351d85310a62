/*
 * Clears the downloads flow with an empty list, waits 100 ms, then reloads through loadData(true).
 */
package au.com.velriria.app.newui.home.viewmodel


import kotlinx.coroutines.delay

private suspend fun MyStuffScreenViewModel.reloadAfterBookmarkUpdate(): Unit {
    val list: List<DownloadedItemWithChildren> = ArrayList()
    _downloadDataList.emit(list)
    delay(100)
    loadData(true)
}
