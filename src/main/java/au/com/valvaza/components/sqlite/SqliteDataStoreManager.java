/*
 * Stores catalogue, recording, channel, programme-guide, reminder and analytics data in SQLite
 * through per-table adapter objects. Series links, mailbox messages and entitlements are kept only
 * in in-memory lists on the instance. Most database-backed methods follow one pattern: enter
 * synchronized(this), get a database from the helper owned by the FetchTvAppBase singleton, wrap
 * it in a new adapter, make one or two adapter calls, close the database and return. The lock is
 * the instance itself, so calls only exclude each other when every caller uses the same instance.
 * Several methods are built from others and rely on Java monitors being reentrant, so a thread
 * already holding the lock can call another synchronized method here without blocking.
 */
package au.com.valvaza.components.sqlite;

import android.database.sqlite.SQLiteDatabase;

import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.valvaza.components.managers.FetchDownloadManager;
import au.com.valvaza.components.managers.IDataStoreManager;
import au.com.valvaza.components.managers.tvPrograms.ProgramCacheData;
import au.com.valvaza.components.managers.vod.VodPackageCacheData;
import au.com.valvaza.components.sqlite.adapters.AnalyticDataSqliteAdapter;
import au.com.valvaza.components.sqlite.adapters.ChannelSqliteAdapter;
import au.com.valvaza.components.sqlite.adapters.FeaturedItemSqliteAdapter;
import au.com.valvaza.components.sqlite.adapters.GenreGroupingSqliteAdapter;
import au.com.valvaza.components.sqlite.adapters.ProgramCacheDataSqliteAdapter;
import au.com.valvaza.components.sqlite.adapters.RecordingSqliteAdapter;
import au.com.valvaza.components.sqlite.adapters.ReminderSqliteAdapter;
import au.com.valvaza.components.sqlite.adapters.TvProgramSqliteAdapter;
import au.com.valvaza.components.sqlite.adapters.VideoOnDemandSqliteAdapter;
import au.com.valvaza.components.sqlite.adapters.VodPackageCacheSqliteAdapter;
import au.com.valvaza.components.sqlite.adapters.VodPackageMappingSqliteAdapter;
import au.com.valvaza.components.sqlite.adapters.VodPackageSqliteAdapter;
import au.com.valvaza.components.sqlite.adapters.VodPlanSqliteAdapter;
import au.com.valvaza.components.sqlite.adapters.VodProviderSqliteAdapter;
import au.com.valvaza.model.Channel;
import au.com.valvaza.model.Entitlement;
import au.com.valvaza.model.FeaturedItem;
import au.com.valvaza.model.Genre;
import au.com.valvaza.model.GenreGrouping;
import au.com.valvaza.model.LogEventItem;
import au.com.valvaza.model.MailboxMessage;
import au.com.valvaza.model.Recording;
import au.com.valvaza.model.Region;
import au.com.valvaza.model.ReminderDetails;
import au.com.valvaza.model.SeriesLink;
import au.com.valvaza.model.TvProgram;
import au.com.valvaza.model.VideoOnDemand;
import au.com.valvaza.model.VodPackage;
import au.com.valvaza.model.VodPackageMapping;
import au.com.valvaza.model.VodPlan;
import au.com.valvaza.model.VodProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 *
 * Data storage manager using sqlite.
 *
 * Use a singleton instance of this class, as synchronization definition is within instance scope.
 */
public class SqliteDataStoreManager
    implements IDataStoreManager
{
    /**
     * In-memory series links, never written to the database. Lookups scan in insertion order and
     * the first link with a matching id wins. The methods that touch these three lists do not
     * enter the synchronized block used by the database methods.
     */
    private List<SeriesLink> seriesLinks = new ArrayList<SeriesLink>();
    /**
     * Mailbox messages held only in memory. getAllMailboxMessages hands out this list object
     * itself, so a caller keeping it sees later add and clear calls, but not the new list that
     * setMailboxMessages installs.
     */
    private ArrayList<MailboxMessage> messages = new ArrayList<MailboxMessage>();
    /**
     * Entitlements kept after dropping those already expired when stored. Entries can expire while
     * held, so every reader re-checks validTo against the current clock instead of trusting this
     * list.
     */
    private ArrayList<Entitlement> entitlements = new ArrayList<>();

    /**
     * Passes the featured-item type to the adapter's deleteByType inside the instance lock. The
     * database is closed afterwards, so the next call gets it from the helper again.
     */
    @Override
    public void clearFeaturedItemsList(FeaturedItem.FeaturedItemType featureItemType)
    {
       synchronized (this)
       {
           SQLiteDatabase sqLiteDatabase = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
           FeaturedItemSqliteAdapter featuredItemSqliteAdapter = new FeaturedItemSqliteAdapter(sqLiteDatabase);
           featuredItemSqliteAdapter.deleteByType(featureItemType);
           sqLiteDatabase.close();
       }
    }

    /**
     * Saves a single featured item through a new adapter. The lock keeps this write from
     * interleaving with any other synchronized database call on this instance.
     */
    @Override
    public void addFeaturedItem(final FeaturedItem featuredItemToAdd)
    {
        synchronized (this)
        {
            SQLiteDatabase sqLiteDatabase = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            FeaturedItemSqliteAdapter featuredItemSqliteAdapter = new FeaturedItemSqliteAdapter(sqLiteDatabase);
            featuredItemSqliteAdapter.save(featuredItemToAdd);
            sqLiteDatabase.close();
        }
    }

    /**
     * Reads the items of one type, closes the database, and then copies the list into an array
     * sized to the list. An empty list from the adapter gives the caller a zero-length array.
     */
    @Override
    public FeaturedItem[] getFeaturedList(FeaturedItem.FeaturedItemType featureItemType)
    {
        synchronized (this)
        {
            SQLiteDatabase sqLiteDatabase = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            FeaturedItemSqliteAdapter featuredItemSqliteAdapter = new FeaturedItemSqliteAdapter(sqLiteDatabase);

            List<FeaturedItem> featuredItemsList = featuredItemSqliteAdapter.getByType(featureItemType);

            sqLiteDatabase.close();

            // The list was read in full before close was called above, so this copy does not touch
            // the database.
            return featuredItemsList.toArray(new FeaturedItem[featuredItemsList.size()]);
        }
    }

    /**
     * Saves one package. Most database methods below repeat the same open, single adapter call and
     * close, all under the lock.
     */
    @Override
    public void addVodPackage(final VodPackage vodPackageToAdd)
    {
        synchronized (this) {
            SQLiteDatabase sqLiteDatabase = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            VodPackageSqliteAdapter vodPackageSqliteAdapter = new VodPackageSqliteAdapter(sqLiteDatabase);
            vodPackageSqliteAdapter.save(vodPackageToAdd);
            sqLiteDatabase.close();
        }

    }

    /**
     * Calls clearVodPackage on the package adapter. The cache and mapping tables are handled by
     * separate methods, clearCacheByNotInPackage and clearMappings, so callers order those steps
     * themselves.
     */
    @Override
    public void clearPackageData()
    {
        synchronized (this)
        {
            SQLiteDatabase sqLiteDatabase = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            VodPackageSqliteAdapter vodPackageSqliteAdapter = new VodPackageSqliteAdapter(sqLiteDatabase);
            vodPackageSqliteAdapter.clearVodPackage();
            sqLiteDatabase.close();
        }
    }

    /**
     * Passes control to deleteByNotInPackage on the package cache adapter under the lock. No
     * argument is passed, so the adapter decides what to compare against.
     */
    @Override
    public void clearCacheByNotInPackage()
    {
        synchronized (this)
        {
            SQLiteDatabase sqLiteDatabase = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            VodPackageCacheSqliteAdapter vodPackageCacheSqliteAdapter = new VodPackageCacheSqliteAdapter(sqLiteDatabase);
            vodPackageCacheSqliteAdapter.deleteByNotInPackage();
            sqLiteDatabase.close();
        }
    }

    /**
     * Hands the whole list to one bulkInsert call. Many packages are written through a single open
     * database, instead of one open and close per addVodPackage call.
     */
    @Override
    public void addVodPackages(ArrayList<VodPackage> vodPackageList)
    {
        synchronized (this)
        {
            SQLiteDatabase sqLiteDatabase = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            VodPackageSqliteAdapter vodPackageSqliteAdapter = new VodPackageSqliteAdapter(sqLiteDatabase);
            vodPackageSqliteAdapter.bulkInsert(vodPackageList);
            sqLiteDatabase.close();
        }
    }

    /**
     * Returns the adapter's array unchanged, after the database has been closed.
     */
    @Override
    public VodPackage[] getAllVodPackages()
    {
        synchronized (this)
        {
            SQLiteDatabase sqLiteDatabase = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            VodPackageSqliteAdapter vodPackageSqliteAdapter = new VodPackageSqliteAdapter(sqLiteDatabase);
            VodPackage[] vodPackages          = vodPackageSqliteAdapter.getAll();
            sqLiteDatabase.close();
            return vodPackages;
        }
    }

    /**
     * Looks up one package by id. Whatever the adapter returns for an unknown id, including null,
     * is passed straight back to the caller.
     */
    @Override
    public VodPackage getPackageById(int packageId)
    {
        synchronized (this)
        {
            SQLiteDatabase sqLiteDatabase = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            VodPackageSqliteAdapter vodPackageSqliteAdapter = new VodPackageSqliteAdapter(sqLiteDatabase);
            VodPackage vodPAckage = vodPackageSqliteAdapter.getById(packageId);
            sqLiteDatabase.close();
            return vodPAckage;
        }
    }

    /**
     * Public but not an interface override. It asks the mapping adapter's getVodMapping for the
     * given package id, and getVodMappingForTvShow uses it.
     */
    public VodPackageMapping getVodMappingById(int packageId)
    {
        synchronized (this)
        {
            SQLiteDatabase sqLiteDatabase = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            VodPackageMappingSqliteAdapter vodpackageAdapter = new VodPackageMappingSqliteAdapter(sqLiteDatabase);
            VodPackageMapping vodPackageMapping = vodpackageAdapter.getVodMapping(packageId);
            sqLiteDatabase.close();
            return vodPackageMapping;
        }
    }

    /**
     * Reads the item's packageId field and delegates. The lock is taken inside getPackageById, not
     * here, and a null vodItem throws before any database work starts.
     */
    @Override
    public VodPackage getPackageForTvShow(final VideoOnDemand vodItem)
    {
        return getPackageById(vodItem.packageId);
    }

    /**
     * Resolves the item's packageId through getVodMappingById, which holds the lock for the
     * lookup. A null vodItem throws here.
     */
    @Override
    public VodPackageMapping getVodMappingForTvShow(VideoOnDemand vodItem)
    {
        return getVodMappingById(vodItem.packageId);
    }

    /**
     * Writes the plans through one bulkInsert call. This method makes no removal call of its own,
     * so callers replacing the whole set call clearAllPlans first.
     */
    @Override
    public void addVodPlans(VodPlan[] plansToAdd)
    {
        synchronized (this)
        {
            SQLiteDatabase sqLiteDatabase = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            VodPlanSqliteAdapter vodPlanSqliteAdapter = new VodPlanSqliteAdapter(sqLiteDatabase);
            vodPlanSqliteAdapter.bulkInsert(plansToAdd);
            sqLiteDatabase.close();
        }
    }

    /**
     * Calls removeAllPlans on the plan adapter under the lock.
     */
    @Override
    public void clearAllPlans()
    {
        synchronized (this)
        {
            SQLiteDatabase sqLiteDatabase = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            VodPlanSqliteAdapter vodPlanSqliteAdapter = new VodPlanSqliteAdapter(sqLiteDatabase);

            vodPlanSqliteAdapter.removeAllPlans();
            sqLiteDatabase.close();
        }
    }

    /**
     * Uses a readable database, where the other package-cache methods take a writable one, and
     * returns the adapter's array unchanged.
     */
    @Override
    public VodPackageCacheData[] getVodPackageCacheData()
    {
        synchronized (this)
        {
            SQLiteDatabase sqLiteDatabase = FetchTvAppBase.getInstance().getDbHelper().getReadableDatabase();
            VodPackageCacheSqliteAdapter vodPackageCacheSqliteAdapter = new VodPackageCacheSqliteAdapter(sqLiteDatabase);

            VodPackageCacheData[] vodPackageCacheDataList = vodPackageCacheSqliteAdapter.getAll();
            sqLiteDatabase.close();
            return vodPackageCacheDataList;

        }
    }

    /**
     * Saves one cache entry through the package cache adapter.
     */
    @Override
    public void addVodPackageToCache(VodPackageCacheData vodPackage)
    {
        synchronized (this)
        {
            SQLiteDatabase sqLiteDatabase = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            VodPackageCacheSqliteAdapter vodPackageCacheSqliteAdapter = new VodPackageCacheSqliteAdapter(sqLiteDatabase);
            vodPackageCacheSqliteAdapter.save(vodPackage);
            sqLiteDatabase.close();
        }
    }

    /**
     * Writes all mappings through one bulkInsert call on one open database.
     */
    @Override
    public void addMappings(VodPackageMapping[] vodPackageMappings)
    {
        synchronized (this)
        {
            SQLiteDatabase sqLiteDatabase = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            VodPackageMappingSqliteAdapter vodPackageMappingSqliteAdapter = new VodPackageMappingSqliteAdapter(sqLiteDatabase);
            vodPackageMappingSqliteAdapter.bulkInsert(vodPackageMappings);
            sqLiteDatabase.close();
        }
    }

    /**
     * Calls clearTable on the mapping adapter under the lock.
     */
    @Override
    public void clearMappings()
    {
        synchronized (this)
        {
            SQLiteDatabase sqLiteDatabase = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            VodPackageMappingSqliteAdapter vodPackageMappingSqliteAdapter = new VodPackageMappingSqliteAdapter(sqLiteDatabase);
            vodPackageMappingSqliteAdapter.clearTable();
            sqLiteDatabase.close();
        }
    }

    /**
     * Unfiltered variant. It passes false, so the adapter's getAll is used.
     */
    @Override
    public VodPackageMapping[] getAllVodPackageMappings()
    {
        return getAllVodPackageMappings(false);
    }

    /**
     * Passes true to getMappingsByPlanId, which selects getTvMappingByPlanIdWithChildrenOnly for
     * the plan.
     */
    @Override
    public VodPackageMapping[] getMappingsByPlanIdWithChildren(int vodPlanId)
    {
        return getMappingsByPlanId(vodPlanId, true);
    }

    /**
     * Passes true, which selects the adapter's getTvMappings instead of getAll.
     */
    @Override
    public VodPackageMapping[] getAllVodPackageMappingsWithChildren()
    {
        return getAllVodPackageMappings(true);
    }

    /**
     * The flag picks the adapter query: true calls getTvMappings and false calls getAll. For
     * example, getAllVodPackageMappingsWithChildren() arrives here with true, and
     * getAllVodPackageMappings() arrives with false.
     */
    public VodPackageMapping[] getAllVodPackageMappings(boolean filterWithChildren)
    {
        synchronized (this)
        {
            SQLiteDatabase sqLiteDatabase = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            VodPackageMappingSqliteAdapter vodPackageMappingSqliteAdapter = new VodPackageMappingSqliteAdapter(sqLiteDatabase);
            VodPackageMapping[] vodPackageMappings;
            if(filterWithChildren)
                vodPackageMappings = vodPackageMappingSqliteAdapter.getTvMappings();
            else
                vodPackageMappings = vodPackageMappingSqliteAdapter.getAll();
            sqLiteDatabase.close();

            return vodPackageMappings;
        }
    }

    /**
     * With true, the plan id goes to getTvMappingByPlanIdWithChildrenOnly; with false, it goes to
     * getMappingByPlanId. Either query runs on the same open database before it is closed.
     */
    @Override
    public VodPackageMapping[] getMappingsByPlanId(int vodPlanId, boolean filterWithChildren)
    {
        synchronized (this)
        {
            SQLiteDatabase sqLiteDatabase = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            VodPackageMappingSqliteAdapter vodPackageMappingSqliteAdapter = new VodPackageMappingSqliteAdapter(sqLiteDatabase);
            VodPackageMapping[] vodPackageMappings;
            if(filterWithChildren)
                vodPackageMappings = vodPackageMappingSqliteAdapter.getTvMappingByPlanIdWithChildrenOnly(vodPlanId);
            else
                vodPackageMappings = vodPackageMappingSqliteAdapter.getMappingByPlanId(vodPlanId);
            sqLiteDatabase.close();

            return vodPackageMappings;
        }
    }

    /**
     * Returns a single mapping by id, unchanged from the adapter, including a null result.
     */
    @Override
    public VodPackageMapping getMappingById(int vodPackageMappingId)
    {
        synchronized (this)
        {
            SQLiteDatabase sqLiteDatabase = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            VodPackageMappingSqliteAdapter vodPackageMappingSqliteAdapter = new VodPackageMappingSqliteAdapter(sqLiteDatabase);
            VodPackageMapping vodPackageMapping  = vodPackageMappingSqliteAdapter.getById(vodPackageMappingId);
            sqLiteDatabase.close();

            return vodPackageMapping;
        }
    }

    /**
     * Takes a long package id, while removeVodByPackageId takes an int. The value goes unchanged
     * to deleteByPackageId on the cache adapter.
     */
    @Override
    public void removePackageCacheData(long packageId)
    {
        synchronized (this)
        {
            SQLiteDatabase sqLiteDatabase = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            VodPackageCacheSqliteAdapter vodPackageCacheSqliteAdapter = new VodPackageCacheSqliteAdapter(sqLiteDatabase);
            vodPackageCacheSqliteAdapter.deleteByPackageId(packageId);
            sqLiteDatabase.close();
        }
    }

    /**
     * Passes the package id to the VOD adapter's deleteByPackageId. This is the VOD table's
     * counterpart of removePackageCacheData.
     */
    @Override
    public void removeVodByPackageId(int packgeId)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();

            VideoOnDemandSqliteAdapter adp = new VideoOnDemandSqliteAdapter(db);
            adp.deleteByPackageId(packgeId);

            db.close();
        }
    }

    /**
     * Hands the whole package array to doDeleteByNotInPackageIds in one call, under the lock.
     */
    @Override
    public void removeAllVodsNotInPackages(VodPackage[] packages)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();

            VideoOnDemandSqliteAdapter adp = new VideoOnDemandSqliteAdapter(db);
            adp.doDeleteByNotInPackageIds(packages);

            db.close();
        }

    }

    /**
     * Saves one VOD item through a new VOD adapter.
     */
    @Override
    public void addVideoOnDemand(VideoOnDemand vodToAdd)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();

            VideoOnDemandSqliteAdapter adp = new VideoOnDemandSqliteAdapter(db);
            adp.save(vodToAdd);

            db.close();
        }
    }

    /**
     * Two flags shape the result. includeGenreList chooses getById over getItemByIdNoGenreList,
     * and includeChildNode adds the children. For example, (42, false, true) loads item 42 without
     * its genre list and then fills vodChildrenList from getVodsByParentId(42).
     */
    @Override
    public VideoOnDemand getVideoOnDemandById(int vodTitleId, boolean includeGenreList, boolean includeChildNode)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getReadableDatabase();
            VideoOnDemandSqliteAdapter adp = new VideoOnDemandSqliteAdapter(db);
            VideoOnDemand vod = null;
            if(!includeGenreList)
                vod = adp.getItemByIdNoGenreList(vodTitleId);
            else
                vod = adp.getById(vodTitleId);

            // Children are looked up only when the item was found, so an unknown id returns null
            // without a second query. The child query has to run here, before db.close() below.
            if(includeChildNode && vod != null)
            {
                vod.vodChildrenList = adp.getVodsByParentId(vodTitleId);
            }

            db.close();

            return vod;
        }
    }

    /**
     * Returns the array from the VOD adapter's getAll unchanged.
     */
    @Override
    public VideoOnDemand[] getAllVideosOnDemand()
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getReadableDatabase();
            VideoOnDemandSqliteAdapter adp = new VideoOnDemandSqliteAdapter(db);
            VideoOnDemand[] videos = adp.getAll();

            db.close();
            return videos;
        }
    }

    /**
     * Writes all given VOD items through one bulkInsert on a single open database.
     */
    @Override
    public void addVideosOnDemand(VideoOnDemand[] videos)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            VideoOnDemandSqliteAdapter adp = new VideoOnDemandSqliteAdapter(db);

            adp.bulkInsert(videos);
            db.close();
        }
    }

    /**
     * Returns every plan from the plan adapter's getAll.
     */
    @Override
    public VodPlan[] getAllPlans()
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            VodPlanSqliteAdapter adp = new VodPlanSqliteAdapter(db);

            VodPlan[] planList = adp.getAll();
            db.close();
            return planList;
        }
    }

    /**
     * Passes control to getTelevisionPlans on the plan adapter.
     */
    @Override
    public VodPlan[] getTelevisionPlans()
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            VodPlanSqliteAdapter adp = new VodPlanSqliteAdapter(db);

            VodPlan[] tvPlans = adp.getTelevisionPlans();
            db.close();
            return tvPlans;
        }
    }

    /**
     * Only the mapping's id reaches the adapter, so vodPackageMapping must be non-null. vodType is
     * forwarded unchanged.
     */
    @Override
    public int getNumberOfItems(VodPackageMapping vodPackageMapping, int vodType)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getReadableDatabase();
            VideoOnDemandSqliteAdapter adp = new VideoOnDemandSqliteAdapter(db);
            int num = adp.getNumberOfItems(vodPackageMapping.id, vodType);

            db.close();
            return num;
        }
    }

    /**
     * Reads the shows for one mapping and copies them into an array. When asked, it then has the
     * adapter fill episode counts into those same objects.
     */
    @Override
    public VideoOnDemand[] getTelevisionShowsByMapping(int vodPackageMappingId, boolean setTotalUniqueEpisodes)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getReadableDatabase();
            VideoOnDemandSqliteAdapter adp = new VideoOnDemandSqliteAdapter(db);

            List<VideoOnDemand> vodList = adp.getTelevisionShowsByMappingId(vodPackageMappingId);
            VideoOnDemand[] vodArray = vodList.toArray(new VideoOnDemand[vodList.size()]);

            // setEpisodesCount is skipped for an empty array, which saves a query. It must run
            // before the database is closed below. With setTotalUniqueEpisodes false, the shows
            // come back without that step.
            if(setTotalUniqueEpisodes && vodArray.length > 0)
            {
                adp.setEpisodesCount(vodArray);
            }

            db.close();
            return vodArray;
        }
    }

    /**
     * downloadFirst is forwarded to the adapter. The list becomes an array through toArray(new
     * VideoOnDemand[0]), which allocates an array of the right size itself.
     */
    @Override
    public VideoOnDemand[] getEpisodesByShowId(int tvShowId, boolean downloadFirst)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getReadableDatabase();
            VideoOnDemandSqliteAdapter vodSqliteAdapter = new VideoOnDemandSqliteAdapter(db);

            VideoOnDemand[] episodeArray = vodSqliteAdapter.getEpisodesByShowId(tvShowId, downloadFirst).toArray(new VideoOnDemand[0]);

            db.close();
            return episodeArray;
        }
    }

    /**
     * Gets the rentals list from the VOD adapter and returns it as an array.
     */
    @Override
    public VideoOnDemand[] getRentals()
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getReadableDatabase();
            VideoOnDemandSqliteAdapter vodSqliteAdapter = new VideoOnDemandSqliteAdapter(db);

            VideoOnDemand[] rentalArray = vodSqliteAdapter.getRentals().toArray(new VideoOnDemand[0]);

            db.close();
            return rentalArray;
        }
    }

    /**
     * Forwards the grouping id to getMoviesByGenresGrouping and returns its list as an array.
     */
    @Override
    public VideoOnDemand[] getMoviesByGenreGroupingId(int genreGroupingId)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getReadableDatabase();
            VideoOnDemandSqliteAdapter vodSqliteAdapter = new VideoOnDemandSqliteAdapter(db);

            VideoOnDemand[] vodArray = vodSqliteAdapter.getMoviesByGenresGrouping(genreGroupingId).toArray(new VideoOnDemand[0]);

            db.close();
            return vodArray;
        }
    }

    /**
     * Forwards providerId to getMoviesByProviderId and converts the result list to an array.
     */
    @Override
    public VideoOnDemand[] getMoviesByProviderId(int providerId)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getReadableDatabase();
            VideoOnDemandSqliteAdapter vodSqliteAdapter = new VideoOnDemandSqliteAdapter(db);

            VideoOnDemand[] vodArray = vodSqliteAdapter.getMoviesByProviderId(providerId).toArray(new VideoOnDemand[0]);

            db.close();
            return vodArray;
        }
    }

    /**
     * Forwards providerId to getFreeMoviesAndByProviderId and returns its list as an array.
     */
    @Override
    public VideoOnDemand[] getFreeMoviesAndByProviderId(int providerId)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getReadableDatabase();
            VideoOnDemandSqliteAdapter vodSqliteAdapter = new VideoOnDemandSqliteAdapter(db);

            VideoOnDemand[] vodArray = vodSqliteAdapter.getFreeMoviesAndByProviderId(providerId).toArray(new VideoOnDemand[0]);

            db.close();
            return vodArray;
        }
    }

    /**
     * The source item and the cap are both forwarded to getRelatedVideosOnDemand, so any limiting
     * to maxNumOfVideos happens in that call.
     */
    @Override
    public VideoOnDemand[] getRelatedVideosOnDemand(VideoOnDemand video, int maxNumOfVideos)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getReadableDatabase();
            VideoOnDemandSqliteAdapter vodSqliteAdapter = new VideoOnDemandSqliteAdapter(db);

            VideoOnDemand[] vodArray = vodSqliteAdapter.getRelatedVideosOnDemand(video, maxNumOfVideos).toArray(new VideoOnDemand[0]);

            db.close();
            return vodArray;
        }
    }

    /**
     * Title search by text and type. The search string is passed through unchanged, without the
     * lower-casing that getSeriesLinksByPartialTitle applies.
     */
    @Override
    public VideoOnDemand[] getVideosByPartialTitle(String searchTitle, int vodType)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getReadableDatabase();
            VideoOnDemandSqliteAdapter vodSqliteAdapter = new VideoOnDemandSqliteAdapter(db);

            VideoOnDemand[] vodArray = vodSqliteAdapter.getVideosByPartialTitle(searchTitle, vodType).toArray(new VideoOnDemand[0]);

            db.close();
            return vodArray;
        }
    }

    /**
     * Adds a playable value to the title search. All three arguments reach getTvVodByPartialTitle
     * unchanged.
     */
    @Override
    public VideoOnDemand[] getTvVodByPartialTitle(String searchTitle, int videoType, int playable)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getReadableDatabase();
            VideoOnDemandSqliteAdapter vodSqliteAdapter = new VideoOnDemandSqliteAdapter(db);

            VideoOnDemand[] vodArray = vodSqliteAdapter.getTvVodByPartialTitle(searchTitle, videoType, playable).toArray(new VideoOnDemand[0]);

            db.close();
            return vodArray;
        }
    }

    /**
     * Calls getAllEntitlements while holding the lock, so only entitlements still valid at this
     * moment are matched. That nested call takes no lock and reads the in-memory list.
     */
    @Override
    public VideoOnDemand[] getPurchasedVodByPartialTitle(String searchTitle, int videoType)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getReadableDatabase();
            VideoOnDemandSqliteAdapter vodSqliteAdapter = new VideoOnDemandSqliteAdapter(db);

            VideoOnDemand[] vodArray = vodSqliteAdapter.getPurchasedVodByPartialTitle(searchTitle, getAllEntitlements(), videoType).toArray(new VideoOnDemand[0]);

            db.close();
            return vodArray;
        }
    }

    /**
     * Get all VOD Item of a given type.
     * @param vodType Type to get.
     * @return The VOD items.
     */
    @Override
    public VideoOnDemand[] getAllVideosOnDemandByType(int vodType)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getReadableDatabase();
            VideoOnDemandSqliteAdapter vodSqliteAdapter = new VideoOnDemandSqliteAdapter(db);
            // The adapter already returns an array here, so no list conversion is needed before
            // close.
            VideoOnDemand[] vodArray = vodSqliteAdapter.getAllByType(vodType);
            db.close();
            return vodArray;
        }
    }

    /**
     * Get the number of all VOD Items of the specified type.
     * @param vodType Type to get.
     * @return Number of items by type.
     */
    @Override
    public int getNumberOfVodsByType(int vodType)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getReadableDatabase();
            VideoOnDemandSqliteAdapter vodSqliteAdapter = new VideoOnDemandSqliteAdapter(db);

            // The count comes straight from getNumberOfItemsByType on the VOD adapter.
            int numOfVods = vodSqliteAdapter.getNumberOfItemsByType(vodType);

            db.close();

            return numOfVods;
        }
    }

    /**
     * Passes control to getTvProviders on the provider adapter, using a readable database.
     */
    @Override
    public VodProvider[] getTvProviders()
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getReadableDatabase();
            VodProviderSqliteAdapter vodProviderSqliteAdapter = new VodProviderSqliteAdapter(db);
            VodProvider[] tvProviders = vodProviderSqliteAdapter.getTvProviders();
            db.close();
            return tvProviders;
        }
    }

    /**
     * Forwards the package id to getVodPlansForPackageId on the plan adapter.
     */
    @Override
    public VodPlan[] getVodPlansForPackageId(int packageId)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getReadableDatabase();
            VodPlanSqliteAdapter vodPlanSqliteAdapter = new VodPlanSqliteAdapter(db);
            VodPlan[] vodPlans = vodPlanSqliteAdapter.getVodPlansForPackageId(packageId);
            db.close();
            return vodPlans;
        }
    }

    /**
     * Returns the single plan that getVodPlanByMappingId yields for the mapping id, unchanged.
     */
    @Override
    public VodPlan getVodPlanByMappingId(int vodMappingId)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getReadableDatabase();
            VodPlanSqliteAdapter vodPlanSqliteAdapter = new VodPlanSqliteAdapter(db);
            VodPlan vodPlans = vodPlanSqliteAdapter.getVodPlanByMappingId(vodMappingId);
            db.close();
            return vodPlans;
        }
    }

    /**
     * Calls clearTable on the genre grouping adapter inside the lock.
     */
    @Override
    public void clearGenreGroupings()
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            GenreGroupingSqliteAdapter gsa = new GenreGroupingSqliteAdapter(db);

            gsa.clearTable();
        }
    }

    /**
     * Passes control to cleanVodGenre on the genre grouping adapter inside the lock.
     */
    @Override
    public void cleanVodGenre()
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            GenreGroupingSqliteAdapter gsa = new GenreGroupingSqliteAdapter(db);

            gsa.cleanVodGenre();
        }
    }

    /**
     * Saves one genre grouping through the grouping adapter.
     */
    @Override
    public void addGenreGrouping(GenreGrouping toAdd)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            GenreGroupingSqliteAdapter gsa = new GenreGroupingSqliteAdapter(db);

            gsa.save(toAdd);
        }
    }

    /**
     * Returns from inside the synchronized block with the adapter's array.
     */
    @Override
    public GenreGrouping[] getAllGenreGroupings()
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getReadableDatabase();
            GenreGroupingSqliteAdapter gsa = new GenreGroupingSqliteAdapter(db);

            return gsa.getAll();
        }
    }

    /**
     * Obtain all genres for all movie grouping
     * @return array of genres.
     */
    @Override
    public Genre[] getAllGenres()
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getReadableDatabase();
            GenreGroupingSqliteAdapter gsa = new GenreGroupingSqliteAdapter(db);

            // Genres come from the same grouping adapter that stores the groupings.
            return gsa.getAllGenres();
        }
    }

    /**
     * Saves one recording through the recording adapter.
     */
    @Override
    public void addRecording(Recording toAdd)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            RecordingSqliteAdapter adp = new RecordingSqliteAdapter(db);

            adp.save(toAdd);

            db.close();
        }
    }

    /**
     * Passes the whole recording object to the adapter's delete. Compare removeRecordingById,
     * which takes an id and a new download state.
     */
    @Override
    public void removeRecording(Recording toRemove)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            RecordingSqliteAdapter adp = new RecordingSqliteAdapter(db);

            adp.delete(toRemove);

            db.close();
        }
    }

    /**
     * Calls clearTable on the recording adapter. Unlike removeRecordings, it takes no past or
     * future flag.
     */
    @Override
    public void clearAllRecordings()
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            RecordingSqliteAdapter adp = new RecordingSqliteAdapter(db);

            adp.clearTable();

            db.close();
        }
    }

    /**
     * Looks up a recording by its recording id. The adapter's result, including null, is passed
     * back unchanged.
     */
    @Override
    public Recording getRecordingById(long recordingId)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getReadableDatabase();
            RecordingSqliteAdapter adp = new RecordingSqliteAdapter(db);

            Recording rec = adp.getById(recordingId);

            db.close();
            return rec;
        }
    }

    /**
     * Looks up by programme id instead of recording id, through getByProgramId.
     */
    @Override
    public Recording getRecordingByProgramId(long programId)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getReadableDatabase();
            RecordingSqliteAdapter adp = new RecordingSqliteAdapter(db);

            Recording rec = adp.getByProgramId(programId);

            db.close();
            return rec;
        }
    }

    /**
     * Returns all recordings. getRecordings(boolean) builds on this and filters the result in
     * memory.
     */
    @Override
    public Recording[] getAllRecordings()
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getReadableDatabase();
            RecordingSqliteAdapter adp = new RecordingSqliteAdapter(db);

            Recording[] recArray = adp.getAll();
            db.close();

            return recArray;
        }
    }

    /**
     * Get recordings based on the current time.
     * @param getActual Whether method returns past ot future recordings: true for past, false for future.
     * @return List of recordings.
     */
    private Recording[] getRecordings(boolean getActual)
    {
        synchronized (this)
        {
            // This nested call re-enters this instance's monitor, which Java allows, so holding
            // the lock here does not block getAllRecordings.
            Recording[] allRecordings = getAllRecordings();
            ArrayList<Recording> targetList = new ArrayList<>();
            for(Recording rec: allRecordings)
            {
                // The XOR picks the side of the sync time. With getActual true, !getActual is
                // false and the test reduces to startTime < sync, which keeps past items. With
                // getActual false it inverts to startTime >= sync. For example, with sync 1000,
                // start 900 is kept as past and start 1000 only as future. The sync time is read
                // again for each recording, and startTime must be non-null.
                if(!getActual ^ (rec.startTime.getTime() < GeneralFunctionality.getInstance().getSyncTimeWithStb()))
                {
                    targetList.add(rec);
                }
            }

            return targetList.toArray(new Recording[0]);
        }
    }

    /**
     * Get series link recordings based on the current time.
     * @param getActual Whether method returns past ot future recordings: true for past, false for future.
     * @param seriesLinkId Id of the series link.
     * @return List of recordings.
     */
    private Recording[] getRecordings(boolean getActual, String seriesLinkId)
    {
        // Unlike the boolean-only overload, this one does no in-memory filtering. It passes both
        // the flag and the series link id to getSeriesLinkRecordings.
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getReadableDatabase();
            RecordingSqliteAdapter adp = new RecordingSqliteAdapter(db);

            Recording[] recArray = adp.getSeriesLinkRecordings(getActual, seriesLinkId);
            db.close();

            return recArray;
        }
    }

    /**
     * Get recordings that are in the past.
     * @return List of recordings.
     */
    @Override
    public Recording[] getPastRecordings()
    {
        return getRecordings(true);
    }

    /**
     * Series-link variant of the past query: it passes true and the id to the adapter-side filter.
     * No future counterpart taking an id is defined here.
     */
    @Override
    public Recording[] getPastRecordings(String seriesLinkId)
    {
        return getRecordings(true, seriesLinkId);
    }

    /**
     * Get recordings that are in the future.
     * @return List of recordings.
     */
    @Override
    public Recording[] getFutureRecordings()
    {
        return getRecordings(false);
    }

    /**
     * Returns the ArrayList from getDeviceWatchableRecordings directly, without converting it to
     * an array.
     */
    @Override
    public ArrayList<Recording> getDeviceWatchableRecordings()
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getReadableDatabase();
            RecordingSqliteAdapter adp = new RecordingSqliteAdapter(db);

            ArrayList<Recording> recordings = adp.getDeviceWatchableRecordings();
            db.close();

            return recordings;
        }
    }

    /**
     * Returns the array from the adapter's getPendingDownloads unchanged.
     */
    @Override
    public Recording[] getPendingRecordingDownloads()
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getReadableDatabase();
            RecordingSqliteAdapter adp = new RecordingSqliteAdapter(db);

            Recording[] recordings = adp.getPendingDownloads();
            db.close();

            return recordings;
        }
    }

    /**
     * Returns the array from the adapter's getAllDownloads unchanged.
     */
    @Override
    public Recording[] getAllRecordingDownloads()
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getReadableDatabase();
            RecordingSqliteAdapter adp = new RecordingSqliteAdapter(db);

            Recording[] recordings = adp.getAllDownloads();
            db.close();

            return recordings;
        }
    }

    /**
     * searchTitle is forwarded as-is to getRecordingsByPartialTitle.
     */
    @Override
    public Recording[] getRecordingsByPartialTitle(String searchTitle)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getReadableDatabase();
            RecordingSqliteAdapter adp = new RecordingSqliteAdapter(db);

            Recording[] recordings = adp.getRecordingsByPartialTitle(searchTitle);
            db.close();

            return recordings;
        }
    }

    /**
     * Remove recordings based on the current time.
     * @param pastFlag Whether to remove past or future recordings: true for past, false for future.
     */
    private void removeRecordings(boolean pastFlag)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            RecordingSqliteAdapter adp = new RecordingSqliteAdapter(db);
            // The flag goes straight to deleteRecordings. Because the monitor is reentrant,
            // setPastRecordings and setFutureRecordings can call this method while already holding
            // the lock.
            adp.deleteRecordings(pastFlag);
            db.close();
        }
    }

    /**
     * Sets past recordings.<br>
     * This method first removes all recordings in the past from previous call to setPastRecordings().
     * <pre>
     * When this method is called, parameter <i>pastRecordings</i> is expected to
     *     be only past recordings.
     * </pre>
     * @param pastRecordings Past recordings to store.
     */
    @Override
    public void setPastRecordings(Recording[] pastRecordings)
    {
        synchronized (this)
        {
            // The delete and the reinsert run within one hold of the lock, so no other
            // synchronized call on this instance sees the gap between them. They use separate
            // database opens: removeRecordings closes its database before this method gets one
            // again.
            removeRecordings(true);
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            RecordingSqliteAdapter adp = new RecordingSqliteAdapter(db);
            adp.bulkInsert(pastRecordings);
            db.close();
        }

    }

    /**
     * Sets future recordings.<br>
     * This method first removes all recordings in the future from previous call to setFutureRecordings().
     * <pre>
     * When this method is called, parameter <i>futureRecordings</i> is expected to
     *     be only future recordings.
     * </pre>
     * @param futureRecordings Future recordings to store.
     */
    @Override
    public void setFutureRecordings(Recording[] futureRecordings)
    {
        synchronized (this)
        {
            // Same sequence as setPastRecordings with the flag false. The future set is removed,
            // then the new array is bulk-inserted, all under one hold of the lock.
            removeRecordings(false);
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            RecordingSqliteAdapter adp = new RecordingSqliteAdapter(db);
            adp.bulkInsert(futureRecordings);
            db.close();
        }

    }

    /**
     * Remove a recording by its id and update download status.
     * @param recordingId Id of the recording.
     */
    @Override
    public void removeRecordingById(long recordingId,  FetchDownloadManager.ItemDownloadState newState)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            RecordingSqliteAdapter adp = new RecordingSqliteAdapter(db);
            // newState is passed with the id to deleteById, so removal and the download-state
            // value go through a single adapter call.
            adp.deleteById(recordingId, newState);
            db.close();
        }
    }

    /**
     * Update download state for a recording with the given id.
     * @param recordingId Id of the recording to update it's download state.
     * @param newState New download state.
     */
    @Override
    public void updateRecordingDownloadState(long recordingId, FetchDownloadManager.ItemDownloadState newState)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            RecordingSqliteAdapter adapter = new RecordingSqliteAdapter(db);

            // Only the state changes here. The recording is left in place, unlike
            // removeRecordingById.
            adapter.updateRecordingDownloadState(recordingId, newState);
            db.close();
        }
    }

    /**
     * Appends without checking for an existing link with the same id. getSeriesLinkById then
     * returns whichever of the duplicates was added first.
     */
    @Override
    public void addSeriesLink(SeriesLink seriesLinkToAdd)
    {
        seriesLinks.add(seriesLinkToAdd);
    }

    @Override
    public void removeSeriesLink(SeriesLink seriesLinkToRemove)
    {
        // Removal goes by id rather than by the passed object. The stored link with that id is
        // found first and then removed, and only the first match is removed. If no id matches,
        // remove(null) changes nothing unless the list holds a null entry.
        seriesLinks.remove(getSeriesLinkById(seriesLinkToRemove.id));
    }

    @Override
    public void clearAllSeriesLink()
    {
        // Replaces the list with a new empty one instead of clearing the old one.
        seriesLinks = new ArrayList<SeriesLink>();
    }

    @Override
    public SeriesLink getSeriesLinkById(String seriesLinkId)
    {
        // A linear scan that calls equals on each stored id, so stored links need non-null ids. A
        // null seriesLinkId simply finds no match, and the method returns null.
        for(SeriesLink seriesLink: seriesLinks)
        {
            if(seriesLink.id.equals(seriesLinkId))
            {
                return seriesLink;
            }
        }
        return null;
    }

    @Override
    public SeriesLink[] getAllSeriesLinks()
    {
       // toArray copies the references, so changes to the returned array do not alter the stored
       // list.
       return seriesLinks.toArray(new SeriesLink[0]);
    }

    @Override
    public SeriesLink[] getSeriesLinksByPartialTitle(String searchText)
    {
        ArrayList<SeriesLink> searchList = new ArrayList<>();

        // Both sides are lower-cased with Locale.ENGLISH, so the device's locale rules cannot
        // change the match. For example, "NEWS" becomes "news" and matches the title "Evening
        // News". An empty search string matches every link. A null search text or a null title
        // throws.
        searchText = searchText.toLowerCase(Locale.ENGLISH);

        for(SeriesLink seriesLink: seriesLinks)
        {
            if(seriesLink.title.toLowerCase(Locale.ENGLISH).contains(searchText))
                searchList.add(seriesLink);
        }
        return searchList.toArray(new SeriesLink[0]);
    }

    @Override
    public void setSeriesLinks(SeriesLink[] seriesLinks)
    {
        // Copies the array's elements into a new list, so later writes to the caller's array do
        // not reach this store. A null array throws.
        this.seriesLinks = new ArrayList<>();
        this.seriesLinks.addAll(Arrays.asList(seriesLinks));
    }

    @Override
    public void setMailboxMessages(MailboxMessage[] mailboxMessages)
    {
        // Same copying as setSeriesLinks. Lists previously returned by getAllMailboxMessages keep
        // the old messages.
        messages = new ArrayList<>();
        messages.addAll(Arrays.asList(mailboxMessages));
    }

    @Override
    public void addMailboxMessage(MailboxMessage mailboxMessage)
    {
        // Appends to the current list, so any reference previously returned by
        // getAllMailboxMessages shows the new message.
        messages.add(mailboxMessage);
    }

    @Override
    public ArrayList<MailboxMessage> getAllMailboxMessages()
    {
        // Returns the live internal list, not a copy, so callers can change the stored messages
        // through it.
        return messages;
    }

    @Override
    public MailboxMessage getMessageById(long id)
    {
        // Returns the first message whose id equals the given long, or null if none does.
        for(MailboxMessage m: messages)
        {
            if(id == m.id)
            {
                return m;
            }
        }
        return null;
    }

    @Override
    public void clearAllMailMessages()
    {
        // Clears the list in place, so a list obtained earlier from getAllMailboxMessages becomes
        // empty as well.
        messages.clear();
    }

    @Override
    public void setEntitlements(Entitlement[] newEntitlements)
    {
        entitlements = new ArrayList<>();
        for (Entitlement entitlement : newEntitlements)
        {
            // Keeps only entitlements whose validTo lies strictly after now, reading the clock
            // once per element. For example, at 09:00 an entitlement with validTo 10:00 is kept
            // and one with validTo 09:00 is dropped.
            if(entitlement.validTo.getTime() > Calendar.getInstance().getTimeInMillis())
                entitlements.add(entitlement);
        }
    }

    @Override
    public Entitlement[] getAllEntitlements()
    {
        ArrayList<Entitlement> entitlementList = new ArrayList<>();
        for (Entitlement entitlement : entitlements)
        {
            // Filters again at read time. The 10:00 entitlement above is returned at 09:30 but not
            // at 10:30, even though it stays in the stored list.
            if(entitlement.validTo.getTime() > Calendar.getInstance().getTimeInMillis())
                entitlementList.add(entitlement);
        }
        return entitlementList.toArray(new Entitlement[0]);
    }

    @Override
    public Entitlement getEntitlementById(long titleId)
    {
        if(entitlements != null)
        {
            for(Entitlement entitlement : entitlements)
            {
                // The id may match either the entitlement's own titleId or its parentTitleId. For
                // example, a query for 7 finds an entitlement with titleId 12 and parentTitleId 7.
                // The first match that is still valid is returned, and null otherwise.
                if((titleId == entitlement.titleId || titleId == entitlement.parentTitleId)
                        && entitlement.validTo.getTime() > Calendar.getInstance().getTimeInMillis())
                {
                    return entitlement;
                }
            }
        }
        return null;
    }

    /**
     * Saves one channel through the channel adapter.
     */
    @Override
    public void addChannel(Channel toAddChannel)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            ChannelSqliteAdapter adp = new ChannelSqliteAdapter(db);

            adp.save(toAddChannel);

            db.close();
        }
    }

    /**
     * Calls clearTable on the channel adapter under the lock.
     */
    @Override
    public void clearChannels()
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            ChannelSqliteAdapter adp = new ChannelSqliteAdapter(db);

            adp.clearTable();
            db.close();
        }
    }

    /**
     * Reads all channels through a readable database and returns the adapter's array.
     */
    @Override
    public Channel[] getAllChannels()
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getReadableDatabase();
            ChannelSqliteAdapter adp = new ChannelSqliteAdapter(db);

            Channel[] channels = adp.getAll();
            db.close();
            return channels;
        }
    }

    /**
     * Writes the channels through one bulkInsert call.
     */
    @Override
    public void addChannels(Channel[] toAddChannelList)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            ChannelSqliteAdapter adp = new ChannelSqliteAdapter(db);

            adp.bulkInsert(toAddChannelList);
            db.close();
        }
    }

    @Override
    public void loadRegions()
    {
        // getAllChannels takes and releases the lock itself. This method holds no lock while it
        // loops.
        Channel[] channels = getAllChannels();

        for(Channel channel: channels)
        {
            for(Region channelRegion: channel.regions)
            {
                // Region.getRegion is called with each channel region's id, state and name, and
                // its return value is discarded, so the call is made only for its effect inside
                // Region. A region shared by several channels is passed once per channel.
                Region.getRegion(channelRegion.id, channelRegion.state, channelRegion.name);
            }
        }
    }

    @Override
    public void clearPrograms()
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            TvProgramSqliteAdapter adp = new TvProgramSqliteAdapter(db);

            // Calls clearTable on the programme adapter.
            adp.clearTable();
            db.close();
        }
    }

    @Override
    public void addProgram(TvProgram toAddProgram)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            TvProgramSqliteAdapter adp = new TvProgramSqliteAdapter(db);

            // Saves one programme through the programme adapter.
            adp.save(toAddProgram);
            db.close();
        }
    }

    @Override
    public void addPrograms(TvProgram[] toAddProgramList)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            TvProgramSqliteAdapter adp = new TvProgramSqliteAdapter(db);

            // Writes the programmes through one bulkInsert call.
            adp.bulkInsert(toAddProgramList);
            db.close();
        }
    }

    @Override
    public TvProgram[] getProgramsForChannels(Channel[] channelList, Date startTime, Date endTime)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getReadableDatabase();
            TvProgramSqliteAdapter adp = new TvProgramSqliteAdapter(db);
            // The channel list and the time window are forwarded to getByChannelsAndDates. The
            // resulting list becomes an array after the database is closed.
            List<TvProgram> results =  adp.getByChannelsAndDates(channelList, startTime, endTime);
            db.close();
            return results.toArray(new TvProgram[0]);
        }
    }

    @Override
    public void removeProgramsForChannels(Channel[] channelList, Date startTime, Date endTime)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            TvProgramSqliteAdapter adp = new TvProgramSqliteAdapter(db);
            // The same channel list and time window are forwarded to deleteProgramsForChannel.
            adp.deleteProgramsForChannel(channelList, startTime, endTime);
            db.close();
        }
    }


    @Override
    public void clearProgramCacheData()
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            ProgramCacheDataSqliteAdapter adp = new ProgramCacheDataSqliteAdapter(db);
            // Resets the programme cache through the adapter's createTable call, inside the lock.
            adp.createTable();

            db.close();
        }
    }

    @Override
    public ProgramCacheData[] getProgramCacheData()
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getReadableDatabase();
            ProgramCacheDataSqliteAdapter adp = new ProgramCacheDataSqliteAdapter(db);
            // Reads all programme cache entries through a readable database.
            ProgramCacheData[] cacheData = adp.getAll();

            db.close();

            return cacheData;
        }
    }

    @Override
    public void addProgramCacheData(ProgramCacheData programCacheData)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            ProgramCacheDataSqliteAdapter adp = new ProgramCacheDataSqliteAdapter(db);
            // Saves one programme cache entry.
            adp.save(programCacheData);

            db.close();

        }
    }

    @Override
    public void addVodProviders(VodProvider[] vodProviders)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            VodProviderSqliteAdapter adp = new VodProviderSqliteAdapter(db);
            // Writes the providers through one bulkInsert call.
            adp.bulkInsert(vodProviders);

            db.close();

        }
    }

    @Override
    public void clearProviders()
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            VodProviderSqliteAdapter adp = new VodProviderSqliteAdapter(db);
            // Calls clearTable on the provider adapter.
            adp.clearTable();

            db.close();
        }
    }

    @Override
    public VodProvider[] getAllProviders()
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();

            VodProviderSqliteAdapter adp = new VodProviderSqliteAdapter(db);
            // Returns the adapter's provider array unchanged.
            VodProvider[] providers = adp.getAll();

            db.close();
            return providers;
        }
    }

    @Override
    public VodProvider getProviderById(int providerId)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            VodProviderSqliteAdapter adp = new VodProviderSqliteAdapter(db);
            // Looks up one provider by id. The adapter's result, including null, is returned
            // as-is.
            VodProvider vodProvider = adp.getById(providerId);
            db.close();
            return vodProvider;
        }
    }

    @Override
    public int getTotalMoviesByProviderId(int providerId)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            VideoOnDemandSqliteAdapter adp = new VideoOnDemandSqliteAdapter(db);
            // The count comes from the VOD adapter, not the provider adapter, since it is computed
            // over VOD rows by provider id.
            int numMovies = adp.getTotalMoviesByProviderId(providerId);
            db.close();
            return numMovies;
        }
    }

    @Override
    public void updateParentVodWhithChildInfo()
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            VideoOnDemandSqliteAdapter adp = new VideoOnDemandSqliteAdapter(db);
            // Runs updateParentVodInfoFromChildVod on the VOD adapter as one locked step.
            adp.updateParentVodInfoFromChildVod();
            db.close();
        }
    }

    /**
     * Updates parent vod items from the given entitlements.
     * @param entitlements user's entitlement list
     */
    @Override
    public void setVodParent(List<Entitlement> entitlements)
    {
        synchronized (this) {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            VideoOnDemandSqliteAdapter adp = new VideoOnDemandSqliteAdapter(db);
            // Uses the caller's entitlement list, not the stored one, and passes it to the
            // adapter's getVodParent on a writable database.
            adp.getVodParent(entitlements);
            db.close();
        }
    }

    @Override
    public VodProvider[] getMovieProviders()
    {
        synchronized (this) {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            VodProviderSqliteAdapter adp = new VodProviderSqliteAdapter(db);
            // Forwards to getMovieProviders on the provider adapter and returns its array.
            VodProvider[] providers = adp.getMovieProviders();
            db.close();
            return providers;
        }
    }


    @Override
    public void addAnalyticData(JSONObject analyticDataTobeAdded)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            AnalyticDataSqliteAdapter adp = new AnalyticDataSqliteAdapter(db);
            // The JSON object is handed unchanged to the analytics adapter's save.
            adp.save(analyticDataTobeAdded);
            db.close();
        }
    }

    @Override
    public LogEventItem[] getAnalyticData(int limit)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            AnalyticDataSqliteAdapter adp = new AnalyticDataSqliteAdapter(db);
            // limit is forwarded as-is to getAnalyticData, and the resulting events are returned
            // after close.
            LogEventItem[] analyticDataList = adp.getAnalyticData(limit);

            db.close();
            return analyticDataList;
        }
    }

    @Override
    public void removeProcessedLogEvents(String processedLogEventIds)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            AnalyticDataSqliteAdapter adp = new AnalyticDataSqliteAdapter(db);
            // The ids arrive as one String and go unchanged to deleteProcessedLogEvents, so their
            // format must match what that adapter expects.
            adp.deleteProcessedLogEvents(processedLogEventIds);

            db.close();
        }
    }

    @Override
    public  ReminderDetails[] getReminders()
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            ReminderSqliteAdapter adp = new ReminderSqliteAdapter(db);

            // Pruning runs before getAll on the same open database, so the returned reminders
            // already reflect removeRedundantNotifications.
            adp.removeRedundantNotifications();
            ReminderDetails[] reminderDetailsList = adp.getAll();
            db.close();
            return reminderDetailsList;
        }
    }

    @Override
    public void addReminder(ReminderDetails reminderDetails)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            ReminderSqliteAdapter adp = new ReminderSqliteAdapter(db);

            // Saves one reminder through the reminder adapter.
            adp.save(reminderDetails);
            db.close();
        }
    }

    @Override
    public void removeReminder(long programId)
    {
        synchronized (this)
        {
            SQLiteDatabase db = FetchTvAppBase.getInstance().getDbHelper().getWritableDatabase();
            ReminderSqliteAdapter adp = new ReminderSqliteAdapter(db);

            // Removes by programme id rather than by a reminder id.
            adp.deleteReminder(programId);
            db.close();
        }
    }

}
