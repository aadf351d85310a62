/*
 * Binds the multiroom banner layout, a LinearLayout root whose only required child is the location
 * text view. bind returns a binding if that child exists and otherwise throws NullPointerException
 * naming its id.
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
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class LayoutMultiroomBannerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The same object as the root; bind sets it by a cast, not by an id lookup.
   */
  @NonNull
  public final LinearLayout linearLayoutMultiroomBanner;

  @NonNull
  public final TextViewFetchTv textViewMultiroomLocation;

  private LayoutMultiroomBannerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout linearLayoutMultiroomBanner,
      @NonNull TextViewFetchTv textViewMultiroomLocation) {
    this.rootView = rootView;
    this.linearLayoutMultiroomBanner = linearLayoutMultiroomBanner;
    this.textViewMultiroomLocation = textViewMultiroomLocation;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMultiroomBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMultiroomBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_multiroom_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMultiroomBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The banner container is the root, which findChildViewById would skip because it searches
      // only descendants, so the root is reused through a cast. A root of another type throws
      // ClassCastException here.
      LinearLayout linearLayoutMultiroomBanner = (LinearLayout) rootView;

      id = R.id.textView_multiroom_location;
      TextViewFetchTv textViewMultiroomLocation = ViewBindings.findChildViewById(rootView, id);
      if (textViewMultiroomLocation == null) {
        break missingId;
      }

      return new LayoutMultiroomBannerBinding((LinearLayout) rootView, linearLayoutMultiroomBanner,
          textViewMultiroomLocation);
    }
    // id can only be textView_multiroom_location here, since that is the sole required lookup, so
    // the message ends in :id/textView_multiroom_location.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
