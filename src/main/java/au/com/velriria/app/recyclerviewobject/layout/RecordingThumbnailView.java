/*
 * Fills a recycled list item with a recording's tile. inflate builds the item view from the
 * thumbnail layout. mutate looks up the container, title, background image, progress bar and
 * bottom title in a view holder and sets them from a RecordingEntity. The constructor is private,
 * so the object that getInstance lazily creates is the only one, and it binds every item. Its
 * titleEntity field therefore holds just the entity from the most recent mutate call.
 */
package au.com.velriria.app.recyclerviewobject.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.R;
import au.com.velriria.app.miscellaneous.ColorUtils;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.library.app.wrapper.entity.RecordingEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.Preconditions;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

public final class RecordingThumbnailView extends LayoutObject {

    public static boolean DEBUG;
    public static String LOG_PREFIX = "";
    /**
     * Created on the first getInstance call with that call's context. Later calls get the same
     * object whatever context they pass.
     */
    private static RecordingThumbnailView INSTANCE = null;
    private static final int CONTROL_ID_BOTTOM_TITLE = R.id.textView_bottom_title;
    private static final int CONTROL_ID_TITLE = R.id.title;

    private static int CONTROL_ID_CONTAINER = R.id.thumbnail_container;
    private static int CONTROL_ID_BG_IMAGE = R.id.imageview_background;
    private static int CONTROL_ID_PROGRESSBAR = R.id.progressbar_progress;
    /**
     * Overwritten by each mutate call, so it refers to the last entity bound, not to any
     * particular item.
     */
    private RecordingEntity titleEntity;

    public static RecordingThumbnailView getInstance(Context context) {
        if(INSTANCE == null) {
            INSTANCE = new RecordingThumbnailView(context);
        }
        return INSTANCE;
    }

    private RecordingThumbnailView(Context context) {
        super(context);
    }

    @Override
    public void mutate(final BaseActivity activity, final RecyclerView.ViewHolder viewHolder, VisualDataEntity content) {
        // A null holder or content, or content that is not a RecordingEntity, is rejected here
        // before the cast below.
        Preconditions.checkNotNull(viewHolder);
        Preconditions.checkNotNull(content);
        Preconditions.checkArgument(content instanceof RecordingEntity);

        // This is the same object as content, kept under its base type; its layout params and
        // bottom-title flag are read through it.
        final VisualDataEntity view;
        view = content;

        final RecordingEntity titleEntity = (RecordingEntity) content;
        this.titleEntity = titleEntity;

        // Lets code that holds only the item view find this shared binder.
        viewHolder.itemView.setTag(this);

        final TextViewFetchTv txtTitle;
        FrameLayout container = getViewFromViewHolderByIDAndClassType(viewHolder, CONTROL_ID_CONTAINER, FrameLayout.class);
        container.setBackgroundColor(titleEntity.getBackgroundColor());
        // set the content
        txtTitle = getViewFromViewHolderByIDAndClassType(viewHolder, CONTROL_ID_TITLE, TextViewFetchTv.class);
        txtTitle.setMaxLines(2);
        txtTitle.setText(titleEntity.getTitle());
        // Text color is derived from the same background color the container just got, so title
        // and tile colors change together.
        txtTitle.setTextColor(ColorUtils.getComplementaryColor(titleEntity.getBackgroundColor()));

        SimpleDraweeView bgImage = getViewFromViewHolderByIDAndClassType(
                viewHolder, CONTROL_ID_BG_IMAGE, SimpleDraweeView.class);
        Preconditions.checkNotNull(bgImage);
        // Apply the entity's layout params to the background image
        bgImage.setLayoutParams(new FrameLayout.LayoutParams(view.getLayoutParams()));
        ImageHelper.loadImagesForEPGItems(activity, bgImage, titleEntity, ImageSize.TILE);

        final ProgressBar progress = getViewFromViewHolderByIDAndClassType(
                viewHolder, CONTROL_ID_PROGRESSBAR, ProgressBar.class);
        progress.setVisibility(View.GONE);
        TextViewFetchTv bottomTitle= getViewFromViewHolderByIDAndClassType(
                viewHolder, CONTROL_ID_BOTTOM_TITLE, TextViewFetchTv.class);

        // Both branches set visibility because the holder may be recycled from an item with the
        // other setting. When shown, the bottom title repeats the entity title on one line.
        if (view.isBottomTitleEnabled()) {
            bottomTitle.setMaxLines(1);
            bottomTitle.setText(titleEntity.getTitle());
            bottomTitle.setVisibility(View.VISIBLE);
        } else {
            bottomTitle.setVisibility(View.GONE);
        }

    }

    @Override
    public View inflate() {
        // With a null root, the layout's top-level layout params are not applied, and the view is
        // returned unattached.
        return (LayoutInflater.from(getContext()).inflate(
                R.layout.recyclerview_thumbnail_view, null, false));
    }
}
