/*
 * Wraps a search suggestion result so the UI can display it. Almost every getter reads straight
 * through to the item returned by `getSearchItem()`, so the values always match the current search
 * item. Three fields hold state of this entity alone: the parent channel, the description toggle
 * and the search string. Their setters can be called in any order. `getTitle`, `getIndicatorText`
 * and `getTitleStatus` derive display values from the item's sub type, main type and purchase
 * state.
 */
package au.com.velriria.library.app.wrapper.entity;

import android.content.Context;

import au.com.velriria.library.app.R;
import au.com.velriria.library.app.common.PreferenceManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.type.TitleStatus;
import au.com.velriria.library.communication.entity.search.SearchItem;
import au.com.velriria.library.communication.entity.search.SearchItemEPGDetails;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.common.ObjectTool;

public class SearchSuggestionContentsEntity extends VisualDataEntity{

    private ChannelEntity parentEntity;
    /**
     * Descriptions are shown by default; only `setIsShowDescription` turns them off.
     */
    private boolean isShowDescription = true;

    /**
     * Stays null until `setSearchStringSplunk` stores a value; it is never derived from the search
     * item.
     */
    private String searchStringSplunk = null;

    public SearchSuggestionContentsEntity(Context context, EntityViewType viewType, int primaryKey, int secondaryKey) {
        super(context, viewType, primaryKey, secondaryKey);
    }

    public ContentType getMainType(){
        return getSearchItem().getMainType();
    }

    public ContentSubType getSubType(){
        return getSearchItem().getSubType();
    }

    public String getTitle() {
        SearchItem item=getSearchItem();
        String title=null;
        // Season items get a generated label made from their season number, for example season 3
        // gives "Season 3". Every other sub type uses the item's own title.
        if (item.getSubType().getValue()==ContentSubType.Season.getValue()){
            title="Season "+item.getSeasonNumber();
        }else {
            title=item.getTitle();
        }
        return title;
    }

    public String getId(){
        return getSearchItem().getId();
    }

    public String getChannelId(){
        // Concatenating with an empty string turns the EPG id into text whatever its type, for
        // example 42 becomes "42".
        return ""+getSearchItem().getEpgId();
    }

    public String getRootParentID() {
        return getSearchItem().getRootParentId();
    }

    public String getPackageId(){
        return getSearchItem().getPackageId();
    }

    public int getChildrenCount(){
       return getSearchItem().getChildrenCount();
    }

    public int getFlags(){
        return getSearchItem().getFlags();
    }

    public boolean isShowDescription() {
        return isShowDescription;
    }

    /**
     * Returns this so the call can be chained with `setParentEntity`.
     */
    public SearchSuggestionContentsEntity setIsShowDescription(boolean isShowDescription) {
        this.isShowDescription = isShowDescription;
        return this;
    }

    public String getIndicatorText() {
        // The indicator text appears only when the sub type value starts with the localized
        // catch-up prefix resource. Otherwise the method returns null, including when the value is
        // null or empty.
        if (!ObjectTool.isNullOrEmpty(getSubType().getValue())) {
            if (getSubType().getValue().startsWith(localContext.getResources().getString(R.string.prefix_catchup))) {
                return getResource().getString(R.string.indicator_catchup);
            }
        }
        return null;
    }

    public TitleStatus getTitleStatus() {
        SearchItem item=getSearchItem();
        String subTypeString = item.getSubType().getValue();
        // CatchUp is checked first and wins over any purchase state. It needs both a sub type
        // starting with the literal "catchup" and catch-up enabled in preferences.
        if (!ObjectTool.isNullOrEmpty(subTypeString) && (subTypeString.startsWith("catchup")) && PreferenceManager.isCatchupEnabled()) {
            return TitleStatus.CatchUp;
        }

        switch (item.getMainType()) {
            case Shows:
            case Movies:
            case Genre:
            case Channel:
                TitleStatus status=StateManager.getInstance().getTitleStatus(localContext, item.getId(), getPurchasableTitleList(), item.getPackageId(), getPackageAvailabilityMap(), item.getFlags(), item.getSubType());
                // A BuyRent result from StateManager is refined further: an item with free
                // children is reported as FreeTrial instead.
                if(status==TitleStatus.BuyRent) {
                    if (item.hasFreeChildren()) {
                        return TitleStatus.FreeTrial;
                    } else {
                        return TitleStatus.BuyRent;
                    }
                }else{
                    return status;
                }

            // Main types outside the four listed above skip StateManager entirely and report
            // NotDefined.
            default:
                return TitleStatus.NotDefined;
        }
    }

    public int getBackgroundColor(){
        return getSearchItem().getBackgroundColor();
    }

    public String getImageUrl(){
        return getSearchItem().getImageUrl();
    }

    public SearchItemEPGDetails getSearchItemEpg(){
        // The cast happens only when the item reports itself as an EPG type; otherwise callers get
        // null and must check for it.
        if (getSearchItem().getSearchItemTypeEpg())
            return (SearchItemEPGDetails)getSearchItem();
        return  null;
    }

    public boolean isSubscribed(){
        return getSearchItem().isSubscribed();
    }

    public boolean hasHLS(){
        return getSearchItem().hasPlayableStream();
    }

    public ChannelEntity getParentEntity() {
        return parentEntity;
    }

    /**
     * Returns this for chaining, like `setIsShowDescription`.
     */
    public SearchSuggestionContentsEntity setParentEntity(ChannelEntity parentEntity) {
        this.parentEntity = parentEntity;
        return this;
    }

    public String getSearchStringSplunk() {
        return searchStringSplunk;
    }

    public void setSearchStringSplunk(String searchStringSplunk) {
        this.searchStringSplunk = searchStringSplunk;
    }
}
