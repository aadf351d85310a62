/*
 * Static helpers for strings, lists, URLs and screen density, several of them built on one
 * emptiness test that also treats the text "null" as missing.
 */
package au.com.velriria.library.utility.common;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.List;

public class ObjectTool {

    /**
     * The literal "null" in any case, such as "NULL", counts as empty, as do null and the empty
     * string; whitespace alone does not.
     */
    public static boolean isNullOrEmpty(String data) {
        return (data == null) || (data.isEmpty()) || (data.equalsIgnoreCase("null"));
    }

    public static String getValue(String data, String defaultValue) {
        return ObjectTool.isNullOrEmpty(data) ? defaultValue : data;
    }

    public static String getValue(Context context, String data, int resourceId) {
        return ObjectTool.isNullOrEmpty(data) ? context.getString(resourceId) : data;
    }

    /**
     * Puts the separator between items only, then trims. A null or empty list gives null, and so
     * does a joined result that is blank or reads "null". Example: ["a", " b "] with "," gives "a,
     * b " and then "a, b".
     */
    public static String getValue(List<String> dataList, String separator) {
        String retunData = null;

        if (dataList != null) {
            StringBuilder stringBuilder = new StringBuilder();

            if (!dataList.isEmpty()) {
                stringBuilder.append(dataList.get(0));
                for (int i = 1; i < dataList.size(); i++) {
                    stringBuilder.append(separator).append(dataList.get(i));
                }
            }

            String data = stringBuilder.toString();

            if (!ObjectTool.isNullOrEmpty(data = data.trim())) {
                retunData = data;
            }
        }

        return retunData;
    }

    public static String getCompleteUrl(String baseUrl, String relativeUrl) {
        String completeUrl = null;

        if (relativeUrl != null) {
            // Any relative value beginning with "http", including "https", is treated as absolute
            // and returned unchanged.
            if (relativeUrl.startsWith("http")) {
                return relativeUrl;
            }

            // baseUrl must be non-null here. One trailing slash is dropped, so "x.com/" with
            // either "api" or "/api" gives "x.com/api".
            if (baseUrl.endsWith("/")) {
                baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
            }

            completeUrl = relativeUrl.startsWith("/") ? String.format("%1$s%2$s", baseUrl, relativeUrl) : String.format("%1$s/%2$s", baseUrl, relativeUrl);
        }

        return completeUrl;
    }

    public static boolean hasItem(List<String> items, String item) {
        boolean hasItem = false;

        // Matching ignores case, and an item that is null, empty or "null" is never found.
        if ((items != null) && (!ObjectTool.isNullOrEmpty(item))) {
            for (int i = 0; i < items.size(); i++) {
                if (item.equalsIgnoreCase(items.get(i))) {
                    hasItem = true;
                    break;
                }
            }
        }

        return hasItem;
    }

    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // At 160 dpi one dp is one pixel, so 10 dp at 320 dpi gives 20 px. Dividing by a float keeps
        // the fraction.
        float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }
}
