/*
 * Supplies the layout object for a spinner row in a RecyclerView. It inflates the spinner layout,
 * and its mutate only checks that it was given a holder and a SpinnerEntity, binding no data to
 * the views. getInstance hands out one shared instance.
 */
package au.com.velriria.app.recyclerviewobject.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.R;
import au.com.velriria.library.app.wrapper.entity.SpinnerEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.Preconditions;

public final class Spinner extends LayoutObject {

    public static String LOG_PREFIX = "";
    public static boolean DEBUG = false;

    private static Spinner INSTANCE = null;

    /**
     * The first call builds the instance. Later calls return it and ignore their context.
     */
    public static Spinner getInstance(Context context){
        if ( INSTANCE == null ) {
            INSTANCE = new Spinner(context);
        }
        return INSTANCE;
    }

    private Spinner(Context context)
    {
        super(context);
    }

    @Override
    public void mutate(final BaseActivity activity, final RecyclerView.ViewHolder holder, final VisualDataEntity visualData) {
        Preconditions.checkNotNull(holder);
        Preconditions.checkNotNull(visualData);
        // Rejects a null argument or any entity other than a SpinnerEntity. With a valid entity,
        // nothing is changed.
        Preconditions.checkArgument(visualData instanceof SpinnerEntity);
    }

    @Override
    public View inflate() {
        return LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_spinner, null, false);
    }
}
