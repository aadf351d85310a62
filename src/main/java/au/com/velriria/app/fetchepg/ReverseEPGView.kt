/*
 * Hosts an electronic program guide grid with a time strip above it, keeps their scroll positions
 * in step, and turns horizontal over-pulls into requests for the previous or next day. Each sync
 * turns off the target view's scroll listener, scrolls it and turns the listener back on, so the
 * copied scroll does not echo back into the source view. After a grid scroll, the vertical offset
 * is also copied to an optional outer EPGView. Pinch scaling keeps the point under the fingers
 * fixed, and every scroll or scale change prompts the adapter to reload or rebind its views.
 */
package au.com.velriria.app.fetchepg

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import au.com.velriria.app.R
import kotlin.math.abs
import kotlin.math.min

class ReverseEPGView : LinearLayout {

    companion object {
        const val OVER_SCROLL_SPACE = 10
    }

    lateinit var container: FrameLayout
        private set
    lateinit var twoDScrollView: TwoDScrollView
        private set
    lateinit var timeScrollView: EPGHorizontalScrollView
        private set
    lateinit var timeSlotContainer: RelativeLayout
        private set
    private lateinit var leftLoadingContainer: LinearLayout
    private lateinit var rightLoadingContainer: LinearLayout
    private lateinit var leftLoadingProgressBar: ProgressBar
    private lateinit var rightLoadingProgressBar: ProgressBar
    /**
     * Only one adapter is held at a time; setAdapter clears the previous one before replacing it.
     */
    private var adapter: ReverseEPGAdapter<*, *>? = null
    /**
     * Full display width in pixels, read once at construction; the over-pull sizes and thresholds
     * are derived from it.
     */
    var deviceWidth: Int = 0

    private var overScrollListener: EPGViewOverScrollListener? = null
    /**
     * When non-null, the grid's vertical scroll is copied to this view's channel list and grid,
     * while their own horizontal offsets are kept.
     */
    private var outerEpgSyncView: EPGView? = null

    /**
     * Zoom factor reported by the grid during a pinch; it starts at 1 and feeds the focal-point
     * math below.
     */
    var scale: Float = 1f
        private set

    constructor(context: Context) : super(context) {
        initializeViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initializeViews(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initializeViews(context)
    }

    fun setOverScrollListener(listener: EPGViewOverScrollListener) {
        overScrollListener = listener
    }

    /**
     * At pinch start, fX is the focal x in unscaled content units and fY is the grid's scrollY.
     * For example, scrollX 200, fracX 100 and scale 2 give fX 150.
     */
    var fX: Float = 0.toFloat()
    var fY: Float = 0.toFloat()

    /**
     * Offset of the focal point within the viewport. In the example above, a new scale of 3
     * scrolls to 150*3-100 = 350, so the same content stays under the fingers.
     */
    var dfX: Float = 0.toFloat()

    private fun initializeViews(context: Context) {

        val metrics = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getMetrics(metrics)
        deviceWidth = metrics.widthPixels

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with this view as parent makes the findViewById lookups below find the
        // children.
        inflater.inflate(R.layout.reverse_epg_view, this)
        container = findViewById(R.id.epg_container)
        twoDScrollView = findViewById(R.id.epg_scrollview)
        timeScrollView = findViewById(R.id.horizontal_view_time)
        timeSlotContainer = findViewById(R.id.time_slot_container)
        leftLoadingContainer = findViewById(R.id.left_loading_indicator_container)
        rightLoadingContainer = findViewById(R.id.right_loading_indicator_container)
        leftLoadingProgressBar = findViewById(R.id.left_loading_progressbar)
        rightLoadingProgressBar = findViewById(R.id.right_loading_progressbar)
        twoDScrollView.setScrollListener(object : TwoDScrollListener {
            override fun onScrollChanged() {

                // Stops the time strip's listener so this copy does not trigger the timeScrollView
                // listener, which would scroll the grid again.
                timeScrollView.enableScrollChangedListener(false)
                timeScrollView.scrollTo(twoDScrollView.scrollX, 0)
                // Called after the time strip is moved, so the reload posted later sees both views
                // in their final positions.
                scrollChanged()
                timeScrollView.enableScrollChangedListener(true)

                outerEpgSyncView?.let {
                    //sync channel vertical scroll
                    it.getChannelScrollView().enableScrollChangedListener(false)
                    it.getChannelScrollView().scrollTo(0, twoDScrollView.scrollY)
                    it.scrollChanged()
                    it.getChannelScrollView().enableScrollChangedListener(true)

                    //sync twodscrollview
                    it.getTwoDScrollView().enableScrollChangedListener(false)
                    // Keeps the outer grid's own X and copies only the Y from this grid.
                    it.getTwoDScrollView().scrollTo(it.getTwoDScrollView().scrollX, twoDScrollView.scrollY)
                    it.scrollChanged()
                    it.getTwoDScrollView().enableScrollChangedListener(true)
                }
            }

            override fun onOverScrolled(scrollX: Int, scrollY: Int) {
                // Indicator size cap: one eighth of the screen, at most 100 px. At 1080 px this
                // gives 100, and at 480 px it gives 60.
                val maxLoadIndicatorWidth = Math.min(deviceWidth / 8, 100)
                val scaleFactor = 0.3
                // Progress reaches 100 at 7.5% of the screen width of scaled pull. At 1080 px wide
                // maxWidth is 81, so a pull of 270 px gives pullWidth 81 and progress 100, which
                // triggers loading.
                val maxWidth = (deviceWidth * 0.25 * scaleFactor).toFloat()
                when {
                    scrollX < 0 -> {
                        //pull to left
                        leftLoadingContainer.visibility = View.VISIBLE
                        rightLoadingContainer.visibility = View.GONE

                        val params = leftLoadingContainer.layoutParams as LinearLayout.LayoutParams

                        // The pull is damped to 30%, so scrollX -200 gives pullWidth 60, and at
                        // 1080 px the progress is 60/81*100 = 74.
                        val pullWidth = (abs(scrollX) * scaleFactor).toInt()
                        // The indicator width is capped, but progress keeps growing past the cap
                        // until the load fires.
                        var indicatorWidth = min(pullWidth, maxLoadIndicatorWidth)

                        // progress is based on the unclamped pull distance
                        val progress = (pullWidth.toFloat() / maxWidth * 100).toInt()

                        leftLoadingProgressBar.visibility = View.VISIBLE
                        leftLoadingProgressBar.progress = min(100, progress)


                        // A load fires once progress reaches 100. The over-pull is reset and the
                        // indicator collapsed to zero width, so the same pull does not fire again.
                        if (progress >= 100) {
                            leftLoadingContainer.visibility = View.GONE
                            rightLoadingContainer.visibility = View.GONE
                            twoDScrollView.resetOverPull()
                            overScrollListener?.loadPreviousDay()

                            indicatorWidth = 0
                        }
                        params.width = indicatorWidth
                        // The margins add up to the indicator's width, so the container takes
                        // twice indicatorWidth of space, centred on the indicator.
                        params.leftMargin = indicatorWidth / 2
                        params.rightMargin = indicatorWidth / 2


                        leftLoadingContainer.layoutParams = params
                    }
                    // Mirror of the left case: pulling past the end fills the right indicator and
                    // requests the next day.
                    scrollX > 0 -> {
                        //pull to right
                        leftLoadingContainer.visibility = View.GONE
                        rightLoadingContainer.visibility = View.VISIBLE

                        val params = rightLoadingContainer.layoutParams as LinearLayout.LayoutParams

                        val pullWidth = (abs(scrollX) * scaleFactor).toInt()
                        var indicatorWidth = min(pullWidth, maxLoadIndicatorWidth)

                        val progress = (pullWidth.toFloat() / maxWidth * 100).toInt()

                        rightLoadingProgressBar.visibility = View.VISIBLE
                        rightLoadingProgressBar.progress = min(100, progress)

                        if (progress >= 100) {
                            leftLoadingContainer.visibility = View.GONE
                            rightLoadingContainer.visibility = View.GONE
                            twoDScrollView.resetOverPull()
                            overScrollListener?.loadNextDay()

                            // no over scroll after call loadNextDay function
                            indicatorWidth = 0
                        }
                        params.width = indicatorWidth
                        params.leftMargin = indicatorWidth / 2
                        params.rightMargin = indicatorWidth / 2
                        rightLoadingContainer.layoutParams = params
                    }
                    else -> {
                        leftLoadingContainer.visibility = View.GONE
                        rightLoadingContainer.visibility = View.GONE
                    }
                }
            }

            // Called repeatedly during the pinch. It rescrolls through this class's scrollTo,
            // which forwards to the grid, and asks the adapter to update for the new scale.
            override fun onScaleChanging(scale: Float) {
                this@ReverseEPGView.scale = scale
                scrollTo((fX * scale - dfX).toInt(), fY.toInt())
                adapter?.notifyScaleChanged()
            }

            // The final scroll uses the last stored scale. The full data refresh and invalidate
            // then redraw the grid at that size.
            override fun onScaleChangeFinished() {
                scrollTo((fX * scale - dfX).toInt(), fY.toInt())
                adapter?.notifyDataSetChanged()
                twoDScrollView.invalidate()
            }

            // Captures the anchor once per gesture; onScaleChanging relies on fX, fY and dfX set
            // here.
            override fun onScaleBegan(fracX: Float, fracY: Float) {
                fX = (twoDScrollView.scrollX + fracX) / scale
                fY = twoDScrollView.scrollY.toFloat()
                dfX = fracX
            }
        })

        // The reverse direction: a time strip scroll moves the grid horizontally and leaves the
        // grid's Y unchanged.
        timeScrollView.setScrollChangedListener {
            twoDScrollView.enableScrollChangedListener(false)
            twoDScrollView.scrollTo(timeScrollView.scrollX, twoDScrollView.scrollY)
            scrollChanged()
            twoDScrollView.enableScrollChangedListener(true)
        }
    }

    /**
     * Passing null stops the outer sync.
     */
    fun setOuterSyncView(epgView: EPGView?) {
        outerEpgSyncView = epgView
    }

    /**
     * Scrolls the inner grid rather than this LinearLayout itself; the time strip then follows
     * through the grid's listener.
     */
    override fun scrollTo(scrollX: Int, scrollY: Int) {
        twoDScrollView.scrollTo(scrollX, scrollY)
    }

    /**
     * The old adapter's views and timers are removed before the new adapter is stored and given a
     * back-reference to this view.
     */
    fun setAdapter(epgAdapter: ReverseEPGAdapter<*, *>) {
        adapter?.let {
            it.removeAllViewsAndTimers()
            adapter = null
        }

        adapter = epgAdapter
        epgAdapter.setReverseGridView(this)
    }

    fun getVisibleRect(): Rect {
        return getVisibleRect(twoDScrollView)
    }

    fun getScrolledX(): Int {
        return twoDScrollView.scrollX
    }

    fun getScrolledY(): Int {
        return twoDScrollView.scrollY
    }

    fun getVisibleTimeRect(): Rect {
        return getVisibleRect(timeScrollView)
    }

    /**
     * Returns the viewport in content coordinates: scroll offset plus size. For example, scrollX
     * 300 with width 1080 gives left 300 and right 1380.
     */
    private fun getVisibleRect(scrollView: FrameLayout): Rect {
        val startX = scrollView.scrollX
        val startY = scrollView.scrollY
        val width = scrollView.width
        val height = scrollView.height

        return Rect(startX, startY, startX + width, startY + height)
    }

    fun scrollToEnd() {
        // Uses the container's full width as the target X and keeps the current vertical position.
        this.twoDScrollView.scrollTo(container.width, this.twoDScrollView.scrollY)
    }

    /**
     * Same horizontal target as scrollToEnd, but with a caller-supplied Y.
     */
    fun scrollToEndX(scrollYPosition: Int) {
        this.twoDScrollView.scrollTo(container.width, scrollYPosition)
    }

    fun scrollToBeginning() {
        this.twoDScrollView.scrollTo(0, this.twoDScrollView.scrollY)

    }

    fun scrollChanged() {
        // A no-argument Handler posts to the current thread's looper, so the reload runs after the
        // current scroll callback, including its listener re-enabling, has finished.
        Handler().post {
            adapter?.reloadView(true)
        }

    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

    }
}
