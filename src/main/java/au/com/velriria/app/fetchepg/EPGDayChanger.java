/*
 * Builds a row of tappable day labels from EPGGridUtils.getDaysOfWeek and tracks one selected day
 * by index. init must run before the other methods; it inflates a TextView per day, tags each with
 * its day index and highlights the first. refresh rebuilds the row the same way. Clicks and the
 * select methods move the highlight, and notifyInterface passes the chosen day's time range to the
 * callback. Child position, tag and list index coincide because children are added in list order.
 */
package au.com.velriria.app.fetchepg;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.common.Functionality;

import java.util.List;

public class EPGDayChanger extends LinearLayout implements View.OnClickListener {

    // Interface
    public interface WeekdayToggleInterface {
        void daySelected(long startOfDay, long endOfDay);
    }

    private Context context;
    private WeekdayToggleInterface toggleInterface;
    private List<EPGGridUtils.WeekdayItem> days;
    /**
     * Index of the highlighted day, used both as a child position and as an index into days.
     */
    private int lastSelectedDay = 0;

    private Drawable bgNormal;
    private Drawable bgNormalToday;
    private Drawable bgSelected;
    private Boolean isSmallDevice;

    private LayoutParams layoutParams;

    public EPGDayChanger(Context context) {
        super(context);
        this.context = context;
    }

    public EPGDayChanger(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    public EPGDayChanger(Context context, AttributeSet attrs, int defStyleAttrs)
    {
        super(context, attrs, defStyleAttrs);
        this.context = context;
    }

    /**
     * Stores the callback, flag and layout params that refresh and notifyInterface read later. It
     * highlights the first day without notifying the callback.
     */
    public void init(Context context, WeekdayToggleInterface callback, Boolean isSmallDevice) {
        this.context = context;
        this.toggleInterface = callback;
        this.isSmallDevice = isSmallDevice;
        this.days = EPGGridUtils.getDaysOfWeek(isSmallDevice);

        bgNormal = ContextCompat.getDrawable(context, R.drawable.shape_circle_fill_grey);
        bgSelected = ContextCompat.getDrawable(context, R.drawable.shape_circle_fill_blue);

        bgNormalToday = ContextCompat.getDrawable(context, R.drawable.shape_circle_fill_grey);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // All items share one LayoutParams built from dimension resources, with the padding
        // applied as left and right margins.
        int width = (int) getResources().getDimension(R.dimen.epg_day_changer_width);
        int height = (int) getResources().getDimension(R.dimen.epg_day_changer_height);
        int padding = (int) getResources().getDimension(R.dimen.epg_day_changer_padding);
        layoutParams = new LayoutParams(width, height);
        layoutParams.setMargins(padding, 0, padding, 0);

        for (EPGGridUtils.WeekdayItem day : days) {

            TextView t = (TextView) inflater.inflate(R.layout.layout_day_changer_item, null);
            t.setLayoutParams(layoutParams);
            // Small devices show only the first character of the label.
            if (isSmallDevice) {
                t.setText(day.getLabel().substring(0, 1));
            } else {
                t.setText(day.getLabel());
            }
            // The tag holds the day index, so onClick can map a tapped view back to its position.
            t.setTag(day.getIndex());
            t.setOnClickListener(this);
            this.addView(t);
        }

        selectItem(getChildAt(0));
    }

    /**
     * Rebuilds the items for the current date and resets the selection to the first day, reusing
     * init's LayoutParams. The callback is not notified.
     */
    public void refresh() {
        this.removeAllViews();
        lastSelectedDay = 0;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.days = EPGGridUtils.getDaysOfWeek(isSmallDevice);
        for (EPGGridUtils.WeekdayItem day : days) {

            TextView t = (TextView) inflater.inflate(R.layout.layout_day_changer_item, null);
            t.setLayoutParams(layoutParams);
            if (isSmallDevice) {
                t.setText(day.getLabel().substring(0, 1));
            } else {
                t.setText(day.getLabel());
            }
            t.setTag(day.getIndex());
            t.setOnClickListener(this);
            this.addView(t);
        }

        selectItem(getChildAt(0));
    }

    public boolean isToday() {
        // Index 0 is the current day in the list from getDaysOfWeek.
        if (lastSelectedDay ==days.get(0).getIndex()) {
            return true;
        } else {
            return false;
        }
    }

    public void selectCurrentDay() {
        deselectItem(this.getChildAt(lastSelectedDay));
        lastSelectedDay = 0;
        selectItem(getChildAt(0));
        notifyInterface();
    }

    private void notifyInterface() {
        if (toggleInterface != null) {
            long startOfDay;
            // The first day starts at getMinimumStartTime of the server's current time, not at its
            // stored start. This keeps at least four hours before the next midnight in range.
            if (lastSelectedDay == 0) {
                startOfDay = EPGGridUtils.getMinimumStartTime(Functionality.currentTimeAccordingToServer());
            } else {
                startOfDay = days.get(lastSelectedDay).getStartOfDay();
            }

            toggleInterface.daySelected(startOfDay, days.get(lastSelectedDay).getEndOfDay());
        }
    }

    private void selectItem(View v) {
        v.setBackground(bgSelected);
        ((TextView) v).setTextColor(ContextCompat.getColor(this.getContext(), R.color.white));
    }

    private void deselectItem(View v) {
        if (((Integer)v.getTag()) == 0) {
            v.setBackground(bgNormalToday);
            ((TextView) v).setTextColor(ContextCompat.getColor(this.getContext(), R.color.white));
        } else {
            v.setBackground(bgNormal);
            ((TextView) v).setTextColor(ContextCompat.getColor(this.getContext(), R.color.white));
        }
    }

    @Override
    public void onClick(View view) {
        deselectItem(this.getChildAt(lastSelectedDay));
        lastSelectedDay = (Integer) view.getTag();
        selectItem(getChildAt(lastSelectedDay));
        notifyInterface();
    }

    /**
     * Only removes the highlight and advances the index, stopping at the seventh day (index 6).
     * reload then highlights the new day and notifies the callback.
     */
    public boolean selectNextDay() {
        if (lastSelectedDay >= 6) {
            return false;
        }

        deselectItem(this.getChildAt(lastSelectedDay));
        lastSelectedDay++;
        return true;
    }

    /**
     * Mirror of selectNextDay, stopping at index 0. It also leaves the highlighting and notifying
     * to reload.
     */
    public boolean selectPreviousDay() {
        if (lastSelectedDay <= 0) {
            return false;
        }

        deselectItem(this.getChildAt(lastSelectedDay));
        lastSelectedDay--;

        return true;
    }

    public void reload() {
        selectItemAtIndex(lastSelectedDay);
    }

    /**
     * i must be a valid child index. The old item is cleared before the new one is highlighted and
     * the callback runs.
     */
    public void selectItemAtIndex(int i) {
        deselectItem(this.getChildAt(lastSelectedDay));
        lastSelectedDay = i;
        selectItem(getChildAt(lastSelectedDay));
        notifyInterface();
    }

    public int getLastSelectedDay() {
        return lastSelectedDay;
    }

    public EPGGridUtils.WeekdayItem getSelectedDay() {
        return this.days.get(lastSelectedDay);
    }
}
