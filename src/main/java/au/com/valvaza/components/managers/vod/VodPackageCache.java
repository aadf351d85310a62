/*
 * Remembers when each VOD package was last loaded, so callers can tell whether a package's data is
 * still fresh; entries expire after six hours. At construction, timestamps are read from the
 * application singleton's data store manager into an in-memory map. Lookups check the timestamp,
 * and adding a package writes it to both the store and the map. A stale entry is deleted from both
 * when a lookup first finds it stale.
 */
package au.com.valvaza.components.managers.vod;

import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.Logger;
import au.com.valvaza.components.managers.IDataStoreManager;
import au.com.valvaza.model.VodPackage;

import java.util.Date;
import java.util.Hashtable;

public class VodPackageCache {
    private static final int  CACHE_TIME_IN_MINUTES = 60*6;
    /**
     * 360 minutes in milliseconds: 1000 × 60 × 360 = 21,600,000, compared against differences of
     * Date.getTime() values.
     */
    private static final long CACHE_TIME_IN_TICKS   = 1000L*60L*CACHE_TIME_IN_MINUTES;

    private Logger log = Logger.VodPackageCache;

	private Hashtable<Integer, Long> packageLookup;
	/**
	 * Scratch reference reused by init and addVodPackageToCache; it holds only the last entry
	 * touched.
	 */
	private VodPackageCacheData vodPackageCacheData;
	private VodPackageCacheData[] vodPackageCacheDataList;
    private IDataStoreManager dataStoreManager;
	
	public VodPackageCache() {
        dataStoreManager = FetchTvAppBase.getInstance().getDataStoreManager();
		init();
	}

    /**
     * If the store returns several entries for one packageId, the last one in the array wins in
     * the map.
     */
    private void init(){
        packageLookup = new Hashtable<>();
        vodPackageCacheDataList = dataStoreManager.getVodPackageCacheData();
        log.debug("Initialising Package cache with " + vodPackageCacheDataList.length + " items");
        for (int i = 0; i < vodPackageCacheDataList.length; i++) {
            vodPackageCacheData = vodPackageCacheDataList[i];
            packageLookup.put(vodPackageCacheData.packageId, vodPackageCacheData.dateLoaded);
        }
    }

	/**
	 * This function returns true if the supplied packageId is in the cache and is valid, false if not.
	 */
	public boolean isPackageCachedAndCurrent(int packageId) {
		if(packageLookup.containsKey(packageId)){
            long timeDownloaded = packageLookup.get(packageId);
            long now = new Date().getTime();
            // Strictly less than: a package loaded 5 hours ago (18,000,000 ms) is current, while
            // one loaded exactly 6 hours ago (21,600,000 ms) is already stale.
            if( (now - timeDownloaded) < CACHE_TIME_IN_TICKS){
                return true;
            }else{
                // Stale entries are dropped from both the map and the store, so a later call for
                // the same id returns false without a time check.
                packageLookup.remove(packageId);
                removePackageCache(packageId);
            }
		}
		return false;
	}

	/**
	 * This function removes a package's cache data from the data store.
	 */
	private void removePackageCache(long packageId) {
		log.verbose("Removing package " + packageId + " from cache");

        dataStoreManager.removePackageCacheData(packageId);
	}

	/**
	 * This function persists the cache time of a given package.
	 */
	public void addVodPackageToCache(VodPackage pack) {
		log.verbose("Persisting cache metadata for package " + pack.id);
		
		long now = new Date().getTime();
		
		vodPackageCacheData = new VodPackageCacheData();
		vodPackageCacheData.packageId = pack.id;
		vodPackageCacheData.dateLoaded = now;

        dataStoreManager.addVodPackageToCache(vodPackageCacheData);
        // Overwrites any earlier time for the same package, restarting its six-hour window.
        packageLookup.put(vodPackageCacheData.packageId, vodPackageCacheData.dateLoaded);
	}
}
