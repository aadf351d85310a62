package au.com.velriria.library.app.wrapper.entity;

import android.content.Context;

import java.util.List;

/**
 * Entity used for a downloads items row
 */
public class DownloadsEntity extends TitleEntity {

    /**
     * The description is shown unless turned off.
     */
    private boolean isShowDescription = true;
    private List<VisualDataEntity> chlidren;

    /**
     * @param context        Instance of Context
     * @param entityViewType VisualDataEntity ViewType
     * @param maxSpans       The number of grid columns
     * @param span           The number of columns required to display this entity
     */
    public DownloadsEntity(Context context, EntityViewType entityViewType, int maxSpans, int span) {
        super(context, entityViewType, maxSpans, span);
    }

    /**
     * This method returns whether this downloads entity is in Edit mode
     *
     * @return Returns Edit mode value
     */
    public boolean isEditMode() {
        // True only in Edit mode.
        return getMode() == MODE.Edit ? true : false;
    }

    /**
     * Returns DescriptionVisible value true or false
     *
     * @return true to show description view else false
     */
    public boolean isShowDescription() {
        return this.isShowDescription;
    }

    /**
     * Set isDescriptionVisible
     *
     * @param isDescriptionVisible A boolean field to set DescriptionVisible
     */
    public DownloadsEntity setShowDescription(boolean isDescriptionVisible) {
        this.isShowDescription = isDescriptionVisible;
        // Returns this so setter calls can be chained.
        return this;
    }

    /**
     * @return children for current download entity!
     */
    public List<VisualDataEntity> getChildren() {
        // Null until setChildren is called; returns the same list object that was set.
        return chlidren;
    }

    public void setChildren(List<VisualDataEntity> children) {
        chlidren = children;
    }

    /**
     * Download rows show no indicator text, so this returns null.
     */
    @Override
    public String getIndicatorText() {
        return null;
    }

}
