/*
 * Static helpers for the grid. They turn time spans into pixels, find day boundaries in the
 * default time zone and build the seven-day list for the day changer. Each date helper gets a
 * Calendar set to the given time from getSDF, changes its fields and reads the time back.
 */
package au.com.velriria.app.fetchepg;

import android.app.Activity;
import android.graphics.Point;
import android.util.Log;
import android.view.Display;

import au.com.velriria.library.utility.common.Functionality;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EPGGridUtils {

    public static final int WIDTH_PER_THIRTY_MIN = 120;
    public static final int MINIMUM_MINS = 5;

    /**
     * Returns the display width in pixels divided by WIDTH_PER_THIRTY_MIN; for example, a 1080px
     * wide display gives 9.
     */
    public static int getWidthPerMinute(Activity a) {
        Display display = a.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        return (width / WIDTH_PER_THIRTY_MIN);
    }

    static SimpleDateFormat getSDF(final long time) {
        SimpleDateFormat sdfItem = new SimpleDateFormat("yyyy MMM dd HH:mm:ss");
        // Formatting sets the format's calendar to the given time
        sdfItem.format(time);
        return sdfItem;
    }

    /**
     * For example, 30 minutes at 9px per minute gives 270.
     */
    public static int getWidth(int minutes, int widthPerMinute) {
        return (minutes * widthPerMinute);
    }

    public static long getEndOfDay(long date) {
        SimpleDateFormat sdfItem = getSDF(date);
        Calendar endOfDay = sdfItem.getCalendar();

        // Sets the last millisecond of the same calendar day, 23:59:59.999.
        endOfDay.set(Calendar.HOUR_OF_DAY, 23);
        endOfDay.set(Calendar.MINUTE, 59);
        endOfDay.set(Calendar.SECOND, 59);
        endOfDay.set(Calendar.MILLISECOND, 999);

        return endOfDay.getTimeInMillis();
    }

    public static String getWeekdayString(long time) {
        SimpleDateFormat sdfItem = getSDF(time);
        Calendar date = sdfItem.getCalendar();
        sdfItem = new SimpleDateFormat("EEEE");
        return sdfItem.format(date.getTime()).toString();
    }

    public static long getStartOfDay(long date) {
        SimpleDateFormat sdfItem = getSDF(date);
        Calendar startOfDay = sdfItem.getCalendar();

        startOfDay.set(Calendar.HOUR_OF_DAY, 0);
        startOfDay.set(Calendar.MINUTE, 0);
        startOfDay.set(Calendar.SECOND, 0);
        startOfDay.set(Calendar.MILLISECOND, 0);

        return startOfDay.getTimeInMillis();
    }

    public static long getMinimumStartTime(long startTime) {
        SimpleDateFormat sdfItem = getSDF(startTime);
        Calendar endOfDay = sdfItem.getCalendar();

        // On the default lenient Calendar, hour 24 rolls over to midnight at the start of the next
        // day.
        endOfDay.set(Calendar.HOUR_OF_DAY, 24);
        endOfDay.set(Calendar.MINUTE, 0);
        endOfDay.set(Calendar.SECOND, 0);
        endOfDay.set(Calendar.MILLISECOND, 0);

        double timeDiff = (double) (endOfDay.getTimeInMillis() - startTime);

        // Less than four hours left in the day: move the start back so four hours are covered
        if (timeDiff < (4 * 60 * 60 * 1000)) {
            // For example, a start at 22:00 is 2h from midnight, so it moves back 2h to 20:00.
            // Starts at 20:00 or earlier come back unchanged.
            double timeDifferenceFromMins = (4 * 60 * 60 * 1000) - timeDiff;

            startTime -= timeDifferenceFromMins;
        }

        return startTime;
    }

    /**
     * Uses the same test as getMinimumStartTime: true when under four hours remain before the next
     * midnight.
     */
    public static boolean isLessThanFourHoursLeftInDay(long startTime) {
        SimpleDateFormat sdfItem = getSDF(startTime);
        Calendar endOfDay = sdfItem.getCalendar();

        endOfDay.set(Calendar.HOUR_OF_DAY, 24);
        endOfDay.set(Calendar.MINUTE, 0);
        endOfDay.set(Calendar.SECOND, 0);
        endOfDay.set(Calendar.MILLISECOND, 0);

        double timeDiff = (double) (endOfDay.getTimeInMillis() - startTime);

        return timeDiff < (4 * 60 * 60 * 1000);
    }

    public static List<WeekdayItem> getDaysOfWeek(Boolean isSmallDevice) {
        List<WeekdayItem> days = new ArrayList<EPGGridUtils.WeekdayItem>();

        SimpleDateFormat sdfItem = getSDF(Functionality.currentTimeAccordingToServer());
        Calendar today = sdfItem.getCalendar();
        SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEE");

        if (isSmallDevice) {
            // Item 0 starts at the server's current time, not at midnight. Small devices get the
            // full weekday name as its label, larger ones get "Today".
            days.add(new WeekdayItem(0, Functionality.currentTimeAccordingToServer(), getEndOfDay(today.getTimeInMillis()), weekdayFormat.format(today.getTime()).toString()));
        } else {
            days.add(new WeekdayItem(0, Functionality.currentTimeAccordingToServer(), getEndOfDay(today.getTimeInMillis()), "Today"));
        }

        Log.i("dateTag", sdfItem.format(today.getTime()));

        // Adding to DAY_OF_WEEK moves the date forward one day, rolling into the next month or
        // year as needed. Items 1 to 6 then each span a whole day.
        today.add(Calendar.DAY_OF_WEEK, 1);
        for (int i = 1; i<7; i++) {
            days.add(new WeekdayItem(i, getStartOfDay(today.getTimeInMillis()), getEndOfDay(today.getTimeInMillis()), weekdayFormat.format(today.getTime()).toString()));

            Log.i("dateTag", sdfItem.format(today.getTime()));
            today.add(Calendar.DAY_OF_WEEK, 1);
        }

        return days;
    }

    /**
     * Index, time range and label of one entry in the day list.
     */
    public static class WeekdayItem {
        private int index;
        private long startOfDay;
        private long endOfDay;
        private String label;

        public WeekdayItem(int index, long startOfDay, long endOfDay, String label) {
            this.index = index;
            this.startOfDay = startOfDay;
            this.endOfDay = endOfDay;
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        public int getIndex() {
            return index;
        }

        public long getStartOfDay() {
            return startOfDay;
        }

        public long getEndOfDay() {
            return endOfDay;
        }
    }

}
