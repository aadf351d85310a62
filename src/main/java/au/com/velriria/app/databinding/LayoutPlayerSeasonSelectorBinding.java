/*
 * Binds the season-selector layout of the player to typed fields built from
 * R.layout.layout_player_season_selector. inflate creates the tree and optionally attaches it,
 * then delegates to bind. bind searches below the root for five required ids in turn and either
 * returns a fully populated binding or throws with the name of the first absent id. The
 * ConstraintLayout root is reachable only through getRoot.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.SlowScrollingRecyclerView;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class LayoutPlayerSeasonSelectorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeSeasonSelector;

  @NonNull
  public final TextViewFetchTv episodes;

  /**
   * Typed as plain View, so a view of any class with this id passes bind without a cast failure.
   * rightGradient works the same way.
   */
  @NonNull
  public final View leftGradient;

  @NonNull
  public final View rightGradient;

  @NonNull
  public final SlowScrollingRecyclerView seasonRecyclerView;

  private LayoutPlayerSeasonSelectorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeSeasonSelector, @NonNull TextViewFetchTv episodes,
      @NonNull View leftGradient, @NonNull View rightGradient,
      @NonNull SlowScrollingRecyclerView seasonRecyclerView) {
    this.rootView = rootView;
    this.closeSeasonSelector = closeSeasonSelector;
    this.episodes = episodes;
    this.leftGradient = leftGradient;
    this.rightGradient = rightGradient;
    this.seasonRecyclerView = seasonRecyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerSeasonSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlayerSeasonSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated against the parent but left unattached, which gives it the parent's
    // layout parameters. Attaching happens only through the explicit addView below.
    View root = inflater.inflate(R.layout.layout_player_season_selector, parent, false);
    if (attachToParent) {
      // This dereferences parent, so attachToParent true with a null parent throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerSeasonSelectorBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // The five lookups run in this order. If both episodes and seasonRecyclerView are absent,
      // the message names episodes.
      id = R.id.closeSeasonSelector;
      // findChildViewById looks only at descendants of the root. Its generic result is cast on
      // assignment, so a view with this id but a different class throws ClassCastException rather
      // than breaking out.
      ImageView closeSeasonSelector = ViewBindings.findChildViewById(rootView, id);
      if (closeSeasonSelector == null) {
        break missingId;
      }

      id = R.id.episodes;
      TextViewFetchTv episodes = ViewBindings.findChildViewById(rootView, id);
      if (episodes == null) {
        break missingId;
      }

      id = R.id.leftGradient;
      View leftGradient = ViewBindings.findChildViewById(rootView, id);
      if (leftGradient == null) {
        break missingId;
      }

      id = R.id.rightGradient;
      View rightGradient = ViewBindings.findChildViewById(rootView, id);
      if (rightGradient == null) {
        break missingId;
      }

      id = R.id.seasonRecyclerView;
      SlowScrollingRecyclerView seasonRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (seasonRecyclerView == null) {
        break missingId;
      }

      // The root is cast only after every child has been found. A root that is not a
      // ConstraintLayout throws ClassCastException here.
      return new LayoutPlayerSeasonSelectorBinding((ConstraintLayout) rootView,
          closeSeasonSelector, episodes, leftGradient, rightGradient, seasonRecyclerView);
    }
    // Runs only after a break. It reports the resource name of the last id assigned, which is the
    // one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
