package au.com.velriria.library.app.wrapper.entity;

import android.content.Context;

import au.com.velriria.library.utility.common.Strings;

/**
 * Header button entity whose only addition is a title accessor.
 */
public class CategoryHeaderButtonEntity extends VisualDataEntity {
    /**
     * @param context        Instance of Context
     * @param entityViewType The display entity
     * @param maxSpans       It store number of columns
     * @param span           The number of columns required to item
     */
    public CategoryHeaderButtonEntity(Context context, EntityViewType entityViewType, int maxSpans, int span) {
        super(context, entityViewType, maxSpans, span);
    }

    /**
     * Returns the title of menu
     *
     * @return Title of CategoryHeaderButtonEntity
     */
    public String getTitle() {
        // A missing main title comes back as an empty string, never null.
        return Strings.nullToEmpty(getMainTitle());
    }
}
