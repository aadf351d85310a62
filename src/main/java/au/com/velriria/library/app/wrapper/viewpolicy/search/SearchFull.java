/*
 * Turns search results into entities for the full search page, one entity per SearchItem, appended
 * in input order to the caller's list. Cast-and-crew items become SearchCastAndCrewEntity; all
 * others become SearchMixEntity, linked to their channel by EPG id and given the whole
 * SearchItems.
 */
package au.com.velriria.library.app.wrapper.viewpolicy.search;

import android.content.Context;

import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.SearchCastAndCrewEntity;
import au.com.velriria.library.app.wrapper.entity.SearchMixEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.app.wrapper.viewpolicy.ViewPolicy;
import au.com.velriria.library.communication.entity.search.SearchItem;
import au.com.velriria.library.communication.entity.search.SearchItems;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.common.Preconditions;

import java.util.List;
import java.util.Map;

public class SearchFull extends ViewPolicy {

    /**
     * Created on the first getInstance call and reused afterwards, so the context passed to later
     * calls is ignored.
     */
    private static SearchFull INSTANCE;

    public static SearchFull getInstance(Context context) {
        SearchFull instance = INSTANCE;
        if (instance == null) {
            instance = new SearchFull(context);
            INSTANCE = instance;
        }
        return instance;
    }

    private SearchFull(Context context) {
        super(context);
        // One span on small devices, two otherwise; MINSPAN comes from ViewPolicy.
        MAXSPAN = this.mIsSmallDevice ? 1 : 2;
    }

    public void createSearchFullPage(SearchItems searchItems, List<SearchItem> searchItemList,
                                     Map<String, ChannelEntity> channelEntities,
                                     List<VisualDataEntity> entities, String inputSearchString) {
        // channelEntities is not checked; it is only read for non-cast items that have an EPG id.
        Preconditions.checkNotNull(searchItems);
        Preconditions.checkNotNull(searchItemList);
        Preconditions.checkNotNull(entities);

        // Search Contents
        for (SearchItem searchItem : searchItemList) {
            VisualDataEntity entity;
            if (searchItem.getMainType() == ContentType.CastAndCrew) {
                entity = new SearchCastAndCrewEntity(mContext, VisualDataEntity.EntityViewType.SearchCast, MAXSPAN, MINSPAN);
                ((SearchCastAndCrewEntity) entity).setSearchStringSplunk(inputSearchString);
                entity.setSearchItem(searchItem);
            } else {
                ChannelEntity channelEntity = null;
                // Lookup happens only when an EPG id is present; an id with no matching channel
                // also gives a null parent.
                if (!ObjectTool.isNullOrEmpty(searchItem.getEpgId())) {
                    channelEntity = channelEntities.get(searchItem.getEpgId());
                }

                entity = new SearchMixEntity(mContext, VisualDataEntity.EntityViewType.SearchMix, MAXSPAN, MINSPAN);
                ((SearchMixEntity) entity).setSearchStringSplunk(inputSearchString);
                ((SearchMixEntity) entity).setParentEntity(channelEntity);
                entity.setSearchItem(searchItem);
                // Only mix entities also receive the whole SearchItems result.
                entity.setSearchItems(searchItems);
            }
            // Entities are added to the caller's list, not returned; existing entries stay.
            entities.add(entity);
        }
    }
}
