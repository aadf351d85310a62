/*
 * Hides the download overlay by writing false, with a default-constructed
 * DownloadOverlayPopupType, into the shared overlay state.
 */
package au.com.velriria.app.newui.home

import androidx.compose.runtime.MutableState

class DownLoadOverlayDismissAction(private val showDownLoadOverlayState: MutableState<Pair<Boolean,DownloadOverlayPopupType>>): Function0<Unit> {
    override fun invoke() {
        showDownLoadOverlayState.value = Pair(false,DownloadOverlayPopupType())
    }
}
