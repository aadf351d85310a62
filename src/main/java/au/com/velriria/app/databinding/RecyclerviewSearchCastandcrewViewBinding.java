/*
 * Binds the recyclerview_search_castandcrew_view layout: a LinearLayout root with a
 * ghost-thumbnail container and ImageView, a SimpleDraweeView, a title TextViewFetchTv and a
 * FrameLayout thumbnail container. bind finds these five ids in order and builds the binding only
 * when all are found; otherwise it throws naming the first absent one. The inflate overloads
 * differ only in whether a parent supplies layout params and receives the root.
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

public final class RecyclerviewSearchCastandcrewViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Despite the frame prefix in its name, this field and its lookup are typed LinearLayout, so
     * the view under framelayout_ghostThumbnail_container must be a LinearLayout or bind throws
     * ClassCastException.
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
     * Reached only through bind, so every field is set to a found view.
     */
    private RecyclerviewSearchCastandcrewViewBinding(@NonNull LinearLayout rootView,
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
    public static RecyclerviewSearchCastandcrewViewBinding inflate(@NonNull
            LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerviewSearchCastandcrewViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Parent only shapes the layout params here. Attaching happens below and only if
        // requested, and a null parent then fails in addView.
        View root = inflater.inflate(R.layout.recyclerview_search_castandcrew_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in declared order and stop at the first null. A view found under an id but of
     * another type throws ClassCastException instead of the missing-id error.
     */
    @NonNull
    public static RecyclerviewSearchCastandcrewViewBinding bind(@NonNull View rootView) {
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

            // All five lookups passed; the root cast needs the layout's top element to be a
            // LinearLayout.
            return new RecyclerviewSearchCastandcrewViewBinding((LinearLayout) rootView,
                    framelayoutGhostThumbnailContainer, imageViewGhostThumbnail, imageviewBackground,
                    textviewSearchTitle, thumbnailContainer);
        }
        // id still holds the failing step's value; for example, a missing thumbnail_container
        // gives a message ending in id/thumbnail_container.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
