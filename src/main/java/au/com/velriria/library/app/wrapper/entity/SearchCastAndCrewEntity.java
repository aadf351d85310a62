/*
 * Wraps a cast-and-crew search result for the full search page; every value except the stored
 * search string comes from the SearchItem held by the base class.
 */
package au.com.velriria.library.app.wrapper.entity;

import android.content.Context;

import au.com.velriria.library.communication.entity.search.SearchItem;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;

public class SearchCastAndCrewEntity extends VisualDataEntity {
    /**
     * Holds the user's query; SearchFull sets it, and it stays null until then.
     */
    private String searchStringSplunk = null;

    public SearchCastAndCrewEntity(Context context, EntityViewType viewType, int maxSpan, int minSpan) {
        super(context, viewType, maxSpan, minSpan);
    }

    public ContentType getMainType() {
        return getSearchItem().getMainType();
    }

    public ContentSubType getSubType() {
        return getSearchItem().getSubType();
    }

    public String getTitle() {
        SearchItem searchItem = getSearchItem();
        // Compares the subtype values rather than the enum constants, so a Season item gets a
        // built title, for example "Season 3" for season number 3, in place of its own title.
        if (searchItem.getSubType().getValue() == ContentSubType.Season.getValue()) {
            return "Season " + searchItem.getSeasonNumber();
        }
        return searchItem.getTitle();
    }

    public String getId() {
        return getSearchItem().getId();
    }

    public String getRootParentID() {
        return getSearchItem().getRootParentId();
    }

    public String getBaseId() {
        return getSearchItem().getBaseId();
    }

    public String getName() {
        return getSearchItem().getName();
    }

    public String getSearchStringSplunk() {
        return searchStringSplunk;
    }

    public void setSearchStringSplunk(String searchStringSplunk) {
        this.searchStringSplunk = searchStringSplunk;
    }
}
