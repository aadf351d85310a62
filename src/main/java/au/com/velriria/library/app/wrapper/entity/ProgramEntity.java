/*
 * A title entity for a single program that keeps a link to the channel entity it belongs to, read
 * and written through a plain getter and setter.
 */
package au.com.velriria.library.app.wrapper.entity;

import android.content.Context;

public class ProgramEntity extends TitleEntity {

    ChannelEntity parentEntity;

    public ChannelEntity getParentEntity() {
        return parentEntity;
    }

    public void setParentEntity(ChannelEntity parentEntity) {
        this.parentEntity = parentEntity;
    }

    public ProgramEntity(Context localContext, VisualDataEntity.EntityViewType eDataType, int maxColumnCount, int maxRowCount) {
        super(localContext, eDataType, maxColumnCount, maxRowCount);
    }
}
