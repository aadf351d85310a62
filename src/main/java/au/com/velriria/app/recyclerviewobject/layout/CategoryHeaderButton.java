/*
 * Binds a CategoryHeaderButtonEntity to a recycler row holding one text view. A single lazily
 * created instance is shared by all callers: inflate builds a fresh row view from the button
 * layout, and mutate writes the entity's title into an existing holder.
 */
package au.com.velriria.app.recyclerviewobject.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.R;
import au.com.velriria.library.app.wrapper.entity.CategoryHeaderButtonEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.Preconditions;
import au.com.velriria.library.utility.common.Strings;

public final class CategoryHeaderButton extends LayoutObject {
    public static String LOG_PREFIX = "";
    public static boolean DEBUG = false;
    /**
     * Created by the first getInstance call with that call's context; later calls ignore their
     * context and return the same object.
     */
    private static CategoryHeaderButton INSTANCE = null;
    private static int CONTROL_ID_TEXT = R.id.textview_genres_button;

    public static CategoryHeaderButton getInstance(Context context) {
        if (INSTANCE == null)
            INSTANCE = new CategoryHeaderButton(context);
        return INSTANCE;
    }

    private CategoryHeaderButton(Context context) {
        super(context);
    }

    @Override
    public void mutate(final BaseActivity activity, final RecyclerView.ViewHolder viewHolder, final VisualDataEntity data) {
        // A null holder or data, or an entity of another type, fails these checks before the cast
        // below.
        Preconditions.checkNotNull(viewHolder);
        Preconditions.checkNotNull(data);
        Preconditions.checkArgument(data instanceof CategoryHeaderButtonEntity);

        TextView textViewidTitleStart = getViewFromViewHolderByIDAndClassType(viewHolder, CONTROL_ID_TEXT, TextView.class);
        final CategoryHeaderButtonEntity categoryHeaderButtonEntity = (CategoryHeaderButtonEntity) data;
        // A null title is turned into an empty string before it reaches setText.
        textViewidTitleStart.setText(Strings.nullToEmpty(categoryHeaderButtonEntity.getTitle()));
    }

    @Override
    public View inflate() {
        // Inflated with a null parent and not attached, so the root view's layout_ attributes are
        // not applied by this call.
        return LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_category_header_button, null, false);
    }
}
