/*
 * Serves as the base for list items that a screen lays out in rows of span units. Each item
 * carries a view type whose uniqueId identifies its layout kind, a span out of a row maximum, and
 * optional source data: a catalogue response, title, tab, search or cast-and-crew items. That data
 * is attached through chainable setters that return this. From that state the class derives image
 * URLs from string-resource templates joined to the image host, entitlement and indicator text
 * through StateManager, and view LayoutParams from the screen width, border padding and span.
 * Source data must be set before any method that reads it is called.
 */
package au.com.velriria.library.app.wrapper.entity;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import au.com.velriria.library.app.R;
import au.com.velriria.library.app.common.ChannelsManager;
import au.com.velriria.library.app.common.PreferenceManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.type.TitleStatus;
import au.com.velriria.library.communication.entity.CatalogueResponse;
import au.com.velriria.library.communication.entity.catalogue.TabItem;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.communication.entity.search.SearchCastAndCrewItems;
import au.com.velriria.library.communication.entity.search.SearchItem;
import au.com.velriria.library.communication.entity.search.SearchItems;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.SubscriptionManager;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.common.Preconditions;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;
import au.com.velriria.library.utility.type.Plan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public abstract class VisualDataEntity {

    /**
     * Display mode kept per item; here it is only stored and read back, and it changes no other
     * behaviour in this class.
     */
    public enum MODE {
        Normal,
        Edit
    }

    /**
     * Item layout kinds, each with a fixed integer id; TitleItem through DownloadsEpisode use 100
     * to 124 in declaration order, and Unknown uses -1.
     */
    public enum EntityViewType {
        TitleItem(100),
        CategoryHeader(101),
        CategoryHeaderButton(102),
        Button(103),
        Ghost(104),
        Genres(105),
        Spinner(106),
        TabPager(107),
        Retry(108),
        SearchSuggestionContents(109),
        SearchMix(110),
        SearchCast(111),
        Channel(112),
        SearchSuggestionCastAndCrew(113),
        Downloads(114),
        Promotions(115),
        ChannelRecent(116),
        Recording(117),
        SeriesTag(118),
        RecordingTitleItem(119),
        ScheduledRecording(120),
        RecentlyDeleted(121),
        DownloadsMovie(122),
        DownloadsSeason(123),
        DownloadsEpisode(124),
        Unknown(-1);
        public final int uniqueId;

        EntityViewType(int i) {
            this.uniqueId = i;
        }

        /**
         * Scans all values in order; an id that matches none, such as 999, returns Unknown rather
         * than null, as does -1.
         */
        public static EntityViewType getTypeById(int id) {
            for (EntityViewType t : EntityViewType.values()) {
                if (t.uniqueId == id) {
                    return t;
                }
            }
            return Unknown;
        }
    }

    /**
     * Instance shortcut to the enum lookup, so code holding any entity can turn a stored view-type
     * id back into its kind.
     */
    public EntityViewType getTypeById(int id) {
        return EntityViewType.getTypeById(id);
    }

    /**
     * Optional source data, each set by its own chainable setter and read only by the methods that
     * need it; which of them are present depends on the kind of item.
     */
    private CatalogueResponse mResponse;
    private TitleItem mTitleItem;
    private TabItem mTabItem;
    private SearchItem mSearchItem;
    private SearchItems mSearchItems;
    private SearchCastAndCrewItems mSearchCastAndCrewItems;

    /**
     * The view type drives uniqueId and the height rule in getLayoutParams; mSpan is the number of
     * span units this item takes and mMaxSpan the number of units in a full row, and both come
     * from the constructor.
     */
    private EntityViewType mEntityViewType;
    private boolean mIsClickable = true;
    private int mSpan = 0;
    private int mMaxSpan = 0;
    private boolean mIsHero = false;
    private MODE mMode = MODE.Normal;
    /**
     * Marked transient so Java serialization skips it; it backs every string, colour, dimension
     * and display-metric lookup in this class.
     */
    protected transient Context localContext;
    private boolean bottomTitleEnabled = false;
    private boolean secondLevelCatchUp = false;
    boolean isSelected= false;
    List<VisualDataEntity> popularEntityList= null;

    protected VisualDataEntity(Context context, EntityViewType viewType, int itemTotalSpan,
                               int spanNumberForCurrentItem) {
        localContext = context;
        mEntityViewType = viewType;
        mMaxSpan = itemTotalSpan;
        mSpan = spanNumberForCurrentItem;
    }

    /**
     * This getter and the similar ones below run their field through Preconditions.checkNotNull
     * before returning it, so they are meant for items whose matching setter has been called.
     */
    protected TabItem getTabItem() {
        Preconditions.checkNotNull(mTabItem);
        return mTabItem;
    }

    /**
     * Unlike getTabItem and getMainTitle, returns an empty string instead of checking when no tab
     * item is set.
     */
    public String getTabTitle() {
        if (mTabItem != null)
            return mTabItem.getTitle();
        else
            return "";
    }

    protected SearchItem getSearchItem() {
        Preconditions.checkNotNull(mSearchItem);
        return mSearchItem;
    }

    public TitleItem getTitleItem() {
        Preconditions.checkNotNull(mTitleItem);
        return mTitleItem;
    }

    protected CatalogueResponse getCatalogueResponse() {
        Preconditions.checkNotNull(mResponse);
        return mResponse;
    }

    /**
     * Dereferences the view type, so it needs a non-null view type from the constructor or from
     * setmEntityViewType.
     */
    public int getUniqueId() {
        return getEntityViewType().uniqueId;
    }

    public EntityViewType getEntityViewType() {
        return mEntityViewType;
    }

    protected int getDefaultThumbnailLoadingBgColor() {

        return ContextCompat.getColor(localContext, R.color.white);
    }

    /**
     * Chooses between the title's base id and its id through ObjectTool.getValue, fills the
     * editorial image template with the result and joins it to the image host.
     */
    public String getPromotionImageUrl() {
        Preconditions.checkNotNull(mTitleItem);
        String identifier = ObjectTool.getValue(mTitleItem.getBaseId(), mTitleItem.getId());
        String targetPath = String.format(localContext.getString(R.string.url_image_editorial), identifier);
        return ObjectTool.getCompleteUrl(localContext.getString(R.string.url_host_image), targetPath);
    }

    /**
     * Needs a search item. Cast and crew results use the editorial template. Channel and EPG
     * results use the program template, choosing between the program id and the EPG id as a string
     * through ObjectTool.getValue. All other results use the title template at thumbnail size.
     */
    public String getSearchThumbnailImageUrl() {

        ImageSize imageSizeThumbnail = ImageSize.THUMBNAIL;
        String pathImageUrl = null;

        String hostImageUrl = localContext.getString(R.string.url_host_image);

        if (mSearchItem.getMainType() == ContentType.CastAndCrew) {
            String identifier = ObjectTool.getValue(mSearchItem.getBaseId(), mSearchItem.getId());
            pathImageUrl = String.format(localContext.getString(R.string.url_image_editorial), identifier);
        }else if (mSearchItem.getMainType() == ContentType.Channel || mSearchItem.getMainType() == ContentType.EPG) {
            pathImageUrl = String.format(localContext.getString(R.string.url_image_program), ObjectTool.getValue(mSearchItem.getEpgProgramId(),"" + mSearchItem.getEpgId()), imageSizeThumbnail.getSizeString());
        }
        else {
            String id = mSearchItem.getId();

            // An episode shows its root parent's image, so its own id is replaced by the root
            // parent id before formatting.
            if (mSearchItem.getSubType() == ContentSubType.Episode) {
                id = mSearchItem.getRootParentId();
            }

            pathImageUrl = String.format(localContext.getString(R.string.url_image_title), id, imageSizeThumbnail.getSizeString());
        }

        return ObjectTool.getCompleteUrl(hostImageUrl, pathImageUrl);
    }

    /**
     * Uses the URL that ChannelsManager holds for the search item's EPG id when one exists,
     * otherwise the branded channel template at thumbnail size; either path is then joined to the
     * image host.
     */
    public String getSearchBackupImageUrl() {
        ImageSize imageSizeThumbnail = ImageSize.THUMBNAIL;

        String pathImageUrl = ChannelsManager.getInstance().getImageUrlForChannelId(mSearchItem.getEpgId()) != null ?
                ChannelsManager.getInstance().getImageUrlForChannelId(mSearchItem.getEpgId()) : String.format(localContext.getString(R.string.url_image_channel_branded), mSearchItem.getEpgId(), imageSizeThumbnail.getSizeString());
        String hostImageUrl = localContext.getString(R.string.url_host_image);
        return ObjectTool.getCompleteUrl(hostImageUrl, pathImageUrl);
    }

    /**
     * Needs a title item. For non-channel entities of type Shows, Movies, Genre or Channel it also
     * needs a catalogue response; any other content type returns NotDefined without consulting
     * StateManager.
     */
    protected TitleStatus getTitleStatus() {
        Preconditions.checkNotNull(mTitleItem);

        // Channel entities are judged by EPG id and plan list alone. An Entitled result becomes
        // CatchUp only when the title has a linked tab, catch-up is enabled in preferences, and
        // the channel is not virtual.
        if (this instanceof ChannelEntity) {
            TitleStatus titleStatus =  StateManager.getInstance().getTitleStatus(mTitleItem.getEpgId(), mTitleItem.getPlanIdList());

            if(titleStatus == TitleStatus.Entitled && mTitleItem.getLinkedTab()!=null && PreferenceManager.isCatchupEnabled() && !((ChannelEntity)this).isVirtualChannel()){
                titleStatus = TitleStatus.CatchUp;
            }

            return titleStatus;

        } else {
            ContentType type = mTitleItem.getContentType();

            switch (type) {
                case Shows:
                case Movies:
                case Genre:
                case Channel: {
                    CatalogueResponse catalogueResponse = getCatalogueResponse();

                    TitleStatus titleStatus = StateManager.getInstance().getTitleStatus(localContext, mTitleItem.getId(), catalogueResponse.getPurchasableTitleList(), mTitleItem.getPackageId(), catalogueResponse.getPackageAvailabilityMap(), mTitleItem.getFlags(), mTitleItem.getContentSubType());
                    // A title that would be BuyRent but has free children is reported as FreeTrial
                    // instead.
                    if (titleStatus == TitleStatus.BuyRent && mTitleItem.hasFreeChildren() ) {
                        return TitleStatus.FreeTrial;
                    }
                    return titleStatus;
                }
                default:
                    return TitleStatus.NotDefined;
            }
        }
    }

    /**
     * Uses the same EPG id and plan list lookup as channel entities but without the CatchUp
     * upgrade, reading the title item directly.
     */
    public boolean isEntitled() {
        return StateManager.getInstance().getTitleStatus(mTitleItem.getEpgId(), mTitleItem.getPlanIdList()) == TitleStatus.Entitled;
    }

    /**
     * Intersects the known plan ids with the title's plan ids, sorts the matches as strings, and
     * returns the plan for the smallest one. For map keys a, b, c and title plans c, a, the result
     * is plan a. Returns null when the plan map or title item is missing or nothing matches.
     */
    public Plan getTheRecommendedPlan() {
        Map<String, Plan> planMap = SubscriptionManager.getPlanMap();
        if (planMap!= null && mTitleItem!= null) {
            List<String> mixedList = new ArrayList<>(planMap.keySet());

            mixedList.retainAll(mTitleItem.getPlanIdList());
            if (mixedList.size() > 0) {
                Collections.sort(mixedList);
                return planMap.get(mixedList.get(0));
            }
        }
        return null;
    }

    /**
     * ComingSoon, the three OnGoing variants and the two EarlyBuy variants each map to their
     * resource string; every other status gives null, so callers must handle a missing label.
     */
    public String getIndicatorText() {

        TitleStatus status = getTitleStatus();
        switch (status) {
            case ComingSoon:
                return getResource().getString(R.string.indicator_comingsoon);

            case OnGoing:
            case OnGoingRentedPurchased:
            case OnGoingWishListed:
                return getResource().getString(R.string.indicator_ongoing);

            case EarlyBuy:
            case EarlyBuyWishListed:
                return getResource().getString(R.string.indicator_earlybuy);
            default:
                return null;
        }
    }

    public boolean isHero() {
        return mIsHero;
    }

    public boolean isClickable() {
        Preconditions.checkNotNull(mEntityViewType);
        return mIsClickable;
    }

    public VisualDataEntity setClickable(boolean clickable) {
        mIsClickable = clickable;
        return this;
    }

    public MODE getMode() {
        return mMode;
    }

    public void setMode(MODE mode) {
        mMode = mode;
    }

    protected String getMainTitle() {
        Preconditions.checkNotNull(mTabItem);
        return mTabItem.getTitle();
    }

    /**
     * True only when a tab item exists and its title equals this literal via equals, so case and
     * spacing must match exactly; isRecentItem works the same way.
     */
    public boolean isHotRightNowItem() {
        if (mTabItem != null) {
            return mTabItem.getTitle().equals("Hot Right Now");
        } else {
            return false;
        }
    }

    public boolean isRecentItem() {
        if (mTabItem != null) {
            return mTabItem.getTitle().equals("Recent");
        } else {
            return false;
        }
    }

    public String getSubTitle() {
        return localContext.getString(R.string.label_see_all);
    }

    /**
     * Throws if either span is zero; otherwise an item is full width when it takes the whole row.
     */
    public boolean isFullWidth() {
        if (mSpan == 0 || mMaxSpan == 0) {
            throw new RuntimeException("Span is invalid");
        }

        return mSpan == mMaxSpan;
    }

    protected Resources getResource() {
        return localContext.getResources();
    }

    /**
     * Height-to-width factors used by getLayoutParams: 9/16 for standard items and RATIO_HERO for
     * items flagged as hero.
     */
    private static final float RATIO_STANDARD = 9f / 16f;
    private static final float RATIO_HERO = 0.2141148F;

    private boolean isSmallDevice() {
        return DeviceManager.isSmallDevice(localContext);
    }

    /**
     * Small devices get a one-unit padding and others the thumbnail margin, both converted to
     * whole pixels.
     */
    private int getBorderPadding() {
        int dimensionId = isSmallDevice() ? R.dimen.padding_one_unit : R.dimen.one_foot_thumbnail_compat_margin;
        return localContext.getResources().getDimensionPixelSize(dimensionId);
    }

    /**
     * Uses integer division, so a max span of 6 with span 4 gives 1 item per row; mSpan must be
     * non-zero.
     */
    private int getItemsNumberInRow() {
        return mMaxSpan / mSpan;
    }

    /**
     * The width divides the screen among the items in a row, with one padding before, between and
     * after them. For a 1080 px screen, 16 px padding, max span 6 and span 2, three items fit and
     * each is (1080 - 4*16)/3 = 338 px wide. A full-width item gets 1080 - 32 = 1048 px.
     */
    public ViewGroup.LayoutParams getLayoutParams() {
        int width = 0;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;

        float rate = mIsHero ? RATIO_HERO : RATIO_STANDARD;
        int padding = getBorderPadding();
        int screenWidth = localContext.getResources().getDisplayMetrics().widthPixels;
        int itemsNumberInRow = getItemsNumberInRow();

        if (isFullWidth()) {
            width = screenWidth - padding * 2;
        } else {
            width = (screenWidth - (itemsNumberInRow + 1) * padding) / itemsNumberInRow;
        }

        // Only the listed view types get a height from the ratio; for example, 338 * 9/16
        // truncates to 190. Headers, buttons, spinners, retry and the other types keep
        // WRAP_CONTENT.
        switch (mEntityViewType) {
            case TitleItem:
            case RecordingTitleItem:
            case Ghost:
            case SearchSuggestionContents:
            case SearchMix:
            case SearchCast:
            case SearchSuggestionCastAndCrew:
            case Channel:
            case ChannelRecent:
            case Downloads:
            case DownloadsMovie:
            case DownloadsSeason:
            case Promotions:
                height = (int) ((float) width * rate);
                break;
        }

        return new ViewGroup.LayoutParams(width, height);
    }

    /**
     * Changing the view type afterwards also changes uniqueId and which height rule
     * getLayoutParams applies.
     */
    public void setmEntityViewType(EntityViewType mEntityViewType) {
        this.mEntityViewType = mEntityViewType;
    }

    public VisualDataEntity setResponse(CatalogueResponse mResponse) {
        this.mResponse = mResponse;
        return this;
    }

    public VisualDataEntity setTabItem(TabItem tabItem) {
        mTabItem = tabItem;
        return this;
    }

    public VisualDataEntity setTitleItem(TitleItem mTitleItem) {
        this.mTitleItem = mTitleItem;
        return this;
    }

    public VisualDataEntity enableBottomTitle(boolean bottomTitleEnabled) {
        this.bottomTitleEnabled = bottomTitleEnabled;
        return this;
    }

    public boolean isBottomTitleEnabled() {
        return bottomTitleEnabled;
    }

    public VisualDataEntity markSecondLevelCatchUp (boolean secondLevelCatchUp) {
        this.secondLevelCatchUp = secondLevelCatchUp;
        return this;
    }

    public boolean isSecondLevelCatchUp() {
        return secondLevelCatchUp;
    }

    public VisualDataEntity setSearchItem(SearchItem searchItem){
        this.mSearchItem = searchItem;
        return this;
    }

    public VisualDataEntity setSearchItems(SearchItems mSearchItems) {
        this.mSearchItems = mSearchItems;
        return this;
    }

    public VisualDataEntity setSearchCastAndCrewItems(SearchCastAndCrewItems mSearchCastAndCrewItems) {
        this.mSearchCastAndCrewItems = mSearchCastAndCrewItems;
        return this;
    }

    /**
     * Reads from the search result set when present, otherwise from the cast-and-crew result set,
     * otherwise returns null; getPackageAvailabilityMap follows the same order.
     */
    public List<String> getPurchasableTitleList() {
        if (mSearchItems != null) {
            return mSearchItems.getPurchasableTitleList();
        }

        if (mSearchCastAndCrewItems != null) {
            return mSearchCastAndCrewItems.getPurchasableTitleList();
        }

        return null;
    }

    public Map<String, List<String>> getPackageAvailabilityMap() {
        if (mSearchItems != null) {
            return mSearchItems.getPackageAvailabilityMap();
        }

        if (mSearchCastAndCrewItems != null) {
            return mSearchCastAndCrewItems.getPackageAvailabilityMap();
        }

        return null;
    }

    public VisualDataEntity setIsClickable(boolean mIsClickable) {
        this.mIsClickable = mIsClickable;
        return this;
    }

    public VisualDataEntity setIsHero(boolean mIsHero) {
        this.mIsHero = mIsHero;
        return this;
    }

    /**
     * Retry and spinner entities always report the full row span so each fills a row on its own;
     * every other item reports its own span.
     */
    public int getSpan() {
        int itemWidth = mSpan;
        if (this instanceof RetryEntity || this instanceof SpinnerEntity)
            itemWidth = mMaxSpan;
        return itemWidth;
    }

    public int getMaxSpan() {
        return mMaxSpan;
    }

    /**
     * The popular list and the selection flag are plain stored state that no other method here
     * reads.
     */
    public void setPopularEntityList(List<VisualDataEntity> popularEntityList) {
        this.popularEntityList = popularEntityList;
    }
    public List<VisualDataEntity> getPopularEntityList() {
        return popularEntityList;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
