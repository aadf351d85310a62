/*
 * Binds the trailer and wishlist layout, whose LinearLayout root also serves as
 * linearLayoutTrailerWishlist. inflate builds the tree and passes its root to bind. bind resolves
 * the three children by id and throws an exception naming the first one that is absent.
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
import au.com.velriria.library.utility.widget.ButtonFetchTv;

public final class LayoutTrailerWishlistBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonFetchTv buttonTrailer;

  @NonNull
  public final ImageView imageViewWishlist;

  @NonNull
  public final LinearLayout linearLayoutTrailerWishlist;

  @NonNull
  public final LinearLayout linearLayoutWishlist;

  private LayoutTrailerWishlistBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonFetchTv buttonTrailer, @NonNull ImageView imageViewWishlist,
      @NonNull LinearLayout linearLayoutTrailerWishlist,
      @NonNull LinearLayout linearLayoutWishlist) {
    this.rootView = rootView;
    this.buttonTrailer = buttonTrailer;
    this.imageViewWishlist = imageViewWishlist;
    this.linearLayoutTrailerWishlist = linearLayoutTrailerWishlist;
    this.linearLayoutWishlist = linearLayoutWishlist;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTrailerWishlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTrailerWishlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets it supply layout parameters. The manual
    // addView needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_trailer_wishlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTrailerWishlistBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run button_trailer, then imageView_wishlist, then linearLayout_wishlist. The first
    // that returns null breaks here with id naming it; a missing wishlist image, for example,
    // leaves id at R.id.imageView_wishlist.
    missingId: {
      id = R.id.button_trailer;
      ButtonFetchTv buttonTrailer = ViewBindings.findChildViewById(rootView, id);
      if (buttonTrailer == null) {
        break missingId;
      }

      id = R.id.imageView_wishlist;
      ImageView imageViewWishlist = ViewBindings.findChildViewById(rootView, id);
      if (imageViewWishlist == null) {
        break missingId;
      }

      // The trailer and wishlist container is the root itself, so no id is looked up and id is not
      // changed. A root that is not a LinearLayout fails this cast before linearLayout_wishlist is
      // searched.
      LinearLayout linearLayoutTrailerWishlist = (LinearLayout) rootView;

      id = R.id.linearLayout_wishlist;
      LinearLayout linearLayoutWishlist = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutWishlist == null) {
        break missingId;
      }

      return new LayoutTrailerWishlistBinding((LinearLayout) rootView, buttonTrailer,
          imageViewWishlist, linearLayoutTrailerWishlist, linearLayoutWishlist);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
