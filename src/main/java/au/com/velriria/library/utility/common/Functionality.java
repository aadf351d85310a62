package au.com.velriria.library.utility.common;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import au.com.velriria.library.utility.R;

/**
 * Shared helpers: the server clock, guide time slots, network state, screen sizes, the texts of
 * durations, dates and sizes, and small view and animation helpers.
 */
public final class Functionality {

    private static final long SECONDS_IN_DAY = 24 * 3600;
    private static final long BYTES_IN_GB = 1024L * 1024L * 1024L;
    private static final int ANIMATION_DURATION = 300;

    /**
     * Server time minus device time, in milliseconds; 0 until the server's time is known.
     */
    private static volatile long timeDifferenceWithServer = 0;

    private Functionality() {
    }

    // ---- server clock and time slots

    /**
     * Takes the server's time (epoch milliseconds, from a response's meta data) as now. A time of
     * 0 or less is no server time and leaves the difference as it was.
     */
    public static void setTimeDifferenceBetweenDeviceAndServerBasedOnServerTime(long serverTime) {
        if (serverTime > 0) {
            timeDifferenceWithServer = serverTime - System.currentTimeMillis();
        }
    }

    /**
     * The device clock corrected by the difference last taken from the server, in epoch
     * milliseconds.
     */
    public static long currentTimeAccordingToServer() {
        return System.currentTimeMillis() + timeDifferenceWithServer;
    }

    /**
     * The slot boundary nearest to the time, slots being slotMinutes long and counted from the
     * epoch: with 30, 10:14 gives 10:00 and 10:15 gives 10:30.
     */
    public static long getClosestSnapTime(long time, int slotMinutes) {
        long slot = slotMinutes * 60 * 1000L;
        return Math.round((double) time / slot) * slot;
    }

    public static Date getEndOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime();
    }

    // ---- network

    private static boolean isConnected(NetworkInfo networkInfo) {
        return networkInfo != null && networkInfo.isConnected();
    }

    private static ConnectivityManager connectivity(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = connectivity(context);
        return manager != null && isConnected(manager.getActiveNetworkInfo());
    }

    public static boolean isWifiAvailable(Context context) {
        ConnectivityManager manager = connectivity(context);
        return manager != null && isConnected(manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI));
    }

    public static boolean isMobileAvailable(Context context) {
        ConnectivityManager manager = connectivity(context);
        return manager != null && isConnected(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE));
    }

    // ---- device and app

    /**
     * Make and model, the make left out when the model already starts with it: "Google Pixel 7".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        String name = model.toLowerCase(Locale.ROOT).startsWith(manufacturer.toLowerCase(Locale.ROOT))
                ? model : manufacturer + " " + model;
        name = name.trim();
        return name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    public static String getAppVersion(Context context) {
        return AppInfo.getInstance().getVersion(context);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    // ---- texts of durations, dates and sizes

    /**
     * A duration given in seconds: "1 day 4 hours", "1 hour 30 minutes", or abbreviated, in hours
     * and minutes, "28h 0m", "1h 30m", "45m". Seconds are shown only when asked for.
     */
    public static String formatDuration(Context context, long seconds, boolean includeSeconds, boolean abbreviated) {
        seconds = Math.max(0, seconds);
        StringBuilder text = new StringBuilder();
        if (abbreviated) {
            long hours = seconds / 3600;
            if (hours > 0) {
                text.append(hours).append("h ");
            }
            text.append(seconds % 3600 / 60).append('m');
            if (includeSeconds) {
                text.append(' ').append(seconds % 60).append('s');
            }
            return text.toString();
        }
        Resources resources = context.getResources();
        long[] amounts = {seconds / SECONDS_IN_DAY, seconds % SECONDS_IN_DAY / 3600, seconds % 3600 / 60,
                includeSeconds ? seconds % 60 : 0};
        int[] units = {R.plurals.duration_days, R.plurals.duration_hours, R.plurals.duration_minutes,
                R.plurals.duration_seconds};
        for (int i = 0; i < amounts.length; i++) {
            if (amounts[i] > 0) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(resources.getQuantityString(units[i], (int) amounts[i], (int) amounts[i]));
            }
        }
        if (text.length() == 0) {
            text.append(resources.getQuantityString(R.plurals.duration_minutes, 0, 0));
        }
        return text.toString();
    }

    /**
     * A programme's length in seconds, in hours and minutes.
     */
    public static String formatProgramDuration(Context context, long seconds, boolean abbreviated) {
        return formatDuration(context, seconds, false, abbreviated);
    }

    /**
     * The time left until an epoch time in milliseconds, by server time, in its largest whole
     * unit: "3 days", "5 hours", "20 minutes"; "0 minutes" once passed.
     */
    public static String formatExpiry(Context context, long expireAt) {
        long seconds = Math.max(0, (expireAt - currentTimeAccordingToServer()) / 1000);
        long unit = seconds >= SECONDS_IN_DAY ? SECONDS_IN_DAY : seconds >= 3600 ? 3600 : 60;
        return formatDuration(context, seconds / unit * unit, false, false);
    }

    /**
     * A player position in milliseconds: "1:05:09" from an hour on, else "05:09".
     */
    public static String convertTimeToText(long milliseconds) {
        long seconds = Math.max(0, milliseconds) / 1000;
        long hours = seconds / 3600;
        if (hours > 0) {
            return String.format(Locale.ROOT, "%d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * The time left to play, in milliseconds, as a count down: "-05:09".
     */
    public static String formatRemainingDuration(long milliseconds) {
        return "-" + convertTimeToText(milliseconds);
    }

    public static double convertByteToGB(long bytes) {
        return (double) bytes / BYTES_IN_GB;
    }

    /**
     * An epoch time in milliseconds in the given SimpleDateFormat pattern.
     */
    public static String getDate(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /**
     * Day and month of an epoch time in milliseconds: "12 January".
     */
    public static String getDateString(long time) {
        return getDate(time, "d MMMM");
    }

    // ---- views

    /**
     * A line of the colour for a LinearLayout, with the given size and left and right margins.
     */
    public static View getDividerView(Context context, int colorResId, int width, int height, int marginLeft, int marginRight) {
        View divider = new View(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.setMargins(marginLeft, 0, marginRight, 0);
        divider.setLayoutParams(params);
        divider.setBackgroundColor(ContextCompat.getColor(context, colorResId));
        return divider;
    }

    /**
     * The view's bounds on screen, grown by the padding on every side.
     */
    public static Rect getViewRect(View view, int padding) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0] - padding, location[1] - padding,
                location[0] + view.getWidth() + padding, location[1] + view.getHeight() + padding);
    }

    /**
     * Grows a fixed height by the user's font scale, so larger text still fits; a square view
     * keeps its width equal to its height.
     */
    public static void adjustViewHeightAccordingToFontSize(Context context, View view, boolean square) {
        float fontScale = context.getResources().getConfiguration().fontScale;
        if (view == null || fontScale <= 1f || view.getLayoutParams() == null || view.getLayoutParams().height <= 0) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = Math.round(params.height * fontScale);
        if (square) {
            params.width = params.height;
        }
        view.setLayoutParams(params);
    }

    public static void adjustImageHeight(View imageView, int height) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = height;
        imageView.setLayoutParams(params);
    }

    /**
     * Sets the height to the width times the ratio (height over width). Before layout the width
     * is the screen width less the given margin.
     */
    public static void adjustImageHeightRatio(Context context, View imageView, float ratio, int margin) {
        int width = imageView.getWidth() > 0 ? imageView.getWidth() : getScreenWidth(context) - margin;
        adjustImageHeight(imageView, (int) (width * ratio));
    }

    /**
     * Gives a tab layout's titles the app's regular font.
     */
    public static void changeTabsFont(Context context, TabLayout tabLayout) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font_texta_regular.otf");
        ViewGroup tabs = (ViewGroup) tabLayout.getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) tabs.getChildAt(i);
            for (int j = 0; j < tab.getChildCount(); j++) {
                if (tab.getChildAt(j) instanceof TextView) {
                    ((TextView) tab.getChildAt(j)).setTypeface(typeface);
                }
            }
        }
    }

    /**
     * Switches a text view between its collapsed and expanded line counts, opening or closing
     * line by line, durationPerLine milliseconds each.
     */
    public static void collapseExpandTextView(TextView textView, int expandedLines, int collapsedLines, int durationPerLine) {
        int from = Math.min(textView.getMaxLines(), Math.max(expandedLines, collapsedLines));
        int to = textView.getMaxLines() == collapsedLines ? expandedLines : collapsedLines;
        ObjectAnimator animator = ObjectAnimator.ofInt(textView, "maxLines", from, to);
        animator.setDuration((long) Math.abs(to - from) * durationPerLine);
        animator.start();
    }

    /**
     * Makes a list inside a scrolling parent as tall as all its rows and dividers.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                listView.getWidth() > 0 ? View.MeasureSpec.AT_MOST : View.MeasureSpec.UNSPECIFIED);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    // ---- animations

    /**
     * Shows the view and moves it from one offset to another, in multiples of its own size; at
     * the end it takes the given visibility and its place again.
     */
    private static void slide(final View view, float fromX, float toX, float fromY, float toY, final int visibilityAtEnd) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setTranslationX(fromX * view.getWidth());
        view.setTranslationY(fromY * view.getHeight());
        view.animate().translationX(toX * view.getWidth()).translationY(toY * view.getHeight())
                .setDuration(ANIMATION_DURATION)
                .withEndAction(() -> {
                    view.setVisibility(visibilityAtEnd);
                    view.setTranslationX(0);
                    view.setTranslationY(0);
                }).start();
    }

    /** Shows a bottom bar, sliding it up from below. */
    public static void animationBottomUp(Context context, View view) {
        slide(view, 0, 0, 1, 0, View.VISIBLE);
    }

    /** Hides a bottom bar, sliding it down out of sight. */
    public static void animationBottomDown(Context context, View view) {
        slide(view, 0, 0, 0, 1, View.GONE);
    }

    /** Shows a panel, sliding it in from the right. */
    public static void animationRightIn(Context context, View view) {
        slide(view, 1, 0, 0, 0, View.VISIBLE);
    }

    /** Hides a panel, sliding it out to the right. */
    public static void animationRightOut(Context context, View view) {
        slide(view, 0, 1, 0, 0, View.GONE);
    }

    /** Shows a top bar, sliding it down from above. */
    public static void animationSlideDown(View view) {
        slide(view, 0, 0, -1, 0, View.VISIBLE);
    }

    /** Hides a top bar, sliding it up out of sight. */
    public static void animationSlideUp(View view) {
        slide(view, 0, 0, 0, -1, View.GONE);
    }

    /** Moves a view back to its place and shows it fully. */
    public static void moveBackAnimation(View view, long duration) {
        view.animate().translationX(0).alpha(1f).setDuration(duration).start();
    }

    /** Moves a view left by the distance, out of sight. */
    public static void moveOutFromLeftAnimation(View view, int distance, long duration) {
        view.animate().translationX(-distance).setDuration(duration).start();
    }

    /** Moves a view right by the distance, out of sight. */
    public static void moveOutFromRightAnimation(View view, int distance, long duration) {
        view.animate().translationX(distance).setDuration(duration).start();
    }
}
