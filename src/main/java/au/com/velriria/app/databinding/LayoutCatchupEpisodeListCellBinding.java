/*
 * Holds typed references to the views of the catch-up episode list cell layout, so callers avoid
 * repeated id lookups. Both inflate overloads inflate the layout and pass the result to bind. bind
 * looks up each required child by id and throws a NullPointerException naming the first id it
 * cannot find; otherwise it builds the immutable binding. The root must be a LinearLayout and is
 * exposed through getRoot and again as linearLayoutListItem.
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
import au.com.velriria.library.utility.widget.CircularProgressIndicator;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

/**
 * A view binding for the layout {@code layout_catchup_episode_list_cell.xml}.
 */
public final class LayoutCatchupEpisodeListCellBinding implements ViewBinding {
  /**
   * Root of the inflated cell, kept private and reached through getRoot, which returns this same
   * instance on every call.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircularProgressIndicator cpiPlay;

  @NonNull
  public final FrameLayout frameLayoutListCellEpisodeExpand;

  @NonNull
  public final ImageView imageViewCollapse;

  @NonNull
  public final LinearLayout linearLayoutCollapse;

  @NonNull
  public final LinearLayout linearLayoutCollapsedButton;

  /**
   * Same object as rootView, because bind fills it by casting the root rather than looking up an
   * id; changing its layout params or visibility changes the whole cell.
   */
  @NonNull
  public final LinearLayout linearLayoutListItem;

  @NonNull
  public final LinearLayout linearLayoutPlay;

  @NonNull
  public final TextViewFetchTv textViewBoldText;

  @NonNull
  public final TextViewFetchTv textViewText;

  @NonNull
  public final View viewDetailIndicator;

  /**
   * Private so that instances come only from bind, after every required view has been found
   * non-null.
   */
  private LayoutCatchupEpisodeListCellBinding(@NonNull LinearLayout rootView,
      @NonNull CircularProgressIndicator cpiPlay,
      @NonNull FrameLayout frameLayoutListCellEpisodeExpand, @NonNull ImageView imageViewCollapse,
      @NonNull LinearLayout linearLayoutCollapse,
      @NonNull LinearLayout linearLayoutCollapsedButton,
      @NonNull LinearLayout linearLayoutListItem, @NonNull LinearLayout linearLayoutPlay,
      @NonNull TextViewFetchTv textViewBoldText, @NonNull TextViewFetchTv textViewText,
      @NonNull View viewDetailIndicator) {
    this.rootView = rootView;
    this.cpiPlay = cpiPlay;
    this.frameLayoutListCellEpisodeExpand = frameLayoutListCellEpisodeExpand;
    this.imageViewCollapse = imageViewCollapse;
    this.linearLayoutCollapse = linearLayoutCollapse;
    this.linearLayoutCollapsedButton = linearLayoutCollapsedButton;
    this.linearLayoutListItem = linearLayoutListItem;
    this.linearLayoutPlay = linearLayoutPlay;
    this.textViewBoldText = textViewBoldText;
    this.textViewText = textViewText;
    this.viewDetailIndicator = viewDetailIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCatchupEpisodeListCellBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so LayoutInflater drops the root's layout_ attributes from the
    // XML; use the three-argument form when the cell goes into a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCatchupEpisodeListCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params for that
    // parent while the add happens in the step below; when attachToParent is true, parent must be
    // non-null or addView fails.
    View root = inflater.inflate(R.layout.layout_catchup_episode_list_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing child still throws even though the root has
    // already been added to parent.
    return bind(root);
  }

  /**
   * Checks children in a fixed order, and the first absent one ends the search, so the exception
   * names only that id. For example, if both cpi_play and textView_text are absent, the message
   * reports cpi_play. rootView must be a LinearLayout or the casts throw ClassCastException.
   */
  @NonNull
  public static LayoutCatchupEpisodeListCellBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.cpi_play;
      CircularProgressIndicator cpiPlay = ViewBindings.findChildViewById(rootView, id);
      if (cpiPlay == null) {
        break missingId;
      }

      id = R.id.frameLayout_list_cell_episode_expand;
      FrameLayout frameLayoutListCellEpisodeExpand = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutListCellEpisodeExpand == null) {
        break missingId;
      }

      id = R.id.imageView_collapse;
      ImageView imageViewCollapse = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCollapse == null) {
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

      // The root itself rather than a child lookup, so it needs no id check; the cast throws
      // ClassCastException if the layout's root is another type.
      LinearLayout linearLayoutListItem = (LinearLayout) rootView;

      id = R.id.linearLayout_play;
      LinearLayout linearLayoutPlay = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutPlay == null) {
        break missingId;
      }

      id = R.id.textView_bold_text;
      TextViewFetchTv textViewBoldText = ViewBindings.findChildViewById(rootView, id);
      if (textViewBoldText == null) {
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

      // Reached only when every lookup above succeeded, which is what makes the @NonNull fields
      // hold.
      return new LayoutCatchupEpisodeListCellBinding((LinearLayout) rootView, cpiPlay,
          frameLayoutListCellEpisodeExpand, imageViewCollapse, linearLayoutCollapse,
          linearLayoutCollapsedButton, linearLayoutListItem, linearLayoutPlay, textViewBoldText,
          textViewText, viewDetailIndicator);
    }
    // Turns the saved numeric id into its resource name for the message; id holds the value
    // assigned just before the lookup that broke out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
