/*
 * Tests how RecordingListViewModel builds its delete confirmation from the loaded recordings, the
 * selected ids and the ids queued for deletion.
 */
package au.com.velriria.app.fragment.recordings

import androidx.test.core.app.ApplicationProvider
import au.com.velriria.app.R
import au.com.velriria.library.app.wrapper.entity.RecordingEntity
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity
import au.com.velriria.library.communication.entity.catalogue.TitleItem
import au.com.velriria.library.communication.type.ContentType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecordingListViewModelTest {

    /**
     * Wraps a TitleItem with the given id and title in a RecordingEntity; the selection below
     * names one of these ids, r2, which is Drama.
     */
    private fun recording(id: String, title: String) = RecordingEntity(ApplicationProvider.getApplicationContext(),
        VisualDataEntity.EntityViewType.TitleItem, 1, 1).apply { setTitleItem(TitleItem(id, id, title, ContentType.Recorded)) }

    /** The delete confirmation names the one recording chosen, or counts a series' episodes. */
    @Test
    fun deleteConfirmationNamesTheSelection() {
        val viewModel = RecordingListViewModel()
        viewModel.dataList = listOf(recording("r1", "News"), recording("r2", "Drama"))
        viewModel.selectedIDsList = listOf("r2")
        // With one id queued for deletion, the message is the single-recording one, with count 0
        // and the chosen title, Drama.
        viewModel.deleteIDsList = mutableListOf(2L)
        viewModel.getDeleteDialogMsg()
        assertEquals(DeletingMessage(R.string.delete_recording_single, R.string.delete_item, "Drama", 0, ContentType.Recorded),
            viewModel.deletingMessage.value)

        // Three queued ids with the same selection switch it to the multiple-in-one-season
        // message, with count 3 and still Drama.
        viewModel.deleteIDsList = mutableListOf(21L, 22L, 23L)
        viewModel.getDeleteDialogMsg()
        assertEquals(DeletingMessage(R.string.delete_recording_multiple_in_one_season, R.string.delete_items, "Drama", 3, ContentType.Recorded),
            viewModel.deletingMessage.value)
    }
}
