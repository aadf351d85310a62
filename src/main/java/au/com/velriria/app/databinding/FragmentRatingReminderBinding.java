/*
 * Holds typed references to the views of the rating reminder layout so callers avoid repeated
 * lookups. Either inflate overload builds the layout and hands its root to bind. bind looks up
 * each child by id and builds the holder only when all five are present; otherwise it throws,
 * naming the first missing id. The references are final and set once in the private constructor,
 * so an instance always reflects the one view tree it was bound to.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.ButtonFetchTv;

public final class FragmentRatingReminderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ButtonFetchTv buttonRateInStore;

  @NonNull
  public final ButtonFetchTv buttonSendFeedback;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView imageViewFetch;

  @NonNull
  public final RelativeLayout ratingHeaderLayout;

  private FragmentRatingReminderBinding(@NonNull RelativeLayout rootView,
      @NonNull ButtonFetchTv buttonRateInStore, @NonNull ButtonFetchTv buttonSendFeedback,
      @NonNull ImageView close, @NonNull ImageView imageViewFetch,
      @NonNull RelativeLayout ratingHeaderLayout) {
    this.rootView = rootView;
    this.buttonRateInStore = buttonRateInStore;
    this.buttonSendFeedback = buttonSendFeedback;
    this.close = close;
    this.imageViewFetch = imageViewFetch;
    this.ratingHeaderLayout = ratingHeaderLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same root the binding was created from, typed as RelativeLayout so callers need
    // no cast.
    return rootView;
  }

  @NonNull
  public static FragmentRatingReminderBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater creates no layout parameters for the root, and the returned
    // root is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRatingReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false here so parent only supplies layout parameters; attaching
    // is done by the explicit addView below. When attachToParent is true, parent must be non-null
    // or addView throws.
    View root = inflater.inflate(R.layout.fragment_rating_reminder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRatingReminderBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.button_rate_in_store;
      // Lookups run in a fixed order, so when several views are missing only the first one in this
      // order is reported.
      ButtonFetchTv buttonRateInStore = ViewBindings.findChildViewById(rootView, id);
      if (buttonRateInStore == null) {
        break missingId;
      }

      id = R.id.button_send_feedback;
      ButtonFetchTv buttonSendFeedback = ViewBindings.findChildViewById(rootView, id);
      if (buttonSendFeedback == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.imageView_fetch;
      ImageView imageViewFetch = ViewBindings.findChildViewById(rootView, id);
      if (imageViewFetch == null) {
        break missingId;
      }

      id = R.id.rating_header_layout;
      RelativeLayout ratingHeaderLayout = ViewBindings.findChildViewById(rootView, id);
      if (ratingHeaderLayout == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type throws
      // ClassCastException here even if every child was found.
      return new FragmentRatingReminderBinding((RelativeLayout) rootView, buttonRateInStore,
          buttonSendFeedback, close, imageViewFetch, ratingHeaderLayout);
    }
    // Reached only through a break, so id holds the resource that was just looked up and not
    // found. For example, if close is absent, the message names the close id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
