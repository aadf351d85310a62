/*
 * Bundles three read-only lists (download item IDs, single-choice options and title details data)
 * into one holder with no logic.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import au.com.velriria.library.app.wrapper.entity.VisualTitleDetailsData
import au.com.velriria.library.video.entity.SingleChoiceItemEntity

class DownloadQualityInfo(
    val downloadItemIDs: List<String>,
    val choiceOptions: List<SingleChoiceItemEntity>,
    val downloadData: List<VisualTitleDetailsData>
)
