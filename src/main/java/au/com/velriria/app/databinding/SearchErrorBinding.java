/*
 * Binds the search_error layout, a RelativeLayout root holding a button, an icon and a text view.
 * inflate builds it detached, optionally adds it to the parent, and bind fetches the three
 * children by id, throwing with the name of the first one missing. The root itself also fills
 * globalErrorLayout, so that field and getRoot return the same object.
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
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class SearchErrorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ButtonFetchTv globalErrorButton;

  @NonNull
  public final ImageView globalErrorIcon;

  /**
   * Refers to the same object as rootView.
   */
  @NonNull
  public final RelativeLayout globalErrorLayout;

  @NonNull
  public final TextViewFetchTv globalErrorText;

  private SearchErrorBinding(@NonNull RelativeLayout rootView,
      @NonNull ButtonFetchTv globalErrorButton, @NonNull ImageView globalErrorIcon,
      @NonNull RelativeLayout globalErrorLayout, @NonNull TextViewFetchTv globalErrorText) {
    this.rootView = rootView;
    this.globalErrorButton = globalErrorButton;
    this.globalErrorIcon = globalErrorIcon;
    this.globalErrorLayout = globalErrorLayout;
    this.globalErrorText = globalErrorText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation followed by a manual addView. A true attachToParent with a null parent
    // fails at that call.
    View root = inflater.inflate(R.layout.search_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchErrorBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. The root cast needs no id because the root cannot go
    // missing.
    int id;
    missingId: {
      id = R.id.globalErrorButton;
      ButtonFetchTv globalErrorButton = ViewBindings.findChildViewById(rootView, id);
      if (globalErrorButton == null) {
        break missingId;
      }

      id = R.id.globalErrorIcon;
      ImageView globalErrorIcon = ViewBindings.findChildViewById(rootView, id);
      if (globalErrorIcon == null) {
        break missingId;
      }

      // findChildViewById looks only at descendants, so the root is cast instead of searched. A
      // different root type throws ClassCastException.
      RelativeLayout globalErrorLayout = (RelativeLayout) rootView;

      id = R.id.globalErrorText;
      TextViewFetchTv globalErrorText = ViewBindings.findChildViewById(rootView, id);
      if (globalErrorText == null) {
        break missingId;
      }

      return new SearchErrorBinding((RelativeLayout) rootView, globalErrorButton, globalErrorIcon,
          globalErrorLayout, globalErrorText);
    }
    // Reached only by a break, with id naming, say, globalErrorText when the first two children
    // were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
