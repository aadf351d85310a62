/*
 * Lets implementers hide the bottom sheet by pushing HIDEBOTTOMSHEET into a refresh state's event
 * publisher.
 */
package au.com.velriria.app.service

interface HideBottomSheetEvent {

    fun sendHideBottomSheetEvent(refreshState: au.com.velriria.library.utility.uistate.RefreshState) {
        refreshState.eventPublisher.onNext(au.com.velriria.library.utility.uistate.Event.HIDEBOTTOMSHEET)
    }
}
