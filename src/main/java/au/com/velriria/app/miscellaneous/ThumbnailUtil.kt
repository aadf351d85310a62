/*
 * Computes a search thumbnail height for classes that implement this interface.
 */
package au.com.velriria.app.miscellaneous

interface ThumbnailUtil {

    // columnWidth = (screenWidth - padding * (colNumber + 1)) / colNumber
    // height = columnWidth * 0.5639
    fun getSearchItemHeight(screenWidth: Int, colNumber: Int, padding: Int): Int {
        // Integer division truncates the column width before scaling, so screen width 1080, 2
        // columns and padding 20 give 510 and then 287; zero columns throws.
        val thumbnailHeight = ((screenWidth - padding * (colNumber + 1))  /colNumber) * 0.5639f
        return (thumbnailHeight).toInt()
    }

}
