package au.com.velriria.library.app.wrapper.entity;

import android.content.Context;

import au.com.velriria.library.utility.common.Strings;

/**
 * The data set used to display a button
 */
public class ButtonEntity extends VisualDataEntity {

    /**
     * @param context          Instance of Context
     * @param entityViewType   Display type
     * @param maxSpans         The number of grid columns
     * @param span             Grid columns occupied by the entry block
     */
    public ButtonEntity(final Context context, final EntityViewType entityViewType,
                        final int maxSpans, final int span) {
        // Layout values go to VisualDataEntity unchanged. This class adds only a title accessor
        // that yields an empty string instead of null.
        super(context, entityViewType, maxSpans, span);
    }

    /**
     * Returns the button title
     *
     * @return Button title
     */
    public String getButtonText() {
        // Returns button title
        return Strings.nullToEmpty(getTitleItem().getTitle());
    }
}
