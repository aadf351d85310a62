/*
 * Renders one row of a lazy download list. It reads the entry at the given index and looks up its
 * local URL and watched percent through the view model. It then passes these, with the progress
 * state and three callbacks, to CreateDownloadItem, followed by a 10dp spacer. The delete and icon
 * callbacks find the entry in downloadList by equality instead of using index, so the positions
 * written to the shared states are places in downloadList, not in items.
 */
package au.com.velriria.app.newui.home

import android.content.Context
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import au.com.velriria.app.newui.home.viewmodel.DownloadedItemWithChildren
import au.com.velriria.app.newui.home.viewmodel.MyStuffDownloadInterface
import au.com.velriria.app.newui.home.viewmodel.MyStuffScreenViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DownloadItemContent(
    private val items: List<DownloadedItemWithChildren>,
    private val viewModel: MyStuffScreenViewModel,
    private val inEditMode: Boolean,
    private val onNavigateToDownloadSeriesPage: Function1<String, Unit>,
    private val startDeleteDownload: MutableState<Int>,
    private val downloadList: List<DownloadedItemWithChildren>,
    private val iconClickScope: CoroutineScope,
    private val showDownLoadOverlayState: MutableState<Pair<Boolean, DownloadOverlayPopupType>>,
    private val isPaused: MutableState<Boolean>,
    private val context: Context,
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // index must lie within items' bounds, or the get throws IndexOutOfBoundsException.
        val children = items[index]
        val localUrl = viewModel.getLocalUrl(children.downloadedItem.itemID, viewModel.downloadRepository)
        val bookmarkPercent = viewModel.getPercentWatched(children.downloadedItem.itemID, viewModel.bookmarkRepository).toLong()
        val downloadProgress = viewModel.downloadProgress
        val downloadInterface: MyStuffDownloadInterface = viewModel
        // Writing the position to startDeleteDownload triggers the delete flow; indexOf gives -1
        // when the entry is not found in downloadList.
        val onDelete: () -> Unit = {
            startDeleteDownload.value = downloadList.indexOf(children)
        }
        val onNavigate = onNavigateToDownloadSeriesPage
        val onIconClick: () -> Unit = {
            viewModel.selectedPos = downloadList.indexOf(children)
            iconClickScope.launch {
                // The settings are built from a fresh copy of downloadList, so changes made to
                // that copy do not reach the list this row holds.
                showDownLoadOverlayState.value = Pair(
                    true, prepareDownLoadSettings(
                        downloadList.toMutableList(), viewModel.selectedPos, viewModel,
                        startDeleteDownload, isPaused, context
                    )
                )
            }
        }
        CreateDownloadItem(children, localUrl, bookmarkPercent, downloadProgress, downloadInterface, inEditMode,
            onDelete, onNavigate, onIconClick)
        Spacer(Modifier.padding(top = 10.dp))
    }
}
