/*
 * Binds the way-to-watch item layout, whose LinearLayout root doubles as wayToWatchLinearLayout
 * and holds two text views and two logo views. inflate builds the tree and passes its root to
 * bind. bind needs all four children, and the first absent one stops binding with an exception
 * naming it.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

public final class LayoutWayToWatchItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextViewFetchTv actionTextView;

  @NonNull
  public final ImageView logoImageView;

  @NonNull
  public final SimpleDraweeView logoSimpleDraweeView;

  @NonNull
  public final TextViewFetchTv seasonInfoTextView;

  @NonNull
  public final LinearLayout wayToWatchLinearLayout;

  private LayoutWayToWatchItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextViewFetchTv actionTextView, @NonNull ImageView logoImageView,
      @NonNull SimpleDraweeView logoSimpleDraweeView, @NonNull TextViewFetchTv seasonInfoTextView,
      @NonNull LinearLayout wayToWatchLinearLayout) {
    this.rootView = rootView;
    this.actionTextView = actionTextView;
    this.logoImageView = logoImageView;
    this.logoSimpleDraweeView = logoSimpleDraweeView;
    this.seasonInfoTextView = seasonInfoTextView;
    this.wayToWatchLinearLayout = wayToWatchLinearLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutWayToWatchItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutWayToWatchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets it supply layout parameters. A null parent
    // with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.layout_way_to_watch_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutWayToWatchItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run actionTextView, logoImageView, logoSimpleDraweeView, then seasonInfoTextView.
    // The first null breaks here with id still set to it, so with both logos absent only
    // logoImageView is reported.
    missingId: {
      id = R.id.actionTextView;
      TextViewFetchTv actionTextView = ViewBindings.findChildViewById(rootView, id);
      if (actionTextView == null) {
        break missingId;
      }

      id = R.id.logoImageView;
      ImageView logoImageView = ViewBindings.findChildViewById(rootView, id);
      if (logoImageView == null) {
        break missingId;
      }

      id = R.id.logoSimpleDraweeView;
      // Both logo views are required, so a layout carrying only one of them cannot be bound.
      SimpleDraweeView logoSimpleDraweeView = ViewBindings.findChildViewById(rootView, id);
      if (logoSimpleDraweeView == null) {
        break missingId;
      }

      id = R.id.seasonInfoTextView;
      TextViewFetchTv seasonInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (seasonInfoTextView == null) {
        break missingId;
      }

      // The container is the root itself with no id lookup, so id keeps the last searched value. A
      // root that is not a LinearLayout fails this cast with ClassCastException.
      LinearLayout wayToWatchLinearLayout = (LinearLayout) rootView;

      return new LayoutWayToWatchItemBinding((LinearLayout) rootView, actionTextView, logoImageView,
          logoSimpleDraweeView, seasonInfoTextView, wayToWatchLinearLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
