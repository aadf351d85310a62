/*
 * Lays out an electronic programme guide as a scrollable grid of absolutely positioned cells, rows
 * being channels and X being minutes since a start time, plus a header row of fixed-width time
 * slots. notifyDataSetChanged reads the subclass's programs and time bounds, sets the grid and
 * header sizes, builds the time blocks and calls reloadView. reloadView asks getVisibleItems which
 * cells fall inside the visible rect widened by offset, then diffs that against the previous pass.
 * Holders leaving the area go to unused pools and are reused before new ones are created through
 * the abstract create and bind hooks. setReverseGridView must be called before any method that
 * reads the view.
 */
package au.com.velriria.app.fetchepg

import android.graphics.Rect
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import au.com.velriria.library.utility.common.Functionality
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Base for a guide adapter; a subclass supplies data, sizes and the create, bind and selection
 * callbacks for program holders (PVH) and time-slot holders (TVH).
 */
abstract class ReverseEPGAdapter<TVH: RecyclerView.ViewHolder, PVH: RecyclerView.ViewHolder> {

    private lateinit var reverseGridView: ReverseEPGView
    /**
     * Only notifyDataReset checks this; every other method reaches reverseGridView directly and
     * fails if it is unset.
     */
    private var viewInitialized = false

    fun setReverseGridView(reverseGridView: ReverseEPGView) {
        this.reverseGridView = reverseGridView
        viewInitialized = true
    }

    /**
     * Per absolute row index, the column and start X of the first visible cell found on the last
     * getVisibleItems pass; cleared in cleanupViews.
     */
    private val locationMap: MutableMap<Int, Location> = HashMap()

    /**
     * Created on the thread that builds the adapter and used only by scrollTo to defer the scroll.
     */
    var handler: Handler = Handler()
    private var epgList: List<List<EPGProgramCellProtocol>>? = null
    var endTime: Long = 0
    /**
     * Read only by getTimeLineX; a caller sets it, and nothing in this class does.
     */
    var reloadStartTime: Long = 0
    var startTime: Long = 0

    inner class TimeBlock(
        var index: Int,
        var startHour: Int,
        var startMinute: Int,
        var shift: Float,
        var width: Float
    )

    inner class GridPoint(var row:Int,
                          var column:Int) {

    }

    private val timeBlocks = mutableListOf<TimeBlock>()

    /**
     * Extra pixels added on every side of the visible rect, so cells and time slots just off
     * screen are laid out before they scroll in.
     */
    var offset:Int = 400

    /**
     * Cell to grid position from the last reloadView pass; the diff against the next pass decides
     * which holders are recycled and which are bound.
     */
    private var currentlyVisibleSet: MutableMap<EPGProgramCellProtocol, GridPoint>? = HashMap()
    /**
     * Bound program holders keyed by getKey, i.e. "column-row".
     */
    private val viewSet = mutableMapOf<String, PVH>()
    private val viewUnusedPool = mutableListOf<PVH>()
    private val currentlyVisibleTimeSet: MutableList<Int> = mutableListOf()
    /**
     * Bound time-slot holders keyed by index into timeBlocks.
     */
    private val timeViewSet = mutableMapOf<Int, TVH>()
    private val timeViewUnusedPool = mutableListOf<TVH>()

    /**
     * A full rebuild is needed because every X position and width comes from
     * calculatedPointsPerMinute, which depends on the view's scale.
     */
    fun notifyScaleChanged() {
        this.notifyDataSetChanged(true)
    }

    /**
     * Pixels taken off each cell's width and height, leaving a gap between neighbours.
     */
    var padding = 2

    fun setCustomPadding(paddingInPixels: Int) {
        this.padding = paddingInPixels
    }

    /**
     * Height of the single row at dummyChannelSlotPosition; a negative position means there is no
     * such row.
     */
    abstract val dummyRowHeight: Int
    abstract val dummyChannelSlotPosition: Int

    abstract val programs: List<List<EPGProgramCellProtocol>>
    abstract val lowestTime: Long?
    abstract val highestTime: Long?
    abstract val timeSlotWidthInMinutes: Int
    abstract val pointsPerMinute: Int
    abstract val rowHeight: Int

    /**
     * Returns all holders to the pools, then resizes the grid and header and lays out the visible
     * area again.
     */
    @JvmOverloads
    fun notifyDataSetChanged(shouldHideCells: Boolean = true) {
        cleanupViews(shouldHideCells)
        epgList = programs
        epgList?.let {
            if (it.isNotEmpty()) {
                // The last row is the fallback source of the time range when lowestTime or
                // highestTime is null.
                val row = it[it.size - 1]
                // The check guarantees the !! below only runs when the row has cells: if it is
                // empty, both bounds are non-null and the elvis never reaches the fallback.
                if (row.isNotEmpty() || (lowestTime != null && highestTime != null)) {
                    val lowestTimeTmp = row.firstOrNull()
                    val highestTimeTmp = row.lastOrNull()
                    val lowestTimeValue = lowestTime ?: lowestTimeTmp!!.startTime
                    startTime = lowestTimeValue
                    // The start is passed through Functionality.getClosestSnapTime with the slot
                    // width, so X 0 sits on the slot grid.
                    startTime = Functionality.getClosestSnapTime(startTime, timeSlotWidthInMinutes)

                    val highestTimeValue = highestTime ?: highestTimeTmp!!.endTime
                    endTime = highestTimeValue

                    val cal = Calendar.getInstance()
                    cal.time = Date(endTime)
                    val mins = cal.get(Calendar.MINUTE)
                    // Rounds the end up to the next slot boundary; e.g. 10:47 with 30-minute slots
                    // gives 47 + (30 - 17) = 60, and Calendar rolls that over to 11:00.
                    cal.set(Calendar.MINUTE, mins + (timeSlotWidthInMinutes - mins % timeSlotWidthInMinutes))
                    cal.set(Calendar.SECOND, 0)
                    endTime = cal.timeInMillis

                    // Whole minutes, truncated; e.g. 18:00 to 23:00 is 300 minutes, and at 4
                    // points per minute the grid is 1200 px wide.
                    val minuteDiff = ((endTime - startTime) / 60000).toInt()
                    val width = minuteDiff * calculatedPointsPerMinute()

                    val dummyRowPos = this.dummyChannelSlotPosition
                    // Every row is rowHeight except the dummy row; e.g. 10 rows, rowHeight 100,
                    // dummy height 40 gives 9 * 100 + 40 = 940.
                    val height = if (dummyRowPos < 0) it.size * rowHeight else (it.size - 1) * rowHeight + this.dummyRowHeight

                    prepareTimeSlots(startTime, endTime)
                    val timeSlotParams = FrameLayout.LayoutParams(width, rowHeight)
                    reverseGridView.timeSlotContainer.layoutParams = timeSlotParams

                    // Before the first layout the container has no width and the visible rect
                    // cannot be trusted, so reloading waits for one layout pass; the listener
                    // removes itself so it fires once.
                    if (reverseGridView.container.width == 0) {
                        reverseGridView.container.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                            override fun onGlobalLayout() {
                                reverseGridView.container.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                reloadView(shouldHideCells)
                            }
                        })
                    } else {
                        reloadView(shouldHideCells)
                    }

                    val params = LinearLayout.LayoutParams(width, height)
                    reverseGridView.container.layoutParams = params
                }
            }
        }
    }

    /**
     * Returns milliseconds since local midnight of the time at the left scroll edge, at
     * whole-minute resolution because the division is integer; e.g. 600 px at 5 points per minute
     * is 120 minutes after startTime.
     */
    fun getScrolledTime(): Long {
        val pointsPerMinute = calculatedPointsPerMinute()
        val scrolledMins = reverseGridView.getScrolledX() / pointsPerMinute
        val epoch = startTime + scrolledMins.toLong() * 60 * 1000
        val calendar = Calendar.getInstance()
        calendar.time = Date(epoch)

        val seconds = (calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)) * 60 + calendar.get(Calendar.SECOND)

        return (seconds * 1000).toLong()
    }

    /**
     * Converts reloadStartTime to a pixel X at the current scale and back to minutes, returning
     * milliseconds since local midnight like getScrolledTime, not a pixel value.
     */
    fun getTimeLineX(): Long {
        val scrollPosX = ((reloadStartTime - startTime) / 60000f * calculatedPointsPerMinute()).toInt()
        val pointsPerMinute = calculatedPointsPerMinute()
        val scrolledMins = scrollPosX / pointsPerMinute
        val epoch = startTime + scrolledMins.toLong() * 60 * 1000
        val calendar = Calendar.getInstance()
        calendar.time = Date(epoch)

        val seconds = (calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE)) * 60 + calendar.get(Calendar.SECOND)

        return (seconds * 1000).toLong()
    }


    /**
     * time is milliseconds since local midnight and is measured from startTime's time of day; e.g.
     * startTime at 18:00 and time at 19:30 give 90 minutes, or 360 px at 4 points per minute.
     */
    fun scrollTo(time: Long, y: Int) {
        val epoch2 = Calendar.getInstance()
        epoch2.time = Date(startTime)

        val millisOfDay = ((epoch2.get(Calendar.HOUR_OF_DAY) * 60 + epoch2.get(Calendar.MINUTE)) * 60 + epoch2.get(Calendar.SECOND)) * 1000

        val timeDiff = time - millisOfDay
        val diff = (timeDiff / 60000).toInt()
        val scrollX = diff * calculatedPointsPerMinute()

        // Posted so the scroll runs on a later pass of the handler's looper rather than inside the
        // current call.
        handler.post { reverseGridView.scrollTo(scrollX, y) }
    }

    fun notifyDataReset() {
        if (!viewInitialized) {
            return
        }

        // Keeps the vertical position and returns horizontally to the grid start.
        reverseGridView.scrollTo(0, reverseGridView.scrollY)
    }

    /**
     * Builds one TimeBlock per whole slot between the two times; a partial slot at the end is
     * dropped.
     */
    fun prepareTimeSlots(startTime: Long, endTime: Long) {
        timeBlocks.clear()
        val cal = Calendar.getInstance()
        cal.time = Date(startTime)
        val startHour = cal.get(Calendar.HOUR_OF_DAY)
        val startMinutes = cal.get(Calendar.MINUTE)

        val timeDiff = endTime - startTime
        // Integer division; e.g. 300 minutes with 30-minute slots gives 10 blocks.
        val slotsCount = (timeDiff / (timeSlotWidthInMinutes * 60 * 1000)).toInt()

        // Time of day in fractional hours; e.g. 18:30 becomes 18.5.
        var currentTime = startHour + startMinutes / 60f

        val hoursPerSlot = timeSlotWidthInMinutes / 60f

        for (i in 0 until slotsCount) {
            // The modulo wraps past midnight, so 24.5 is labelled 0:30.
            val hour = currentTime.toInt() % 24
            val minute = ((currentTime - (currentTime.toInt())) * 60).toInt()

            // shift is the slot index, width is one slot.
            val timeBlock = TimeBlock(i, hour, minute, i.toFloat(), 1.0f)
            timeBlocks.add(timeBlock)
            currentTime += hoursPerSlot
        }
    }

    /**
     * Returns each cell within the visible rect plus offset on every side, keyed to its absolute
     * row and column. Each row's cells must be sorted by start time, since scanning stops at the
     * first cell that starts past the right edge.
     */
    fun getVisibleItems(visibleRect: Rect): MutableMap<EPGProgramCellProtocol, GridPoint> {
        // Can go negative near the top; e.g. top 100, offset 400, rowHeight 100 gives -3, clamped
        // to row 0 below.
        val rangeStart = (visibleRect.top - offset) / rowHeight
        val visibleRows = (visibleRect.height() + offset * 2) / rowHeight
        val set: MutableMap<EPGProgramCellProtocol, GridPoint> = HashMap()
        val allPrograms: List<List<EPGProgramCellProtocol>> = epgList?.let { it } ?: return set

        // e.g. top 1000, height 800, offset 400, rowHeight 100 gives rows 6 up to but not
        // including 22, capped at the row count.
        val sequence: IntProgression = max(rangeStart, 0) until min((max(rangeStart, 0) + visibleRows), allPrograms.size)

        // An empty range, such as a start past the last row, yields no cells.
        if (sequence.last < sequence.first) {
            return set
        }

        val visibleChannels = allPrograms.subList(sequence.first, sequence.last + 1)
        // Inclusive pixel range on the X axis, widened by offset and clamped at 0.
        val sequenceWidth = max(0, visibleRect.left - offset) .. max(0, visibleRect.right + offset)

        visibleChannels.withIndex().forEach { (index, programs) ->
            // Determine direction of scroll X
            var direction: Int

            // Determine if we need to find starting program or original starting index is ok.
            var startingProgramIndex = 0

            // locationMap keeps, for each row, the column and start X found on the last pass. The
            // search walks left or right from that column until a cell covers the left edge,
            // instead of scanning from column 0. Walking right, it stops at the first cell past a
            // gap at the left edge. If it walks past either end, the loop below clamps to 0 or
            // draws nothing for the row.
            if (locationMap.containsKey(index + sequence.first)) {
                val location = locationMap[index + sequence.first]
                startingProgramIndex = location?.column ?: 0
                // Walk left when the cached cell starts after the left edge, otherwise walk right.
                direction = if ((location?.startX ?: 0) > sequenceWidth.first) -1 else 1

                while (startingProgramIndex in programs.indices) {
                    val program = programs[startingProgramIndex]
                    val startX = getStartPoint(program)
                    val endX = startX + getWidth(program)

                    // Stop at the cell covering the left edge.
                    if (startX <= sequenceWidth.first && sequenceWidth.first <= endX) {
                        break
                    }
                    if (direction > 0 && startX > sequenceWidth.first) {
                        break
                    }

                    startingProgramIndex += direction
                }
            }

            for (i in max(0, startingProgramIndex) until programs.size) {
                val program = programs[i]
                val startX = getStartPoint(program)
                // Skips cells that end at or before the left edge.
                if (startX + getWidth(program) > sequenceWidth.first) {
                    if (startX >= sequenceWidth.last) {
                        break
                    }

                    // Only the cell the search stopped on is cached, so the next pass can resume
                    // from it.
                    if (i == startingProgramIndex) {
                        locationMap[index + sequence.first] = Location(startingProgramIndex, startX)
                    }

                    set[program] = GridPoint(index + sequence.first, i)
                }
            }
        }

        return set
    }

    /**
     * Truncates to whole points; e.g. 5 points at scale 1.5 gives 7. Must stay at least 1, since
     * getScrolledTime and the time-slot maths divide by it.
     */
    private fun calculatedPointsPerMinute(): Int {
        return (pointsPerMinute.toFloat() * reverseGridView.scale).toInt()
    }

    private fun getStartPoint(cell: EPGProgramCellProtocol): Int {
        // e.g. a cell at 19:15 with startTime 18:00 at 4 points per minute starts at 75 * 4 = 300.
        return (((cell.startTime - startTime) / 60000f) * calculatedPointsPerMinute()).roundToInt()
    }

    private fun getWidth(cell: EPGProgramCellProtocol): Int {
        return (((cell.endTime - cell.startTime) / 60000f) * calculatedPointsPerMinute()).roundToInt()
    }

    /**
     * Moves every bound holder to its pool and forgets what was visible, so the next reloadView
     * binds everything anew.
     */
    private fun cleanupViews(shouldHideCells: Boolean) {
        // Keys are copied first because removing from viewSet while iterating its keys would fail.
        val removeKeys = mutableListOf<String>()
        for (key in viewSet.keys) {
            removeKeys.add(key)
        }
        for (key in removeKeys) {
            val pvh = viewSet[key]
            if (shouldHideCells) {
                pvh?.itemView?.visibility = View.GONE
            }
            pvh?.let { viewUnusedPool.add(it) }
            viewSet.remove(key)
        }

        currentlyVisibleSet?.clear()
        // Cached positions are in pixels at the old scale, so the row search starts over.
        locationMap.clear()

        val removeTimeKeys = mutableListOf<Int>()
        for (key in timeViewSet.keys) {
            removeTimeKeys.add(key)
        }
        for (i in removeTimeKeys) {
            val pvh = timeViewSet[i]
            if (shouldHideCells) {
                pvh?.itemView?.visibility = View.GONE
            }
            pvh?.let { timeViewUnusedPool.add(it) }
            timeViewSet.remove(i)
        }
        currentlyVisibleTimeSet.clear()
    }

    /**
     * Detaches the bound holders' views from their parents; the maps and pools keep their entries.
     */
    fun removeAllViewsAndTimers() {
        for(value in viewSet.values) {
            val parentOfView = value.itemView.parent
            if (parentOfView != null) {
                (parentOfView as ViewGroup).removeView(value.itemView)
            }
        }

        for(value in timeViewSet.values) {
            val parentOfView = value.itemView.parent
            if (parentOfView != null) {
                (parentOfView as ViewGroup).removeView(value.itemView)
            }
        }
    }

    /**
     * Rebinds only cells that are currently visible and have a bound holder; others are ignored.
     */
    fun notifyItemRangeChanged(setToBeReDrawn: List<EPGProgramCellProtocol>) {
        for (program in setToBeReDrawn) {
            val gridPoint = currentlyVisibleSet?.get(program)

            gridPoint?.let {
                var key = getKey(gridPoint)
                var holder = viewSet[key]

                holder?.let {
                    onBindProgramSlotViewHolder(holder, gridPoint.row, gridPoint.column)
                }
            }
        }
    }

    /**
     * Lays out the visible program cells and time slots, reusing holders whose cells scrolled out
     * of range.
     */
    fun reloadView(shouldHideCells: Boolean) {
        val newSet = getVisibleItems(reverseGridView.getVisibleRect())

        // The elements which are visible in the new list
        val currentlyVisibleNewList = HashSet(newSet.keys)

        // The elements which need to reloaded
        val reloadList = HashSet(newSet.keys)
        // Cells already visible keep their holder and are not rebound.
        reloadList.removeAll(currentlyVisibleSet?.keys ?: HashSet())

        // The elements whose view needs to be recycled
        val recycle = HashSet(currentlyVisibleSet?.keys ?: HashSet())
        recycle.removeAll(currentlyVisibleNewList)

        for (program in recycle) {
            val selectedViewPoint = currentlyVisibleSet?.get(program)

            // The position comes from the previous pass, which is the key the holder was stored
            // under.
            val key = getKey(selectedViewPoint)

            if (viewSet.containsKey(key)) {
                val removedView = viewSet[key]
                removedView?.let { viewUnusedPool.add(it) }
                viewSet.remove(key)
            }
        }

        // Hidden cells are kept in the pool rather than removed from the container.
        if (shouldHideCells) {
            for (pvh in viewUnusedPool) {
                pvh.itemView.visibility = View.GONE
            }
        }

        currentlyVisibleSet?.clear()
        currentlyVisibleSet = newSet

        currentlyVisibleSet?.let {
            for (program in reloadList) {
                val point = it[program]
                val key = getKey(point)
                val pvh: PVH = if (viewUnusedPool.size > 0) {
                    // A reused holder is made visible again and stays in the container it was
                    // first added to.
                    val viewHolder = viewUnusedPool[0]
                    viewHolder.itemView.visibility = View.VISIBLE
                    viewUnusedPool.remove(viewHolder)
                    viewHolder
                } else {
                    val holder = onCreateProgramSlotViewHolder(reverseGridView.container as ViewGroup, 0)
                    reverseGridView.container.addView(holder.itemView)
                    // Only new holders get the listener; reused ones already have it.
                    holder.itemView.setOnClickListener(gridClickListener)

                    holder
                }

                viewSet[key] = pvh

                // The dummy row is the only row with its own height.
                val rowHeight = if (point != null && this.dummyChannelSlotPosition == point.row) {
                    this.dummyRowHeight
                } else {
                    this.rowHeight
                }

                val params = FrameLayout.LayoutParams(getWidth(program) - padding, rowHeight - padding)
                params.leftMargin = getStartPoint(program)

                if (point != null) {
                    // if dummy cell position is in between of the cells then the starting index of programs on that row has to be decreased
                    if (this.dummyChannelSlotPosition != -1 && this.dummyChannelSlotPosition < point.row) {
                        // Rows below the dummy row are shifted by its height; e.g. dummy at row 2,
                        // rowHeight 100, dummy height 40, row 5 gives 4 * 100 + 40 = 440.
                        params.topMargin = (point.row - 1) * this.rowHeight + this.dummyRowHeight
                    } else {
                        params.topMargin = point.row * this.rowHeight
                    }

                    pvh.itemView.layoutParams = params
                    pvh.itemView.tag = point

                    onBindProgramSlotViewHolder(pvh, point.row, point.column)
                }
            }
        }

        // Time slots
        val timeRect = reverseGridView.getVisibleTimeRect()

        // Reloading in a range i.e. left and right pts
        val timeRangeStart = max(0, timeRect.left - offset) / (timeSlotWidthInMinutes * calculatedPointsPerMinute())
        // Slots per visible width; e.g. 30-minute slots at 4 points per minute are 120 px, so left
        // 1000 with offset 400 starts at slot 5.
        val visibleHours = (timeRect.width() + offset * 2) / (timeSlotWidthInMinutes * calculatedPointsPerMinute())
        val newTimeSet = mutableListOf<Int>()

        // add two extra time slots
        for (i in 0 until visibleHours + 2) {
            // Stops before indexes past the last time block.
            if ((timeRangeStart + i) + 1 > timeBlocks.size) {
                break
            }
            newTimeSet.add(timeRangeStart + i)
        }

        // The elements which are visible in the new list
        val currentlyVisibleNewTimeList = HashSet(newTimeSet)

        // The elements which need to reloaded
        val reloadTimeList = HashSet(newTimeSet)

        // The elements whose view needs to be recycled
        val recycleTimeList = HashSet(currentlyVisibleTimeSet)
        recycleTimeList.removeAll(currentlyVisibleNewTimeList)

        for (timeIndex in recycleTimeList) {
            if (timeViewSet.containsKey(timeIndex)) {
                val removedView = timeViewSet[timeIndex]
                removedView?.let { timeViewUnusedPool.add(it) }
                timeViewSet.remove(timeIndex)
            }
        }

        if (shouldHideCells) {
            for (pvh in timeViewUnusedPool) {
                pvh.itemView.visibility = View.GONE
            }
        }

        // Slots visible on both passes keep their holder and binding.
        reloadTimeList.removeAll(HashSet(currentlyVisibleTimeSet))

        val intervalWidthPx = timeSlotWidthInMinutes * calculatedPointsPerMinute()

        for (timeIndex in reloadTimeList) {
            val pvh: TVH = if (timeViewUnusedPool.size > 0) {
                val viewHolder = timeViewUnusedPool[0]
                viewHolder.itemView.visibility = View.VISIBLE
                timeViewUnusedPool.remove(viewHolder)
                viewHolder
            } else {
                val holder = onCreateTimeSlotViewHolder(reverseGridView.timeSlotContainer as ViewGroup, 0)
                reverseGridView.timeSlotContainer.addView(holder.itemView)

                holder
            }

            timeViewSet[timeIndex] = pvh

            val timeBlock = timeBlocks[timeIndex]

            val blockWidth = (intervalWidthPx * timeBlock.width).toInt()
            // The cast needs onCreateTimeSlotViewHolder to return a view that already has
            // RelativeLayout params.
            val lp = pvh.itemView.layoutParams as RelativeLayout.LayoutParams
            lp.width = (blockWidth)
            // Each block starts at its index times one slot's width.
            lp.leftMargin = (intervalWidthPx * timeBlock.shift).toInt()

            pvh.itemView.layoutParams = lp

            onBindTimeSlotViewHolder(pvh, timeBlock.startHour, timeBlock.startMinute)
        }

        // Stored so the next pass can tell which slots left and which are new.
        currentlyVisibleTimeSet.clear()
        currentlyVisibleTimeSet.addAll(newTimeSet)
        reverseGridView.invalidate()
    }

    abstract fun onCreateProgramSlotViewHolder(parent: ViewGroup, viewType: Int): PVH
    abstract fun onBindProgramSlotViewHolder(holder: PVH, row: Int, column: Int)
    abstract fun onCreateTimeSlotViewHolder(parent: ViewGroup, viewType: Int): TVH
    abstract fun onBindTimeSlotViewHolder(holder: TVH, hour: Int, min: Int)
    abstract fun didSelectProgram(row: Int, column: Int)
    abstract fun didSelectChannel(row: Int)
    abstract fun didDayChange()

    /**
     * Cells bound in reloadView carry their GridPoint as the tag, giving the row and column to
     * report.
     */
    private val gridClickListener = View.OnClickListener { view ->
        if (view.tag.javaClass == GridPoint::class.java) {
            val gridPoint = view.tag as ReverseEPGAdapter<*, *>.GridPoint
            didSelectProgram(gridPoint.row, gridPoint.column)
        }
    }

    /**
     * The same "column-row" form is used to store and find holders in viewSet; a null point gives
     * "null-null".
     */
    private fun getKey(point: GridPoint?): String {
        return "${point?.column}-${point?.row}"
    }

    /**
     * Cache entry for locationMap: the column of a row's first visible cell and its start X at the
     * scale of that pass.
     */
    private inner class Location {
        var column: Int
        var startX: Int

        constructor(column: Int, startX: Int) {
            this.column = column
            this.startX = startX
        }
    }
}
