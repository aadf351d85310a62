/*
 * Binds a CategoryHeaderEntity to a recycler row with a start title, an end subtext and an end
 * container that is shown only for clickable entries. One lazily created instance is shared by all
 * callers. Its inflate builds a fresh row view from the category header layout, and its mutate
 * fills an existing holder from the entity.
 */
package au.com.velriria.app.recyclerviewobject.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.R;
import au.com.velriria.library.app.wrapper.entity.CategoryHeaderEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.Preconditions;

public final class CategoryHeader extends LayoutObject {
    public static String LOG_PREFIX = "";
    public static boolean DEBUG = false;
    /**
     * Created by the first getInstance call with that call's context; later calls ignore their
     * context and return the same object.
     */
    private static CategoryHeader INSTANCE = null;
    private static int CONTROL_ID_TITLE_START = R.id.textview_title_start;
    private static int CONTROL_ID_TITLE_END = R.id.textview_title_end;
    private static int CONTROL_ID_TITLE_END_CONTAINER = R.id.textview_title_container;

    public static CategoryHeader getInstance(Context context) {
        if (INSTANCE == null)
            INSTANCE = new CategoryHeader(context);
        return INSTANCE;
    }

    private CategoryHeader(Context context) {
        super(context);
    }

    @Override
    public void mutate(final BaseActivity activity, final RecyclerView.ViewHolder viewHolder, final VisualDataEntity data) {
        // A null holder or data, or data of another entity type, fails these checks before any
        // view is touched; the cast below depends on the instanceof check.
        Preconditions.checkNotNull(viewHolder);
        Preconditions.checkNotNull(data);
        Preconditions.checkArgument(data instanceof CategoryHeaderEntity);

        //mutate content container
        LinearLayout textviewTitleContainer = getViewFromViewHolderByIDAndClassType(viewHolder, CONTROL_ID_TITLE_END_CONTAINER, LinearLayout.class);
        // Non-clickable entries get GONE, so the container takes no space; the subtext is still
        // written below either way.
        textviewTitleContainer.setVisibility(data.isClickable() ? View.VISIBLE : View.GONE);

        TextView textViewidTitleStart = getViewFromViewHolderByIDAndClassType(viewHolder, CONTROL_ID_TITLE_START, TextView.class);
        final CategoryHeaderEntity categoryHeaderEntity = (CategoryHeaderEntity) data;
        textViewidTitleStart.setText(categoryHeaderEntity.getTitle());

        TextView textViewTitleEnd = getViewFromViewHolderByIDAndClassType(viewHolder, CONTROL_ID_TITLE_END, TextView.class);
        textViewTitleEnd.setText(categoryHeaderEntity.getSubText());
    }

    @Override
    public View inflate() {
        // Inflated with a null parent and not attached, so layout_ attributes on the root view are
        // not applied by this call.
        return LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_category_header, null, false);
    }
}
