/*
 * Draws a horizontal strip of seven day views, taken from getPastDaysOfWeek, and tracks which one
 * is selected. init must run first, because it sets the lateinit callback and layout params and
 * builds the views. lastSelectedDay is an index into both days and the child views, and 6 means
 * today. The first five views are unavailable and unclickable; only the last two accept taps.
 * Selection changes update the backgrounds, and notifyInterface reports the chosen day's start and
 * end time to the callback.
 */
package au.com.velriria.app.fetchepg

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import au.com.velriria.app.R
import au.com.velriria.library.utility.common.Functionality

class ReverseEPGDayChanger : LinearLayout, View.OnClickListener {

    private var days: List<EPGGridUtils.WeekdayItem> = mutableListOf()
    /**
     * Valid range is 0 to 6. It selects both days[i] and getChildAt(i).
     */
    private var lastSelectedDay = 6
    private var bgSelected: Drawable? = null
    private var bgNormal: Drawable? = null
    private var bgNormalToday: Drawable? = null
    private val defaultSelectedDay = lastSelectedDay
    // layout params shared among the inflated day views
    private lateinit var layoutParams: LinearLayout.LayoutParams
    /**
     * Before init, days is an empty list, so reading this throws.
     */
    val selectedDay:EPGGridUtils.WeekdayItem
        get() = days[lastSelectedDay]

    private lateinit var toggleInterface: ReverseWeekdayToggleInterface

    constructor(context: Context) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    private var isSmallDevice = true

    /**
     * Highlights today but does not call notifyInterface, so the callback is not called during
     * setup.
     */
    fun init(toggleInterface: ReverseWeekdayToggleInterface, isSmallDevice: Boolean) {
        this.isSmallDevice = isSmallDevice
        this.toggleInterface = toggleInterface
        days = getPastDaysOfWeek(isSmallDevice, Functionality.currentTimeAccordingToServer())
        bgNormal = ContextCompat.getDrawable(context, R.drawable.shape_circle_fill_grey)
        bgSelected = ContextCompat.getDrawable(context, R.drawable.shape_circle_fill_blue)
        bgNormalToday = ContextCompat.getDrawable(context, R.drawable.shape_circle_fill_grey)

        val width = resources.getDimension(R.dimen.epg_day_changer_width).toInt()
        val height = resources.getDimension(R.dimen.epg_day_changer_height).toInt()

        val params = LinearLayout.LayoutParams(width, height)
        // The same padding dimension is used for the left and right margins; top and bottom are 0.
        params.setMargins(resources.getDimension(R.dimen.epg_day_changer_padding).toInt(), 0, resources.getDimension(R.dimen.epg_day_changer_padding).toInt(), 0)
        layoutParams = params

        generateDays()
        selectItem(getChildAt(defaultSelectedDay))


    }

    private fun generateDays() {

        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Relies on days having exactly seven entries, which getPastDaysOfWeek provides.
        for (i in 0..6) {
            val item = days[i]

            //the oldest days are not selectable
            if (i < 5) {
                val view = inflater.inflate(R.layout.layout_day_changer_item_unavailable, null) as TextView
                view.layoutParams = this.layoutParams
                // Small devices show only the first letter, for example "M" for "Monday".
                if (isSmallDevice) view.text = item.label.substring(0, 1) else view.text = item.label
                view.tag = item.index
                view.setOnClickListener(null)
                addView(view)
            } else {
                val view = inflater.inflate(R.layout.layout_day_changer_item, null) as TextView
                view.layoutParams = this.layoutParams
                if (isSmallDevice) view.text = item.label.substring(0, 1) else view.text = item.label
                // The tag is the child index rather than item.index, because today's item has
                // index 0. onClick reads this tag as the position to select.
                view.tag = i
                view.setOnClickListener(this)
                addView(view)
            }


        }

    }

    /**
     * Rebuilds the strip for the current server time, for example after midnight, and resets the
     * selection to today without notifying the callback.
     */
    fun refresh() {
        removeAllViews()
        lastSelectedDay = defaultSelectedDay
        days = getPastDaysOfWeek(isSmallDevice, Functionality.currentTimeAccordingToServer())
        generateDays()
        selectItem(getChildAt(lastSelectedDay))
    }

    /**
     * True only at index 6, since days always has seven entries.
     */
    fun isToday(): Boolean {
        return lastSelectedDay == days.size - 1
    }

    fun selectCurrentDay() {
        deselectItem(getChildAt(lastSelectedDay))
        lastSelectedDay = defaultSelectedDay
        selectItem(getChildAt(lastSelectedDay))
        notifyInterface()
    }

    override fun onClick(v: View) {

        deselectItem(getChildAt(lastSelectedDay))
        lastSelectedDay = v.tag as Int
        selectItem(getChildAt(lastSelectedDay))
        notifyInterface()
    }

    /**
     * Only deselects and moves the index. The new view is not highlighted and the callback is not
     * notified; reload() does both for the current index.
     */
    fun selectNextDay(): Boolean {

        return if (lastSelectedDay < 6) {
            deselectItem(getChildAt(lastSelectedDay))
            lastSelectedDay += 1
            true
        } else false

    }

    /**
     * Can move down to index 0, including the unavailable days that cannot be tapped.
     */
    fun selectPreviousDay(): Boolean {

        return if (lastSelectedDay > 0) {
            deselectItem(getChildAt(lastSelectedDay))
            lastSelectedDay -= 1

            true
        } else {
            false
        }

    }

    /**
     * Re-highlights the current index and notifies the callback again.
     */
    fun reload() {
        selectItemAtIndex(lastSelectedDay)
    }

    fun selectItemAtIndex(index: Int) {
        deselectItem(getChildAt(lastSelectedDay))
        lastSelectedDay = index
        selectItem(getChildAt(index))
        notifyInterface()
    }

    private fun notifyInterface() {
        // For today, the end time comes from EPGGridUtils.getMinimumStartTime applied to the
        // current server time. Other days use their stored endOfDay.
        var endTime = if (lastSelectedDay == 6) EPGGridUtils.getMinimumStartTime(Functionality.currentTimeAccordingToServer()) else days[lastSelectedDay].endOfDay
        toggleInterface.reverseDaySelected(days[lastSelectedDay].startOfDay, endTime)
    }

    private fun selectItem(view: View) {
        view.background = bgSelected
        (view as TextView).setTextColor(ContextCompat.getColor(context, R.color.white))
    }

    /**
     * Only today's view has tag 6, because unavailable views are tagged 0 to 4. bgNormalToday is
     * loaded from the same drawable resource as bgNormal in init.
     */
    private fun deselectItem(view: View) {
        if (view.tag as Int == 6) {
            view.background = bgNormalToday
        } else {
            view.background = bgNormal
        }
        (view as TextView).setTextColor(ContextCompat.getColor(context, R.color.white))
    }

    /**
     * Receives the selected day's start and end as millisecond timestamps.
     */
    interface ReverseWeekdayToggleInterface {
        fun reverseDaySelected(startTime: Long, endTime: Long)
    }
}
