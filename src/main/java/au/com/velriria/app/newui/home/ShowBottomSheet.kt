/*
 * Wraps a modal bottom sheet state so a caller can open the sheet; run suspends, so it must be
 * called from a coroutine.
 */
package au.com.velriria.app.newui.home

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

@OptIn(ExperimentalMaterialApi::class)
class ShowBottomSheet(private val state: ModalBottomSheetState) {
    @OptIn(ExperimentalMaterialApi::class)
    suspend fun run(){
        state.show()
    }
}
