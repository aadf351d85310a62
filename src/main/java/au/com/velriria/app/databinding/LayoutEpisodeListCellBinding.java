/*
 * Binds the episode list cell layout to typed fields. inflate turns the layout resource into views
 * and hands the root to bind. bind looks up thirteen child views by id inside that root and passes
 * them, with the root, to the private constructor. The root must be a LinearLayout and fills two
 * fields, rootView and linearLayoutListItem, so both refer to one view. Lookups run in a fixed
 * order, and the first that returns null ends binding with an exception naming that id, so a
 * returned binding has every looked-up field non-null.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.CircularProgressIndicator;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class LayoutEpisodeListCellBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final FrameLayout frameLayoutListCellEpisodeExpand;

    @NonNull
    public final ImageView imageViewDownload;

    /**
     * Typed as CircularProgressIndicator, so callers get that widget's API here, not an
     * ImageView's.
     */
    @NonNull
    public final CircularProgressIndicator imageViewPlay;

    @NonNull
    public final ImageView imageViewPlayUnavailable;

    @NonNull
    public final LinearLayout linearLayoutCollapse;

    @NonNull
    public final LinearLayout linearLayoutCollapsedButton;

    /**
     * Typed as RelativeLayout; bind's lookup assigns it to that type, so the layout's view with
     * this id has to be one.
     */
    @NonNull
    public final RelativeLayout linearLayoutDownload;

    /**
     * Refers to the root view itself, the same object getRoot returns; bind fills it by casting
     * the root, not by a lookup.
     */
    @NonNull
    public final LinearLayout linearLayoutListItem;

    @NonNull
    public final LinearLayout linearLayoutPlay;

    @NonNull
    public final ProgressBar progressBarBeforeDownloading;

    @NonNull
    public final TextViewFetchTv textViewBoldText;

    @NonNull
    public final TextViewFetchTv textViewBuy;

    @NonNull
    public final TextViewFetchTv textViewText;

    @NonNull
    public final View viewDetailIndicator;

    /**
     * Private, so instances come only from bind, after every looked-up argument has passed its
     * null check; the constructor just stores them.
     */
    private LayoutEpisodeListCellBinding(@NonNull LinearLayout rootView,
            @NonNull FrameLayout frameLayoutListCellEpisodeExpand,
            @NonNull ImageView imageViewDownload, @NonNull CircularProgressIndicator imageViewPlay,
            @NonNull ImageView imageViewPlayUnavailable,
            @NonNull LinearLayout linearLayoutCollapse,
            @NonNull LinearLayout linearLayoutCollapsedButton,
            @NonNull RelativeLayout linearLayoutDownload,
            @NonNull LinearLayout linearLayoutListItem, @NonNull LinearLayout linearLayoutPlay,
            @NonNull ProgressBar progressBarBeforeDownloading,
            @NonNull TextViewFetchTv textViewBoldText, @NonNull TextViewFetchTv textViewBuy,
            @NonNull TextViewFetchTv textViewText, @NonNull View viewDetailIndicator) {
        this.rootView = rootView;
        this.frameLayoutListCellEpisodeExpand = frameLayoutListCellEpisodeExpand;
        this.imageViewDownload = imageViewDownload;
        this.imageViewPlay = imageViewPlay;
        this.imageViewPlayUnavailable = imageViewPlayUnavailable;
        this.linearLayoutCollapse = linearLayoutCollapse;
        this.linearLayoutCollapsedButton = linearLayoutCollapsedButton;
        this.linearLayoutDownload = linearLayoutDownload;
        this.linearLayoutListItem = linearLayoutListItem;
        this.linearLayoutPlay = linearLayoutPlay;
        this.progressBarBeforeDownloading = progressBarBeforeDownloading;
        this.textViewBoldText = textViewBoldText;
        this.textViewBuy = textViewBuy;
        this.textViewText = textViewText;
        this.viewDetailIndicator = viewDetailIndicator;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the layout's root gets no layout parameters from a container;
     * use the three-argument form when the parent is known.
     */
    @NonNull
    public static LayoutEpisodeListCellBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutEpisodeListCellBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false so the call returns the layout's own root; the
        // parent, if given, still supplies layout parameters, and attaching happens separately
        // below. When attachToParent is true, parent must be non-null, or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.layout_episode_list_cell, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding runs after any attach, so if a required view is missing, the exception comes
        // after the root has already been added to the parent.
        return bind(root);
    }

    @NonNull
    public static LayoutEpisodeListCellBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be reported.
        int id;
        // A failed lookup breaks out of this labeled block with id still holding the id it
        // searched for; only a full pass reaches the return inside the block.
        missingId: {
            id = R.id.frameLayout_list_cell_episode_expand;
            FrameLayout frameLayoutListCellEpisodeExpand = ViewBindings.findChildViewById(rootView, id);
            if (frameLayoutListCellEpisodeExpand == null) {
                break missingId;
            }

            id = R.id.imageView_download;
            ImageView imageViewDownload = ViewBindings.findChildViewById(rootView, id);
            if (imageViewDownload == null) {
                break missingId;
            }

            id = R.id.imageView_play;
            CircularProgressIndicator imageViewPlay = ViewBindings.findChildViewById(rootView, id);
            if (imageViewPlay == null) {
                break missingId;
            }

            id = R.id.imageView_play_unavailable;
            ImageView imageViewPlayUnavailable = ViewBindings.findChildViewById(rootView, id);
            if (imageViewPlayUnavailable == null) {
                break missingId;
            }

            id = R.id.linearLayout_collapse;
            LinearLayout linearLayoutCollapse = ViewBindings.findChildViewById(rootView, id);
            if (linearLayoutCollapse == null) {
                break missingId;
            }

            id = R.id.linearLayout_collapsedButton;
            LinearLayout linearLayoutCollapsedButton = ViewBindings.findChildViewById(rootView, id);
            if (linearLayoutCollapsedButton == null) {
                break missingId;
            }

            id = R.id.linearLayout_download;
            RelativeLayout linearLayoutDownload = ViewBindings.findChildViewById(rootView, id);
            if (linearLayoutDownload == null) {
                break missingId;
            }

            // The root itself fills linearLayoutListItem; the cast throws ClassCastException if
            // the layout's root is not a LinearLayout, before linearLayout_play and the later
            // lookups run.
            LinearLayout linearLayoutListItem = (LinearLayout) rootView;

            id = R.id.linearLayout_play;
            LinearLayout linearLayoutPlay = ViewBindings.findChildViewById(rootView, id);
            if (linearLayoutPlay == null) {
                break missingId;
            }

            id = R.id.progressBar_beforeDownloading;
            ProgressBar progressBarBeforeDownloading = ViewBindings.findChildViewById(rootView, id);
            if (progressBarBeforeDownloading == null) {
                break missingId;
            }

            id = R.id.textView_bold_text;
            TextViewFetchTv textViewBoldText = ViewBindings.findChildViewById(rootView, id);
            if (textViewBoldText == null) {
                break missingId;
            }

            id = R.id.textView_buy;
            TextViewFetchTv textViewBuy = ViewBindings.findChildViewById(rootView, id);
            if (textViewBuy == null) {
                break missingId;
            }

            id = R.id.textView_text;
            TextViewFetchTv textViewText = ViewBindings.findChildViewById(rootView, id);
            if (textViewText == null) {
                break missingId;
            }

            id = R.id.view_detail_indicator;
            View viewDetailIndicator = ViewBindings.findChildViewById(rootView, id);
            if (viewDetailIndicator == null) {
                break missingId;
            }

            // The root is cast again for rootView, so rootView and linearLayoutListItem end up as
            // the same object.
            return new LayoutEpisodeListCellBinding((LinearLayout) rootView,
                    frameLayoutListCellEpisodeExpand, imageViewDownload, imageViewPlay,
                    imageViewPlayUnavailable, linearLayoutCollapse, linearLayoutCollapsedButton,
                    linearLayoutDownload, linearLayoutListItem, linearLayoutPlay,
                    progressBarBeforeDownloading, textViewBoldText, textViewBuy, textViewText,
                    viewDetailIndicator);
        }
        // Reached only through a break. For example, if frameLayout_list_cell_episode_expand is
        // found but imageView_download is not, id still holds R.id.imageView_download and
        // getResourceName gives a name ending in id/imageView_download. The message is "Missing
        // required view with ID: " followed by that name, and later views are never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
