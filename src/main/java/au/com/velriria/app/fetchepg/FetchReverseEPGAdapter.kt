/*
 * Builds the grid adapter for a reverse programme guide. It turns per-channel lists of
 * TVProgramItem into rows of EPGItem cells and hands them, with time bounds and sizes, to the
 * ReverseEPGAdapter base. setData rebuilds items and channelEntityList together. Binding,
 * didSelectProgram and didSelectChannel then read channelEntityList[row] with the same row index
 * used for items. Selection is tracked in lastSelectedItem and selectedProgramEPG and reported
 * through adapterInterface. Each bound cell re-runs stickTextLeft on scroll so its title stays
 * inside the visible part of the cell.
 */
package au.com.velriria.app.fetchepg

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import au.com.velriria.app.R
import au.com.velriria.library.app.common.ChannelsManager
import au.com.velriria.library.app.common.VirtualChannelManager
import au.com.velriria.library.app.common.match
import au.com.velriria.library.app.common.tvPrograms
import au.com.velriria.library.app.type.ChannelProgramFlag
import au.com.velriria.library.app.wrapper.entity.ChannelEntity
import au.com.velriria.library.app.wrapper.entity.TVProgramItem
import au.com.velriria.library.communication.type.ContentSubType
import au.com.velriria.library.utility.common.ObjectTool
import java.util.Date
import java.util.LinkedList
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * Every constructor argument goes straight to setData from init, so the constructor and a later
 * setData call fill the adapter the same way.
 */
class FetchReverseEPGAdapter(
    private val context: Context,
    data: List<List<TVProgramItem>?>?,
    channelEntityList: MutableList<ChannelEntity>,
    private val adapterInterface: FetchEPGAdapter.FetchEPGAdapterInterface,
    minTime: Long,
    maxTime: Long,
    virtualProgramItems: Map<String, List<TVProgramItem>>?,
    dummyPosition: Int
) : ReverseEPGAdapter<FetchReverseEPGAdapter.TimerViewHolder,
        FetchReverseEPGAdapter.ProgramViewHolder>() {
    /**
     * Extra space added to a cell's text width when stickTextLeft checks whether the title fits in
     * the visible part of the cell.
     */
    private val paddingValue = context.resources.getDimensionPixelSize(R.dimen.padding_two_unit)
    private val items: MutableList<List<EPGProgramCellProtocol>> = ArrayList()
    private val channelEntityList: MutableList<ChannelEntity> = ArrayList()
    /**
     * Cell marked by the previous didSelectProgram call; the next call unmarks it and repaints it.
     */
    private var lastSelectedItem: EPGItem? = null
    private var textView: TextView? = null
    private val movieIcon =
        ContextCompat.getDrawable(context, R.drawable.ic_status_movie)
    /**
     * Left text inset in pixels. Binding applies it, and stickTextLeft uses it as the lowest
     * padding it will set.
     */
    private var defaultPadding = 13
    private val iconPlay: Drawable? =
        ContextCompat.getDrawable(context, R.drawable.icon_player_play_small)
    private var dummyChannelPosition: Int = dummyPosition
    /**
     * Set by setData before anything reads it; it stays empty when no usable programme list
     * exists.
     */
    private lateinit var dayOfWeek: String
    /**
     * Placeholder bounds that setData replaces; lowestTime and highestTime report these values to
     * the base grid.
     */
    var minTime = Long.MIN_VALUE
    private val virtualProgramItems: MutableMap<String, List<TVProgramItem>> = HashMap()
    var maxTime = Long.MAX_VALUE

    var bgColor = ContextCompat.getColor(context, R.color.grey_background)
    var textColorActive = ContextCompat.getColor(context, R.color.text_light_grey)
    var textColorInactive = ContextCompat.getColor(context, R.color.grey_player_pin_text)

    /**
     * Row, column and item of the current selection. Binding compares against it, so a recycled
     * cell shows as selected only at that exact position.
     */
    private var selectedProgramEPG : EPGProgramInfo? = null

    init {
        setCustomPadding(ObjectTool.convertDpToPixel(1f, context).roundToInt())
        setData(data, channelEntityList, minTime, maxTime, virtualProgramItems, dummyChannelPosition)
    }

    fun setData(data: List<List<TVProgramItem>?>?, channelEntityList: MutableList<ChannelEntity>, minTime: Long, maxTime: Long, virtualProgramItems: Map<String, List<TVProgramItem>>?, dummyPosition: Int) {
        this.minTime = minTime
        this.maxTime = maxTime
        // Rows and channels are cleared and rebuilt on each call. The caller's channel list is
        // copied in, not kept.
        items.clear()
        this.channelEntityList.clear()
        this.channelEntityList.addAll(channelEntityList)
        // The map is replaced on every call, so only this call's virtual programs are kept.
        this.virtualProgramItems.clear()
        virtualProgramItems?.let { this.virtualProgramItems.putAll(it) }
        dummyChannelPosition = dummyPosition
        // Computed before the empty checks, so null or empty data leaves dayOfWeek as "".
        dayOfWeek = findCurrentDate(data)

        if (data.isNullOrEmpty()) {
            notifyDataReset()
            return
        }
        // An empty first list ends the build with no rows at all, even when later lists hold
        // programmes.
        if (data[0].isNullOrEmpty()) {
            notifyDataReset()
            return
        }

        if (textView != null && dayOfWeek.isNotEmpty()) {
            textView?.setText(dayOfWeek)
        }

        val size = data.size ?: 0
        for (i in 0 until size) {
            // Null or empty lists are skipped without a row, and their channel stays in
            // channelEntityList.
            val epgForProgrammes = data.get(i)?.takeIf { it.isNotEmpty() } ?: continue
            // The channel is matched by the first programme's channelId; unmatched lists are
            // skipped.
            val channelEntity = VirtualChannelManager.getInstance().findChannelEntity(epgForProgrammes.get(0).channelId, channelEntityList)
            if (channelEntity == null) {
                Log.d("yrs", "channelEntity = null")
                continue
            }
            val isShortForm = ChannelsManager.getInstance().getShortFormPresentation(channelEntity.channelId)
            // A short-form channel with virtual programmes gets a single cell, copied from its
            // first programme. The cell spans from 25 hours ago up to now: 25 * 60 * 60 * 1000 =
            // 90,000,000 ms, which still fits in an Int.
            if (isShortForm && virtualProgramItems.match(channelEntity.channelId)) {
                val tvProgramItem = TVProgramItem(epgForProgrammes[0])
                val tvPrograms = mutableListOf<TVProgramItem>()
                val initialTime = Date().time - 25 * 60 * 60 * 1000
                tvProgramItem.setProgramStartTime(initialTime)
                tvProgramItem.setProgramEndTime(Date().time)
                tvPrograms.add(tvProgramItem)
                val epgRow = generateEpgRowForItems(tvPrograms)
                items.add(epgRow)
            } else {
                if (channelEntity == null) {
                    Log.d("yrs", "channelEntity = null")
                }
                // A channel with no virtual entry builds its row from the supplied programmes.
                if (!virtualProgramItems.match(channelEntity.channelId)) {
                    epgForProgrammes?.let {
                        val epgRow = generateEpgRowForItems(it)
                        items.add(epgRow)
                    }
                } else {
                    // A virtual channel builds its row from the virtual map, ignoring the supplied
                    // list.
                    val tvPrograms = virtualProgramItems.tvPrograms(channelEntity.channelId)
                    if (tvPrograms != null) {
                        val epgRow = generateEpgRowForItems(tvPrograms)
                        items.add(epgRow)
                    } else {
                        // The channel is removed from the caller's list and from
                        // this.channelEntityList, so rows stay aligned with channels.
                        channelEntityList.remove(channelEntity)
                        this.channelEntityList.remove(channelEntity)
                    }
                }
            }
        }
        notifyDataReset()
    }

    /**
     * Returns the first three characters of the weekday of the first non-empty, non-virtual list.
     * It uses that list's middle programme, at index size / 2, so a list of 5 programmes uses
     * index 2. If no list qualifies, it returns "".
     */
    private fun findCurrentDate(data: List<List<TVProgramItem>?>?) : String {
        data?.let {
            for (obj in it) {
                if (obj.isNullOrEmpty() || obj[0].isVirtualProgram) {
                    continue
                }

                val weekdayTitleDay = EPGGridUtils.getWeekdayString(obj[obj.size / 2].programStartTimeInMilliseconds)
                return weekdayTitleDay.substring(0, 3)
            }
        }
        return ""
    }

    /**
     * Returns false only when the channel has virtual programmes and programId equals the id of
     * the second one. A channel with no entry, or with fewer than two virtual programmes, gives
     * true.
     */
    fun hasTimelineChanged(channelId: String, programId: String): Boolean {
        var canBeChanged = true
        if (virtualProgramItems[channelId] != null) {
            canBeChanged = programId != virtualProgramItems[channelId]?.getOrNull(1)?.programId
        }
        return canBeChanged
    }

    // Programs shorter than five minutes are stretched to five minutes; the extra time
    // is carried over and shifts the following programs to the right.
    private fun generateEpgRowForItems(programs: List<TVProgramItem>): List<EPGProgramCellProtocol> {
        val epgRow: MutableList<EPGProgramCellProtocol> = ArrayList()
        var carryCapacity: Long = 0

        for (i in programs.indices) {
            val program = programs[i]
            val epgItem = EPGItem(program)

            val duration = program.programEndTimeInMilliseconds - program.programStartTimeInMilliseconds

            // Worked example: a 2-minute programme (120000) keeps its start, ends 300000 later and
            // adds 180000 to carryCapacity. A following 10-minute programme then starts 180000
            // later, and its length becomes max(300000, 420000) = 420000. carryCapacity drops by
            // 180000 to 0, so that programme still ends at its original time.
            if (duration < 300000L) {
                val capacity = 300000L - duration
                // A short programme after other short ones starts after the full carry built up so
                // far.
                if (carryCapacity > 0) {
                    epgItem.setStartTime(program.programStartTimeInMilliseconds + carryCapacity)
                }
                epgItem.setEndTime(epgItem.getStartTime() + 300000L)
                carryCapacity += capacity
            } else if (carryCapacity > 0) {
                epgItem.setStartTime(program.programStartTimeInMilliseconds + carryCapacity)
                val newDuration = max(300000L, duration - carryCapacity)
                epgItem.setEndTime(epgItem.getStartTime() + newDuration)
                // If the shortened length hits the 5-minute floor, part of the carry remains. For
                // example, carry 400000 with duration 600000 gives newDuration 300000 and leaves
                // 100000 for the next programme.
                carryCapacity -= duration - newDuration
            }
            epgRow.add(epgItem)
        }
        return epgRow
    }

    /**
     * getLocalVisibleRect().left is how far the cell's left edge is scrolled out of view. The
     * title is first placed just past it, at visibleLeft + defaultPadding. With width 400,
     * textWidth 100, paddingValue 8 and defaultPadding 13: visibleLeft 250 gives 263, and 263 +
     * 108 < 400, so the padding is 263. visibleLeft 300 gives 313 + 108 >= 400, so the title is
     * pinned at 400 - 108 = 292.
     */
    private fun stickTextLeft(epgCellView: EPGCellView) {
        val visibleRect = Rect()
        val isVisible = epgCellView.getLocalVisibleRect(visibleRect)
        val visibleLeft = visibleRect.left

        var xOffset = visibleLeft + defaultPadding
        if (isVisible) {
            if (xOffset + epgCellView.textWidth + paddingValue < epgCellView.width) {
                xOffset = max(defaultPadding, xOffset)
                epgCellView.setPadding(xOffset)
                epgCellView.invalidate()
            } else if (epgCellView.width > epgCellView.textWidth + paddingValue) {
                xOffset = max(defaultPadding, epgCellView.width - (epgCellView.textWidth + paddingValue))
                epgCellView.setPadding(xOffset)
                epgCellView.invalidate()
            }
        } else {
            // A cell that is fully off-screen goes back to the default inset.
            epgCellView.setPadding(defaultPadding)
            epgCellView.invalidate()
        }
    }

    override val dummyChannelSlotPosition: Int get() = dummyChannelPosition

    override val dummyRowHeight: Int get() = context.resources.getDimension(R.dimen.dummy_channel_separator_height).toInt()

    override val rowHeight: Int get() = context.resources.getDimension(R.dimen.tv_guide_list_item_image_height).toInt()

    override fun onCreateTimeSlotViewHolder(parent: ViewGroup, viewType: Int): TimerViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.reverse_epg_time_row, parent, false)
        return TimerViewHolder(v)
    }

    override fun onCreateProgramSlotViewHolder(parent: ViewGroup, viewType: Int): ProgramViewHolder {
        val v = EPGCellView(parent.context)
        v.setBorderWidth(ObjectTool.convertDpToPixel(3f, parent.context).roundToInt())
        return ProgramViewHolder(v)
    }

    /**
     * Converts a 24-hour hour to 12-hour text. Hour 0 gives 12am, 12 gives 12pm, and 13 with min 5
     * gives "1:05pm". Any hour of 12 or more counts as pm.
     */
    override fun onBindTimeSlotViewHolder(holder: TimerViewHolder, hour: Int, min: Int) {
        val amValue = hour / 12 > 0
        val newHours = when (hour % 12) {
            0 -> 12
            else -> hour % 12
        }
        val amPmValue = if (amValue) "pm" else "am"
        holder.title.text = newHours.toString() + ":" + String.format("%02d", min) + amPmValue
    }

    override fun onBindProgramSlotViewHolder(holder: ProgramViewHolder, row: Int, column: Int) {
        val epgItem = items[row][column] as EPGItem
        val tvProgramItem = epgItem.tvProgramItem
        // If the programme's channel is not in channelEntityList, binding stops before the view is
        // touched.
        val channelEntity = VirtualChannelManager.getInstance().findChannelEntity(tvProgramItem.channelId, channelEntityList) ?: return
        val isShortForm = ChannelsManager.getInstance().getShortFormPresentation(channelEntity.channelId)
        // Short-form channels show the channel name instead of the programme name.
        val title = if (isShortForm) channelEntity.channelName else tvProgramItem.currentProgramName

        val epgCellView = holder.itemView as EPGCellView
        val icons: MutableList<Drawable?> = LinkedList()
        val statusIcon = EPGUtils.getDrawableForTVProgram(context, tvProgramItem)
        if (statusIcon != null) {
            icons.add(statusIcon)
        }
        if ((ChannelProgramFlag.hasFlag(ChannelProgramFlag.IsMovie, tvProgramItem.flags)) ||
                (tvProgramItem.subType == ContentSubType.Movie)) {
            // The movie icon follows the status icon when either the movie flag or the Movie
            // subtype is present.
            icons.add(this.movieIcon)
        }
        epgCellView.setIndicators(icons)
        epgCellView.setPadding(defaultPadding)

        val textColor = if (epgItem.tvProgramItem.hasReverseCatchup()) textColorActive else textColorInactive
        // Dummy programmes are drawn on the black main background instead of bgColor.
        val bColor = if (tvProgramItem.isDummyProgram)
            ContextCompat.getColor(context, R.color.black_main_background) else bgColor

        epgCellView.setDetails(title, bColor, textColor)
        if (epgItem.tvProgramItem.hasReverseCatchup()) {
            epgCellView.setPlayIndicator(iconPlay)
        } else {
            epgCellView.setPlayIndicator(null)
        }
        
        // A matching programmeId alone is not enough; the row and column must also match the saved
        // selection.
        epgItem.isSelected = if (selectedProgramEPG?.item?.tvProgramItem?.programId == epgItem.tvProgramItem.programId)
            (selectedProgramEPG?.row == row) && (selectedProgramEPG?.column == column) else false
        epgCellView.isSelected = epgItem.isSelected
        epgCellView.invalidate()
        // Posted so that the visible-rect check runs after the view has been laid out and has a
        // width.
        epgCellView.post {
            stickTextLeft(epgCellView)
        }
        // The flag keeps each view to one scroll listener across rebinds. The listener is added
        // while the view is attached to a window and removed when it is detached.
        if (!epgCellView.listenerAlreadyAdded) {
            epgCellView.listenerAlreadyAdded = true
            val scrollListener = ViewTreeObserver.OnScrollChangedListener {
                stickTextLeft(epgCellView)
            }
            epgCellView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    v.viewTreeObserver.addOnScrollChangedListener(scrollListener)
                }

                override fun onViewDetachedFromWindow(v: View) {
                    v.viewTreeObserver.removeOnScrollChangedListener(scrollListener)
                }
            })
            // A view that is already attached at its first bind gets no attach callback, so the
            // listener is added directly here.
            if (epgCellView.isAttachedToWindow) {
                epgCellView.viewTreeObserver.addOnScrollChangedListener(scrollListener)
            }
        }
    }

    fun getNumberOfChannels(): Int? = channelEntityList?.size

    /**
     * 8 dp per minute, so a 30-minute time slot is 240 dp wide.
     */
    override val pointsPerMinute: Int get() {
        return ObjectTool.convertDpToPixel(8f, context).toInt()
    }

    override val lowestTime: Long? get() {
        return minTime
    }

    override val highestTime: Long? get() {
        return maxTime
    }

    override val programs: List<List<EPGProgramCellProtocol>> get() {
        return items
    }

    /**
     * Order matters: the last selected cell is unmarked, the new one marked, and the saved
     * position unmarked. The new position is then saved, the channel at that row is reported, and
     * all touched cells are repainted.
     */
    override fun didSelectProgram(row: Int, column: Int) {
        val cellsToUpdate: MutableList<EPGProgramCellProtocol> = ArrayList()

        if (lastSelectedItem != null) {
            lastSelectedItem!!.isSelected = false
            cellsToUpdate.add(lastSelectedItem!!)
        }

        val currentSelectedCell = items[row][column] as EPGItem
        currentSelectedCell.isSelected = true

        selectedProgramEPG?.let {
            // The bounds check guards against a saved position that no longer exists after setData
            // has rebuilt items.
            if (items.size > it.row && items[it.row].size > it.column) {
                val value = items[selectedProgramEPG!!.row][selectedProgramEPG!!.column] as EPGItem
                value.isSelected = false
                cellsToUpdate.add(items[selectedProgramEPG!!.row][selectedProgramEPG!!.column])
            }
        }
        saveSelectedProgramEPG(row, column, currentSelectedCell)

        adapterInterface.itemSelected(getCorrectTVProgramItem(currentSelectedCell.tvProgramItem,
                channelEntityList[row]), channelEntityList[row])
        cellsToUpdate.add(items[row][column])
        notifyItemRangeChanged(cellsToUpdate)

        lastSelectedItem = currentSelectedCell
    }

    /**
     * For short-form channels this returns the programme currently playing, when one is found, and
     * also stores it on channelEntity.currentProgram. Otherwise it returns the cell's own
     * programme.
     */
    private fun getCorrectTVProgramItem(item: TVProgramItem, channelEntity: ChannelEntity): TVProgramItem {
        var retTVProgram = item
        if (ChannelsManager.getInstance().getShortFormPresentation(channelEntity.channelId)) {
            val tvProgramItem = VirtualChannelManager.getInstance().getCurrentlyPlayingProgramForChannel(channelEntity.channelId)
            if (tvProgramItem != null) {
                channelEntity.currentProgram = tvProgramItem
                retTVProgram = tvProgramItem
            }
        }

        return retTVProgram
    }

    override fun didSelectChannel(row: Int) {
        adapterInterface.channelSelected(channelEntityList[row])
    }

    override fun didDayChange() {
        adapterInterface.dayChanged()
    }

    /**
     * Reuses the existing EPGProgramInfo and changes its fields, creating one only on the first
     * selection.
     */
    fun saveSelectedProgramEPG(
        row: Int,
        column: Int,
        item: EPGItem
    ) {
        if (selectedProgramEPG == null) {
            selectedProgramEPG = EPGProgramInfo(row, column, item)
        } else {
            selectedProgramEPG!!.apply {
                this.row = row
                this.column = column
                this.item = item
            }
        }
    }

    /**
     * Afterwards no bound cell shows as selected; lastSelectedItem is left unchanged.
     */
    fun clearSelectedProgramEPG() {
        selectedProgramEPG = null
    }

    override val timeSlotWidthInMinutes: Int get() = TIMESLOT_WIDTH_IN_MINUTES


    inner class TimerViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var title: TextView = view.findViewById(R.id.time)
    }

    inner class ProgramViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class EPGProgramInfo(
        var row: Int,
        var column: Int,
        var item: EPGItem
    )


    /**
     * Keeps display start and end times apart from the programme's own times. Both start out
     * equal, and generateEpgRowForItems shifts them when programmes are stretched to 5 minutes.
     */
    inner class EPGItem(var tvProgramItem: TVProgramItem) : EPGProgramCellProtocol {
        fun setEndTime(endTime: Long) {
            epgEndTime = endTime
        }

        var epgStartTime: Long = tvProgramItem.programStartTimeInMilliseconds
        var epgEndTime: Long = tvProgramItem.programEndTimeInMilliseconds

        override fun getStartTime(): Long = epgStartTime
        override fun getEndTime(): Long = epgEndTime
        var isSelected = false
        fun setStartTime(startTime: Long) { this.epgStartTime = startTime }

    }

    companion object {
        /**
         * Width of each time-slot column in minutes, returned by timeSlotWidthInMinutes.
         */
        const val TIMESLOT_WIDTH_IN_MINUTES = 30
    }
}
