package au.com.velriria.app.miscellaneous;

import android.graphics.Color;

/**
 * Colour helpers for text drawn over a title's background colour.
 */
public class ColorUtils {

    /**
     * Half-transparent black over a light colour and half-transparent white over a dark one, as
     * ThumbnailView.getComplementaryColor chooses: luminance 0.299 R + 0.587 G + 0.114 B.
     */
    public static int getComplementaryColor(int colorToInvert) {
        double lum = 1 - ((0.299 * Color.red(colorToInvert) + 0.587 * Color.green(colorToInvert)
                + 0.114 * Color.blue(colorToInvert)) / 255);
        int value = lum < 0.5 ? 0 : 255;
        return Color.argb(127, value, value, value);
    }
}
