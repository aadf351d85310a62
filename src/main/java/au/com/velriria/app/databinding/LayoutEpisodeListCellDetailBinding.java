/*
 * Binds the expanded episode detail layout. inflate creates the views from the layout resource,
 * and bind finds eight child views by id under the root and hands them to the private constructor.
 * The playback-unavailable child is found as a plain View and wrapped by
 * LayoutPlaybackUnavailableBinding.bind, so callers reach its content through that nested binding.
 * The first lookup that returns null stops binding and throws with that id's resource name. The
 * root must be a LinearLayout.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.ProgressButton;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class LayoutEpisodeListCellDetailBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ProgressButton buttonPlay;

    @NonNull
    public final View expandedLine;

    @NonNull
    public final LinearLayout linearLayoutButtons;

    @NonNull
    public final LinearLayout linearLayoutFlagsEpisode;

    /**
     * Holds the nested binding built from the linearLayout_playbackUnavailable view, not that view
     * itself.
     */
    @NonNull
    public final LayoutPlaybackUnavailableBinding linearLayoutPlaybackUnavailable;

    @NonNull
    public final TextViewFetchTv textViewDescription;

    @NonNull
    public final TextViewFetchTv textViewExpandedTitle;

    @NonNull
    public final TextViewFetchTv textViewRunTime;

    /**
     * Private; bind is the only caller, and it has already null-checked every view it passes in.
     */
    private LayoutEpisodeListCellDetailBinding(@NonNull LinearLayout rootView,
            @NonNull ProgressButton buttonPlay, @NonNull View expandedLine,
            @NonNull LinearLayout linearLayoutButtons,
            @NonNull LinearLayout linearLayoutFlagsEpisode,
            @NonNull LayoutPlaybackUnavailableBinding linearLayoutPlaybackUnavailable,
            @NonNull TextViewFetchTv textViewDescription,
            @NonNull TextViewFetchTv textViewExpandedTitle,
            @NonNull TextViewFetchTv textViewRunTime) {
        this.rootView = rootView;
        this.buttonPlay = buttonPlay;
        this.expandedLine = expandedLine;
        this.linearLayoutButtons = linearLayoutButtons;
        this.linearLayoutFlagsEpisode = linearLayoutFlagsEpisode;
        this.linearLayoutPlaybackUnavailable = linearLayoutPlaybackUnavailable;
        this.textViewDescription = textViewDescription;
        this.textViewExpandedTitle = textViewExpandedTitle;
        this.textViewRunTime = textViewRunTime;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutEpisodeListCellDetailBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with no parent and no attach, so no container layout
        // parameters are applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LayoutEpisodeListCellDetailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates detached so the layout's root comes back, then adds it by hand if asked;
        // attachToParent true with a null parent throws NullPointerException at addView.
        View root = inflater.inflate(R.layout.layout_episode_list_cell_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LayoutEpisodeListCellDetailBinding bind(@NonNull View rootView) {
        // Each lookup records its id so the first missing view can be reported.
        int id;
        // Each failed lookup breaks out of this block with id naming the view just searched for;
        // the return inside runs only when all eight are found.
        missingId: {
            id = R.id.button_play;
            ProgressButton buttonPlay = ViewBindings.findChildViewById(rootView, id);
            if (buttonPlay == null) {
                break missingId;
            }

            id = R.id.expanded_line;
            View expandedLine = ViewBindings.findChildViewById(rootView, id);
            if (expandedLine == null) {
                break missingId;
            }

            id = R.id.linearLayout_buttons;
            LinearLayout linearLayoutButtons = ViewBindings.findChildViewById(rootView, id);
            if (linearLayoutButtons == null) {
                break missingId;
            }

            id = R.id.linearLayout_flags_episode;
            LinearLayout linearLayoutFlagsEpisode = ViewBindings.findChildViewById(rootView, id);
            if (linearLayoutFlagsEpisode == null) {
                break missingId;
            }

            id = R.id.linearLayout_playbackUnavailable;
            // Looked up as a plain View because only the nested binding built from it is stored;
            // the null check comes first, so a missing view is still reported under this id.
            View linearLayoutPlaybackUnavailable = ViewBindings.findChildViewById(rootView, id);
            if (linearLayoutPlaybackUnavailable == null) {
                break missingId;
            }
            // Runs in the middle of the sequence, after the first five lookups and before the last
            // three, so the nested bind happens before textView_description is checked.
            LayoutPlaybackUnavailableBinding binding_linearLayoutPlaybackUnavailable = LayoutPlaybackUnavailableBinding.bind(linearLayoutPlaybackUnavailable);

            id = R.id.textView_description;
            TextViewFetchTv textViewDescription = ViewBindings.findChildViewById(rootView, id);
            if (textViewDescription == null) {
                break missingId;
            }

            id = R.id.textView_expanded_title;
            TextViewFetchTv textViewExpandedTitle = ViewBindings.findChildViewById(rootView, id);
            if (textViewExpandedTitle == null) {
                break missingId;
            }

            id = R.id.textView_runTime;
            TextViewFetchTv textViewRunTime = ViewBindings.findChildViewById(rootView, id);
            if (textViewRunTime == null) {
                break missingId;
            }

            // The root is cast only after every lookup succeeds; a root that is not a LinearLayout
            // throws ClassCastException here.
            return new LayoutEpisodeListCellDetailBinding((LinearLayout) rootView, buttonPlay,
                    expandedLine, linearLayoutButtons, linearLayoutFlagsEpisode,
                    binding_linearLayoutPlaybackUnavailable, textViewDescription,
                    textViewExpandedTitle, textViewRunTime);
        }
        // For example, if the first seven views are present and textView_runTime is not, id holds
        // R.id.textView_runTime and the message ends with a name ending in id/textView_runTime.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
