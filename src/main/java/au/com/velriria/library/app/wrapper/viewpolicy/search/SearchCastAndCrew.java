/*
 * Turns a list of search results into one suggestion-content view entity per result and appends
 * them to a list owned by the caller. Every entity shares the same cast-and-crew data and search
 * text. A single lazily created instance holds the context and the span width used for every
 * entity it builds.
 */
package au.com.velriria.library.app.wrapper.viewpolicy.search;

import android.content.Context;

import au.com.velriria.library.app.wrapper.entity.SearchSuggestionContentsEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.app.wrapper.viewpolicy.ViewPolicy;
import au.com.velriria.library.communication.entity.search.SearchCastAndCrewItems;
import au.com.velriria.library.communication.entity.search.SearchItem;
import au.com.velriria.library.utility.common.Preconditions;

import java.util.List;

public class SearchCastAndCrew extends ViewPolicy {

    private SearchCastAndCrew(Context context) {
        super(context);
        // Small devices get a maximum span of 2 and others get 4, and each entity built later
        // receives this value; because the instance is shared, the value is fixed when it is first
        // created.
        MAXSPAN = mIsSmallDevice ? 2 : 4;
    }

    private static SearchCastAndCrew INSTANCE;

    /**
     * The context passed on the first call is the one kept; later calls return the same instance
     * and ignore their argument.
     */
    public static SearchCastAndCrew getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new SearchCastAndCrew(context);
        }
        return INSTANCE;
    }

    /**
     * Adds to visualDataEntities without clearing it, so existing items stay in front; an empty
     * searchItems list adds nothing, and only the three lists are null-checked.
     */
    public void createSearchCastAndCrewPage(SearchCastAndCrewItems searchCastAndCrewItems, List<SearchItem> searchItems, List<VisualDataEntity> visualDataEntities, String searchString) {

        Preconditions.checkNotNull(searchCastAndCrewItems);
        Preconditions.checkNotNull(searchItems);
        Preconditions.checkNotNull(visualDataEntities);

        for (SearchItem item : searchItems) {
            // Each result gets a fresh entity with its description shown, and all entities share
            // one cast-and-crew object and one search string.
            SearchSuggestionContentsEntity searchSuggestionContentsEntity = new SearchSuggestionContentsEntity(mContext, VisualDataEntity.EntityViewType.SearchSuggestionContents, MAXSPAN, MINSPAN);
            searchSuggestionContentsEntity.setIsShowDescription(true);
            searchSuggestionContentsEntity.setSearchItem(item);
            searchSuggestionContentsEntity.setSearchCastAndCrewItems(searchCastAndCrewItems);
            searchSuggestionContentsEntity.setSearchStringSplunk(searchString);
            visualDataEntities.add(searchSuggestionContentsEntity);
        }

    }

}
