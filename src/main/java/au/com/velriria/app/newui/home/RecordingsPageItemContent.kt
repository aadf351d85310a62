/*
 * Renders one row of a lazy list. invoke reads the RecordingEntity at the given position. For the
 * three accepted recording types, it passes that entity to CreateRecordingItem along with the view
 * model, the edit flag and the type.
 */
package au.com.velriria.app.newui.home

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import au.com.velriria.app.newui.home.viewmodel.MyStuff
import au.com.velriria.app.newui.home.viewmodel.MyStuffScreenViewModel
import au.com.velriria.library.app.wrapper.entity.RecordingEntity

class RecordingsPageItemContent(
    private val items: List<RecordingEntity>,
    private val recordingType: String,
    private val viewModel: MyStuffScreenViewModel,
    private val inEditMode: Boolean
) {

    @ExperimentalFoundationApi
    @Composable
    operator fun LazyItemScope.invoke(
        index: Int
    ) {
        val item = items[index]
        // Any other recordingType emits nothing for this row; an index outside items throws before
        // this check is reached.
        if (recordingType == MyStuff.Recordings.value || recordingType == MyStuff.Scheduled.value || recordingType == MyStuff.RecentlyDeleted.value) {
            CreateRecordingItem(
                item,
                viewModel,
                inEditMode,
                recordingType
            )
        }
    }

}
