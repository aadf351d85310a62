/*
 * Declares the local store for the app's cached data: analytics log events, series links,
 * recordings and their download states, channels and programme entries, VOD packages, plans,
 * mappings, providers, videos, genres, reminders, featured items, entitlements and mailbox
 * messages. Many entity kinds follow the same shape: add or set, read back as arrays, then clear.
 * ReminderManager writes reminders through addReminder and deletes them by program id with
 * removeReminder, keeping the store in step with its in-memory list.
 */
package au.com.valvaza.components.managers;

import au.com.valvaza.components.managers.tvPrograms.ProgramCacheData;
import au.com.valvaza.components.managers.vod.VodPackageCacheData;
import au.com.valvaza.model.Channel;
import au.com.valvaza.model.Entitlement;
import au.com.valvaza.model.FeaturedItem;
import au.com.valvaza.model.Genre;
import au.com.valvaza.model.GenreGrouping;
import au.com.valvaza.model.LogEventItem;
import au.com.valvaza.model.MailboxMessage;
import au.com.valvaza.model.Recording;
import au.com.valvaza.model.ReminderDetails;
import au.com.valvaza.model.SeriesLink;
import au.com.valvaza.model.TvProgram;
import au.com.valvaza.model.VideoOnDemand;
import au.com.valvaza.model.VodPackage;
import au.com.valvaza.model.VodPackageMapping;
import au.com.valvaza.model.VodPlan;
import au.com.valvaza.model.VodProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public interface IDataStoreManager {

    /**
     * Analytics events go in as raw JSON and come back as LogEventItem records, with a count limit
     * on each read; removal is keyed by an event id string rather than by item.
     */
    void addAnalyticData(JSONObject analyticData);
    void removeProcessedLogEvents(String lastId);
    LogEventItem[] getAnalyticData(int limit);

    /**
     * Series links are looked up by a title fragment or by a show id string; setSeriesLinks takes
     * a whole array, while addSeriesLink takes one link.
     */
    void addSeriesLink(SeriesLink seriesLink);
    SeriesLink[] getSeriesLinksByPartialTitle(String title);
    SeriesLink getSeriesLinkById(String showId);
    SeriesLink[] getAllSeriesLinks();
    void setSeriesLinks(SeriesLink[] seriesLinks);
    void clearAllSeriesLink();
    void removeSeriesLink(SeriesLink seriesLink);

    /**
     * Recordings are split into past and future sets, and each set is replaced as a whole array.
     * removeRecordingById also receives a FetchDownloadManager download state alongside the id.
     */
    void addRecording(Recording recording);
    void setPastRecordings(Recording[] pastRecordings);
    void setFutureRecordings(Recording[] futureRecordings);
    Recording[] getFutureRecordings();
    Recording[] getAllRecordings();
    void removeRecording(Recording recording);
    void removeRecordingById(long recordingId, FetchDownloadManager.ItemDownloadState status);
    int getNumberOfItems(VodPackageMapping mapping, int persListSize);
    ArrayList<Recording> getDeviceWatchableRecordings();

    void addChannel(Channel channel);
    void addChannels(Channel[] channels);
    Channel[] getAllChannels();
    void clearChannels();

    void addProgram(TvProgram program);
    void addPrograms(TvProgram[] tvPrograms);
    /**
     * Programme entries are read and removed per set of channels, over a time window given by two
     * Date bounds.
     */
    void removeProgramsForChannels(Channel[] channelArray, Date startTime, Date endTime);
    TvProgram[] getProgramsForChannels(Channel[] channels, Date startDate, Date endDate);
    void clearPrograms();

    /**
     * Programme cache records are kept apart from the programmes themselves and have their own
     * add, read and clear calls.
     */
    void addProgramCacheData(ProgramCacheData cacheData);
    ProgramCacheData[] getProgramCacheData();
    void clearProgramCacheData();

    void addVodPackage(VodPackage vodPackage);
    void addVodPackages(ArrayList<VodPackage> vodPackages);
    VodPackage[] getAllVodPackages();
    VodPackage getPackageById(int packageId);
    VodPackage getPackageForTvShow(VideoOnDemand video);

    void clearPackageData();

    /**
     * Package cache records are removed by a long package id, while packages themselves are looked
     * up by an int id.
     */
    void addVodPackageToCache(VodPackageCacheData packageCache);
    void removePackageCacheData(long packageId);
    VodPackageCacheData[] getVodPackageCacheData();

    void addVodPlans(VodPlan[] plansArray);
    VodPlan[] getAllPlans();
    void clearAllPlans();
    VodPlan[] getTelevisionPlans();
    VodPlan[] getVodPlansForPackageId(int packageId);
    VodPlan getVodPlanByMappingId(int mappingId);


    /**
     * Video queries filter by an int type code, provider id, mapping id, genre grouping id, show
     * id or title fragment. Several of them also take a result count or a page limit.
     */
    void addVideosOnDemand(VideoOnDemand[] videoOnDemandArray);
    VideoOnDemand[] getAllVideosOnDemand();
    VideoOnDemand[] getAllVideosOnDemandByType(int type);
    VideoOnDemand[] getTelevisionShowsByMapping(int mappingId, boolean includeVodData);
    VideoOnDemand[] getMoviesByProviderId(int providerId);
    int getTotalMoviesByProviderId(int providerId);
    void addVideoOnDemand(VideoOnDemand video);
    VideoOnDemand[] getRelatedVideosOnDemand(VideoOnDemand video, int amountToShow);
    VideoOnDemand getVideoOnDemandById(int showId, boolean isVodOnDemand, boolean isRentals);
    VideoOnDemand[] getEpisodesByShowId(int showId, boolean includeVodData);
    int getNumberOfVodsByType(int type);
    VideoOnDemand[] getRentals();
    VideoOnDemand[] getFreeMoviesAndByProviderId(int providerId);
    VideoOnDemand[] getMoviesByGenreGroupingId(int genreGroupingId);
    VideoOnDemand[] getVideosByPartialTitle(String partialTitle, int amountToShow);

    void addVodProviders(VodProvider[] providers);
    VodProvider[] getAllProviders();
    VodProvider getProviderById(int providerId);
    void clearProviders();

    void addMappings(VodPackageMapping[] mappings);
    VodPackageMapping[] getAllVodPackageMappingsWithChildren();
    void clearMappings();
    VodPackageMapping[] getAllVodPackageMappings();
    VodPackageMapping[] getMappingsByPlanIdWithChildren(int planId);
    VodPackageMapping getMappingById(int mappingId);


    void addGenreGrouping(GenreGrouping genreGrouping);
    GenreGrouping[] getAllGenreGroupings();
    void clearGenreGroupings();

    Genre[] getAllGenres();

    /**
     * Download state changes for a recording use the same FetchDownloadManager state enum that
     * download listeners receive.
     */
    void updateRecordingDownloadState(long recordingId, FetchDownloadManager.ItemDownloadState status);
    void clearCacheByNotInPackage();

    Recording[] getPendingRecordingDownloads();
    Recording[] getAllRecordingDownloads();

    /**
     * Reminders are stored as ReminderDetails and removed by program id alone. This matches
     * ReminderManager, which allows one reminder per program id.
     */
    ReminderDetails[] getReminders();
    void addReminder(ReminderDetails reminder);
    void removeReminder(long programId);

    void addFeaturedItem(FeaturedItem item);
    /**
     * Reads and clears of featured items both take a FeaturedItemType.
     */
    FeaturedItem[] getFeaturedList(FeaturedItem.FeaturedItemType type);
    void clearFeaturedItemsList(FeaturedItem.FeaturedItemType type);

    void removeVodByPackageId(int id);
    void cleanVodGenre();

    /**
     * Entitlements are replaced as a whole array and fetched by a long id.
     */
    void setEntitlements(Entitlement[] entitlementArray);
    Entitlement getEntitlementById(long id);
    Entitlement[] getAllEntitlements();
    void updateParentVodWhithChildInfo();
    void setVodParent(List<Entitlement> vodChildren);


    VodProvider[] getMovieProviders();
    VodProvider[] getTvProviders();
    VideoOnDemand[] getPurchasedVodByPartialTitle(String title, int limit);
    VideoOnDemand[] getTvVodByPartialTitle(String title, int pageNumber, int limit);

    Recording[] getRecordingsByPartialTitle(String title);
    Recording[] getPastRecordings(String title);
    Recording getRecordingById(long recordingId);

    /**
     * Mailbox messages are set as an array or added one at a time, and fetched by a long message
     * id.
     */
    void setMailboxMessages(MailboxMessage[] messages);
    void addMailboxMessage(MailboxMessage message);
    MailboxMessage getMessageById(long messageId);
    ArrayList<MailboxMessage> getAllMailboxMessages();
    void clearAllMailMessages();

    void clearAllRecordings();
    Recording[] getPastRecordings();
    Recording getRecordingByProgramId(long programId);
    void removeAllVodsNotInPackages(VodPackage[] packages);
    VodPackageMapping[] getMappingsByPlanId(int planId, boolean includeEpisodes);


    void loadRegions();
    VodPackageMapping getVodMappingForTvShow(VideoOnDemand seriesVod);
}
