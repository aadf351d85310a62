/*
 * Binds the recyclerview_search_suggestion_castcrew_view layout, with the same five ids and view
 * types as RecyclerviewSearchCastandcrewViewBinding: a ghost-thumbnail LinearLayout and ImageView,
 * a SimpleDraweeView, a title TextViewFetchTv and a FrameLayout. bind checks the ids in order and
 * constructs the binding only if all exist; otherwise it throws with the first absent id's name.
 * Both inflate overloads funnel into bind, so the private constructor has one caller.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

public final class RecyclerviewSearchSuggestionCastcrewViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Typed LinearLayout in both the field and the lookup, whatever its name suggests, so a view
     * of another type under that id throws ClassCastException in bind.
     */
    @NonNull
    public final LinearLayout framelayoutGhostThumbnailContainer;

    @NonNull
    public final ImageView imageViewGhostThumbnail;

    @NonNull
    public final SimpleDraweeView imageviewBackground;

    @NonNull
    public final TextViewFetchTv textviewSearchTitle;

    @NonNull
    public final FrameLayout thumbnailContainer;

    /**
     * Only bind calls this, after checking that each argument is non-null.
     */
    private RecyclerviewSearchSuggestionCastcrewViewBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout framelayoutGhostThumbnailContainer,
            @NonNull ImageView imageViewGhostThumbnail, @NonNull SimpleDraweeView imageviewBackground,
            @NonNull TextViewFetchTv textviewSearchTitle, @NonNull FrameLayout thumbnailContainer) {
        this.rootView = rootView;
        this.framelayoutGhostThumbnailContainer = framelayoutGhostThumbnailContainer;
        this.imageViewGhostThumbnail = imageViewGhostThumbnail;
        this.imageviewBackground = imageviewBackground;
        this.textviewSearchTitle = textviewSearchTitle;
        this.thumbnailContainer = thumbnailContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerviewSearchSuggestionCastcrewViewBinding inflate(@NonNull
            LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerviewSearchSuggestionCastcrewViewBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached. Parent, when given, supplies layout params, and attachToParent true
        // with a null parent throws in addView below.
        View root = inflater.inflate(R.layout.recyclerview_search_suggestion_castcrew_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The running id lets the final throw name the step that failed. The ids are app-wide
     * constants, but each lookup searches only under rootView.
     */
    @NonNull
    public static RecyclerviewSearchSuggestionCastcrewViewBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.framelayout_ghostThumbnail_container;
            LinearLayout framelayoutGhostThumbnailContainer = ViewBindings.findChildViewById(rootView, id);
            if (framelayoutGhostThumbnailContainer == null) {
                break missingId;
            }

            id = R.id.imageView_ghostThumbnail;
            ImageView imageViewGhostThumbnail = ViewBindings.findChildViewById(rootView, id);
            if (imageViewGhostThumbnail == null) {
                break missingId;
            }

            id = R.id.imageview_background;
            SimpleDraweeView imageviewBackground = ViewBindings.findChildViewById(rootView, id);
            if (imageviewBackground == null) {
                break missingId;
            }

            id = R.id.textview_search_title;
            TextViewFetchTv textviewSearchTitle = ViewBindings.findChildViewById(rootView, id);
            if (textviewSearchTitle == null) {
                break missingId;
            }

            id = R.id.thumbnail_container;
            FrameLayout thumbnailContainer = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailContainer == null) {
                break missingId;
            }

            // The cast requires the layout's top element to be a LinearLayout, or
            // ClassCastException is thrown even though all lookups passed.
            return new RecyclerviewSearchSuggestionCastcrewViewBinding((LinearLayout) rootView,
                    framelayoutGhostThumbnailContainer, imageViewGhostThumbnail, imageviewBackground,
                    textviewSearchTitle, thumbnailContainer);
        }
        // Example: if imageview_background is the first missing id, the chain stops at the third
        // lookup and the message ends with id/imageview_background.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
