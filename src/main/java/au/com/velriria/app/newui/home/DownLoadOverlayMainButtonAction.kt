/*
 * Handles a click on the download overlay's main button. It looks up the selected download's
 * title, local image and percent-watched bookmark through the view model and hands them, with the
 * pause/resume and delete callbacks, to overlayButtonClickEvent. It then hides the overlay. The
 * details come from the downloadDetails captured at construction, not from the shared state.
 */
package au.com.velriria.app.newui.home

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.MutableState

import au.com.velriria.app.newui.home.viewmodel.MyStuffScreenViewModel

class DownLoadOverlayMainButtonAction(
    private val activity: AppCompatActivity,
    private val model: MyStuffScreenViewModel,
    private val downloadDetails: DownloadOverlayPopupType,
    private val onPauseResumeClickEvent: () -> Unit,
    private val onDelete: () -> Unit,
    private val showDownLoadOverlayState: MutableState<Pair<Boolean,DownloadOverlayPopupType>>
): Function0<Unit> {
    override fun invoke() {
        // selectedDownloadItem must be non-null here, or each !! throws NullPointerException.
        // isMainButton keeps its default.
        overlayButtonClickEvent(
            lastActivity = activity,
            itemTitle = model.getPlayTitle(downloadDetails.selectedDownloadItem!!.downloadedItem),
            itemImg = model.getLocalUrl(downloadDetails.selectedDownloadItem!!.downloadedItem.itemID,model.downloadRepository),
            prevBookmark = model.getPercentWatched(downloadDetails.selectedDownloadItem!!.downloadedItem.itemID,model.bookmarkRepository).toLong(),
            downloadedItem = downloadDetails.selectedDownloadItem!!.downloadedItem,
            onPauseResumeClickEvent = onPauseResumeClickEvent,
            onDelete = onDelete
        )
        showDownLoadOverlayState.value = Pair(false, DownloadOverlayPopupType())
    }
}
