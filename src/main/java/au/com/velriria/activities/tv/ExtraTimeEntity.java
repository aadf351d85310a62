/*
 * Holds an amount of extra minutes, a time string and a display label for the minutes, built once
 * in the constructor.
 */
package au.com.velriria.activities.tv;

import android.content.Context;

import au.com.velriria.R;

public class ExtraTimeEntity {
    private long minutes;
    private String time;
    private String minutesDifference;

    public ExtraTimeEntity(Context context, long _minutes, String _time) {
        minutes = _minutes;
        time = _time;
        // Positive values get a leading plus and others keep their own sign, so 5 gives "+5", -5
        // gives "-5" and 0 gives "0", each followed by the minutes label.
        minutesDifference = (minutes > 0 ? "+" + minutes : minutes) + context.getString(R.string.min_label);
    }

    public long getMinutes() {
        return minutes;
    }

    public String getTime() {
        return time;
    }

    public String getMinutesDifference() {
        return minutesDifference;
    }
}
