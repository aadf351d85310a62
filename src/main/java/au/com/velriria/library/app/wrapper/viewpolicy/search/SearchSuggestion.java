/*
 * Turns at most the first four search results into entities for the suggestion list, appended in
 * input order to the caller's list. Cast-and-crew items become SearchSuggestionCastAndCrewEntity;
 * all others become SearchSuggestionContentsEntity, linked to their channel by EPG id and given
 * the whole SearchItems.
 */
package au.com.velriria.library.app.wrapper.viewpolicy.search;

import android.content.Context;

import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.SearchSuggestionCastAndCrewEntity;
import au.com.velriria.library.app.wrapper.entity.SearchSuggestionContentsEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.app.wrapper.viewpolicy.ViewPolicy;
import au.com.velriria.library.communication.entity.search.SearchItem;
import au.com.velriria.library.communication.entity.search.SearchItems;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.common.Preconditions;

import java.util.List;
import java.util.Map;

public class SearchSuggestion extends ViewPolicy {

    /**
     * Created on the first getInstance call and reused afterwards, so the context passed to later
     * calls is ignored.
     */
    private static SearchSuggestion INSTANCE;

    public static SearchSuggestion getInstance(Context context) {
        SearchSuggestion instance = INSTANCE;
        if (instance == null) {
            instance = new SearchSuggestion(context);
            INSTANCE = instance;
        }
        return instance;
    }

    private SearchSuggestion(Context context) {
        super(context);
        // Two spans on small devices, four otherwise, twice the span used by SearchFull.
        MAXSPAN = this.mIsSmallDevice ? 2 : 4;
    }

    public void createSearchSuggestionPage(SearchItems searchItems, List<SearchItem> searchItemList,
                                          Map<String, ChannelEntity> channelEntities,
                                          List<VisualDataEntity> entities, String inputSearchString) {
        // channelEntities is not checked; it is only read for non-cast items that have an EPG id.
        Preconditions.checkNotNull(searchItems);
        Preconditions.checkNotNull(searchItemList);
        Preconditions.checkNotNull(entities);

        // Search Suggestion: at most the first four items
        int count = 0;
        for (SearchItem searchItem : searchItemList) {
            // The post-increment compares before adding: the first four items see 0 to 3 and pass,
            // and the fifth sees 4 and breaks, so at most four entities are made.
            if (count++ == 4) {
               break;
            }

            VisualDataEntity entity;
            // Cast-and-crew items get only the query and the single item, with no parent channel
            // or SearchItems.
            if (searchItem.getMainType() == ContentType.CastAndCrew) {
                entity = new SearchSuggestionCastAndCrewEntity(mContext, VisualDataEntity.EntityViewType.SearchSuggestionCastAndCrew, MAXSPAN, MINSPAN);
                ((SearchSuggestionCastAndCrewEntity) entity).setSearchStringSplunk(inputSearchString);
                entity.setSearchItem(searchItem);
            } else {
                ChannelEntity channelEntity = null;
                // An empty or absent EPG id skips the lookup, and an unmatched id gives a null
                // parent.
                if (!ObjectTool.isNullOrEmpty(searchItem.getEpgId())) {
                    channelEntity = channelEntities.get(searchItem.getEpgId());
                }

                entity = new SearchSuggestionContentsEntity(mContext, VisualDataEntity.EntityViewType.SearchSuggestionContents, MAXSPAN, MINSPAN);
                ((SearchSuggestionContentsEntity) entity).setSearchStringSplunk(inputSearchString);
                ((SearchSuggestionContentsEntity) entity).setParentEntity(channelEntity);
                entity.setSearchItem(searchItem);
                // Only content entities also receive the whole SearchItems result.
                entity.setSearchItems(searchItems);
            }
            // Added to the caller's list, so existing entries stay and the new ones follow them.
            entities.add(entity);
        }
    }
}
