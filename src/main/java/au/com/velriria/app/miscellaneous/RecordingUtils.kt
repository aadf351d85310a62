package au.com.velriria.app.miscellaneous

import au.com.velriria.library.app.common.RecordingManager
import au.com.velriria.library.app.common.isLocked
import au.com.velriria.library.app.wrapper.entity.RecordingEntity
import au.com.velriria.library.app.wrapper.entity.SeriesTagEntity
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity
import java.util.LinkedList

/**
 * Helpers that gather IDs and entities from list items, format durations and check lock state.
 */
class RecordingUtils {
    /**
     * Each selected item must be a RecordingEntity or the cast throws. Each one adds every ID from
     * allRecordingIds, so one series entry can add several.
     */
    fun getSelectedRecordingIds(mData: List<VisualDataEntity>): List<Long> {
        val ids = LinkedList<Long>()
        mData.forEach {
            if (it.isSelected) {
                ids.addAll((it as RecordingEntity).allRecordingIds())
            }
        }
        return ids
    }

    fun getSelectedRecordings(mData: List<VisualDataEntity>): List<RecordingEntity> {
        val recordings = LinkedList<RecordingEntity>()
        mData.forEach { if (it.isSelected) recordings.add(it as RecordingEntity) }
        return recordings
    }

    /**
     * Selected items must be SeriesTagEntity here; one series link ID is added for each.
     */
    fun getSelectedSeriesTagIds(mData: List<VisualDataEntity>): List<String> {
        val ids = LinkedList<String>()
        mData.forEach { if (it.isSelected) ids.add((it as SeriesTagEntity).seriesLinkId) }
        return ids
    }

    /**
     * Collects IDs from every item, whether or not it is selected.
     */
    fun getRecordingIds(mData: List<VisualDataEntity>): List<Long> {
        val ids = LinkedList<Long>()
        mData.forEach { ids.addAll((it as RecordingEntity).allRecordingIds())}
        return ids
    }

    /**
     * Takes milliseconds and rounds down. 150000 gives " (2 min)", 59000 gives " (59 sec)", and
     * anything under 1000 gives " (0 sec)".
     */
    fun getRecordingDurationText(duration: Long): String {
        return when {
            duration >= 60 * 1000 -> " (${duration / (60 * 1000)} " + "min)"
            else -> " (${duration / 1000} " + "sec)"
        }
    }

    /**
     * Returns true at the first locked recording; an empty list gives false.
     */
    fun isLocked(selectedRecordings: List<RecordingEntity>): Boolean {
        for (recording in selectedRecordings) {
            if (RecordingManager.getInstance().isLocked(recording)) {
                return true
            }
        }
        return false
    }
}
