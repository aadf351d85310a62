/*
 * Shows search results in a grid, or an empty or error panel whose button asks the host to search
 * again. newInstance sets the list, search string, error and callback before the fragment is
 * attached, and onViewCreated then picks the grid or the panel. Later results arrive through
 * refreshData, which reuses the existing adapter when there is one. The inflated view is kept
 * across view re-creation, and the callback is also handed to the grid adapter.
 */
package au.com.velriria.app.activity.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import au.com.velriria.app.CoreFragment
import au.com.velriria.app.R
import au.com.velriria.app.adapter.ThumbnailViewAdapter
import au.com.velriria.app.miscellaneous.GridSpacingItemDecoration
import au.com.velriria.app.service.SearchRecyclerViewModel
import au.com.velriria.app.service.SearchRecyclerViewModelFactory
import au.com.velriria.library.utility.common.Functionality
import au.com.velriria.library.utility.common.Preconditions
import au.com.velriria.library.utility.widget.ButtonFetchTv
import au.com.velriria.library.utility.widget.SlowScrollingRecyclerView
import au.com.velriria.library.utility.widget.TextViewFetchTv
import au.com.velriria.network.model.IntegratedSearchItem

class SearchRecyclerViewFragment : CoreFragment() {

    private lateinit var activity: AppCompatActivity
    private lateinit var searchString: String
    private lateinit var viewModel: SearchRecyclerViewModel
    private lateinit var callback: IPopularSearchCallback

    private var searchView: SearchView? = null
    private var recyclerView: SlowScrollingRecyclerView? = null
    private var searchItemList: List<IntegratedSearchItem>? = null
    private var parentView: View? = null
    private var error: String? = null
    private var noItemLayout: View? = null
    private var noItemIcon: ImageView? = null
    private var noItemText: TextViewFetchTv? = null
    private var noItemButton: ButtonFetchTv? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val factory = SearchRecyclerViewModelFactory()
        activity = getActivity() as AppCompatActivity
        // The ViewModel is scoped to this fragment, and here it is used only to compute the grid
        // item height.
        viewModel = ViewModelProviders.of(this, factory).get(SearchRecyclerViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // The root view is inflated once and kept in a field, so later onCreateView calls return
        // the same view with its grid and adapter still set.
        parentView = parentView ?: inflater.inflate(R.layout.search_recyclerview_fragment, container, false)
        parentView?.let {
            val parent = it.parent
            // A kept view may still be attached to the old container, and a view can have only one
            // parent, so it is detached first; otherwise adding it again would throw.
            if (parent != null) {
                (parent as ViewGroup).removeView(parentView)
            }
        }
        return parentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Re-created by the system (rotation or process death), it has lost the callback and search
        // string that only newInstance sets, so it closes.
        if (!::callback.isInitialized) {
            destroyMe(this)
            return
        }

        // Child views are looked up on parentView, which is the same view passed in here because
        // onCreateView returns it.
        if (null != parentView) {
            recyclerView = parentView?.findViewById(R.id.recyclerView)
            noItemLayout = parentView?.findViewById(R.id.errorLayout)
            noItemIcon = parentView?.findViewById(R.id.errorIcon)
            noItemButton = parentView?.findViewById(R.id.errorButton)
            noItemText = parentView?.findViewById(R.id.errorText)
        }

        // A null list and an empty list both show the panel, since isNullOrEmpty covers null too.
        if (null == searchItemList || searchItemList.isNullOrEmpty()) {
            showEmptyView()
        } else {
            generateRecyclerView()
        }
    }

    private fun showEmptyView() {
        noItemLayout?.visibility = View.VISIBLE
        recyclerView?.visibility = View.GONE

        // A non-empty error takes priority and is shown with a try-again label. Otherwise the
        // panel reports no results for searchString, which must already be set.
        if (error.isNullOrEmpty()) {
            noItemIcon?.setBackgroundResource(R.drawable.ic_search_no_result)
            noItemText?.text = String.format(activity.getString(R.string.label_no_item_found_with_keyword), searchString)
            noItemButton?.text = activity.getString(R.string.label_new_search)
        } else {
            noItemIcon?.setBackgroundResource(R.drawable.ic_search_error)
            noItemText?.text = error
            noItemButton?.text = activity.getString(R.string.label_try_again)
        }

        // Both panel states share one action: the host is asked to run the search again.
        noItemButton?.setOnClickListener {
            callback.onSearchAgainEvent()
        }
    }

    private fun showRecyclerView() {
        noItemLayout?.visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE
    }

    private fun generateRecyclerView() {

        // Small devices get two columns with one spacing unit, and others get three with two
        // units. The same pair feeds the decoration, the layout manager and the item height.
        val spanCount: Int = if (isSmallDevice()) {
            2
        } else {
            3
        }

        val spacing: Int = if (isSmallDevice()) {
            activity.resources.getDimension(R.dimen.padding_one_unit).toInt()
        } else {
            activity.resources.getDimension(R.dimen.padding_two_unit).toInt()
        }

        showRecyclerView()

        // Decorations accumulate on a RecyclerView, so one is added only when none is present.
        // Otherwise each rebuild on the kept view would add another set of gaps.
        if ((recyclerView?.itemDecorationCount ?: 0) == 0) {
            recyclerView?.addItemDecoration(GridSpacingItemDecoration(spanCount, spacing, true))
        }

        recyclerView?.layoutManager = GridLayoutManager(activity, spanCount)
        val width = Functionality.getScreenWidth(activity)
        // Item height is derived from the full screen width, the column count and the spacing,
        // rather than from the grid's measured width.
        val height = viewModel.getSearchItemHeight(width, spanCount, spacing)
        val adapter = ThumbnailViewAdapter(searchItemList, height, callback)
        recyclerView?.adapter = adapter
    }

    /**
     * The fields are replaced first so that showEmptyView and generateRecyclerView read the new
     * list, string and error; this also sets the lateinit searchString.
     */
    fun refreshData(newList: MutableList<IntegratedSearchItem>?, newString: String, newError: String?) {

        searchItemList = newList
        searchString = newString
        error = newError

        if (null == searchItemList || searchItemList.isNullOrEmpty()) {
            showEmptyView()
        } else {
            showRecyclerView()
            // The first non-empty result builds the grid, and after that the existing adapter is
            // kept and only given the new list.
            if (null == recyclerView?.adapter) {
                generateRecyclerView()
            } else {
                (recyclerView?.adapter as ThumbnailViewAdapter).updateData(searchItemList)
            }
        }
    }

    companion object {
        /**
         * callback and searchString are lateinit and only set here or in refreshData, so build the
         * fragment through this method; one the system re-creates without them closes itself.
         */
        fun newInstance(searchItemList: List<IntegratedSearchItem>?,
                        searchString: String,
                        error: String?,
                        callback: IPopularSearchCallback): SearchRecyclerViewFragment {

            Preconditions.checkNotNull(searchItemList)
            val fragment = SearchRecyclerViewFragment()
            fragment.searchString = searchString
            fragment.searchItemList = searchItemList
            fragment.callback = callback
            fragment.error = error
            return fragment
        }
    }

}
