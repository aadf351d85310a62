/*
 * The default method publishes Event.HIDEBOTTOMSHEET to the given RefreshState's event publisher,
 * so any implementer can emit it without its own code.
 */
package au.com.velriria.app.newui.home.viewmodel

import au.com.velriria.library.utility.uistate.Event
import au.com.velriria.library.utility.uistate.RefreshState

interface HideBottomSheetEvent {

    fun sendHideBottomSheetEvent(refreshState: RefreshState) {
        refreshState.eventPublisher.onNext(Event.HIDEBOTTOMSHEET)
    }
}
