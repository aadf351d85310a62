/*
 * Binds the recyclerview_scheduled_recording_view row: a RelativeLayout root, a SimpleDraweeView
 * thumbnail, an icon LinearLayout, a CheckBox and three TextViewFetchTv views. The inflate
 * overloads produce a root and pass it to bind. bind looks up six ids in order and either builds
 * the binding or throws naming the first absent id. parentContainer is not a child but the root
 * itself, so it and getRoot refer to one view.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

public final class RecyclerviewScheduledRecordingViewBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final SimpleDraweeView imageViewThumbnail;

    @NonNull
    public final LinearLayout linearLayoutIcons;

    /**
     * Holds the root view, not a separate child; bind fills it from a cast of rootView.
     */
    @NonNull
    public final RelativeLayout parentContainer;

    @NonNull
    public final CheckBox radioButtonSelected;

    @NonNull
    public final TextViewFetchTv textViewSubTitle;

    @NonNull
    public final TextViewFetchTv textViewTitle;

    @NonNull
    public final TextViewFetchTv textviewBackground;

    /**
     * Private and called only from bind, once every lookup is non-null.
     */
    private RecyclerviewScheduledRecordingViewBinding(@NonNull RelativeLayout rootView,
            @NonNull SimpleDraweeView imageViewThumbnail, @NonNull LinearLayout linearLayoutIcons,
            @NonNull RelativeLayout parentContainer, @NonNull CheckBox radioButtonSelected,
            @NonNull TextViewFetchTv textViewSubTitle, @NonNull TextViewFetchTv textViewTitle,
            @NonNull TextViewFetchTv textviewBackground) {
        this.rootView = rootView;
        this.imageViewThumbnail = imageViewThumbnail;
        this.linearLayoutIcons = linearLayoutIcons;
        this.parentContainer = parentContainer;
        this.radioButtonSelected = radioButtonSelected;
        this.textViewSubTitle = textViewSubTitle;
        this.textViewTitle = textViewTitle;
        this.textviewBackground = textviewBackground;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static RecyclerviewScheduledRecordingViewBinding inflate(@NonNull
            LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerviewScheduledRecordingViewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached and lets the flag decide below. Passing parent still gives the root
        // layout params sized for that container.
        View root = inflater.inflate(R.layout.recyclerview_scheduled_recording_view, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each step sets id before its lookup so the throw at the end can name whichever view stopped
     * the chain; views after it are not searched.
     */
    @NonNull
    public static RecyclerviewScheduledRecordingViewBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.imageView_thumbnail;
            SimpleDraweeView imageViewThumbnail = ViewBindings.findChildViewById(rootView, id);
            if (imageViewThumbnail == null) {
                break missingId;
            }

            id = R.id.linearLayout_icons;
            LinearLayout linearLayoutIcons = ViewBindings.findChildViewById(rootView, id);
            if (linearLayoutIcons == null) {
                break missingId;
            }

            // Casts the root itself, between the icon and checkbox lookups; a root of another type
            // throws ClassCastException here.
            RelativeLayout parentContainer = (RelativeLayout) rootView;

            id = R.id.radioButton_selected;
            CheckBox radioButtonSelected = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonSelected == null) {
                break missingId;
            }

            id = R.id.textView_subTitle;
            TextViewFetchTv textViewSubTitle = ViewBindings.findChildViewById(rootView, id);
            if (textViewSubTitle == null) {
                break missingId;
            }

            id = R.id.textView_title;
            TextViewFetchTv textViewTitle = ViewBindings.findChildViewById(rootView, id);
            if (textViewTitle == null) {
                break missingId;
            }

            // The last lookup. Any view under this id that is not a TextViewFetchTv fails the
            // assignment with ClassCastException.
            id = R.id.textview_background;
            TextViewFetchTv textviewBackground = ViewBindings.findChildViewById(rootView, id);
            if (textviewBackground == null) {
                break missingId;
            }

            return new RecyclerviewScheduledRecordingViewBinding((RelativeLayout) rootView,
                    imageViewThumbnail, linearLayoutIcons, parentContainer, radioButtonSelected,
                    textViewSubTitle, textViewTitle, textviewBackground);
        }
        // Example: a layout lacking radioButton_selected breaks out on that step, and
        // getResourceName yields a name ending in id/radioButton_selected for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
