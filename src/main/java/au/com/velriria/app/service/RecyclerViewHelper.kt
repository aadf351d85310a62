/*
 * Merges a new page of entities with data that is already shown, dropping entities already present
 * except spinners.
 */
package au.com.velriria.app.service

import au.com.velriria.library.app.wrapper.entity.SpinnerEntity
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity

fun filterDuplicateEntity(mData: MutableList<VisualDataEntity>, list: List<VisualDataEntity>): List<VisualDataEntity> {
    val newList = ArrayList<VisualDataEntity>()
    // The last element of both lists is excluded from the comparison, so both lists must be
    // non-empty. The last element of list is appended only when some other entity was kept.
    list.subList(0, list.size - 1).forEach { entity ->
        val isSpinnerEntity = entity is SpinnerEntity
        val containsCheck = mData.subList(0, mData.size - 1).find { it.titleItem?.id == entity.titleItem.id } != null
        if (isSpinnerEntity || !containsCheck) {
            newList.add(entity)
        }
    }

    if (newList.isNotEmpty()) {
        newList.add(list.last())
    }
    return newList
}
