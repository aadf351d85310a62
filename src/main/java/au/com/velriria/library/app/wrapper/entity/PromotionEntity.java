package au.com.velriria.library.app.wrapper.entity;

import android.content.Context;

/**
 * Entity used for a promotion items row
 */
public class PromotionEntity extends TitleEntity {

    /**
     * The description is shown by default; this entity otherwise relies on TitleEntity.
     */
    private boolean isShowDescription = true;

    /**
     * @param context        Instance of Context
     * @param entityViewType VisualDataEntity ViewType
     * @param maxSpans       The number of grid columns
     * @param span           The number of columns required to display this entity
     */
    public PromotionEntity(Context context, EntityViewType entityViewType, int maxSpans, int span) {
        super(context, entityViewType, maxSpans, span);
    }

}
