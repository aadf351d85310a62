/*
 * Shows the ways-to-watch choices for one title as a slide-up panel. Input arrives through
 * newInstance fields or through setParameters, and onCreateView inflates the layout only once.
 * loadDataAndGenerateUI then picks a source in a fixed order: a cached response, the ways-to-watch
 * URL (optionally joined with integrated title detail), the integrated title URL (which yields the
 * ways-to-watch URL), an application id, or nothing. Results go through showWtwUI, where JSON
 * objects are parsed with Moshi and the header, labels, detail section and row list are filled in.
 * Closing goes through updateSharedFragmentLaunch, which animates the panel down and after 200 ms
 * resets the shared launch state and destroys the fragment.
 */
package au.com.velriria.app.activity.search

import android.graphics.Outline
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import au.com.eldatra.thirdparty.ThirdPartyAppInfo
import au.com.velriria.app.CoreFragment
import au.com.velriria.app.R
import au.com.velriria.app.activity.NoConnectionFragment
import au.com.velriria.app.adapter.WaysToWatchSelectorListAdapter
import au.com.velriria.app.fragment.detail.DetailsUtilityFragment
import au.com.velriria.app.miscellaneous.APIParameterImpl
import au.com.velriria.app.miscellaneous.ImageHelper
import au.com.velriria.app.miscellaneous.V4APIParameterImpl
import au.com.velriria.app.newui.ComposeFragmentLaunchState
import au.com.velriria.app.service.FirebaseRemoteConfigRepository
import au.com.velriria.app.service.WaysToWatchViewModel
import au.com.velriria.app.service.WaysToWatchViewModelFactory
import au.com.velriria.app.widget.CustomTypefaceSpan
import au.com.velriria.library.app.common.RecordingManager
import au.com.velriria.library.app.common.StateManager
import au.com.velriria.library.app.type.TaskCallback
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository
import au.com.velriria.library.utility.common.Functionality
import au.com.velriria.library.utility.widget.TextViewFetchTv
import au.com.velriria.network.model.IntegratedTitleDetail
import au.com.velriria.network.model.SearchDetails
import au.com.velriria.network.model.WaysToWatch
import au.com.velriria.network.model.WaysToWatchMeta
import au.com.velriria.network.model.WaysToWatchResult
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import org.json.JSONObject

class WaysToWatchSelectorFragment : DetailsUtilityFragment() {

    companion object {
        /**
         * Sets the fields directly rather than through an arguments Bundle. Because url is
         * non-null, parametersReady() is true from the start, so a later setParameters call
         * changes nothing.
         */
        fun newInstance(url: String, imageUrl: String?, backupImageUrl: String?): CoreFragment {
            val fragment = WaysToWatchSelectorFragment()
            fragment.waysToWatchUrl = url
            fragment.originalImageUrl = imageUrl
            fragment.backupImageUrl = backupImageUrl
            return fragment
        }
    }

    /**
     * Cached root view. onCreateView reuses it instead of inflating again, so loaded content
     * survives the view being recreated.
     */
    private var parentView: View? = null
    private var waysToWatchUrl: String? = null
    /**
     * Filled from the "wtw_response" Bundle string by Gson. When it holds entries,
     * loadDataAndGenerateUI renders it and makes no request.
     */
    private var programWtwResponse: WaysToWatchResult? = null
    /**
     * Set by setParameters, or overwritten from metaDisplay after a successful ways-to-watch
     * fetch.
     */
    private var integratedTitleUrl: String? = null
    private var originalImageUrl: String? = null
    private var originalTitle: String = ""
    private var backupImageUrl: String? = null
    private var baseItemId: String? = null
    private lateinit var viewModel: WaysToWatchViewModel
    private var searchString: String? = null
    private var noConnectionFragment: CoreFragment? = null
    private lateinit var activity: AppCompatActivity
    /**
     * Only the Application value, together with a non-empty baseItemId, leads to the synthetic
     * single-row view.
     */
    private var wtwType: WaysToWatchSelectorListAdapter.WTWFetchType = WaysToWatchSelectorListAdapter.WTWFetchType.None

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity = getActivity() as AppCompatActivity
        // Inflation, view-model creation and the first load run only on the first call. Later
        // calls skip all three and keep the existing content.
        if (parentView == null) {
            parentView = inflater.inflate(R.layout.fragment_ways_to_watch_selector, container, false)

            val viewModelFactory = WaysToWatchViewModelFactory(APIParameterImpl(activity), V4APIParameterImpl(activity), bookmarkRepo = BookmarkRepository(activity))
            viewModel = ViewModelProviders.of(this, viewModelFactory)[WaysToWatchViewModel::class.java]

            when {
                viewModel.isNetworkAvailable() -> {
                    // Parameters are missing when the fragment was not built by newInstance. In
                    // that case loading waits for setParameters.
                    if (parametersReady()) {
                        loadDataAndGenerateUI()
                    }
                }
                else -> {
                    showNoConnectionFragment()
                }
            }
        } else {
            // A View can have only one parent, so the cached root is detached from its old
            // container before it is returned again.
            if (parentView?.parent != null)
                (parentView?.parent as ViewGroup).removeView(parentView)
        }

        // Runs on every onCreateView, including reuse, so the side padding is reapplied to the
        // cached view.
        if (parametersReady()) {
            if (viewModel.isNetworkAvailable()) {
                resizeLayout()
            }
        }

        // Requested on every onCreateView, with or without network.
        viewModel.fetchThirdPartyAppSchemas(FirebaseRemoteConfigRepository())
        return parentView
    }

    private fun showNoConnectionFragment() {
        // The main button retries through refresh(), which does nothing while still offline. The
        // second button clears the launch state and destroys the fragment at once, with no
        // slide-down animation.
        noConnectionFragment =
            NoConnectionFragment.newInstance(
                showLogo = false,
                title = getString(R.string.label_no_internet_connection),
                message = getString(R.string.label_no_connection_msg),
                secondButtonName = getString(R.string.label_dismiss),
                onMainClick = {
                    refresh()
                },
                onSecondClick = {
                    viewModel.updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None, null)
                    destroyMe(this)
                })
        // The no-connection screen fills the same child container the list adapter receives.
        // refresh() removes it once the network is back.
        childFragmentManager.beginTransaction()
            .replace(R.id.childFragmentLayoutWtw, noConnectionFragment!!)
            .commit()
    }

    /**
     * On larger devices each side gets a quarter of the screen width as padding. For example, a
     * 1200 px wide screen gets 300 px left and right, which leaves 600 px for content.
     */
    private fun resizeLayout() {
        if (!isSmallDevice) {
            val sizeWTWDetail = Functionality.getScreenWidth(activity).div(4)
            val parentLayout = parentView?.findViewById<View>(R.id.wtw_parent_layout)
            parentLayout?.setPadding(sizeWTWDetail, parentLayout.paddingTop, sizeWTWDetail, parentLayout.paddingBottom)
        }
    }

    private fun loadDataAndGenerateUI() {
        // Consume touches so they don't reach the views underneath
        val contentLayout = parentView?.findViewById<View>(R.id.parentLayout)
        // Returning true consumes every touch, so touches never reach the views under the panel.
        contentLayout?.setOnTouchListener { _, _ -> true }

        // A preloaded response wins over any network request. showWtwUI reparses its JSON objects
        // if present, otherwise it uses the already-parsed list.
        if (programWtwResponse?.waysToWatchJsonObject?.isNotEmpty() == true) {
            showWtwUI(programWtwResponse!!)
            return
        } else if (programWtwResponse?.waysToWatch?.isNotEmpty() == true) {
            showWtwUI(programWtwResponse!!)
            return
        }

        // Every branch below ends in a method that hides this spinner again, or does so once its
        // observer fires.
        showLoadingView()

        // After setParameters both URLs are non-null, because missing keys default to empty
        // strings. Emptiness, not null, decides the branch.
        if (waysToWatchUrl!!.isNotEmpty()) {
            viewModel.waysToWatch(waysToWatchUrl!!)

            viewModel.waysToWatchResult.observe(viewLifecycleOwner, { waysToWatchResult ->
                if (waysToWatchResult != null) {
                    // Success requires no meta error and a non-empty list of JSON objects.
                    // Anything else shows the no-result view.
                    if (waysToWatchResult.meta.error == null &&
                        !waysToWatchResult.waysToWatchJsonObject.isNullOrEmpty()
                    ) {
                        integratedTitleUrl = waysToWatchResult.metaDisplay?.integratedTitleUrl ?: ""

                        // When an integrated title URL is present, rendering waits for that
                        // detail, so the header section and the list appear together.
                        if (integratedTitleUrl!!.isNotEmpty()) {
                            viewModel.requestIntegratedTitleDetail(integratedTitleUrl!!).observe(viewLifecycleOwner,
                                Observer<IntegratedTitleDetail?> { integratedTitleDetail ->
                                    showWtwUI(waysToWatchResult, integratedTitleDetail)
                                })
                        } else {
                            showWtwUI(waysToWatchResult)
                        }
                    } else {
                        hideLoadingView()
                        showNoResultView()
                    }
                }
            })

        } else if (integratedTitleUrl!!.isNotEmpty()) {

            // Integrated-title path: the detail's waysToWatch.target becomes the URL for a second
            // request. Storing it in waysToWatchUrl sends later reloads through the first branch.
            viewModel.requestIntegratedTitleDetail(integratedTitleUrl!!).observe(viewLifecycleOwner,
                Observer<IntegratedTitleDetail?> { integratedTitleDetail ->
                    if (integratedTitleDetail?.meta?.error == null && !integratedTitleDetail?.waysToWatch?.target.isNullOrEmpty()) {
                        when {
                            integratedTitleDetail?.waysToWatch?.target.isNullOrEmpty() -> {
                                hideLoadingView()
                                showNoResultView()
                            }
                            else -> {
                                waysToWatchUrl = integratedTitleDetail?.waysToWatch?.target

                                viewModel.waysToWatch(waysToWatchUrl!!)

                                // On this path the result is rendered as soon as it is non-null,
                                // without checking meta.error or whether the list is empty.
                                viewModel.waysToWatchResult.observe(viewLifecycleOwner, { waysToWatchResult ->
                                    waysToWatchResult?.let {
                                        showWtwUI(it, integratedTitleDetail)
                                    }
                                })
                            }
                        }
                    } else {
                        hideLoadingView()
                        showNoResultView()
                    }
                })

        } else if (!baseItemId.isNullOrEmpty() && wtwType == WaysToWatchSelectorListAdapter.WTWFetchType.Application) {

            // No URL is available, so an application entry is built locally from the "item_id"
            // value.
            showApplicationResultView(baseItemId!!)

        } else {
            // Reached when both URLs are empty and no application id applies.
            showNoResultView()
        }
    }

    private fun drawHeaderImageView() {
        val thumbnailImageView = parentView?.findViewById<SimpleDraweeView>(R.id.thumbnailImage)
        // The image loads from a resized URL, with backupImageUrl as the fallback. Rounding and
        // 16:9 sizing are applied even when no URL is set.
        if (originalImageUrl != null) {
            ImageHelper.loadImageUrlWithBackup(
                thumbnailImageView,
                ImageHelper.getMWResizedImageUrl(originalImageUrl!!),
                backupImageUrl
            )
        }
        roundedView(thumbnailImageView)
        adjustView(thumbnailImageView)
    }

    /**
     * Hides the title, the count label and the divider, and puts the no-ways-to-watch message in
     * their place.
     */
    private fun showNoResultView() {
        hideLoadingView()
        drawHeaderImageView()

        (parentView?.findViewById(R.id.titleTextView) as TextViewFetchTv).visibility = View.GONE
        (parentView?.findViewById(R.id.wayToWatchTextView) as TextViewFetchTv).visibility = View.GONE
        parentView?.findViewById<View>(R.id.divider_line)?.visibility = View.GONE
        (parentView?.findViewById(R.id.noResultTextView) as TextViewFetchTv).text =
            getString(R.string.label_no_ways_to_watch)

        // The 500 is in pixels, because it is written straight into the layout params. It pushes
        // the message block down on small devices.
        if (isSmallDevice) {
            (parentView?.findViewById<RelativeLayout>(R.id.layout_wtw_detail)?.layoutParams as ViewGroup.MarginLayoutParams).topMargin = 500
        }

        // Every result view wires the back arrow to the animated close.
        parentView?.findViewById<View>(R.id.goBackImageView)?.setOnClickListener {
            updateSharedFragmentLaunch(ComposeFragmentLaunchState.None)
        }
    }

    private fun showApplicationResultView(baseItemId: String) {
        drawHeaderImageView()

        (parentView?.findViewById(R.id.titleTextView) as TextViewFetchTv).text = originalTitle
        (parentView?.findViewById(R.id.wayToWatchTextView) as TextViewFetchTv).text = getString(R.string.label_way_to_watch)

        parentView?.findViewById<View>(R.id.goBackImageView)?.setOnClickListener {
            updateSharedFragmentLaunch(ComposeFragmentLaunchState.None)
        }

        // Builds a one-entry result with positional arguments, containing a single
        // Application-type row. toInt() throws NumberFormatException when item_id is not an
        // integer string.
        val wtwTemp = WaysToWatchResult(
            WaysToWatchMeta(),
            "",
            null,
            null,
            listOf(
                WaysToWatch(
                    backColour = null,
                    source = "",
                    type = WaysToWatchSelectorListAdapter.WTWFetchType.Application.value,
                    details = SearchDetails(
                        applicationId = baseItemId.toInt(),
                        loggedIn = StateManager.getInstance().isLoggedIn(),
                    ),
                    score = null
                )
            ),
            null,
            null,
            null
        )
        // addWtwItems builds the row through the same adapter path as network results.
        addWtwItems(wtwTemp)

        hideLoadingView()
    }

    private fun showWtwUI(wtwResult: WaysToWatchResult, integratedTitleResult: IntegratedTitleDetail? = null) {
        hideLoadingView()

        // When raw JSON objects are present they replace any existing waysToWatch list before the
        // UI is built.
        wtwResult.waysToWatchJsonObject?.let {
            wtwResult.waysToWatch = parseWaysToWatch(it)
        }
        generateWayToWatchSelectorUI(wtwResult, integratedTitleResult)
    }

    /**
     * Each JSONObject goes through a Moshi adapter built for this call, and entries that decode to
     * null are dropped. The returned list can therefore be shorter than the input.
     */
    private fun parseWaysToWatch(JSONObjectList: List<JSONObject>): MutableList<WaysToWatch> {
        val successList = mutableListOf<WaysToWatch>()

        val waysToWatchAdapter: JsonAdapter<WaysToWatch> = Moshi.Builder().build().adapter(WaysToWatch::class.java)
        for (jsonObject in JSONObjectList) {
            waysToWatchAdapter.fromJson(jsonObject.toString())?.let {
                successList.add(it)
            }
        }

        return successList
    }

    private fun generateWayToWatchSelectorUI(wtwResult: WaysToWatchResult, integratedTitleResult: IntegratedTitleDetail?) {
        drawHeaderImageView()
        (parentView?.findViewById(R.id.titleTextView) as TextViewFetchTv).text = wtwResult.metaDisplay?.title

        val titleWTWLabel: String
        // Exactly one entry uses the singular label. Any other size, for example 3, is formatted
        // into label_ways_to_watch; a null list passes null to the format.
        if (wtwResult.waysToWatch?.size == 1) {
            titleWTWLabel = getString(R.string.label_way_to_watch)
        } else {
            titleWTWLabel = String.format(getString(R.string.label_ways_to_watch), wtwResult.waysToWatch?.size)
        }
        (parentView?.findViewById(R.id.wayToWatchTextView) as TextViewFetchTv).text = titleWTWLabel

        parentView?.findViewById<View>(R.id.goBackImageView)?.setOnClickListener {
            updateSharedFragmentLaunch(ComposeFragmentLaunchState.None)
        }

        // The detail section and the bookmark update run only when the integrated result carries
        // no meta error.
        if (integratedTitleResult != null) {
            if (integratedTitleResult.meta?.error == null) {
                addIntegratedTitleDetail(integratedTitleResult)
                viewModel.updateBookmarksInDb(integratedTitleResult.houseHoldData?.bookmarks)
            }
        }

        addWtwItems(wtwResult)
    }

    private fun addIntegratedTitleDetail(integratedTitleResult: IntegratedTitleDetail) {
        val integratedTitleDetailLayout = parentView?.findViewById<LinearLayout>(R.id.wtwTitleDetailLayout)
        integratedTitleDetailLayout?.visibility = View.VISIBLE

        // Information
        val genreTextView = parentView?.findViewById<TextViewFetchTv>(R.id.genreTextView)
        genreTextView?.text = integratedTitleResult.information?.preparedInformationString

        // Synopsis
        parentView?.findViewById<TextViewFetchTv>(R.id.synopsisTextView)?.apply {
            this.ellipsize = null
            this.maxLines = Integer.MAX_VALUE
            val description = integratedTitleResult.information?.synopsis ?: ""
            text = description
            // The listener removes itself after the first pre-draw, so truncation is set up only
            // once per call.
            viewTreeObserver.addOnPreDrawListener(
                object : ViewTreeObserver.OnPreDrawListener {
                    override fun onPreDraw(): Boolean {
                        setDescriptionStatus(this@apply, description)
                        viewTreeObserver.removeOnPreDrawListener(this)
                        return true
                    }
                }
            )
        }

        // Icons
        integratedTitleResult.information?.informationIcons?.forEach { icon ->
            viewModel.integratedIconMap[icon]?.let {
                addFlagImage(activity, parentView?.findViewById<LinearLayout>(R.id.flagLayout), it)
            }
        }

        // Rotten tomatoes
        val rottenTomatoes = integratedTitleResult.reviews?.rottenTomatoes
        // Critics
        rottenTomatoes?.critics?.icon?.let { criticIcon ->
            val drawable = viewModel.integratedIconMap[criticIcon] ?: R.drawable.rt_tomato_fresh
            addFlagImageWithText(activity, parentView?.findViewById<LinearLayout>(R.id.flagLayout),
                drawable, rottenTomatoes.critics?.score ?: 0)
        }
        // Audience
        rottenTomatoes?.audience?.icon?.let { audienceIcon ->
            val drawable = viewModel.integratedIconMap[audienceIcon] ?: R.drawable.rt_popcorn_down
            addFlagImageWithText(activity, parentView?.findViewById<LinearLayout>(R.id.flagLayout), drawable, rottenTomatoes.audience?.score ?: 0)
        }
    }

    private fun setDescriptionStatus(descriptionTextView: TextView, description: String, maxLines: Int = 3) {
        // The first post runs after layout, so lineCount is valid. isAdded guards against the
        // fragment having been detached, since activity assets are used below.
        descriptionTextView.post {
            if (isAdded && descriptionTextView.lineCount > maxLines) {
                descriptionTextView.maxLines = maxLines

                // Posted again so that layout reflects the new maxLines before the line end is
                // read.
                descriptionTextView.post {
                    val showMore = "... more"
                    val layout = descriptionTextView.layout
                    // Cut the last visible line short to make room for the suffix
                    val bStart = layout.getLineEnd(descriptionTextView.maxLines - 1) - showMore.length - 3
                    val typeface = Typeface.createFromAsset(activity.assets, "font_texta_regular.otf")
                    val typefaceBold = Typeface.createFromAsset(activity.assets, "font_texta_black.otf")
                    val sb = SpannableStringBuilder("${description.substring(0, bStart)}$showMore")
                    // Regular face up to the cut and black face over the suffix.
                    sb.setSpan(CustomTypefaceSpan("", typeface), 0, bStart, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    sb.setSpan(
                        CustomTypefaceSpan("", typefaceBold), bStart, bStart + showMore.length,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                    )
                    descriptionTextView.text = sb
                    // Tapping restores the full synopsis with no line limit. Nothing collapses it
                    // again.
                    descriptionTextView.setOnClickListener {
                        descriptionTextView.text = description
                        descriptionTextView.apply {
                            this.ellipsize = null
                            this.maxLines = Integer.MAX_VALUE
                        }
                    }
                }
            }
        }
    }

    private fun addWtwItems(wtwResult: WaysToWatchResult) {
        val waysToWatchListView = parentView?.findViewById<LinearLayout>(R.id.wayToWatchListView)
        wtwResult.waysToWatch?.let {
            // The adapter gets the parsed list plus the raw JSON, images, applications and base
            // title id.
            val waysToWatchListAdapter =
                WaysToWatchSelectorListAdapter(
                    activity, this,
                    RecordingManager.getInstance(),
                    R.id.childFragmentLayoutWtw,
                    ThirdPartyAppInfo.getInstance(),
                    it,
                    wtwResult.waysToWatchJsonObject, wtwResult.images, wtwResult.applications,
                    wtwResult.baseTitleId, originalTitle

                )

            val dividerSize = resources.getDimensionPixelSize(R.dimen.size_divider)

            // The list is cleared before rebuilding, so repeated loads replace rows instead of
            // appending them.
            waysToWatchListView?.removeAllViews()

            // A divider goes before the first row and after every row, so n rows produce n + 1
            // dividers.
            waysToWatchListView?.addView(Functionality.getDividerView(activity, R.color.divider, -1, dividerSize, 0, 0))
            for (i in 0 until it.size) {
                // Rows come from calling getView directly into a plain LinearLayout. No view
                // recycling takes place.
                waysToWatchListView!!.addView(waysToWatchListAdapter.getView(i, null, waysToWatchListView))
                waysToWatchListView.addView(Functionality.getDividerView(activity, R.color.divider, -1, dividerSize, 0, 0))
            }
        }
    }

    /**
     * The outline is recomputed from the view's current size, so the 25 px corner radius still
     * clips correctly after adjustView changes the height.
     */
    private fun roundedView(view: View?) {
        view?.apply {
            val cornerRadius = 25f
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, cornerRadius)
                }
            }
            clipToOutline = true
        }
    }

    private fun adjustView(thumbnailView: View?) {
        val screenWidth = Functionality.getScreenWidth(activity)
        val smallTabletDimen = activity.resources.getDimension(R.dimen.padding_one_unit)
        // Small devices use the full screen width minus two padding units. Other devices use half
        // the screen width.
        val width = when {
            isSmallDevice -> {
                screenWidth.toFloat() - smallTabletDimen * 2
            }
            else -> {
                screenWidth.div(2).toFloat()
            }
        }
        val layoutParams = thumbnailView?.layoutParams as RelativeLayout.LayoutParams
        // For example, a 1000 px width gives a height of 562 px.
        val height = (width * 0.5626f).toInt()    // fixed ratio 16:9
        layoutParams.height = height
        thumbnailView?.layoutParams = layoutParams
    }

    // ------------------------------------ Loading view ------------------------------------
    private fun showLoadingView() {
        parentView?.findViewById<View>(R.id.loadingView)?.visibility = View.VISIBLE
    }

    private fun hideLoadingView() {
        parentView?.findViewById<View>(R.id.loadingView)?.visibility = View.GONE
    }

    // ------------------------------------ Refresh ------------------------------------
    override fun refreshData(taskCallback: TaskCallback, title: String?, message: String?) {
        // Reloads when either Wi-Fi or mobile data is up. Otherwise the base class handles the
        // refresh.
        if (Functionality.isWifiAvailable(activity) || Functionality.isMobileAvailable(activity)) {
            loadDataAndGenerateUI()
        } else {
            super.refreshData(taskCallback, title, message)
        }
    }

    // ------------------------------------ Public function ------------------------------------
    private fun parametersReady(): Boolean {
        // True when either URL is non-null, even if it is an empty string. That is why
        // setParameters runs at most once.
        return !(waysToWatchUrl == null && integratedTitleUrl == null)
    }

    /**
     * Missing Bundle keys become empty strings, except search_string and wtw_response, which stay
     * null.
     */
    fun setParameters(parameter: Bundle?) {
        if (!parametersReady()) {
            waysToWatchUrl = parameter?.getString("url") ?: ""
            integratedTitleUrl = parameter?.getString("integrated_title_url") ?: ""
            originalImageUrl = parameter?.getString("image_url") ?: ""
            originalTitle = parameter?.getString("name") ?: ""
            searchString = parameter?.getString("search_string")
            programWtwResponse = parameter?.let {
                it.getString("wtw_response")?.run {
                    Gson().fromJson(this, WaysToWatchResult::class.java)
                }
            }

            // Yields the "item_id" string, or an empty string when it or the Bundle is absent.
            baseItemId = parameter?.let {
                it.getString("item_id")?.run {
                    this
                } ?: ""
            } ?: ""

            // Unknown or missing type strings fall back to None.
            wtwType = WaysToWatchSelectorListAdapter.WTWFetchType.toType(parameter?.getString("type")) ?: WaysToWatchSelectorListAdapter.WTWFetchType.None

            // The panel slides up even when offline. Data only loads when the network is
            // available.
            Functionality.animationBottomUp(activity, parentView?.findViewById(R.id.parentLayout))

            if (viewModel.isNetworkAvailable()) {
                loadDataAndGenerateUI()
                resizeLayout()
            }
        }
    }

    fun refresh() {
        if (viewModel.isNetworkAvailable()) {
            // The no-connection child is removed only if it is still attached, before the reload.
            noConnectionFragment?.let {
                if (it.isAdded) {
                    childFragmentManager.beginTransaction().remove(noConnectionFragment!!).commit()
                }
            }

            loadDataAndGenerateUI()
            resizeLayout()
        }
    }

    private fun updateSharedFragmentLaunch(state: ComposeFragmentLaunchState) {
        Functionality.animationBottomDown(activity, parentView?.findViewById(R.id.parentLayout))
        // The 200 ms delay lets the slide-down animation play before the state update and
        // destroyMe. isAdded skips both if the fragment has already gone.
        Handler().postDelayed({
            if (isAdded) {
                viewModel.updateSharedFragmentLaunchState(state, null)
                destroyMe(this)
            }
        }, 200)
    }
}
