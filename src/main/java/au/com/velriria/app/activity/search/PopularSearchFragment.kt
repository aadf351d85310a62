/*
 * Drives a search screen that shows suggested titles first and full search results once the user
 * types. On the first onCreateView it builds the view model, binds the views, loads suggestions
 * and attaches a debounced query listener. That listener calls doSearchOperation, which requests
 * results, splits them into one list per filter in searchResultDataMap (keyed by SearchFilterName
 * ordinal) and renders the current filter's list in a grid. The filter buttons re-render only from
 * that cached map and make no new request. Item taps come back through IPopularSearchCallback and
 * are routed either to a click handler or to a launch state on the view model.
 */
package au.com.velriria.app.activity.search

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.GridLayoutManager

import au.com.velriria.app.CoreFragment
import au.com.velriria.app.R
import au.com.velriria.app.activity.MainActivity
import au.com.velriria.app.adapter.ThumbnailViewAdapter
import au.com.velriria.app.adapter.WaysToWatchSelectorListAdapter
import au.com.velriria.app.miscellaneous.APIParameterImpl
import au.com.velriria.app.miscellaneous.CommonFunction
import au.com.velriria.app.miscellaneous.GridSpacingItemDecoration
import au.com.velriria.app.miscellaneous.V4APIParameterImpl
import au.com.velriria.app.navigation.IntentManager
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.service.IntegratedSearchViewModelFactory
import au.com.velriria.app.service.PopularSearchViewModel
import au.com.velriria.app.service.PopularSearchViewModel.SearchFilterName
import au.com.velriria.library.app.common.SetTopBoxInfo
import au.com.velriria.library.app.common.SetTopBoxManager
import au.com.velriria.library.app.type.AnalyticsEvent
import au.com.velriria.library.app.type.TaskCallback
import au.com.velriria.library.utility.common.Functionality
import au.com.velriria.library.utility.widget.ButtonFetchTv
import au.com.velriria.library.utility.widget.SlowScrollingRecyclerView
import au.com.velriria.library.utility.widget.TextViewFetchTv
import au.com.velriria.network.model.IntegratedSearchItem
import au.com.velriria.network.model.WayToWatch

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Hosts the search UI and answers the adapter's item callbacks; every lateinit view is assigned in
 * initViews, so nothing that touches them may run before it.
 */
class PopularSearchFragment : CoreFragment(), IPopularSearchCallback, CommonFunction {

    /**
     * Kept across onCreateView calls, so the layout is inflated and wired only once per fragment
     * instance and later calls return this same view.
     */
    private var parentView: View? = null
    private var popularSearchAdapter: ThumbnailViewAdapter? = null

    private lateinit var loading: View
    private lateinit var popularSearchTextV: View
    private lateinit var popularSearchResultV: SlowScrollingRecyclerView
    private lateinit var globalErrorLayout: View
    private lateinit var netflixErrorLayout: View
    private lateinit var netflixOpenButton: ButtonFetchTv
    private lateinit var searchClearView: ImageView
    private lateinit var searchBackToSuggestion: ImageView
    private lateinit var filterAll : TextViewFetchTv
    private lateinit var filterTVShows : TextViewFetchTv
    private lateinit var filterMovies : TextViewFetchTv
    private lateinit var searchFilterLayout : View
    private lateinit var globalErrorText: TextViewFetchTv
    private lateinit var activity : AppCompatActivity
    private lateinit var globalErrorButton: ButtonFetchTv
    private lateinit var searchView: SearchView
    private lateinit var searchParenLayout: LinearLayout
    private lateinit var waysToWatchFrameLayoutV: FrameLayout
    private lateinit var searchFilter: SearchFilterName

    /**
     * Holds the last full search split by filter; keys are SearchFilterName ordinals, and
     * initSearchResultDataMap overwrites every key on each search response.
     */
    private val searchResultDataMap = mutableMapOf<Int,List<IntegratedSearchItem>>()
    /**
     * Keyed the same way as searchResultDataMap.
     */
    private val searchResultFragmentMap = mutableMapOf<Int,SearchRecyclerViewFragment>()

    private lateinit var waysToWatchFragment: WaysToWatchSelectorFragment
    private var viewModelFactory: IntegratedSearchViewModelFactory? = null
    /**
     * Assigned only inside the first onCreateView, which is why onDestroy checks isInitialized
     * before using it.
     */
    lateinit var viewModel: PopularSearchViewModel

    companion object {
        @JvmStatic
        fun newInstance(): CoreFragment  = PopularSearchFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reassigned on every call, even when the cached parentView is returned.
        activity = getActivity() as AppCompatActivity

        if (parentView == null) {
            parentView = inflater.inflate(R.layout.fragment_popular_search, container, false)

            viewModelFactory =
                IntegratedSearchViewModelFactory(APIParameterImpl(activity), V4APIParameterImpl(activity))
            // Scoped to this fragment through ViewModelProviders, so the same instance is returned
            // while the fragment lives.
            viewModel = ViewModelProviders.of(this, viewModelFactory).get(
                PopularSearchViewModel::class.java)

            // initViews must come first because the next two calls use its lateinit views;
            // initSearchSuggestion runs before the focus listener exists, so its clearFocus does
            // not blank the hint.
            initViews()
            initSearchSuggestion()
            initSearchView()

            // Logged once per inflated view, not on every onCreateView.
            viewModel.generateIntegratedSearchEvent(
                event = AnalyticsEvent.IntegratedSearchOpened,
                channelId = null,
                type = null,
                name = null,
                titleId = null,
                subType = null,
                searchTerm = null,
                wtwCount = null
            )
        }
        return parentView
    }

    // Disable and hide the SearchView's built-in close button.
    override fun onResume() {
        super.onResume()
        searchView.findViewById<ImageView>(R.id.search_close_btn).let {
            it.setEnabled(false)
            it.setImageDrawable(null)
        }
    }

    private fun hideKeyboard(){
        context?.let {
            // Does nothing while the fragment is detached, because context is then null.
            hideKeyboard(it, parentView?.windowToken, 0)
        }
    }

    private fun initViews() {
        parentView?.let {
            loading = it.findViewById(R.id.loadingView)
            searchParenLayout = it.findViewById(R.id.search_parent_layout)
            // Tapping empty space around the search area dismisses the keyboard.
            searchParenLayout.setOnClickListener { hideKeyboard() }
            popularSearchResultV = it.findViewById(R.id.popularSearchResultView)
            globalErrorLayout = it.findViewById(R.id.globalErrorLayout)
            netflixErrorLayout = it.findViewById(R.id.netflixErrorLayout)
            netflixOpenButton = it.findViewById(R.id.netflix_open_button)
            netflixOpenButton.setOnClickListener {
                // Opens the bottom sheet using the application id from the view model.
                IntentManager.getInstance().intentLaunchNetflixBottomSheet(activity as MainActivity, viewModel.getApplicationID())
            }

            searchView = it.findViewById(R.id.searchView)
            searchBackToSuggestion = it.findViewById(R.id.search_back)
            searchBackToSuggestion.visibility = View.GONE
            // Returns to suggestions: reloads them, hides the back arrow and the filter bar, and
            // restores the hint that the focus listener blanks.
            searchBackToSuggestion.setOnClickListener {
                initSearchSuggestion()
                searchBackToSuggestion.visibility = View.GONE
                searchFilterLayout.visibility = View.GONE
                searchView.queryHint = getString(R.string.label_search_suggestion)
            }

            searchClearView = it.findViewById(R.id.search_cancel)
            searchClearView.visibility = View.GONE
            searchClearView.setOnClickListener {
                // With submit false, only onQueryTextChange fires; an empty string hides the clear
                // button and replaces any pending debounced search with a job that does nothing.
                searchView.setQuery("", false)
                searchView.clearFocus()
                searchClearView.visibility = View.GONE
                hideResultView()
                // Taking focus again runs the focus listener, which reopens the keyboard and shows
                // the back arrow.
                searchView.requestFocus()
            }

            popularSearchTextV = it.findViewById(R.id.popularSearchText)

            searchFilterLayout = it.findViewById(R.id.search_filter_layout)
            filterAll = it.findViewById(R.id.filter_all)
            filterTVShows = it.findViewById(R.id.filter_tvshows)
            filterMovies = it.findViewById(R.id.filter_movies)
            globalErrorText = it.findViewById(R.id.globalErrorText)
            globalErrorButton = it.findViewById(R.id.globalErrorButton)
            waysToWatchFrameLayoutV = it.findViewById(R.id.waysToWatchFrameLayout)
        }
    }

    /**
     * Each button stores its filter, recolours the buttons, then re-renders from the cached
     * results without a new request.
     */
    private fun initSearchFilter() {
        filterAll.setOnClickListener {
            searchFilter = SearchFilterName.All
            updateSearchFilter()
            updateDataAndUi()
        }
        filterTVShows.setOnClickListener {
            searchFilter = SearchFilterName.TvShows
            updateSearchFilter()
            updateDataAndUi()
        }
        filterMovies.setOnClickListener {
            searchFilter = SearchFilterName.Movies
            updateSearchFilter()
            updateDataAndUi()
        }
    }

    /**
     * Shows nothing new if no search has filled the map yet. Otherwise the list is capped at
     * MAX_ITEM_NUMBER: a list shorter than the cap is kept whole, and a longer one is cut to
     * exactly the cap.
     */
    private fun updateDataAndUi() {
        val searchResult = searchResultDataMap[searchFilter.ordinal]
        searchResult?.let {
            generateSearchResult(it.subList(0, it.size.coerceAtMost(viewModel.MAX_ITEM_NUMBER)), false)
        }
    }

    /**
     * Selected chips get a white background with black text; the rest get grey with white text.
     */
    private fun setFilterColor(textView:TextViewFetchTv, selected:Boolean){
        if(selected) {
            textView.setBackgroundResource(R.drawable.white_with_round_corner_20)
            textView.setTextColor(ContextCompat.getColor(activity, R.color.tv_black))
        } else {
            textView.setBackgroundResource(R.drawable.grey_with_round_corner_20)
            textView.setTextColor(ContextCompat.getColor(activity, R.color.tv_white))
        }
    }

    /**
     * Exactly one of the three chips is highlighted, matching searchFilter.
     */
    private fun updateSearchFilter(){
        when(searchFilter){
            SearchFilterName.All ->{
                setFilterColor(filterAll,true)
                setFilterColor(filterTVShows,false)
                setFilterColor(filterMovies,false)
            }
            SearchFilterName.TvShows ->{
                setFilterColor(filterAll,false)
                setFilterColor(filterTVShows,true)
                setFilterColor(filterMovies,false)
            }
            SearchFilterName.Movies ->{
                setFilterColor(filterAll,false)
                setFilterColor(filterTVShows,false)
                setFilterColor(filterMovies,true)
            }
        }
    }

    /**
     * Leaves the loading view alone; callers that start a load use showLoadingView instead.
     */
    private fun hideResultView() {
        popularSearchTextV.visibility = View.GONE
        popularSearchResultV.visibility = View.GONE
        globalErrorLayout.visibility = View.GONE
        netflixErrorLayout.visibility = View.GONE
        searchFilterLayout.visibility = View.GONE
    }

    /**
     * Hides the list and both error layouts while a request is in flight; the observer's first
     * step is to hide the loader again.
     */
    private fun showLoadingView(){
        loading.visibility = View.VISIBLE
        popularSearchResultV.visibility = View.GONE
        hideErrors()
    }

    private fun hideLoadingView(){
        loading.visibility = View.GONE
    }


    /**
     * Entry point for the hosting screen: drops any ways-to-watch fragment, then reloads
     * suggestions.
     */
    fun initPopularSearchFromOutside(){
        onRemoveWaysToWatchFragmentEvent()
        initSearchSuggestion()
    }

    private fun initSearchSuggestion() {
        // When offline, no request is made; the error layout shows "No Connection" with a retry
        // button that calls this method again.
        if (Functionality.isNetworkAvailable(activity)) {
            showLoadingView()
            searchView.setQuery("", false)
            searchView.clearFocus()
            viewModel.loadSearchSuggestion()
            // Bound to viewLifecycleOwner, so callbacks stop when the view is destroyed. If items
            // are empty, meta.error is shown, and nothing is shown when meta is null. Otherwise
            // unsupported items are dropped and the rest, capped at MAX_ITEM_NUMBER, are rendered
            // in suggestion mode; a null result from the filter renders nothing.
            viewModel.searchSuggestionResult.observe(viewLifecycleOwner, Observer { response ->
               hideLoadingView()
                response?.let {
                    if (it.items.isNullOrEmpty()) {
                        it.meta?.let { metaData ->
                            showErrorSearchUI(metaData.error)
                        }
                    } else {
                        it.items?.let {
                            viewModel.filterOutUnsupportedSearchResult(it)?.let { filteredSearchItems ->
                                generateSearchResult(filteredSearchItems.subList(0, filteredSearchItems.size.coerceAtMost(viewModel.MAX_ITEM_NUMBER)),true)
                            }
                        }
                    }
                    // Logged for every non-null response, including error responses.
                    viewModel.generateIntegratedSearchEvent(
                        event = AnalyticsEvent.IntegratedDefaultSearchDisplayed,
                        channelId = null,
                        type = null,
                        name = null,
                        titleId = null,
                        subType = null,
                        searchTerm = null,
                        wtwCount = null
                    )
                }
            })
        } else {
            showErrorSearchUI("No Connection")
        }
    }

    private fun initSearchView(){
        // Must be set before initSearchFilter and before any render, because updateDataAndUi and
        // doSearchOperation read it.
        searchFilter = SearchFilterName.All
        initSearchFilter()
        // search_src_text is the SearchView's inner text field, styled here directly.
        val searchPlate = searchView.findViewById(R.id.search_src_text) as TextView
        val value = TypedValue()
        // The dimen is read as a raw float and applied through the textSize property, which treats
        // the value as sp.
        activity.resources.getValue(R.dimen.float_font_size_s, value, true)
        searchPlate.textSize = value.float
        searchPlate.setTextColor(ContextCompat.getColor(
            activity,
            R.color.white
        ))
        searchPlate.setHintTextColor(ContextCompat.getColor(
            activity,
            R.color.tv_grey_7
        ))
        // Loaded from assets on each call; createFromAsset throws if the font file is missing.
        val tf = Typeface.createFromAsset(activity.assets, "font_texta_regular.otf")
        searchPlate.typeface = tf
        // Searches only for queries of two or more characters; for example, "a" does nothing,
        // while "ab" searches after the debounce period. doSearchOperation reads the SearchView's
        // current query rather than newText.
        searchView.setOnQueryTextListener(
            DebouncingQueryTextListener(searchClearView, this.lifecycle) { newText ->
                if (!newText.isNullOrEmpty() && newText.length >= 2) {
                    doSearchOperation()
                }
            }
        )
        // Gaining focus shows the back arrow and the keyboard and hides results; the hint is
        // blanked on both gaining and losing focus.
        searchView.setOnQueryTextFocusChangeListener { view, hasFocus ->
            if(hasFocus){
                searchBackToSuggestion.visibility = View.VISIBLE
                val inputManager: InputMethodManager? =
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                inputManager?.showSoftInput(view.findFocus(), 0)
                hideResultView()
            }
            searchView.queryHint=""
        }
    }

    /**
     * Fills one entry per SearchFilterName. getById throws IllegalArgumentException if a filter's
     * value matches none of the ids "All", "TV Shows" or "Movies".
     */
    private fun initSearchResultDataMap(list: List<IntegratedSearchItem>) {
        for (index in enumValues<SearchFilterName>()){
            searchResultDataMap[index.ordinal]= viewModel.filterSearchResult(list, SearchResultType.getById(index.value))
        }
    }

    private fun doSearchOperation() {
        popularSearchTextV.visibility = View.GONE
        showLoadingView()
        viewModel.search(searchView.query.toString(), 100)
        viewModel.searchResult.observe(viewLifecycleOwner, Observer { response ->
            hideLoadingView()
            // A null response is treated as an empty list, so every filter entry becomes empty and
            // the no-item message appears unless an error is reported.
            val items = response?.items ?: arrayListOf()

            val filteredItems = viewModel.filterOutUnsupportedSearchResult(items)
            val metaData = response?.meta?.error
            initSearchResultDataMap(filteredItems)

            // The current filter's entry is always present after initSearchResultDataMap. A
            // Netflix error takes precedence, then a meta error, and only then the results.
            searchResultDataMap[searchFilter.ordinal]?.let {
                if (viewModel.shouldShowNetflixError(response)) {
                    showNetflixError()
                } else {
                    if (metaData.isNullOrEmpty()) {
                        generateSearchResult(it.subList(0, it.size.coerceAtMost(viewModel.MAX_ITEM_NUMBER)), false)
                    } else {
                        showErrorSearchUI(metaData.toString())
                    }
                }
            }

            // Logged with the query text for every response, whatever branch was taken above.
            viewModel.generateIntegratedSearchEvent(
                event = AnalyticsEvent.IntegratedFullSearched,
                channelId = null,
                type = null,
                name = null,
                titleId = null,
                subType = null,
                searchTerm = searchView.query.toString(),
                wtwCount = null
            )
        })
    }

    /**
     * The retry button reloads suggestions rather than repeating the last search; a null message
     * leaves the text empty.
     */
    private fun showErrorSearchUI(metaData: String?) {
        popularSearchResultV.visibility = View.GONE
        netflixErrorLayout.visibility = View.GONE
        globalErrorLayout.visibility = View.VISIBLE
        globalErrorText.text = metaData
        parentView?.findViewById<View>(R.id.globalErrorIcon)?.let {
            it.visibility = View.VISIBLE
        }
        globalErrorButton.visibility = View.VISIBLE
        globalErrorButton.setOnClickListener {
            initSearchSuggestion()
        }
    }

    /**
     * Suggestion mode shows the popular heading without filter chips, and search mode does the
     * reverse. Any scroll movement with a non-zero offset hides the keyboard.
     */
    private fun showSearchResultView(isSearchSuggestion: Boolean) {
        popularSearchResultV.visibility = View.VISIBLE
        if (isSearchSuggestion) {
            popularSearchTextV.visibility = View.VISIBLE
            searchFilterLayout.visibility = View.GONE
        } else{
            popularSearchTextV.visibility = View.GONE
            searchFilterLayout.visibility = View.VISIBLE
        }
        popularSearchResultV.setOnScrollChangeListener { _, scrollX, scrollY, oldScrollX, oldScrollY ->
            if(scrollX != 0 || scrollY != 0 || oldScrollX != 0 || oldScrollY != 0){
                hideKeyboard()
            }
        }
        hideErrors()
    }

    private fun showManualSearchResultView(){
        popularSearchResultV.visibility = View.VISIBLE
        popularSearchTextV.visibility = View.GONE
        searchFilterLayout.visibility = View.VISIBLE
        hideErrors()
    }

    private fun hideErrors(){
        globalErrorLayout.visibility = View.GONE
        netflixErrorLayout.visibility = View.GONE
    }

    private fun generateSearchResult(
        itemList: List<IntegratedSearchItem>,
        isSearchSuggestion: Boolean
    ) {
        showSearchResultView(isSearchSuggestion)
        // An empty list shows a message instead of an empty grid.
        if (itemList.isEmpty()) {
            showEmptyView()
        }else {
            generateRecyclerView(itemList, popularSearchResultV)
        }
    }

    private fun showEmptyView() {
        popularSearchResultV.visibility = View.GONE
        netflixErrorLayout.visibility = View.GONE
        globalErrorLayout.visibility = View.VISIBLE
        // The label is formatted with the current query; in suggestion mode the query has been
        // cleared, so an empty string is inserted.
        globalErrorText.text =
            activity.getString(R.string.label_no_item_found_with_keyword).format(searchView.query.toString())
        parentView?.findViewById<View>(R.id.globalErrorIcon)?.let {
            it.visibility = View.GONE
        }
        globalErrorButton.visibility = View.GONE
    }

    private fun generateRecyclerView(itemList: List<IntegratedSearchItem>, recyclerView: SlowScrollingRecyclerView) {
        // Small devices get 2 columns and others get 4; divider is the spacing passed both to the
        // decoration and to the height calculation, so the two stay consistent.
        val columnNumber = if (isSmallDevice()) 2 else 4
        val divider = 25
        // Added only once, because every render calls this and another decoration would stack its
        // spacing again.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(
                GridSpacingItemDecoration(columnNumber, divider, true)
            )
        }
        val layoutManager = GridLayoutManager(activity, columnNumber)
        recyclerView.layoutManager = layoutManager
        val screenWidth = Functionality.getScreenWidth(activity)
        // Tile height is derived from the screen width, column count and spacing so that a row
        // fills the width.
        val height = viewModel.getSearchItemHeight(screenWidth, columnNumber, divider)
        // A new adapter and layout manager replace the old ones on every render rather than
        // updating them.
        popularSearchAdapter = ThumbnailViewAdapter(
            itemList,
            height,
            this
        )
        recyclerView.adapter = popularSearchAdapter
    }

    private fun updateManualSearchResult(metaData: String) {
        popularSearchResultV.visibility = View.VISIBLE
        for (key in searchResultFragmentMap.keys){
            val searchResultView = searchResultFragmentMap[key]
            searchResultView?.let {
                val searchResultList = searchResultDataMap[key]
                val searchString = searchView.query.toString()
                searchResultView.refreshData(searchResultList?.toMutableList(), searchString, newError = metaData)
            }
        }
    }

    private fun showNetflixError() {
        // The list was already hidden by showLoadingView, so only the Netflix prompt is visible.
        netflixErrorLayout.visibility = View.VISIBLE
        globalErrorLayout.visibility = View.GONE
    }

    /**
     * When offline, it closes any ways-to-watch panel and shows the no-connection error. When
     * online, a visible ways-to-watch fragment handles the refresh itself; otherwise an empty
     * query reloads suggestions and a non-empty one repeats the search.
     */
    override fun refreshData(taskCallback: TaskCallback, title: String?, message: String?) {
        if(Functionality.isNetworkAvailable(activity)) {
            val isWtwFragmentVisible = waysToWatchFrameLayoutV.visibility == View.VISIBLE
            if (isWtwFragmentVisible && this::waysToWatchFragment.isInitialized) {
                waysToWatchFragment.refreshData(taskCallback, title, message)
                return
            }

            if (searchView.query.toString().isEmpty()) {
                initSearchSuggestion()
            } else {
                doSearchOperation()
            }
        }else {
            if (waysToWatchFrameLayoutV.visibility == View.VISIBLE) {
                onRemoveWaysToWatchFragmentEvent()
            }
            showErrorSearchUI("No Connection")
        }
    }

    override fun onBackPressed(): Boolean {
        hideKeyboard()
        return super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // viewModel is only set once the view has been created
        if (!this::viewModel.isInitialized) return
        viewModel.generateIntegratedSearchEvent(
            event = AnalyticsEvent.IntegratedSearchClosed,
            channelId = null,
            type = null,
            name = null,
            titleId = null,
            subType = null,
            searchTerm = null,
            wtwCount = null
        )
    }

    override fun onSearchAgainEvent() {
        initSearchSuggestion()
    }

    /**
     * The first matching branch wins. A single way to watch whose details carry no applicationId
     * is opened directly by a handler chosen by details type; details that are null, or of another
     * type, open nothing. Cast-and-crew items switch the shared launch state when online. Vevo
     * items with a string and an app id use a view-model handler placed in childFragmentLayoutWtw.
     * Anything else opens the ways-to-watch screen.
     */
    override fun onWaysToWatchClickedEvent(dataUrl: String, imageUrl:String?, backupImageUrl:String?, waysToWatchCount: Int,
                                           waysToWatch: WayToWatch?, id: String?, name: String?, type: String?, integratedSearchItemType: String?
                                            , integratedSearchItemString: String?, appId: String?) {
        if (waysToWatchCount == 1 && waysToWatch != null && waysToWatch.details?.applicationId == null) {
            val waysToWatchFragmentClickEvent: WaysToWatchSelectorListAdapter.WaysToWatchClickListener? = when (waysToWatch.details?.type) {
                WaysToWatchSelectorListAdapter.WTWFetchType.VOD.value -> WaysToWatchSelectorListAdapter.VodWaysToWatchClickEvent()
                WaysToWatchSelectorListAdapter.WTWFetchType.EPG.value -> WaysToWatchSelectorListAdapter.EPGWaysToWatchClickEvent()
                WaysToWatchSelectorListAdapter.WTWFetchType.SubscriptionCatchup.value -> WaysToWatchSelectorListAdapter.CatchupWaysToWatchClickEvent()
                else -> null
            }
            // Attaches the handler's fragment into waysToWatchFrameLayout, the container that
            // refreshData checks for visibility.
            waysToWatchFragmentClickEvent?.onClickListener(activity, this, R.id.waysToWatchFrameLayout, waysToWatch.details)
        } else if(type == WaysToWatchSelectorListAdapter.WTWFetchType.CastAndCrew.value || type == WaysToWatchSelectorListAdapter.WTWFetchType.CastAndCrewSearch.value){
            if (viewModel.isNetworkAvailable()){
                val launchState = ComposeFragmentLaunchState.ShowSearchCastAndCrewFragment
                val bundle = Bundle()
                bundle.putString("name", name)
                // Carries only the name in the bundle, under the key "name".
                viewModel.updateSharedFragmentLaunchState(launchState, bundle)
            }else{
                showNoConnectionAlert()
            }
        } else if (integratedSearchItemType == WaysToWatchSelectorListAdapter.WTWFetchType.Vevo.value && integratedSearchItemString != null && appId != null){
            val waysToWatchFragmentClickEvent = viewModel.getApplicationWaysToWatchClickEvent(
                SetTopBoxManager.getInstance() as SetTopBoxInfo,
                appId,
                integratedSearchItemString,
                activity.packageManager)
            waysToWatchFragmentClickEvent.onClickListener(activity, this, R.id.childFragmentLayoutWtw, null)
        } else {
            val bundle = Bundle()
            bundle.putString("url",dataUrl)
            // Falls back to backupImageUrl when imageUrl is null.
            bundle.putString("image_url",imageUrl ?: backupImageUrl)
            bundle.putString("search_string",searchView.query.toString())
            viewModel.updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowWaysToWatchFragment, bundle)
        }
        // Logged for every branch; an empty query is sent as null, and the count is sent as a
        // string.
        viewModel.generateIntegratedSearchEvent(
            event = AnalyticsEvent.IntegratedSearchedItemClicked,
            channelId = null,
            type = type,
            name = name,
            titleId = id,
            subType = null,
            searchTerm =  if(searchView.query.toString().isEmpty()) null else searchView.query.toString(),
            wtwCount = waysToWatchCount.toString()
        )
        searchView.clearFocus()
        // Clearing focus first means the focus listener blanks the hint before the keyboard is
        // hidden.
        hideKeyboard(activity, parentView?.windowToken, 0)
    }

    override fun onRemoveWaysToWatchFragmentEvent() {
        viewModel.destroyWaysToWatchFragment()
    }


    /**
     * Delays {@link OnQueryTextListener#onQueryTextChange(String)} callbacks by debouncePeriod.
     * When subsequent calls occur within that time period,
     * only the latest search string gets triggered after the time period.
     */
    class DebouncingQueryTextListener(
        private val searchClearView : View,
        lifecycle: Lifecycle,
        internal val onDebouncingQueryTextChange: (String?) -> Unit
    ) : SearchView.OnQueryTextListener {
        /**
         * 800 milliseconds: a search starts only after typing has paused this long.
         */
        internal val debouncePeriod: Long = 800
        /**
         * Set only after the callback has run, so submitting text that has already been searched
         * is ignored.
         */
        var latestSearchString: String? = null
        private val coroutineScope: LifecycleCoroutineScope = lifecycle.coroutineScope
        /**
         * At most one pending search exists; each new input cancels the previous job before
         * launching a new one.
         */
        private var searchJob: Job? = null

        // Submitting triggers the search at once, unless it was already searched
        override fun onQueryTextSubmit(query: String?): Boolean {
            if (query != null && query != latestSearchString) {
                debouncingQueryCoroutine(query, false)
            }
            // Returning false leaves the SearchView's default submit handling in place.
            return false
        }

        override fun onQueryTextChange(newInput: String?): Boolean {
            // The clear button is visible exactly while there is text.
            if(newInput.isNullOrEmpty()){
                searchClearView.visibility = View.GONE
            } else {
                searchClearView.visibility = View.VISIBLE
            }
            debouncingQueryCoroutine(newInput, true)
            return false
        }

        /**
         * Runs in the lifecycle's coroutine scope, so pending jobs are cancelled when that
         * lifecycle is destroyed. Input shorter than two characters still cancels the previous job
         * but then does nothing; for example, typing "ab" then "abc" within 800 ms runs only
         * "abc", 800 ms after the last keystroke. The submit path skips the delay.
         */
        private fun debouncingQueryCoroutine(searchText: String?, needDelay: Boolean) {
            searchJob?.cancel()

            searchJob = coroutineScope.launch {
                if (!searchText.isNullOrEmpty() && searchText.length >= 2) {
                    if (needDelay) {
                        delay(debouncePeriod)
                    }
                    onDebouncingQueryTextChange(searchText)
                    latestSearchString = searchText
                }
            }
        }
    }

    /**
     * Each id must equal a SearchFilterName value for getById to resolve it; key holds
     * pipe-separated item type names, and All uses "All".
     */
    enum class SearchResultType {
        All {
            override val id: String = "All"
            override val key: String
                get() = "All"
        },
        TvShow {
            override val id: String = "TV Shows"
            override val key: String
                get() = "SeriesTitle|SeasonTitle|EpisodeTitle"
        },
        Movies {
            override val id: String = "Movies"
            override val key: String
                get() = "MovieTitle"
        };

        abstract val id: String
        abstract val key: String

        companion object {
            /**
             * Compares ids case-sensitively by exact match and throws on any unknown id instead of
             * returning a default.
             */
            fun getById(id: String): SearchResultType {
                for (type in values()) {
                    if (id == type.id) {
                        return type
                    }
                }
                throw IllegalArgumentException("Invalid Id")
            }
        }
    }
}
