package au.com.velriria.app.newui.home

import androidx.compose.runtime.MutableState

import au.com.velriria.app.newui.home.viewmodel.ApiState
import au.com.velriria.app.newui.home.viewmodel.HomeCarouselItem

interface PaginationUtil {
    /**
     * Number of pages asked for per request and the step between page numbers.
     */
    val defaultPages: Int
        get() = 2

    /**
     * Parameters are joined with '&', so url must already carry a query string. For example
     * "u?a=1" with page 3 gives "u?a=1&page=3&pages=2".
     */
    fun formUrl(url: String, page: Int): String {
        return if (url.contains("&pages")) {
            url.substringBefore("&pages=") + "&page=" + page + "&pages=" + defaultPages
        } else {
            "$url&page=$page&pages=$defaultPages"
        }
    }

    /**
     * page is a one-element holder changed in place, so callers see the reset.
     */
    fun clearPageNumber(page: MutableList<Int>) {
        page.clear()
        page.add(1)
    }

    /**
     * Advances the page counter and loads the next page while it is within totalPages
     */
    fun loadDataWithPagination(
        originalUrl: String,
        isFirstPage: Boolean,
        isFirstPagination: Boolean,
        page: MutableList<Int>,
        totalPages: Long,
        loadDataInternally: (url: String, firstLoad: Boolean) -> Unit
    ) {
        //update the page count
        //1 is the default value. If it is a first page reset it to 1 and start pagination
        if (isFirstPage) {
            clearPageNumber(page)
        } else if (isFirstPagination) {
            //on the first pagination jump to the page after the default pages, unless already past it
            if (page[0] < defaultPages + 1) {
                // With the default of 2, the first pagination request asks for page 3.
                page[0] = defaultPages + 1
            } else return
        } else {
            //advance only once the first pagination has moved the page past the default pages
            if (page[0] >= defaultPages + 1) {
                // Steps by defaultPages, 3 then 5 then 7, since each request covers that many
                // pages.
                page[0] = page[0] + defaultPages
            }
        }

        //load data until page value reaches total pages else stop the pagination
        if (page[0] <= totalPages) {
            // firstLoad is true only after a reset to page 1.
            loadDataInternally(formUrl(originalUrl, page[0]), isFirstPage)
        }
    }

    /**
     * Generic function to ensure that there is no duplicate data received from the server
     */
    fun noDuplicateData(
        list1: List<HomeCarouselItem>,
        list2: List<HomeCarouselItem>
    ): Boolean {
        // Empty strings never count as a match, and an empty list2 returns true.
        list2.forEach { item ->
            list1.forEach { it ->
                if ((it.carouselInfo.imageUrl.isNotEmpty() && it.carouselInfo.imageUrl == item.carouselInfo.imageUrl)
                    || (it.title.isNotEmpty() && it.title == item.title)
                ) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Generic function to set api state either for first page or pagination
     */
    fun setApiState(
        isFirstPage: Boolean, apiState: MutableState<ApiState>,
        paginationState: MutableState<ApiState>,
        state: ApiState
    ) {
        // The first page drives the main state and later pages drive the pagination state.
        if (isFirstPage)
            apiState.value = state
        else
            paginationState.value = state
    }
}
