package au.com.velriria.library.utility.displayingbitmaps;

import android.util.DisplayMetrics;

/**
 * The size of a channel's play icon for the screen's density: a 48 dp square in pixels.
 */
public enum PlayIconSize {
    MDPI(DisplayMetrics.DENSITY_MEDIUM, "48x48"),
    HDPI(DisplayMetrics.DENSITY_HIGH, "72x72"),
    XHDPI(DisplayMetrics.DENSITY_XHIGH, "96x96"),
    XXHDPI(DisplayMetrics.DENSITY_XXHIGH, "144x144"),
    XXXHDPI(DisplayMetrics.DENSITY_XXXHIGH, "192x192");

    private final int densityDpi;
    private final String sizeString;

    PlayIconSize(int densityDpi, String sizeString) {
        this.densityDpi = densityDpi;
        this.sizeString = sizeString;
    }

    /**
     * The smallest size made for at least the given density; above xxxhdpi, the largest.
     */
    public static String getSizeString(int densityDpi) {
        for (PlayIconSize size : values()) {
            if (densityDpi <= size.densityDpi) {
                return size.sizeString;
            }
        }
        return XXXHDPI.sizeString;
    }
}
