/*
 * Handles a click on the download overlay's secondary button. It gathers the selected download's
 * title, local image and percent-watched bookmark from the view model and passes them to
 * overlayButtonClickEvent with isMainButton set to false. It then hides the overlay. That flag is
 * its only difference from the main-button action.
 */
package au.com.velriria.app.newui.home

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.MutableState

import au.com.velriria.app.newui.home.viewmodel.MyStuffScreenViewModel

class DownLoadOverlaySecondaryButtonAction(
    private val activity: AppCompatActivity,
    private val model: MyStuffScreenViewModel,
    private val downloadDetails: DownloadOverlayPopupType,
    private val onPauseResumeClickEvent: () -> Unit,
    private val onDelete: () -> Unit,
    private val showDownLoadOverlayState: MutableState<Pair<Boolean,DownloadOverlayPopupType>>
): Function0<Unit> {
    override fun invoke() {
        // Throws NullPointerException if downloadDetails has no selectedDownloadItem. The value
        // from getPercentWatched is converted to Long for prevBookmark.
        overlayButtonClickEvent(
            lastActivity = activity,
            itemTitle = model.getPlayTitle(downloadDetails.selectedDownloadItem!!.downloadedItem),
            itemImg = model.getLocalUrl(downloadDetails.selectedDownloadItem!!.downloadedItem.itemID,model.downloadRepository),
            prevBookmark = model.getPercentWatched(downloadDetails.selectedDownloadItem!!.downloadedItem.itemID,model.bookmarkRepository).toLong(),
            downloadedItem = downloadDetails.selectedDownloadItem!!.downloadedItem,
            isMainButton = false,
            onPauseResumeClickEvent = onPauseResumeClickEvent,
            onDelete = onDelete
        )
        showDownLoadOverlayState.value = Pair(false, DownloadOverlayPopupType())
    }
}
