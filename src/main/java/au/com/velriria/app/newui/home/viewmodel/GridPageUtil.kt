package au.com.velriria.app.newui.home.viewmodel

import au.com.velriria.app.newui.home.PaginationUtil
import au.com.velriria.network.model.home.LayoutOrientation

interface GridPageUtil : PaginationUtil {

    /**
     * Phones get 2 columns when horizontal and 3 when vertical; non-phones get 4 when horizontal.
     * Every other case, including any further orientation value, falls through to 7.
     */
    fun getGridItemCount(isPhone: Boolean, orientation: LayoutOrientation): Int {
        return when {
            isPhone && orientation == LayoutOrientation.horizontal -> 2
            isPhone && orientation == LayoutOrientation.vertical -> 3
            !isPhone && orientation == LayoutOrientation.horizontal -> 4
            else -> 7
        }
    }

    // Width of one column after removing the padding on both sides and the gaps between columns
    fun getGridItemWidth(gridItemCount: Int, screenWidth: Int, startPadding: Int, space: Int)
            = ((screenWidth - startPadding * 2 - (gridItemCount - 1) * space).toFloat() / gridItemCount).toInt()
}
