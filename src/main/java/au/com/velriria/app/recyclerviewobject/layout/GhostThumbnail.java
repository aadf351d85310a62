/*
 * Binds a placeholder ghost tile: the frame is sized from the entity's layout params, the text is
 * hidden, and the image shows an indicator for the ghost type. The Recentlywatched type draws its
 * icon as a background and clears the foreground drawable. Every other type clears the background
 * and sets the foreground from getGhostIndicatorResourceId. Each branch clears the slot the other
 * one uses, so a recycled holder never shows two drawables at once.
 */
package au.com.velriria.app.recyclerviewobject.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.R;
import au.com.velriria.library.app.wrapper.entity.GhostEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.Preconditions;

/**
 * One shared instance from getInstance binds every ghost row.
 */
public final class GhostThumbnail extends LayoutObject {
    private static GhostThumbnail INSTANCE = null;
    public static boolean DEBUG = false;
    public static String LOG_PREFIX = "";
    private static int CONTROL_ID_GHOST_IMAGE_INDICATOR = R.id.imageView_ghostThumbnail;
    private static int CONTROL_ID_GHOST_TEXT_INDICATOR = R.id.textview_ghostThumbnail;
    private static int CONTROL_ID_GHOST_FRAME_CONTAINER= R.id.framelayout_ghostThumbnail_container;

    public static GhostThumbnail getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new GhostThumbnail(context);
        }
        return INSTANCE;
    }

    private GhostThumbnail(Context context) {
        super(context);
    }

    @Override
    public void mutate(BaseActivity activity, final RecyclerView.ViewHolder holder, final VisualDataEntity data) {
        Preconditions.checkNotNull(holder);
        Preconditions.checkNotNull(data);
        // Data must be a GhostEntity, or the precondition check fails before the cast below.
        Preconditions.checkArgument(data instanceof GhostEntity);
        GhostEntity ghostEntity = (GhostEntity) data;
        FrameLayout frameLayout = getViewFromViewHolderByIDAndClassType(holder, CONTROL_ID_GHOST_FRAME_CONTAINER, FrameLayout.class);
        ImageView ghostIndicatorImageView = getViewFromViewHolderByIDAndClassType(holder, CONTROL_ID_GHOST_IMAGE_INDICATOR, ImageView.class);
        TextView ghostIndicatortextView = getViewFromViewHolderByIDAndClassType(holder, CONTROL_ID_GHOST_TEXT_INDICATOR, TextView.class);
        // The container takes the entity's size, so a ghost tile matches the size the entity
        // carries.
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ghostEntity.getLayoutParams()));
        if(ghostEntity.getGhostType() == GhostEntity.GhostType.Recentlywatched){
            ghostIndicatorImageView.setVisibility(View.VISIBLE);
            ghostIndicatortextView.setVisibility(View.GONE);
            // The foreground is cleared so an indicator set by the other branch on a recycled view
            // does not cover the background icon.
            ghostIndicatorImageView.setImageDrawable(null);
            ghostIndicatorImageView.setBackgroundResource(R.drawable.ic_ghost_recent);
        }else {
            ghostIndicatorImageView.setVisibility(View.VISIBLE);
            ghostIndicatortextView.setVisibility(View.GONE);
            // Resource 0 removes any background left by a Recentlywatched bind on the same view.
            ghostIndicatorImageView.setBackgroundResource(0);
            ghostIndicatorImageView.setImageResource(getGhostIndicatorResourceId(ghostEntity.getGhostType()));
        }
    }

    @Override
    public View inflate() {
        return LayoutInflater.from(getContext()).inflate(R.layout.recyclerview_ghost_thumbnail, null, false);
    }
}
