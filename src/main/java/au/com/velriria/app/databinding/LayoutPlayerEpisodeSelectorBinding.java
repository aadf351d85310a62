/*
 * Binds the player episode selector layout: inflate inflates
 * R.layout.layout_player_episode_selector, optionally adds it to a parent and passes the root to
 * bind. bind looks up five child views in order and stops at the first missing one with a
 * NullPointerException naming its id. Otherwise it passes the views, with the ConstraintLayout
 * root, to the private constructor. Callers reach each view through the public final fields or
 * getRoot().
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

public final class LayoutPlayerEpisodeSelectorBinding implements ViewBinding {
@NonNull
private final ConstraintLayout rootView;

@NonNull
public final ImageView closeEpisodeSelector;

/**
 * Typed as SlowScrollingRecyclerView, so bind requires that class under episodeRecyclerView; a
 * view of another class with this id fails with ClassCastException at assignment.
 */
@NonNull
public final SlowScrollingRecyclerView episodeRecyclerView;

/**
 * Plain View type: any kind of view with this id satisfies bind, and only its presence is checked;
 * the same holds for rightGradient.
 */
@NonNull
public final View leftGradient;

@NonNull
public final View rightGradient;

@NonNull
public final TextViewFetchTv selectedSeason;

private LayoutPlayerEpisodeSelectorBinding(@NonNull ConstraintLayout rootView,
    @NonNull ImageView closeEpisodeSelector,
    @NonNull SlowScrollingRecyclerView episodeRecyclerView, @NonNull View leftGradient,
    @NonNull View rightGradient, @NonNull TextViewFetchTv selectedSeason) {
  this.rootView = rootView;
  this.closeEpisodeSelector = closeEpisodeSelector;
  this.episodeRecyclerView = episodeRecyclerView;
  this.leftGradient = leftGradient;
  this.rightGradient = rightGradient;
  this.selectedSeason = selectedSeason;
}

@Override
@NonNull
public ConstraintLayout getRoot() {
  return rootView;
}

@NonNull
public static LayoutPlayerEpisodeSelectorBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static LayoutPlayerEpisodeSelectorBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // attach is false so the inflated root is returned; the parent, if any, only supplies layout
  // parameters, and setting attachToParent to true with a null parent fails at addView.
  View root = inflater.inflate(R.layout.layout_player_episode_selector, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static LayoutPlayerEpisodeSelectorBinding bind(@NonNull View rootView) {
  // Each lookup records its id so a missing view can be reported by name.
  int id;
  missingId: {
    id = R.id.closeEpisodeSelector;
    ImageView closeEpisodeSelector = ViewBindings.findChildViewById(rootView, id);
    if (closeEpisodeSelector == null) {
      break missingId;
    }

    id = R.id.episodeRecyclerView;
    SlowScrollingRecyclerView episodeRecyclerView = ViewBindings.findChildViewById(rootView, id);
    if (episodeRecyclerView == null) {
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

    id = R.id.selectedSeason;
    TextViewFetchTv selectedSeason = ViewBindings.findChildViewById(rootView, id);
    if (selectedSeason == null) {
      break missingId;
    }

    // The root must be a ConstraintLayout; any other root type throws ClassCastException here,
    // after all five lookups have succeeded.
    return new LayoutPlayerEpisodeSelectorBinding((ConstraintLayout) rootView, closeEpisodeSelector,
        episodeRecyclerView, leftGradient, rightGradient, selectedSeason);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
