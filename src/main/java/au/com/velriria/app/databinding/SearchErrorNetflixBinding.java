/*
 * Binds an error layout whose ConstraintLayout root holds an ImageView, a button and a plain
 * TextView. inflate builds the tree detached, optionally adds it to the parent, and bind looks the
 * three children up by id, throwing with the name of the first that is missing. The root is cast
 * once at the start of bind and serves as both the root and the error layout field.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.ButtonFetchTv;

public final class SearchErrorNetflixBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as the root, assigned from the cast in bind.
   */
  @NonNull
  public final ConstraintLayout netflixErrorLayout;

  @NonNull
  public final ImageView netflixLogo;

  @NonNull
  public final ButtonFetchTv netflixOpenButton;

  @NonNull
  public final TextView textView;

  private SearchErrorNetflixBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout netflixErrorLayout, @NonNull ImageView netflixLogo,
      @NonNull ButtonFetchTv netflixOpenButton, @NonNull TextView textView) {
    this.rootView = rootView;
    this.netflixErrorLayout = netflixErrorLayout;
    this.netflixLogo = netflixLogo;
    this.netflixOpenButton = netflixOpenButton;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchErrorNetflixBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchErrorNetflixBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.search_error_netflix, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchErrorNetflixBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException before the missing-view check can run.
      ConstraintLayout netflixErrorLayout = (ConstraintLayout) rootView;

      id = R.id.netflix_logo;
      ImageView netflixLogo = ViewBindings.findChildViewById(rootView, id);
      if (netflixLogo == null) {
        break missingId;
      }

      id = R.id.netflix_open_button;
      ButtonFetchTv netflixOpenButton = ViewBindings.findChildViewById(rootView, id);
      if (netflixOpenButton == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new SearchErrorNetflixBinding((ConstraintLayout) rootView, netflixErrorLayout,
          netflixLogo, netflixOpenButton, textView);
    }
    // With the image and button found but the text view absent, id still holds R.id.textView and
    // the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
