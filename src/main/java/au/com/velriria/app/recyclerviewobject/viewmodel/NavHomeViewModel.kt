/*
 * Fills a caller-supplied list with fixed placeholder rows of titles. The first row is a single
 * hero entry, followed by six themed rows of five or six numbered strings.
 */
package au.com.velriria.app.recyclerviewobject.viewmodel

import androidx.lifecycle.ViewModel
import au.com.velriria.app.miscellaneous.APIParaInterface

class NavHomeViewModel constructor(
    private val apiParaInterface: APIParaInterface,
    private val baseUrlString: String
) : ViewModel() {
    /**
     * This method appends rather than replaces, so each call adds seven rows, and calling it twice
     * on the same list duplicates every row. Rows are positional, with the hero at index 0 when
     * the list starts empty.
     */
    fun loadData(dataList: MutableList<List<String?>?>) {
        // Row 0 holds a single element, the hero layout label.
        dataList.add(mutableListOf<String?>("Hero Layout"))
        // Row widths vary: the trending and action rows have six entries and the rest have five.
        // Consumers must not assume a fixed row length.
        dataList.add(
            mutableListOf<String?>(
                "Trending Shows 1",
                "Trending Shows 2",
                "Trending Shows 3",
                "Trending Shows 4",
                "Trending Shows 5",
                "Trending Shows 6"
            )
        )
        dataList.add(
            mutableListOf<String?>(
                "Popular Movies 1",
                "Popular Movies 2",
                "Popular Movies 3",
                "Popular Movies 4",
                "Popular Movies 5"
            )
        )
        dataList.add(
            mutableListOf<String?>(
                "Stuff Picks 1",
                "Stuff Picks 2",
                "Stuff Picks 3",
                "Stuff Picks 4",
                "Stuff Picks 5"
            )
        )
        dataList.add(
            mutableListOf<String?>(
                "Movies On This Week 1",
                "Movies On This Week 2",
                "Movies On This Week 3",
                "Movies On This Week 4",
                "Movies On This Week 5"
            )
        )
        dataList.add(
            mutableListOf<String?>(
                "Action Adventure 1",
                "Action Adventure 2",
                "Action Adventure 3",
                "Action Adventure 4",
                "Action Adventure 5",
                "Action Adventure 6"
            )
        )
        dataList.add(
            mutableListOf<String?>(
                "New To Movie Box 1",
                "New To Movie Box 2",
                "New To Movie Box 3",
                "New To Movie Box 4",
                "New To Movie Box 5"
            )
        )
    }
}
