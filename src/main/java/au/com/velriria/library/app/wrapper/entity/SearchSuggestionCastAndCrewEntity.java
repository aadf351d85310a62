/*
 * Wraps a cast-and-crew search result for the suggestion list, reading each value from the base
 * class's SearchItem except the search string, which SearchSuggestion sets.
 */
package au.com.velriria.library.app.wrapper.entity;

import android.content.Context;

import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;

public class SearchSuggestionCastAndCrewEntity extends VisualDataEntity {
    /**
     * Null until SearchSuggestion stores the user's query here.
     */
    private String searchStringSplunk = null;

    public SearchSuggestionCastAndCrewEntity(Context context, EntityViewType viewType, int maxSpan, int minSpan) {
        super(context, viewType, maxSpan, minSpan);
    }

    public ContentType getMainType() {
        return getSearchItem().getMainType();
    }

    public ContentSubType getSubType() {
        return getSearchItem().getSubType();
    }

    /**
     * Returns the item's title as is, with no rewrite for Season items.
     */
    public String getTitle() {
        return getSearchItem().getTitle();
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
