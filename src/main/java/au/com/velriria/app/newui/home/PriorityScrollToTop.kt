/*
 * Waits 200 ms, then animates the reorderable list's underlying lazy list back to its first item.
 */
package au.com.velriria.app.newui.home

import kotlinx.coroutines.delay
import org.burnoutcrew.reorderable.ReorderableLazyListState

suspend fun scrollPriorityToTop(state: ReorderableLazyListState) {
  delay(200)
  state.listState.animateScrollToItem(0)
}
