/*
 * Adds no members to VisualDataEntity, so all of its behaviour comes from the parent class.
 */
package au.com.velriria.library.app.wrapper.entity;

import android.content.Context;

public class SpinnerEntity extends VisualDataEntity{
    public SpinnerEntity(Context context, EntityViewType viewType, int primaryKey, int secondaryKey) {
        super(context, viewType, primaryKey, secondaryKey);
    }
}
