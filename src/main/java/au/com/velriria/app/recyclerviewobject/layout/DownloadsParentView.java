/*
 * Base type for the downloads row layouts: it passes the context to LayoutObject and supplies
 * defaults that do nothing, with inflate returning null and mutate left empty, for the movie and
 * season views to override.
 */
package au.com.velriria.app.recyclerviewobject.layout;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.utility.app.BaseActivity;

public class DownloadsParentView extends LayoutObject {

    public DownloadsParentView(Context context) {
        super(context);
    }

    @Override
    public View inflate() {
        return null;
    }

    @Override
    public void mutate(final BaseActivity activity, final RecyclerView.ViewHolder viewHolder, final VisualDataEntity visualDataEntity) {
    }

}
