/*
 * Binds the recyclerview_search_full_view layout: a LinearLayout root with two ImageView
 * indicators, a SimpleDraweeView, title and subtitle TextViewFetchTv views and a FrameLayout
 * thumbnail container. Either inflate overload creates the root and passes it to bind, which finds
 * six ids in a fixed order. The private constructor is reached only after all six are found, so a
 * caller never sees a binding with an absent view. A missing id ends in an exception naming it.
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

public final class RecyclerviewSearchFullViewBinding implements ViewBinding {
    /**
     * Returned by getRoot; set from the root passed to bind, cast to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView epgIndicator;

    @NonNull
    public final SimpleDraweeView imageviewBackground;

    @NonNull
    public final ImageView indicatorImage;

    @NonNull
    public final TextViewFetchTv textviewSearchSubtitle;

    @NonNull
    public final TextViewFetchTv textviewSearchTitle;

    @NonNull
    public final FrameLayout thumbnailContainer;

    private RecyclerviewSearchFullViewBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView epgIndicator, @NonNull SimpleDraweeView imageviewBackground,
            @NonNull ImageView indicatorImage, @NonNull TextViewFetchTv textviewSearchSubtitle,
            @NonNull TextViewFetchTv textviewSearchTitle, @NonNull FrameLayout thumbnailContainer) {
        this.rootView = rootView;
        this.epgIndicator = epgIndicator;
        this.imageviewBackground = imageviewBackground;
        this.indicatorImage = indicatorImage;
        this.textviewSearchSubtitle = textviewSearchSubtitle;
        this.textviewSearchTitle = textviewSearchTitle;
        this.thumbnailContainer = thumbnailContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerviewSearchFullViewBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as inflate(inflater, null, false): no container layout params and no attachment.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerviewSearchFullViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching so that bind receives this layout's root rather than the
        // parent.
        View root = inflater.inflate(R.layout.recyclerview_search_full_view, parent, false);
        // With attachToParent true, parent must be non-null or addView throws
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each step records id, looks the view up under rootView and breaks out on null, so once one
     * view is missing the later views are never searched.
     */
    @NonNull
    public static RecyclerviewSearchFullViewBinding bind(@NonNull View rootView) {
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

            id = R.id.indicator_image;
            ImageView indicatorImage = ViewBindings.findChildViewById(rootView, id);
            if (indicatorImage == null) {
                break missingId;
            }

            id = R.id.textview_search_subtitle;
            TextViewFetchTv textviewSearchSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (textviewSearchSubtitle == null) {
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

            // Built only after epg_indicator through thumbnail_container were all found.
            return new RecyclerviewSearchFullViewBinding((LinearLayout) rootView, epgIndicator,
                    imageviewBackground, indicatorImage, textviewSearchSubtitle, textviewSearchTitle,
                    thumbnailContainer);
        }
        // For example, a layout missing textview_search_subtitle but having the three earlier
        // views fails on the fourth step, and the message ends with id/textview_search_subtitle.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
