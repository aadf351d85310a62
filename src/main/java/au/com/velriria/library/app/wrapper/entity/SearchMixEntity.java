/*
 * Wraps a mixed (non cast-and-crew) search result for the full search page, reading most values
 * from the base class's SearchItem. Its subtitle and title status combine that item's type and
 * subtype with catch-up settings, purchase rules from PriceRuleManager and StateManager's title
 * status, and a few cases get special handling. SearchFull creates each instance, then sets the
 * query string, the optional parent channel, the single item and the whole SearchItems before
 * adding it to the page.
 */
package au.com.velriria.library.app.wrapper.entity;

import android.content.Context;

import au.com.velriria.library.app.R;
import au.com.velriria.library.app.common.PreferenceManager;
import au.com.velriria.library.app.common.PriceRuleManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.type.TitleStatus;
import au.com.velriria.library.communication.entity.search.SearchItem;
import au.com.velriria.library.communication.entity.search.SearchItemEPGDetails;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.common.ObjectTool;

public class SearchMixEntity extends VisualDataEntity {
    /**
     * Kept to resolve the string resources used by getSubTitle.
     */
    private Context context;
    /**
     * The channel matching the item's EPG id; null when the item has no EPG id or no channel
     * matched.
     */
    private ChannelEntity parentEntity;
    private String searchStringSplunk = null;

    public SearchMixEntity(Context context, EntityViewType viewType, int maxSpan, int minSpan) {
        super(context, viewType, maxSpan, minSpan);
        this.context = context;
    }

    public ContentType getMainType() {
        return getSearchItem().getMainType();
    }

    public ContentSubType getSubType() {
        return getSearchItem().getSubType();
    }

    public String getTitle() {
        return getSearchItem().getTitle();
    }

    @Override
    public String getSubTitle() {
        SearchItem searchItem = getSearchItem();
        String subType = searchItem.getSubType().getValue();
        // An item whose subtype starts with the label_catchup resource text shows the catch-up
        // label, whatever its main type.
        if (!ObjectTool.isNullOrEmpty(subType) && subType.startsWith(context.getString(R.string.label_catchup))) {
            return context.getString(R.string.label_catchup_captical);
        } else if (searchItem.getMainType() == ContentType.Movies) {
            // Movies show the store label if purchasable, otherwise the box label.
            if (PriceRuleManager.getInstance().isPurchasable(getPurchasableTitleList(), searchItem.getId())) {
                return context.getString(R.string.label_movie_store_captical);
            }
            return context.getString(R.string.label_movie_box_captical);

        } else if (searchItem.getMainType() == ContentType.Shows) {
            return context.getString(R.string.label_tv_store_captical);

        } else if (searchItem.getMainType() == ContentType.Channel) {
            return context.getString(R.string.label_tv_program_captical);
        }
        // Main types other than Movies, Shows and Channel get no subtitle.
        return null;
    }

    public String getSubInfo() {
        SearchItem searchItem = getSearchItem();
        // Only Channel and EPG items return their text; all others return null.
        if (searchItem.getMainType() == ContentType.Channel || searchItem.getMainType() == ContentType.EPG) {
            return searchItem.getText();
        }
        return null;
    }

    @Override
    public TitleStatus getTitleStatus() {
        SearchItem searchItem = getSearchItem();
        // If match with subType  && CatchUp button is enabled. -> CatchUp.
        String subType = searchItem.getSubType().getValue();
        // The catch-up check here uses the literal "catchup" prefix and also needs catch-up
        // enabled in preferences; it runs before the main-type switch.
        if (!ObjectTool.isNullOrEmpty(subType) && subType.startsWith("catchup") && PreferenceManager.isCatchupEnabled()) {
            return TitleStatus.CatchUp;
        }
        // Only Shows, Movies, Genre and Channel ask StateManager; every other type falls through
        // to NotDefined.
        switch (searchItem.getMainType()) {
            case Shows:
            case Movies:
            case Genre:
            case Channel:
            {
                // Uses the base class's localContext, not the context field kept by this class.
                TitleStatus titleStatus = StateManager.getInstance().getTitleStatus(localContext, searchItem.getId(), getPurchasableTitleList(), searchItem.getPackageId(), getPackageAvailabilityMap(), searchItem.getFlags(), searchItem.getSubType());
                // An item needing purchase that has free children is shown as a free trial
                // instead.
                if (titleStatus == TitleStatus.BuyRent && searchItem.hasFreeChildren()) {
                    return TitleStatus.FreeTrial;
                }
                return titleStatus;
            }
            default:
                break;
        }
        return TitleStatus.NotDefined;
    }

    public String getId() {
        return getSearchItem().getId();
    }

    public String getChannelId() {
        // String concatenation turns the EPG id into a string; a null id gives "null".
        return "" + getSearchItem().getEpgId();
    }

    public String getPackageId() {
        return getSearchItem().getPackageId();
    }

    public int getChildrenCount() {
        return getSearchItem().getChildrenCount();
    }

    public int getFlags() {
        return getSearchItem().getFlags();
    }

    public String getRootParentID() {
        return getSearchItem().getRootParentId();
    }

    /**
     * Unlike getTitleStatus(), this overload does no catch-up check or free-trial swap, and
     * returns NotDefined for CastAndCrew.
     */
    public TitleStatus getTitleStatus(Context context) {
        if (getMainType() == ContentType.CastAndCrew) {
            return TitleStatus.NotDefined;
        }
        return StateManager.getInstance().getTitleStatus(context, getId(),
                getPurchasableTitleList(), getPackageId(),
                getPackageAvailabilityMap(), getFlags(), getSubType());
    }

    public int getBackgroundColor() {
        return getSearchItem().getBackgroundColor();
    }

    public String getImageUrl() {
        return getSearchItem().getImageUrl();
    }

    public SearchItemEPGDetails getSearchItemEpg() {
        // Casts only when the item reports itself as an EPG item; otherwise returns null.
        if (getSearchItem().getSearchItemTypeEpg()) {
            return (SearchItemEPGDetails)getSearchItem();
        }
        return null;
    }

    public boolean isSubscribed() {
        return getSearchItem().isSubscribed();
    }

    public boolean hasHLS() {
        return getSearchItem().hasPlayableStream();
    }

    public ContentType getContentType() {
        return getSearchItem().getMainType();
    }

    public ChannelEntity getParentEntity() {
        return parentEntity;
    }

    /**
     * Returns this so the call can be chained; a null parent is allowed.
     */
    public SearchMixEntity setParentEntity(ChannelEntity parentEntity) {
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
