/*
 * Provides a base for catalogue page builders together with static helpers that turn catalogue
 * data into lists of titles. The constructor records whether the device is small and derives grid
 * span values from that once, and subclasses are expected to override createCataloguePage. The
 * nested DataHelper resolves a tab's item id list against the catalogue's title list, from either
 * a CatalogueResponse or a CatalogueParser of Moshi models. It drops restricted titles on request,
 * and drops titles whose EPG id appears in ChannelsManager's hidden channel list. It also converts
 * Moshi titles, sources and linked menus into TitleItem objects, looks up titles and tabs by id,
 * and trims lists to whole grid rows.
 */
package au.com.velriria.library.app.wrapper.viewpolicy;

import android.content.Context;

import au.com.velriria.library.app.common.ChannelsManager;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.communication.entity.CatalogueResponse;
import au.com.velriria.library.communication.entity.authenticate.LinkedTabItem;
import au.com.velriria.library.communication.entity.authenticate.MenuTabItem;
import au.com.velriria.library.communication.entity.catalogue.SourceItem;
import au.com.velriria.library.communication.entity.catalogue.TabItem;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.communication.parser.TitleItemUtilsKt;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.communication.type.LayoutView;
import au.com.velriria.library.communication.type.Source;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.common.Preconditions;
import au.com.velriria.library.utility.common.Strings;
import au.com.velriria.network.model.CatalogueParser;
import au.com.velriria.network.model.MoshiLinkedMenu;
import au.com.velriria.network.model.MoshiMenuTabItem;
import au.com.velriria.network.model.MoshiSource;
import au.com.velriria.network.model.MoshiTabItem;
import au.com.velriria.network.model.MoshiTitleItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

abstract public class ViewPolicy {
    /**
     * Static and non-final, so one value is shared by every subclass instance; it starts empty.
     */
    public static String LOG_PREFIX = "";
    protected Context mContext;
    /**
     * Read once from DeviceManager in the constructor; every span decision below depends on it.
     */
    protected  final boolean mIsSmallDevice;
    /**
     * The defaults here are partly replaced in the constructor: MAXSPAN, MYSPAN_GRID and
     * MYSPAN_TYPE1 get their final values there, and MAXSPAN has no initializer, so it stays 0
     * until then.
     */
    protected int MYSPAN_GRID = 1,
            MYSPAN_TYPE1 = 1,
            MINSPAN = 1,
            MAXSPAN_PHONE = 2,
            MAXSPAN_TABLET = 3,
            MAXSPAN_DOWLOAD = 1, MAXSPAN;

    /**
     * Order matters: mIsSmallDevice must be set before isSmallDevice() is read, and MYSPAN_GRID
     * reads MAXSPAN. On a small device MAXSPAN is 2 and MYSPAN_GRID is also 2; otherwise MAXSPAN
     * is 3 and MYSPAN_GRID falls back to MINSPAN, which is 1.
     */
    protected ViewPolicy(Context context) {
        mContext = context;
        mIsSmallDevice = DeviceManager.isSmallDevice(context);
        MAXSPAN = isSmallDevice()?MAXSPAN_PHONE:MAXSPAN_TABLET;
        MYSPAN_GRID = (isSmallDevice()) ? MAXSPAN : MINSPAN;
        MYSPAN_TYPE1 = MINSPAN;
    }

    /**
     * Returns the value cached at construction. Because the constructor calls it, an override
     * would run before any subclass fields are initialised.
     */
    protected boolean isSmallDevice() {
        return mIsSmallDevice;
    }
    
    /**
     * Holds no state of its own; the only shared data it reads is the hidden channel id list from
     * the ChannelsManager singleton.
     */
    public  static  class DataHelper {

        /**
         * Get Title items from a tab items
         *
         * @param received received object from catalogue response
         * @param item     tab item
         * @param counts   number of titles required from the catalogue
         * @return List of title items
         */
        public static List<TitleItem> getTitlesFromTabItem(CatalogueResponse received, TabItem item, int counts) {
            Preconditions.checkNotNull(received);
            Preconditions.checkNotNull(item);
            // Rejects zero or negative counts before any lookup is done.
            Preconditions.checkArgument(counts > 0);

            List<TitleItem> titleItems = getTitlesFromTabItem(received, item);
            // With counts 10 and four matching titles the boundary is 4 and all four are returned;
            // with counts 3 only the first three are returned. The result is a subList view of the
            // freshly built list.
            int boundary = Math.min(counts, titleItems.size());

            return titleItems.subList(0, boundary);
        }

        /**
         * Get Title items from a tab items - by default removing restricted items
         *
         * @param received received object from catalogue response
         * @param item     tab item
         * @return List of title items
         */
        public static List<TitleItem> getTitlesFromTabItem(CatalogueResponse received, TabItem item) {
            // Restricted titles are removed unless the three-argument overload is called with
            // false.
            return getTitlesFromTabItem(received, item, true);
        }

        /**
         * Get Title items from a tab items
         *
         * @param received            received object from catalogue response
         * @param item                tab item
         * @param removeRestircteditem - remove android restricted item
         * @return List of title items
         */
        public static List<TitleItem> getTitlesFromTabItem(CatalogueResponse received, TabItem item, boolean removeRestircteditem) {
            Preconditions.checkNotNull(received);
            Preconditions.checkNotNull(item);

            // A missing id list is treated as empty, so the check below returns an empty result
            // rather than failing.
            List<String> ids = item.getItemIdList() == null ? new ArrayList<String>() : item.getItemIdList();
            List<TitleItem> titleItems = received.getTitleItemList();
            List<TitleItem> result = new ArrayList<>();

            // Returns an empty, modifiable list whenever either the tab's ids or the catalogue's
            // titles are missing or empty.
            if (ids == null || titleItems == null || ids.size() == 0 || titleItems.size() == 0)
                return result;

            // Fetched once per call and reused for every candidate title.
            List<String> hiddenIds = ChannelsManager.getInstance().getHiddenChannelIds();
            // The outer loop runs over the tab's ids, so the result follows the tab's order, not
            // the catalogue's. The break stops at the first acceptable match, so each id adds at
            // most one title. If a tab lists an id twice, the title is added twice. A restricted
            // or hidden match does not stop the search; the scan continues for another title with
            // the same unique id.
            for (String id : ids) {
                for (TitleItem itemn : titleItems) {
                    // Matching here uses getUniqueId, while the other helpers in this class
                    // compare getId.
                    if (itemn.getUniqueId().equals(id) && !(removeRestircteditem && itemn.isRestricted())) {
                        if (!isHiddenChannel(itemn, hiddenIds)){
                            result.add(itemn);
                            break;
                        }
                    }
                }
            }
            return result;
        }

        /**
         * Get Title items from a tab items
         *
         * @param response             parsed catalogue
         * @param item                 tab item
         * @param removeRestircteditem - remove android restricted item
         * @return List of title items
         */
        public static List<TitleItem> getTitlesFromTabItem(CatalogueParser response, MoshiTabItem item, boolean removeRestircteditem) {
            Preconditions.checkNotNull(response);
            Preconditions.checkNotNull(item);

            // Mirrors the CatalogueResponse overload, but reads ids and titles from the Moshi
            // models.
            List<String> ids = item.getItemIds() == null ? new ArrayList<String>() : item.getItemIds();
            List<MoshiTitleItem> titleItems = response.getTitles();
            List<TitleItem> result = new ArrayList<>();
            TitleItem titleItem = null;

            if (ids == null || titleItems == null || ids.size() == 0 || titleItems.size() == 0)
                return result;

            List<String> hiddenIds = ChannelsManager.getInstance().getHiddenChannelIds();
            for (String id : ids) {
                for (MoshiTitleItem itemn : titleItems) {
                    // Each scanned Moshi title is converted before its id is compared, so a
                    // conversion runs for every candidate visited, not only for matches.
                    titleItem = convertTitleItem(itemn);
                    if (titleItem.getId().equals(id) && !(removeRestircteditem && titleItem.isRestricted())) {
                        if (!isHiddenChannel(titleItem, hiddenIds)){
                            result.add(titleItem);
                            break;
                        }
                    }
                }
            }
            return result;
        }

        /**
         * Null numeric wrappers become 0. The background colour string is parsed as hexadecimal,
         * so "FF0000" becomes 16711680. The restricted flag is true only when the restrictions
         * list has an entry containing "android". Popular content is converted one level deep.
         */
        public static TitleItem convertTitleItem (MoshiTitleItem item){
            TitleItem titleItem = new TitleItem(item.getId(), item.getBaseId(), item.getBaseItemId(),
                    item.getRootParentId(), item.getEpgId(), item.getNumber(), item.getPackageId(),
                    item.getPlans(), getSourceItem(item.getSourceItemList()), item.getName(), item.getText(),
                    ContentType.toType(item.getType()), ContentSubType.toType(item.getSubType()),
                    item.getChildrenCount() == null ? 0 : item.getChildrenCount(),
                    item.getDuration() == null ? 0 : item.getDuration(),
                    item.getFlags() == null ? 0 : item.getFlags(),
                    item.getBackgroundColor() == null || item.getBackgroundColor().getColourValue() == null ? 0 : Integer.valueOf(item.getBackgroundColor().getColourValue(),16),
                    item.getPopularContentBackColour(),
                    item.getLinkedMenu() == null ? null : getLinkedTabItem(item.getLinkedMenu()),
                    item.isRestricted() == null ? false : isRestricted(item.isRestricted()),
                    getPopularContentList(item.getPopularContentList()));

            // Only the exact string "true" sets these flags; null, "TRUE" or any other value
            // yields false, since equals is called on the literal.
            titleItem.setHasFreeChildren("true".equals(item.getContainsFreeEpisode()));
            titleItem.setSkipBroadcastAlignment("true".equals(item.getSettings().getSkipBroadcastAlignment()));
            // Unlike the neighbouring settings, these two are passed through without string
            // comparison.
            titleItem.setAllowItemResume(item.getSettings().getAllowItemResume());
            titleItem.setResetTimelineAfterExit(item.getSettings().getResetTimelineAfterExit());
            titleItem.setIsThirdPartyAVC("true".equals(item.getSettings().isThirdPartyAVC()));
            titleItem.setShortFormPresentation("true".equals(item.getSettings().getShortFormPresentation()));
            titleItem.setShortFormDetailsMobile("true".equals(item.getSettings().getShortFormDetailsMobile()));
            return titleItem;
        }

        /**
         * Matching is a case-insensitive substring test, so ["iOS", "Android-TV"] returns true. An
         * empty list returns false.
         */
        public static boolean isRestricted(List<String> restrictedMaps){
            for (String key : restrictedMaps) {
                if(key.toLowerCase().contains("android"))
                    return true;
            }
            return false;
        }

        /**
         * Never returns null: a null or empty input gives an empty list. Unlike convertTitleItem,
         * this reads getTitle rather than getName for the display name and maps a null number to
         * 0. Nested entries receive a null popular list, so conversion does not recurse further.
         */
        private static List<TitleItem> getPopularContentList(List<MoshiTitleItem> list) {
            List<TitleItem> titles = new ArrayList<>();
            TitleItem item;
            if (list == null || list.isEmpty())
                return titles;
            for (MoshiTitleItem titleItem : list) {
                item = new TitleItem(titleItem.getId(), titleItem.getBaseId(), titleItem.getBaseItemId(),
                        titleItem.getRootParentId(), titleItem.getEpgId(), titleItem.getNumber() == null ? 0 : titleItem.getNumber(),
                        titleItem.getPackageId(), titleItem.getPlans(), getSourceItem(titleItem.getSourceItemList()),
                        titleItem.getTitle(), titleItem.getText(), ContentType.toType(titleItem.getType()),
                        ContentSubType.toType(titleItem.getSubType()),
                        titleItem.getChildrenCount() == null ? 0 : titleItem.getChildrenCount(),
                        titleItem.getDuration() == null ? 0 : titleItem.getDuration(),
                        titleItem.getFlags() == null ? 0 : titleItem.getFlags(),
                        titleItem.getBackgroundColor() == null || titleItem.getBackgroundColor().getColourValue() == null ? 0 : Integer.valueOf(titleItem.getBackgroundColor().getColourValue(),16),
                        titleItem.getPopularContentBackColour(),
                        titleItem.getLinkedMenu() == null ? null : getLinkedTabItem(titleItem.getLinkedMenu()),
                        titleItem.isRestricted() == null ? false : isRestricted(titleItem.isRestricted()),
                        null);
                titles.add(item);
            }
            return titles;
        }

        /**
         * Builds the linked menu from its title, sort types and converted tabs.
         */
        private static LinkedTabItem getLinkedTabItem(MoshiLinkedMenu linkedMenu){
            return new LinkedTabItem(linkedMenu.getTitle(), linkedMenu.getSortTypes(), getMenuTabItemList(linkedMenu.getTabs()));
        }

        private static List<MenuTabItem> getMenuTabItemList(List<MoshiMenuTabItem> tabs){
            List<MenuTabItem> menuTabs = new ArrayList<>();
            // Each tab's layout is taken from the first element of its getTabLayout list only.
            for (MoshiMenuTabItem tab : tabs){
                menuTabs.add(new MenuTabItem(tab.getTitle(), tab.getPath(), LayoutView.toType(tab.getTabLayout().get(0)), tab.getSortTypes(), tab.getFullCount()));
            }
            return menuTabs;
        }

        /**
         * A null source list yields a null SourceItem. Otherwise every source is converted, with
         * Source.toType applied to both type and label, and filterSourceItem reduces the list to
         * the single item returned.
         */
        private static SourceItem getSourceItem(List<MoshiSource> sources){
            if(sources != null){
                List<SourceItem> sourceItems = new ArrayList<>();
                for(MoshiSource source:sources){
                    sourceItems.add(new SourceItem(Source.toType(source.getType()),Source.toType(source.getLabel()),source.getPath(),source.getId(), source.getCatalogTabPath()));
                }
                return TitleItemUtilsKt.filterSourceItem(sourceItems);
            }else{
                return null;
            }
        }

        /**
         * Returns true only when all of these hold: the content type is none of Recorded,
         * ScheduledRecordings, SeriesTags or RecentlyDeleted; the EPG id is non-empty; and that id
         * is in a non-null hiddenIds list. For example, a live channel whose EPG id is listed is
         * hidden, but a Recorded item with the same EPG id is not.
         */
        static boolean isHiddenChannel(TitleItem item, List<String> hiddenIds){
            if(item.getContentType() != ContentType.Recorded && item.getContentType() != ContentType.ScheduledRecordings
                    && item.getContentType() != ContentType.SeriesTags && item.getContentType() != ContentType.RecentlyDeleted
                    && !ObjectTool.isNullOrEmpty(item.getEpgId()) && hiddenIds != null && hiddenIds.contains(item.getEpgId())){
                return true;
            }
            return false;
        }

        /**
         * Iterates in catalogue order rather than tab order and returns EPG ids, not titles. No
         * hidden-channel filter is applied, and each title's EPG id is added as it stands,
         * including a null value.
         */
        public static List<String> getChannelIdsFromTabItem(CatalogueResponse response, TabItem item, boolean removeRestricted) {
            Preconditions.checkNotNull(response);
            Preconditions.checkNotNull(item);

            List<String> uniqueIds = item.getItemIdList() == null ? new ArrayList<String>() : item.getItemIdList();
            List<TitleItem> titleItems = response.getTitleItemList();
            List<String> result = new ArrayList<>();

            if (uniqueIds == null || titleItems == null || uniqueIds.size() == 0 || titleItems.size() == 0)
                return result;

            // Membership uses List.contains on the tab's ids, so each catalogue title is added at
            // most once, however often its id repeats in the tab.
            for (TitleItem titleItem : titleItems) {

                if (uniqueIds.contains(titleItem.getId())
                        && !(removeRestricted && titleItem.isRestricted())) {
                    result.add(titleItem.getEpgId());
                }
            }
            return result;
        }

        /**
         * Same as the CatalogueResponse overload, except that a title counts as restricted only
         * when its restrictions list is non-null and isRestricted finds an "android" entry.
         */
        public static List<String> getChannelIdsFromTabItem(List<MoshiTitleItem> titleItems, MoshiTabItem item, boolean removeRestricted) {
            Preconditions.checkNotNull(titleItems);
            Preconditions.checkNotNull(item);

            List<String> uniqueIds = item.getItemIds() == null ? new ArrayList<String>() : item.getItemIds();
            List<String> result = new ArrayList<>();

            if (uniqueIds == null || titleItems == null || uniqueIds.size() == 0 || titleItems.size() == 0)
                return result;

            for (MoshiTitleItem titleItem : titleItems) {

                if (uniqueIds.contains(titleItem.getId())
                        && !(removeRestricted && titleItem.isRestricted() != null && isRestricted(titleItem.isRestricted()))) {
                    result.add(titleItem.getEpgId());
                }
            }
            return result;
        }

        /**
         * Get title item for a given unique ID
         *
         * @param received object from catalogue response
         * @param itemUniqueID item unique ID
         * @return TitleItem
         */
        public static TitleItem getTitlesByUniqueID(CatalogueResponse received, String itemUniqueID) {
            Preconditions.checkNotNull(received);
            Preconditions.checkArgument(!Strings.isNullOrEmpty(itemUniqueID));

            // Iterates the catalogue list directly, so it must be non-null here, unlike in the tab
            // helpers; the first title whose id matches is returned, and null if none does.
            for (TitleItem item : received.getTitleItemList()) {
                if (item.getId().equals(itemUniqueID)) {
                    return item;
                }
            }
            return null;
        }

        /**
         * Get tab item for a given unique ID
         *
         * @param received object from catalogue response
         * @param itemUniqueID item unique ID
         * @return Tab Item
         */
        public static TabItem getTabItemByUniqueID(CatalogueResponse received, String itemUniqueID) {
            Preconditions.checkNotNull(received);
            Preconditions.checkArgument(!Strings.isNullOrEmpty(itemUniqueID));

            Map<String, TabItem> tabItemMap = received.getTabItemMap();
            // Returns null both when the catalogue has no tab map and when the id is absent from
            // it.
            return (tabItemMap != null) ? tabItemMap.get(itemUniqueID) : null;
        }

        /**
         * Return floor value of a given list
         *
         * @param titleItems list of title items
         * @param span       span of the grid view
         * @return floor value of the list(titleItems.size()/span)*span
         */
        public static List<TitleItem> round(List<TitleItem> titleItems, int span) {
            Preconditions.checkNotNull(titleItems);
            Preconditions.checkArgument(span > 0);
            // Integer division drops the partial last row: 7 titles with span 3 give 6, and 2
            // titles with span 3 give 0, an empty view.
            int count = (titleItems.size() / span) * span;
            return titleItems.subList(0, count);
        }
    }

    /**
     * The base implementation always throws, so a subclass must override this before it is called.
     */
    public void createCataloguePage(List<String> tabtypes, CatalogueResponse received, List<VisualDataEntity> visuals) { throw new RuntimeException("Base class method invoked"); }

}
