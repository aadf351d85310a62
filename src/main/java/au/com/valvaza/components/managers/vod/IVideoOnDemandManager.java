/*
 * Declares the catalogue, playback and purchase operations for video-on-demand titles. The lookup
 * methods return their results directly. The load methods and retryDownloadFailedData instead take
 * a Runnable to run when their work ends. The listener interface registered through addListener
 * carries purchase outcomes, review results and featured-list changes.
 */
package au.com.valvaza.components.managers.vod;

import au.com.valvaza.model.FeaturedItem;
import au.com.valvaza.model.GenreGrouping;
import au.com.valvaza.model.VideoOnDemand;
import au.com.valvaza.model.VodPackageMapping;
import au.com.valvaza.model.VodPlan;
import au.com.valvaza.model.VodProvider;

public interface IVideoOnDemandManager {

    /**
     * The PIN travels with the purchase request. A wrong PIN has its own listener callback,
     * purchaseWrongPin, separate from purchaseFailed.
     */
    void purchaseVideoOnDemand(VideoOnDemand vod, String pin);
    boolean isIncludedInSubscription(int price, double version);
    boolean hasVideoBeenDownloaded(VideoOnDemand vod);

    // Synchronous access methods
    VideoOnDemand getVideoOnDemandById(int vodId, boolean addExtras);
    VideoOnDemand getVideoOnDemandByIdNoGenreList(int vodId);

    FeaturedItem[] getFeaturedList(FeaturedItem.FeaturedItemType featuredItemType);
    GenreGrouping[] getGenres();
    int getNumberOfItems(VodPackageMapping mapping, int vodClassifier);
    VideoOnDemand[] getAllVodsByType(int videoType);
    VideoOnDemand[] getAllVods();
    VideoOnDemand[] getVideosByPartialTitle(String partialTitle, int maxResults);
    VideoOnDemand[] getRentals();
    VideoOnDemand[] getPurchasedMovies();
    VideoOnDemand[] getMoviesByGenreGroupingId(int id);
    VideoOnDemand[] getTelevisionShowsByMapping(int epgItemId, boolean includePurchased);
    VideoOnDemand[] getEpisodesByShowId(int showId, boolean includePurchased);

    VideoOnDemand[] getMoviesByProviderId(int providerId);
    int getTotalMoviesByProviderId(int providerId);
    VideoOnDemand[] getFreeMoviesAndByProviderId(int providerId);
    VideoOnDemand[] getRelatedVodItems(VideoOnDemand vod, int maxNumberOfItems);
    int getNumberOfVodsByType(int type);
    /**
     * Returns a boolean directly rather than reporting through a listener.
     */
    boolean startPlayback(long startAt, Integer vodId);
    void pausePlayback();
    void resumePlayback();

    //purchase related
    VodProvider[] getMovieProviders();
    VodProvider getMovieProviderById(int id);
    VodPlan[] getTelevisionPlans();
    VodPlan[] getVodPlansForPackageId(int packageId);
    VodPackageMapping getMappingById(int id);
    VideoOnDemand[] getMovieBox();
    VodPackageMapping getVodMappingForTvShow(VideoOnDemand vod);
    void retryDownloadFailedData(Runnable onCompleteWorkerThread);

    /**
     * Each load method takes a Runnable to run once its loading finishes.
     */
    void loadGenres(Runnable runnableOnFinished);
    void loadFeaturedList(Runnable runnable);
    void loadCriticChoiceList(Runnable runnable);
    void loadPopularList(Runnable runnable);
    void loadAll(Runnable runnable);

    void requestExternalDataForVideoOnDemand(int id);

    // Listener Managment
    boolean addListener(IVideoOnDemandManagerListener listener);
    boolean removeListener(IVideoOnDemandManagerListener listener);
}
