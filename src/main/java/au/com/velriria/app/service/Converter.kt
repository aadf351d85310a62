/*
 * Default helper that maps visual title details to their title ids, keeping input order and
 * duplicates. An empty list gives an empty list.
 */
package au.com.velriria.app.service

import au.com.velriria.library.app.wrapper.entity.VisualTitleDetailsData

interface Converter {


    fun getIDListFromDataList(dataList: List<VisualTitleDetailsData>): List<String> {
        val IDList = ArrayList<String>()
        for (item in dataList) {
            IDList.add(item.titleId)
        }
        return IDList
    }

}
