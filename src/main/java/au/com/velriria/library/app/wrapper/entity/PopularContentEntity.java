package au.com.velriria.library.app.wrapper.entity;

import android.content.Context;

/**
 * Only passes the layout values to ChannelEntity; it has no fields or overrides of its own.
 */
public class PopularContentEntity extends ChannelEntity {

    /**
     * @param context        Instance of Context
     * @param entityViewType Entity ViewType
     * @param maxSpans       The number of grid columns
     * @param span           The number of columns required to display this entity
     */
    public PopularContentEntity(Context context, EntityViewType entityViewType, int maxSpans, int span) {
        super(context, entityViewType, maxSpans, span);
    }

}
