/*
 * Wraps the view model as a no-argument function returning all downloads, read anew through
 * getAllDownloads on each call.
 */
package au.com.velriria.app.newui.home.viewmodel

import au.com.velriria.library.video.download.repo.DownloadedItem

private class LoadDownloadDataAllDownloads(
    private val viewModel: MyStuffScreenViewModel,
) : () -> List<DownloadedItem> {
    override fun invoke(): List<DownloadedItem> = viewModel.getAllDownloads()
}
