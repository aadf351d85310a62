package au.com.velriria.app.newui.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

// Shows the second-layer popup, choosing its content from the type of the
// data currently held in the popup state.
@Composable
fun ShowSecondLayerBasedOnData(secondPopupState: MutableState<Pair<Boolean, Any>>) {
    // With no else branch, any other value, including the plain Any() stored on close, renders
    // nothing.
    when (val layerState = secondPopupState.value.second) {
        is SynopsisData -> {
            val interfaceController = (layerState).detailScreenInterface
            // Keying remember on the state keeps the same close lambda across recompositions, so
            // the child sees an unchanged callback.
            SynopsisScreen(interfaceController,  remember(secondPopupState) {
                {
                    secondPopupState.value = Pair(false, Any())
                }
            })
        }
        is WaysToWatchData -> {
            val interfaceController = (layerState).detailScreenInterface
            WaysToWatchScreen(
                interfaceController,
                remember(secondPopupState) {
                    {
                        secondPopupState.value = Pair(false, Any())
                    }
                },
                remember(secondPopupState) {
                    {
                        // Keeps the popup flagged open but replaces its data with WatchOnData,
                        // swapping which layer is shown.
                        secondPopupState.value = Pair(true, WatchOnData(""))
                    }
                }
            )
        }
        is PurchaseData -> {
            PurchaseScreen(
                null,
                layerState,
                remember(secondPopupState) {
                    {
                        secondPopupState.value = Pair(false, Any())
                    }
                }
            )
        }
        is SubscribeData -> {
            SubscribeScreen(layerState, remember(secondPopupState) {
                {
                    secondPopupState.value = Pair(false, Any())
                }
            })
        }
    }
}
