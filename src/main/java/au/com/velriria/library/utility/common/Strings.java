package au.com.velriria.library.utility.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Null and empty string helpers (handed on to Guava) and the programme time texts of the guide.
 */
public final class Strings {

    private Strings() {
    }

    public static boolean isNullOrEmpty(String string) {
        return com.google.common.base.Strings.isNullOrEmpty(string);
    }

    public static String nullToEmpty(String string) {
        return com.google.common.base.Strings.nullToEmpty(string);
    }

    public static String emptyToNull(String string) {
        return com.google.common.base.Strings.emptyToNull(string);
    }

    /**
     * Time of day of an epoch time in milliseconds, 12-hour with am/pm, in the device's time zone:
     * 21:30 gives "9:30pm".
     */
    public static String getStringFromUnixTime(long time) {
        return new SimpleDateFormat("h:mma", Locale.ENGLISH).format(new Date(time)).toLowerCase(Locale.ENGLISH);
    }

    /**
     * The same time without am/pm, for the start of a "start - end" range: 20:00 gives "8:00".
     */
    public static String getShortStringFromUnixTime(long time) {
        return new SimpleDateFormat("h:mm", Locale.ENGLISH).format(new Date(time));
    }
}
