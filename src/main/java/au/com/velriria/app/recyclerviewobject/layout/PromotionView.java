/*
 * Binds a promotion tile: one image sized from the entity's layout params and loaded from the
 * entity's promotion image URL. A single shared instance from getInstance serves every row, and
 * inflate supplies the layout holding the image id.
 */
package au.com.velriria.app.recyclerviewobject.layout;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.R;
import au.com.velriria.library.app.wrapper.entity.TitleEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.Preconditions;
import au.com.velriria.library.utility.common.Strings;

import com.facebook.drawee.view.SimpleDraweeView;

public final class PromotionView extends LayoutObject{
    private static PromotionView INSTANCE = null;
    public static boolean DEBUG = false;
    public static String LOG_PREFIX = "";
    private static int CONTROL_ID_BG_IMAGE = R.id.imageview_background;

    public static PromotionView getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new PromotionView(context);
        }
        return INSTANCE;
    }

    private PromotionView(Context context) {
        super(context);
    }

    @Override
    public void mutate(BaseActivity activity, final RecyclerView.ViewHolder holder, final VisualDataEntity data) {
        Preconditions.checkNotNull(holder);
        Preconditions.checkNotNull(data);
        // Data must be a TitleEntity, or the precondition check fails before the cast.
        Preconditions.checkArgument(data instanceof TitleEntity);
        TitleEntity fetchTVTitleEntity = (TitleEntity)data;
        final SimpleDraweeView image = getViewFromViewHolderByIDAndClassType(holder, CONTROL_ID_BG_IMAGE, SimpleDraweeView.class);
        Preconditions.checkNotNull(image);
        // The image takes the entity's size through FrameLayout params copied from the entity's
        // layout params.
        FrameLayout.LayoutParams layoutParamsImage = new FrameLayout.LayoutParams(data.getLayoutParams());
        image.setLayoutParams(layoutParamsImage);
        // A null promotion URL becomes an empty string, so Uri.parse never receives null.
        Uri uri = Uri.parse(Strings.nullToEmpty(fetchTVTitleEntity.getPromotionImageUrl()));
        image.setImageURI(uri);
    }

    @Override
    public View inflate() {
        return LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_promotion_view, null, false);
    }
}
