package au.com.velriria.library.app.wrapper.entity;

import android.content.Context;

import au.com.velriria.library.app.type.ContentView;
import au.com.velriria.library.app.wrapper.viewpolicy.ViewPolicy;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.utility.common.Preconditions;
import au.com.velriria.library.utility.common.Strings;

import java.util.LinkedHashMap;
import java.util.Map;

public class GenresEntity extends VisualDataEntity {
    // Store selected key or receiver title
    private String activeTitle = null;

    /**
     * @param context        Instance of Context
     * @param entityViewType The display entity
     * @param maxSpans       It store Number of items
     * @param span           The number of columns required to item
     */
    public GenresEntity(Context context, EntityViewType entityViewType, int maxSpans, int span) {
        super(context, entityViewType, maxSpans, span);
    }

    /**
     * This method returns genres type list which contains title id as
     * key and title name as value
     *
     * @return Map which contains the titles
     */
    public Map</*TitleID*/String, /*TitleName*/String> getGenresType() {

        // LinkedHashMap keeps titles in the order the helper returns them. A repeated id keeps its
        // first position with the last title.
        final Map<String, String> genresType = new LinkedHashMap<>();

        // Fetch titles using utility
        for (TitleItem titleItem : ViewPolicy.DataHelper.getTitlesFromTabItem(getCatalogueResponse(), getTabItem())) {
            genresType.put(titleItem.getId(), titleItem.getTitle());
        }

        return genresType;
    }

    /**
     * Returns the title name of selected titleId
     *
     * @return Title of TitleItem
     */
    public String getTitle() {
        // activeTitle must first be set to a non-empty key; null or empty fails this check.
        Preconditions.checkNotNull(Strings.emptyToNull(activeTitle));
        return ViewPolicy.DataHelper.getTitlesByUniqueID(getCatalogueResponse(), activeTitle).getTitle();
    }

    /**
     * Returns the ContentView value
     *
     * @return ContentView value
     */
    public ContentView getMyContentView() {
        // Genre entities always report TabGenre.
        return ContentView.TabGenre;
    }

    /**
     * Returns the type of sortType of selected titleId
     *
     * @return sort type of title item
     */
    public String getSortType() {
        Preconditions.checkNotNull(Strings.emptyToNull(activeTitle));
        // The sort type is the base id of the selected title item.
        return ViewPolicy.DataHelper.getTitlesByUniqueID(getCatalogueResponse(), activeTitle).getBaseId();
    }

    /**
     * Returns selected key name
     *
     * @return selected key name
     */
    public String getActiveTitle() {
        return activeTitle;
    }

    /**
     * Set recent active key
     *
     * @param activeKey key name for genres value
     */
    public void setActiveTitle(final String activeKey) {
        // Any value is accepted here. A null or empty key is rejected only later, by getTitle or
        // getSortType.
        activeTitle = activeKey;
    }
}
