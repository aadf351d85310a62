/*
 * Binds the recyclerview_search_suggestion_contents_view layout: a LinearLayout root with an
 * ImageView indicator, a SimpleDraweeView and a FrameLayout thumbnail container. Inflating goes
 * through bind, which finds the three ids in order and either returns a complete binding or throws
 * naming the first absent id.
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

import com.facebook.drawee.view.SimpleDraweeView;

public final class RecyclerviewSearchSuggestionContentsViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView epgIndicator;

    @NonNull
    public final SimpleDraweeView imageviewBackground;

    @NonNull
    public final FrameLayout thumbnailContainer;

    /**
     * Private; bind is its only caller and passes it three non-null views.
     */
    private RecyclerviewSearchSuggestionContentsViewBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView epgIndicator, @NonNull SimpleDraweeView imageviewBackground,
            @NonNull FrameLayout thumbnailContainer) {
        this.rootView = rootView;
        this.epgIndicator = epgIndicator;
        this.imageviewBackground = imageviewBackground;
        this.thumbnailContainer = thumbnailContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerviewSearchSuggestionContentsViewBinding inflate(@NonNull
            LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerviewSearchSuggestionContentsViewBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so the returned view is this layout's root; attachToParent true then
        // needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.recyclerview_search_suggestion_contents_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Three lookups, each preceded by storing its id. A view of the wrong type under an id throws
     * ClassCastException rather than the missing-view error.
     */
    @NonNull
    public static RecyclerviewSearchSuggestionContentsViewBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.epg_indicator;
            ImageView epgIndicator = ViewBindings.findChildViewById(rootView, id);
            if (epgIndicator == null) {
                break missingId;
            }

            id = R.id.imageview_background;
            SimpleDraweeView imageviewBackground = ViewBindings.findChildViewById(rootView, id);
            if (imageviewBackground == null) {
                break missingId;
            }

            id = R.id.thumbnail_container;
            FrameLayout thumbnailContainer = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailContainer == null) {
                break missingId;
            }

            // Reached only when all three lookups succeed; rootView must be a LinearLayout for
            // this cast.
            return new RecyclerviewSearchSuggestionContentsViewBinding((LinearLayout) rootView,
                    epgIndicator, imageviewBackground, thumbnailContainer);
        }
        // Example: with epg_indicator absent, the first step breaks out and the message ends with
        // id/epg_indicator, without checking the other two.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
