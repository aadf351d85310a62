/*
 * Declares recording lookups: membership and duration by string recording id, series tags by id,
 * and Recording or TitleItem by program or recording id. Results are nullable, and program-id
 * lookups accept null.
 */
package au.com.velriria.library.app.common

import au.com.velriria.library.communication.entity.catalogue.TitleItem
import au.com.velriria.library.communication.entity.epg.Recording
import au.com.velriria.library.utility.type.SeriesTag

interface RecordingInterface {

    fun isInRecording(recordingId: String): Boolean
    fun getRecordingDuration(recordingId: String): Long
    fun getSeriesTagById(seriesTagId: String): SeriesTag?

    fun getScheduledRecordingItemByProgramId(programId: Long?): Recording?
    fun getRecordedItemsByProgramId(programId: Long?): Recording?
    fun getRecordedDetailsForRecordingId(recordingId: Long): Recording?
    fun getRecordingTitleItemFromRecordingId(recordingId: Long): TitleItem?

}
