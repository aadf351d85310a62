package au.com.velriria.library.utility.displayingbitmaps;

import org.json.JSONArray;

/**
 * Version comparison and JSON reading helpers.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * Compares dotted versions number by number, a missing number counting as 0: "3.9" is lower
     * than "3.27.4", and "3.27" equals "3.27.0". Negative, zero or positive, like compareTo.
     */
    public static int versionCompare(String version1, String version2) {
        String[] parts1 = version1.split("\\.");
        String[] parts2 = version2.split("\\.");
        for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
            int part1 = i < parts1.length ? Integer.parseInt(parts1[i].trim()) : 0;
            int part2 = i < parts2.length ? Integer.parseInt(parts2[i].trim()) : 0;
            if (part1 != part2) {
                return Integer.compare(part1, part2);
            }
        }
        return 0;
    }

    /**
     * The string at the index, or null where the value is JSON null or missing (optString would
     * give "null" or "").
     */
    public static String optStringNullCheck(JSONArray array, int index) {
        return array.isNull(index) ? null : array.optString(index);
    }
}
