/*
 * A visual entity with no data of its own that passes the view type and grid sizes straight to
 * VisualDataEntity.
 */
package au.com.velriria.library.app.wrapper.entity;

import android.content.Context;

public class RetryEntity extends VisualDataEntity {
    public RetryEntity(Context localContext, EntityViewType eDataType, int maxColumnCount, int maxRowCount) {
        super(localContext, eDataType, maxColumnCount, maxRowCount);
    }
}
