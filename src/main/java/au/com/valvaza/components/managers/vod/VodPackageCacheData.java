package au.com.valvaza.components.managers.vod;

import java.util.Date;

/**
 * Persisted record of when a package was loaded.
 */
public class VodPackageCacheData {
    public int packageId;
    // dateLoaded is stored as long and in milliseconds
    public long dateLoaded;

    /**Checks if the item is contained in supplied VodPackageCacheData list
     * @return true if found
     */
    public static boolean contains(int packageId, VodPackageCacheData[] vodPackageCacheDataList, Date date) {
        for (VodPackageCacheData vodPackageCacheData : vodPackageCacheDataList) {// check through list to see if exists
            if (vodPackageCacheData.packageId == packageId && vodPackageCacheData.dateLoaded == date.getTime()) {
                return true;
            }
        }
        return false;
    }
}
