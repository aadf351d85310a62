/*
 * Renders one row of a drag-to-reorder recording priority list. An instance is built once with the
 * shared list data and reorder state, then invoked for each lazy list index. It reads the id
 * string at that index and wraps RecordingsPriorityReorderableContent in a ReorderableItem so that
 * the row can be dragged.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import au.com.velriria.app.newui.home.viewmodel.MyStuffScreenViewModel
import au.com.velriria.library.communication.entity.catalogue.TitleItem
import org.burnoutcrew.reorderable.ReorderableItem
import org.burnoutcrew.reorderable.ReorderableLazyListState

class RecordingPriorityItem(private val items: List<*>,
                            private val state: ReorderableLazyListState,
                            private val viewModel: MyStuffScreenViewModel,
                            private val seriesList: List<TitleItem>,
                            private val inEditMode: Boolean,
                            private val recordingType: String,
                            private val dirty: Int) {
  @OptIn(ExperimentalFoundationApi::class, ExperimentalMaterialApi::class)
  @Composable
  operator fun invoke(
    it: LazyItemScope,
    index: Int
  ) {
    // items is untyped, so each entry must be a String at runtime or the cast on the next line
    // throws a ClassCastException; index must also lie within items.
    val item = items.get(index)
    RecordingPriority(it, item as String)
  }

  @OptIn(ExperimentalFoundationApi::class)
  @Composable
  private fun RecordingPriority(it: LazyItemScope,
                                item: String) {
    // The id string serves as the reorder key, so the shared state can track this row while it is
    // dragged. A new content object is built on each recomposition and is told whether the row is
    // currently being dragged.
    it.ReorderableItem(state, key = item) { isDragging: Boolean ->
      with(RecordingsPriorityReorderableContent(viewModel = viewModel,
          seriesList = seriesList,
          id = item,
          inEditMode = inEditMode,
          recordingType = recordingType,
          state = state)) { invoke(isDragging) }
    }
  }
}
