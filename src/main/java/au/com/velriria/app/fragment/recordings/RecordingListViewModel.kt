/*
 * Builds the delete-confirmation message for a recordings list and sends the delete request. The
 * caller fills type, selectedIDsList, deleteIDsList and dataList first. getDeleteDialogMsg then
 * reads them to choose a string resource, a title, a series name and a count, and posts the result
 * to deletingMessage. After the user confirms, deleteRecordingsItemsFromServer sends the same
 * deleteIDsList to RecordingManager. Launch-state changes are passed to the shared
 * SharedStateManager.
 */
package au.com.velriria.app.fragment.recordings

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.velriria.app.R
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.newui.SharedStateManager
import au.com.velriria.library.app.common.RecordingManager
import au.com.velriria.library.app.common.isLocked
import au.com.velriria.library.app.wrapper.entity.RecordingEntity
import au.com.velriria.library.communication.type.ContentType

/**
 * The SharedStateManager default is the process-wide instance, so a test can pass its own.
 */
class RecordingListViewModel(val sharedStateManager: SharedStateManager = SharedStateManager.getInstance()) : ViewModel() {
    var type = ContentType.Recorded
    var selectedIDsList: List<String> = ArrayList()   // Keep what user selected
    var deleteIDsList: MutableList<Long> = ArrayList() // Flatten the list if series belong to the selection
    /**
     * Entities that getRecording searches; the selected IDs are matched against their titleId.
     */
    var dataList: List<RecordingEntity> = ArrayList()
    /**
     * Assigning value means getDeleteDialogMsg must run on the main thread.
     */
    var deletingMessage: MutableLiveData<DeletingMessage> = MutableLiveData()

    /**
     * Picks the message by type and by how many IDs will be deleted. With no IDs, or a type other
     * than the two handled, the defaults are posted: delete_recording_single, an empty name and a
     * count of 0.
     */
    fun getDeleteDialogMsg() {
        var number = 0
        val title = formDialogTitle()
        var showAlert = R.string.delete_recording_single
        var seriesName = ""
        if (type == ContentType.ScheduledRecordings) {
            if (deleteIDsList.size == 1) {
                //Single scheduled
                showAlert = R.string.dialog_message_delete_scheduled_recording_single
                // The title comes from the first selected ID; if no entity matches, the name is
                // empty.
                seriesName = getRecording(selectedIDsList[0])?.title ?: ""
            } else {
                if (deleteIDsList.size > 1) { // Multiple scheduled
                    number = deleteIDsList.size
                    showAlert = R.string.dialog_message_delete_scheduled_recordings
                }
            }
        } else if (type == ContentType.Recorded) { // For recordings deletion
            // Reads the first selected ID, so at least one ID must be selected for Recorded.
            val recording = getRecording(selectedIDsList[0])
            // If the single entry has no matching entity, neither branch runs and the defaults
            // stay.
            if (deleteIDsList.size == 1 && recording != null) {
                //Only one series selected. This could be single title or one series tag
                showAlert = if (recording.isLocked) R.string.delete_recording_single_protected else R.string.delete_recording_single
                seriesName = recording.title
            } else if (deleteIDsList.size > 1) {
                //Multiple  series selected
                if (recording != null) { // multiple series in one series tag
                    number = deleteIDsList.size
                    showAlert = when {
                        // Unlike the single case, this checks every selected entity through
                        // isLocked().
                        isLocked() -> { //if at least one selected recording is locked, the protected message will show
                            R.string.delete_recording_multiple_in_one_season_protected
                        }
                        else -> {
                            R.string.delete_recording_multiple_in_one_season
                        }
                    }
                    seriesName = recording.title // This means one series but multiple titles
                } else { // multiple series
                    number = deleteIDsList.size
                    //if at least one selected recording is locked, multiple item protected message will show
                    showAlert = when {
                        isLocked() -> {
                            R.string.delete_recording_multiple_items_protected
                        }
                        else -> {
                            R.string.delete_recording_multiple_items
                        }
                    }
                }
            }
        }

        deletingMessage.value = DeletingMessage(showAlert, title, seriesName, number, type)
    }

    private fun getRecording(id:String): RecordingEntity? {
        // Matches on substring containment, not equality, and returns the first entity that
        // matches, or null.
        return dataList.find { it.titleId.contains(id)}
    }

    /**
     * Returns true at the first locked entity. Selected IDs with no matching entity are dropped
     * first, so an empty or unmatched selection gives false.
     */
    private fun isLocked(): Boolean {
        val selectionList = selectedIDsList.mapNotNull { getRecording(it) }
        selectionList.forEach {
            if (RecordingManager.getInstance().isLocked(it)) {
                return true
            }
        }
        return false
    }

    /**
     * Sends deleteIDsList, not selectedIDsList, so series entries already expanded into it are
     * deleted as a whole; other types send nothing.
     */
    fun deleteRecordingsItemsFromServer() {
        //send delete request to server
        if (type === ContentType.ScheduledRecordings) {
            RecordingManager.getInstance().deleteScheduledRecordings(deleteIDsList)
        } else if (type == ContentType.Recorded) {
            RecordingManager.getInstance().deleteRecordings(deleteIDsList)
        }
    }

    /**
     * Only exactly one ID gives the singular title; zero or several give the plural.
     */
    private fun formDialogTitle(): Int {
        return when {
            deleteIDsList.size == 1 -> {
                R.string.delete_item
            }
            else -> {
                R.string.delete_items
            }
        }
    }

    fun updateSharedFragmentLaunchState(updateState: ComposeFragmentLaunchState, parameter: Bundle?) {
        // A non-None state is always forwarded; None is forwarded only while the shared state is
        // ShowRecordingListSidePage.
        if (updateState != ComposeFragmentLaunchState.None || updateState == ComposeFragmentLaunchState.None && sharedStateManager.getSharedLaunchState() == ComposeFragmentLaunchState.ShowRecordingListSidePage) {
            sharedStateManager.updateSharedFragmentLaunchState(updateState, parameter)
        }
    }
}
