/*
 * Draws one draggable row of a reorderable list. invoke wraps the row in a full-width Column whose
 * shadow grows while the row is dragged. It then asks the view model for the entry matching id in
 * seriesList and converts that entry to a RecordingEntity. Finally it renders the entity with
 * CreateRecordingItem and passes the reorder state along.
 */
package au.com.velriria.app.newui.home

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp

import au.com.velriria.app.R
import au.com.velriria.app.newui.home.viewmodel.MyStuffScreenViewModel
import au.com.velriria.library.app.common.getRecordingEntityList
import au.com.velriria.library.communication.entity.catalogue.TitleItem

import org.burnoutcrew.reorderable.ReorderableLazyListState

internal class RecordingsPriorityReorderableContent(
    private val viewModel: MyStuffScreenViewModel,
    private val seriesList: List<TitleItem>,
    private val id: String,
    private val inEditMode: Boolean,
    private val recordingType: String,
    private val state: ReorderableLazyListState
) {

    @ExperimentalFoundationApi
    @Composable
    operator fun BoxScope.invoke(isDragging: Boolean) {
        // Animates the shadow height toward 4 dp while dragging and back to 0 dp on release, so
        // the lifted row eases up instead of jumping.
        val elevation = animateDpAsState(if (isDragging) 4.dp else 0.dp)

        Column(
            modifier = Modifier
                .shadow(elevation.value)
                .fillMaxWidth()
                .background(colorResource(id = R.color.tv_grey_3)),

            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val series = viewModel.getRecordingItemFromSeriesLinkId(seriesList, id)

            // With no match for id, the Column is still drawn with its background but stays empty.
            if (series != null) {
                val context = LocalContext.current
                // getRecordingEntityList works on lists, so the single series is wrapped in a list
                // and the first converted entry is taken.
                val itemList = getRecordingEntityList(context, listOf(series))[0]

                CreateRecordingItem(
                    itemList,
                    viewModel,
                    inEditMode,
                    recordingType,
                    state
                )
            }
        }
    }
}
