/*
 * Binds a cast-and-crew search result onto a recycled row view, and builds that row's view from
 * its layout resource. A caller gets the shared instance through getInstance and calls inflate to
 * create a row view. It later calls mutate with a view holder wrapping such a view and a
 * SearchCastAndCrewEntity. mutate shows either a placeholder container or the thumbnail in a
 * drawee image, depending on whether the entity has a base id, and then shows or hides the title.
 */
package au.com.velriria.app.recyclerviewobject.layout;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.R;
import au.com.velriria.library.app.wrapper.entity.SearchCastAndCrewEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.Preconditions;
import au.com.velriria.library.utility.common.Strings;

import com.facebook.drawee.view.SimpleDraweeView;

public final class SearchCastAndCrewView extends LayoutObject
{
    //region >> Debug Controllers
    public static boolean DEBUG = false;
    public static String  LOG_PREFIX = "";
    //endregion

    private SearchCastAndCrewView(final Context context)
    {
        super(context);
    }

    private static SearchCastAndCrewView INSTANCE;
    /**
     * Creates one instance lazily and shares it with every caller. The context from the first call
     * is kept, and contexts passed on later calls are ignored.
     */
    public static SearchCastAndCrewView getInstance(final Context context)
    {
        if (INSTANCE == null)
        {
            INSTANCE = new SearchCastAndCrewView(context);
        }
        return INSTANCE;
    }

    private static int CONTROL_ID_BG_IMAGE = R.id.imageview_background;
    private static int CONTROL_ID_GHOST_FRAME_CONTAINER = R.id.framelayout_ghostThumbnail_container;
    private static int CONTROL_ID_TITLE = R.id.textview_search_title;

    @Override
    public void mutate(final BaseActivity activity, final RecyclerView.ViewHolder viewHolder, final VisualDataEntity visualDataEntity) {

        // Fails fast unless the holder and entity are present and the entity is a
        // SearchCastAndCrewEntity, so the cast below cannot throw ClassCastException.
        Preconditions.checkNotNull(viewHolder);
        Preconditions.checkNotNull(visualDataEntity);
        Preconditions.checkArgument(visualDataEntity instanceof SearchCastAndCrewEntity);

        final SearchCastAndCrewEntity searchCastAndCrewEntity = ((SearchCastAndCrewEntity) visualDataEntity);

        final String searchItemBaseId = searchCastAndCrewEntity.getBaseId();

        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(visualDataEntity.getLayoutParams());

        {
            // ghost frame
            final LinearLayout ghostContainer = getViewFromViewHolderByIDAndClassType(viewHolder, CONTROL_ID_GHOST_FRAME_CONTAINER, LinearLayout.class);
            final SimpleDraweeView imageviewBackground = getViewFromViewHolderByIDAndClassType(viewHolder, CONTROL_ID_BG_IMAGE, SimpleDraweeView.class);

            Preconditions.checkNotNull(ghostContainer);
            Preconditions.checkNotNull(imageviewBackground);

            // A null or empty base id selects the placeholder: the ghost container is shown and
            // the image is removed from layout. Otherwise the reverse happens. Both branches set
            // both views because a recycled holder keeps the visibility left by its previous item.
            if (Strings.isNullOrEmpty(searchItemBaseId))
            {
                ghostContainer.setVisibility(View.VISIBLE);
                imageviewBackground.setVisibility(View.GONE);
            }
            else
            {
                ghostContainer.setVisibility(View.GONE);
                imageviewBackground.setVisibility(View.VISIBLE);
                imageviewBackground.setImageURI(Uri.parse(searchCastAndCrewEntity.getSearchThumbnailImageUrl()));
            }
        }
        {
            // Title
            final TextView textviewTitle = getViewFromViewHolderByIDAndClassType(viewHolder, CONTROL_ID_TITLE, TextView.class);

            final String title = searchCastAndCrewEntity.getTitle();
            // With no title the view is set to GONE rather than INVISIBLE, so it takes no space in
            // the row.
            if (Strings.isNullOrEmpty(title)) {
                textviewTitle.setVisibility(View.GONE);
            } else {
                textviewTitle.setVisibility(View.VISIBLE);
                textviewTitle.setText(title);
            }
        }
    }

    @Override
    public View inflate()
    {
        final LayoutInflater layoutInflater = LayoutInflater.from(this.getContext());
        final LinearLayout frameLayoutContainer = new LinearLayout(this.getContext());
        // The temporary LinearLayout only serves as a parent for resolving the root's layout
        // attributes. Because attachToRoot is false, the returned view is not added to it.
        return layoutInflater.inflate(R.layout.recyclerview_search_castandcrew_view , frameLayoutContainer , false);
    }
}
