/*
 * Gives typed access to the expanded detail panel of a catch-up episode cell: a play button, a
 * title, a description, expiry and run-time texts, and a flags row. inflate creates the view tree
 * and delegates to bind, which resolves each required child by id in a fixed order. bind throws a
 * NullPointerException naming the first id it cannot find; otherwise it builds an immutable
 * binding whose root is also exposed as linearLayoutEpisodeDetail.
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

/**
 * A view binding for the layout {@code layout_catchup_episode_list_cell_detail.xml}.
 */
public final class LayoutCatchupEpisodeListCellDetailBinding implements ViewBinding {
  /**
   * Private root; getRoot returns this exact LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressButton buttonPlay;

  @NonNull
  public final View expandedLine;

  /**
   * Refers to the root rather than a child, so it and getRoot() are the same view.
   */
  @NonNull
  public final LinearLayout linearLayoutEpisodeDetail;

  @NonNull
  public final LinearLayout linearLayoutFlags;

  @NonNull
  public final TextViewFetchTv textViewDescription;

  @NonNull
  public final TextViewFetchTv textViewExpandedTitle;

  @NonNull
  public final TextViewFetchTv textViewExpiry;

  @NonNull
  public final TextViewFetchTv textViewRunTime;

  /**
   * Only bind calls this, after checking that each argument was found.
   */
  private LayoutCatchupEpisodeListCellDetailBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressButton buttonPlay, @NonNull View expandedLine,
      @NonNull LinearLayout linearLayoutEpisodeDetail, @NonNull LinearLayout linearLayoutFlags,
      @NonNull TextViewFetchTv textViewDescription,
      @NonNull TextViewFetchTv textViewExpandedTitle, @NonNull TextViewFetchTv textViewExpiry,
      @NonNull TextViewFetchTv textViewRunTime) {
    this.rootView = rootView;
    this.buttonPlay = buttonPlay;
    this.expandedLine = expandedLine;
    this.linearLayoutEpisodeDetail = linearLayoutEpisodeDetail;
    this.linearLayoutFlags = linearLayoutFlags;
    this.textViewDescription = textViewDescription;
    this.textViewExpandedTitle = textViewExpandedTitle;
    this.textViewExpiry = textViewExpiry;
    this.textViewRunTime = textViewRunTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCatchupEpisodeListCellDetailBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCatchupEpisodeListCellDetailBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach argument is false here, so the binding and not the inflater decides whether to
    // add the root; a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_catchup_episode_list_cell_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookup order is button_play, expanded_line, linearLayout_flags, then the four text views. For
   * example, if expanded_line and textView_expiry are both absent, only expanded_line is reported.
   */
  @NonNull
  public static LayoutCatchupEpisodeListCellDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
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

      // Taken from the root by cast without an id check; a root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout linearLayoutEpisodeDetail = (LinearLayout) rootView;

      id = R.id.linearLayout_flags;
      LinearLayout linearLayoutFlags = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutFlags == null) {
        break missingId;
      }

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

      id = R.id.textView_expiry;
      TextViewFetchTv textViewExpiry = ViewBindings.findChildViewById(rootView, id);
      if (textViewExpiry == null) {
        break missingId;
      }

      id = R.id.textView_runTime;
      TextViewFetchTv textViewRunTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewRunTime == null) {
        break missingId;
      }

      return new LayoutCatchupEpisodeListCellDetailBinding((LinearLayout) rootView, buttonPlay,
          expandedLine, linearLayoutEpisodeDetail, linearLayoutFlags, textViewDescription,
          textViewExpandedTitle, textViewExpiry, textViewRunTime);
    }
    // id holds the value set just before the failed lookup, so the resource name matches the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
