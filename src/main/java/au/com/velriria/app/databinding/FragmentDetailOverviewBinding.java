/*
 * Binds the fragment_detail_overview layout. inflate builds the tree and hands its root to bind,
 * which finds nine required child views by id and stores them, together with the root, in final
 * fields. linearLayoutOverview is not searched for: bind takes the root view itself, so it is the
 * same object that getRoot returns. If any searched view is missing, bind throws a
 * NullPointerException naming the first missing id in its lookup order.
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

public final class FragmentDetailOverviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewReadMore;

  @NonNull
  public final ImageView imageViewWishlist;

  @NonNull
  public final LinearLayout linearLayoutFlags;

  /**
   * Holds the same reference as rootView; no id lookup backs this field.
   */
  @NonNull
  public final LinearLayout linearLayoutOverview;

  @NonNull
  public final LinearLayout linearLayoutOverviewReadMore;

  @NonNull
  public final LinearLayout linearLayoutWishlist;

  @NonNull
  public final TextViewFetchTv textViewDescription;

  @NonNull
  public final TextViewFetchTv textViewGenre;

  @NonNull
  public final TextViewFetchTv textViewReadMore;

  @NonNull
  public final TextViewFetchTv textViewTitle;

  /**
   * Private, so only bind creates instances, after all nine lookups have returned non-null views.
   */
  private FragmentDetailOverviewBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewReadMore, @NonNull ImageView imageViewWishlist,
      @NonNull LinearLayout linearLayoutFlags, @NonNull LinearLayout linearLayoutOverview,
      @NonNull LinearLayout linearLayoutOverviewReadMore, @NonNull LinearLayout linearLayoutWishlist,
      @NonNull TextViewFetchTv textViewDescription, @NonNull TextViewFetchTv textViewGenre,
      @NonNull TextViewFetchTv textViewReadMore, @NonNull TextViewFetchTv textViewTitle) {
    this.rootView = rootView;
    this.imageViewReadMore = imageViewReadMore;
    this.imageViewWishlist = imageViewWishlist;
    this.linearLayoutFlags = linearLayoutFlags;
    this.linearLayoutOverview = linearLayoutOverview;
    this.linearLayoutOverviewReadMore = linearLayoutOverviewReadMore;
    this.linearLayoutWishlist = linearLayoutWishlist;
    this.textViewDescription = textViewDescription;
    this.textViewGenre = textViewGenre;
    this.textViewReadMore = textViewReadMore;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDetailOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDetailOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the returned view is the layout's own root. Passing
    // parent still lets the inflater build fitting layout params.
    View root = inflater.inflate(R.layout.fragment_detail_overview, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here. In any case, the
      // view is attached before bind checks its children.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDetailOverviewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.imageView_readMore;
      ImageView imageViewReadMore = ViewBindings.findChildViewById(rootView, id);
      if (imageViewReadMore == null) {
        break missingId;
      }

      id = R.id.imageView_wishlist;
      ImageView imageViewWishlist = ViewBindings.findChildViewById(rootView, id);
      if (imageViewWishlist == null) {
        break missingId;
      }

      id = R.id.linearLayout_flags;
      LinearLayout linearLayoutFlags = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutFlags == null) {
        break missingId;
      }

      // The root is taken directly for this field, because findChildViewById searches only
      // children and could never return it. The cast throws ClassCastException if the layout's top
      // element is not a LinearLayout.
      LinearLayout linearLayoutOverview = (LinearLayout) rootView;

      id = R.id.linearLayout_overview_readMore;
      LinearLayout linearLayoutOverviewReadMore = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutOverviewReadMore == null) {
        break missingId;
      }

      id = R.id.linearLayout_wishlist;
      LinearLayout linearLayoutWishlist = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutWishlist == null) {
        break missingId;
      }

      id = R.id.textView_description;
      TextViewFetchTv textViewDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewDescription == null) {
        break missingId;
      }

      id = R.id.textView_genre;
      TextViewFetchTv textViewGenre = ViewBindings.findChildViewById(rootView, id);
      if (textViewGenre == null) {
        break missingId;
      }

      id = R.id.textView_read_more;
      TextViewFetchTv textViewReadMore = ViewBindings.findChildViewById(rootView, id);
      if (textViewReadMore == null) {
        break missingId;
      }

      id = R.id.textView_title;
      TextViewFetchTv textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      return new FragmentDetailOverviewBinding((LinearLayout) rootView, imageViewReadMore,
          imageViewWishlist, linearLayoutFlags, linearLayoutOverview, linearLayoutOverviewReadMore,
          linearLayoutWishlist, textViewDescription, textViewGenre, textViewReadMore, textViewTitle);
    }
    // Builds the message from the id left by the failed lookup. For example, a missing
    // textView_genre is reported by its full resource name, not by its number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, since the method and every field are declared NonNull.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
