/*
 * Binds the recyclerview_recording_list row layout. It inflates or accepts a root RelativeLayout,
 * finds nine required child views by id and exposes them as final fields. Both inflate overloads
 * end in bind, and bind is the only caller of the private constructor, so a binding exists only
 * when every lookup has succeeded. If an id is absent, bind throws instead of returning a partly
 * filled object. The root doubles as recyclerViewLayout, so either field gives the same view.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class RecyclerviewRecordingListBinding implements ViewBinding {
    /**
     * Held privately and returned by getRoot; it is the same object as recyclerViewLayout.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView iconFolder;

    @NonNull
    public final ImageView iconPadlock;

    @NonNull
    public final ImageView iconSeriesTag;

    @NonNull
    public final ImageView iconWatched;

    @NonNull
    public final LinearLayout linearLayoutIcons;

    @NonNull
    public final View overlayLayout;

    @NonNull
    public final CheckBox radioButtonSelected;

    /**
     * Not looked up by id: bind casts the root itself into this field, so it and getRoot return
     * one view.
     */
    @NonNull
    public final RelativeLayout recyclerViewLayout;

    @NonNull
    public final TextViewFetchTv textViewSubTitle;

    @NonNull
    public final TextViewFetchTv textViewTitle;

    private RecyclerviewRecordingListBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView iconFolder, @NonNull ImageView iconPadlock,
            @NonNull ImageView iconSeriesTag, @NonNull ImageView iconWatched,
            @NonNull LinearLayout linearLayoutIcons, @NonNull View overlayLayout,
            @NonNull CheckBox radioButtonSelected, @NonNull RelativeLayout recyclerViewLayout,
            @NonNull TextViewFetchTv textViewSubTitle, @NonNull TextViewFetchTv textViewTitle) {
        this.rootView = rootView;
        this.iconFolder = iconFolder;
        this.iconPadlock = iconPadlock;
        this.iconSeriesTag = iconSeriesTag;
        this.iconWatched = iconWatched;
        this.linearLayoutIcons = linearLayoutIcons;
        this.overlayLayout = overlayLayout;
        this.radioButtonSelected = radioButtonSelected;
        this.recyclerViewLayout = recyclerViewLayout;
        this.textViewSubTitle = textViewSubTitle;
        this.textViewTitle = textViewTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached.
     */
    @NonNull
    public static RecyclerviewRecordingListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RecyclerviewRecordingListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates unattached so that bind runs on this layout's own root. Parent is still
        // passed so the root's layout params are built for that container.
        View root = inflater.inflate(R.layout.recyclerview_recording_list, parent, false);
        // Attaching is done by hand here; with attachToParent true and a null parent, this addView
        // throws NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each required view under rootView in a fixed order, storing its id in id before
     * each lookup. A view of the wrong type under an id throws ClassCastException at the
     * assignment, because findChildViewById casts to the declared type.
     */
    @NonNull
    public static RecyclerviewRecordingListBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.icon_folder;
            ImageView iconFolder = ViewBindings.findChildViewById(rootView, id);
            if (iconFolder == null) {
                break missingId;
            }

            id = R.id.icon_padlock;
            ImageView iconPadlock = ViewBindings.findChildViewById(rootView, id);
            if (iconPadlock == null) {
                break missingId;
            }

            id = R.id.icon_series_tag;
            ImageView iconSeriesTag = ViewBindings.findChildViewById(rootView, id);
            if (iconSeriesTag == null) {
                break missingId;
            }

            id = R.id.icon_watched;
            ImageView iconWatched = ViewBindings.findChildViewById(rootView, id);
            if (iconWatched == null) {
                break missingId;
            }

            id = R.id.linearLayout_icons;
            LinearLayout linearLayoutIcons = ViewBindings.findChildViewById(rootView, id);
            if (linearLayoutIcons == null) {
                break missingId;
            }

            id = R.id.overlay_layout;
            View overlayLayout = ViewBindings.findChildViewById(rootView, id);
            if (overlayLayout == null) {
                break missingId;
            }

            id = R.id.radioButton_selected;
            CheckBox radioButtonSelected = ViewBindings.findChildViewById(rootView, id);
            if (radioButtonSelected == null) {
                break missingId;
            }

            // This cast runs after seven lookups have passed. A root that is not a RelativeLayout
            // throws ClassCastException here, before the two text views are checked.
            RelativeLayout recyclerViewLayout = (RelativeLayout) rootView;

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

            // Reached only when all nine lookups succeeded; the root is passed twice, once as
            // rootView and once as recyclerViewLayout.
            return new RecyclerviewRecordingListBinding((RelativeLayout) rootView, iconFolder,
                    iconPadlock, iconSeriesTag, iconWatched, linearLayoutIcons, overlayLayout,
                    radioButtonSelected, recyclerViewLayout, textViewSubTitle, textViewTitle);
        }
        // getResourceName turns the integer id into its full name. If textView_title alone is
        // missing, the message ends with id/textView_title, and a later missing view is never
        // reported with it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
