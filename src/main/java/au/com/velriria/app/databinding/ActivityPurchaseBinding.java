/*
 * Binds the views of the activity_purchase layout to public fields, with the root held as a plain
 * View. inflate creates the tree and passes it to bind. bind looks up 19 children by id in a fixed
 * order and reuses the root itself as purchaseParentView. It throws a NullPointerException naming
 * the first id it cannot find.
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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class ActivityPurchaseBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final LinearLayout buyOptionsContainer;

  @NonNull
  public final FrameLayout childFragmentLayoutPurchase;

  @NonNull
  public final FrameLayout frameLayoutPurchasingOverlay;

  /**
   * The 4k and HD density views come in matching sets of three: an ImageView, a LinearLayout and a
   * TextViewFetchTv for each.
   */
  @NonNull
  public final ImageView imageViewDensity4k;

  @NonNull
  public final ImageView imageViewDensityHd;

  @NonNull
  public final LinearLayout linearLayoutDensity4k;

  @NonNull
  public final LinearLayout linearLayoutDensityHd;

  @NonNull
  public final LinearLayout llRentLabelContainer;

  @NonNull
  public final LinearLayout purchaseDetailsLayout;

  /**
   * Same object as rootView; it is not looked up by id.
   */
  @NonNull
  public final View purchaseParentView;

  @NonNull
  public final TextViewFetchTv purchasedItemDescription;

  @NonNull
  public final TextViewFetchTv purchasedItemSubtitle;

  @NonNull
  public final TextViewFetchTv purchasedItemTitle;

  @NonNull
  public final LinearLayout rentOptionsContainer;

  @NonNull
  public final TextViewFetchTv textViewDensity4k;

  @NonNull
  public final TextViewFetchTv textViewDensityHd;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextViewFetchTv tvBuy;

  @NonNull
  public final TextViewFetchTv tvRent;

  @NonNull
  public final TextViewFetchTv tvRentalDuration;

  /**
   * Called only from bind once every lookup has succeeded. rootView and purchaseParentView receive
   * the same reference.
   */
  private ActivityPurchaseBinding(@NonNull View rootView, @NonNull LinearLayout buyOptionsContainer,
      @NonNull FrameLayout childFragmentLayoutPurchase,
      @NonNull FrameLayout frameLayoutPurchasingOverlay, @NonNull ImageView imageViewDensity4k,
      @NonNull ImageView imageViewDensityHd, @NonNull LinearLayout linearLayoutDensity4k,
      @NonNull LinearLayout linearLayoutDensityHd, @NonNull LinearLayout llRentLabelContainer,
      @NonNull LinearLayout purchaseDetailsLayout, @NonNull View purchaseParentView,
      @NonNull TextViewFetchTv purchasedItemDescription,
      @NonNull TextViewFetchTv purchasedItemSubtitle, @NonNull TextViewFetchTv purchasedItemTitle,
      @NonNull LinearLayout rentOptionsContainer, @NonNull TextViewFetchTv textViewDensity4k,
      @NonNull TextViewFetchTv textViewDensityHd, @NonNull Toolbar toolbar,
      @NonNull TextViewFetchTv tvBuy, @NonNull TextViewFetchTv tvRent,
      @NonNull TextViewFetchTv tvRentalDuration) {
    this.rootView = rootView;
    this.buyOptionsContainer = buyOptionsContainer;
    this.childFragmentLayoutPurchase = childFragmentLayoutPurchase;
    this.frameLayoutPurchasingOverlay = frameLayoutPurchasingOverlay;
    this.imageViewDensity4k = imageViewDensity4k;
    this.imageViewDensityHd = imageViewDensityHd;
    this.linearLayoutDensity4k = linearLayoutDensity4k;
    this.linearLayoutDensityHd = linearLayoutDensityHd;
    this.llRentLabelContainer = llRentLabelContainer;
    this.purchaseDetailsLayout = purchaseDetailsLayout;
    this.purchaseParentView = purchaseParentView;
    this.purchasedItemDescription = purchasedItemDescription;
    this.purchasedItemSubtitle = purchasedItemSubtitle;
    this.purchasedItemTitle = purchasedItemTitle;
    this.rentOptionsContainer = rentOptionsContainer;
    this.textViewDensity4k = textViewDensity4k;
    this.textViewDensityHd = textViewDensityHd;
    this.toolbar = toolbar;
    this.tvBuy = tvBuy;
    this.tvRent = tvRent;
    this.tvRentalDuration = tvRentalDuration;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the same object as purchaseParentView.
    return rootView;
  }

  @NonNull
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the parent only supplies layout params; attaching is done
    // below when asked for.
    View root = inflater.inflate(R.layout.activity_purchase, parent, false);
    if (attachToParent) {
      // Precondition: parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPurchaseBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id kept for the error message.
    int id;
    // Labeled block whose end is reached only through a break, because success returns from inside
    // it.
    missingId: {
      id = R.id.buyOptionsContainer;
      // findChildViewById searches the root's descendants, not the root, and returns null when no
      // descendant has the id.
      LinearLayout buyOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (buyOptionsContainer == null) {
        break missingId;
      }

      id = R.id.childFragmentLayoutPurchase;
      FrameLayout childFragmentLayoutPurchase = ViewBindings.findChildViewById(rootView, id);
      if (childFragmentLayoutPurchase == null) {
        break missingId;
      }

      // The failure message uses the resource name, frameLayout_purchasing_overlay, not the field
      // name frameLayoutPurchasingOverlay.
      id = R.id.frameLayout_purchasing_overlay;
      FrameLayout frameLayoutPurchasingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutPurchasingOverlay == null) {
        break missingId;
      }

      id = R.id.imageView_density_4k;
      ImageView imageViewDensity4k = ViewBindings.findChildViewById(rootView, id);
      if (imageViewDensity4k == null) {
        break missingId;
      }

      id = R.id.imageView_density_hd;
      ImageView imageViewDensityHd = ViewBindings.findChildViewById(rootView, id);
      if (imageViewDensityHd == null) {
        break missingId;
      }

      id = R.id.linearLayout_density_4k;
      LinearLayout linearLayoutDensity4k = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutDensity4k == null) {
        break missingId;
      }

      id = R.id.linearLayout_density_hd;
      LinearLayout linearLayoutDensityHd = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutDensityHd == null) {
        break missingId;
      }

      id = R.id.ll_rent_label_container;
      LinearLayout llRentLabelContainer = ViewBindings.findChildViewById(rootView, id);
      if (llRentLabelContainer == null) {
        break missingId;
      }

      id = R.id.purchaseDetailsLayout;
      LinearLayout purchaseDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (purchaseDetailsLayout == null) {
        break missingId;
      }

      // Aliases the root with no lookup or cast, so unlike the other steps this one can never
      // break out or throw.
      View purchaseParentView = rootView;

      id = R.id.purchasedItemDescription;
      TextViewFetchTv purchasedItemDescription = ViewBindings.findChildViewById(rootView, id);
      if (purchasedItemDescription == null) {
        break missingId;
      }

      id = R.id.purchasedItemSubtitle;
      TextViewFetchTv purchasedItemSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (purchasedItemSubtitle == null) {
        break missingId;
      }

      id = R.id.purchasedItemTitle;
      TextViewFetchTv purchasedItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (purchasedItemTitle == null) {
        break missingId;
      }

      id = R.id.rentOptionsContainer;
      LinearLayout rentOptionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (rentOptionsContainer == null) {
        break missingId;
      }

      id = R.id.textView_density_4k;
      TextViewFetchTv textViewDensity4k = ViewBindings.findChildViewById(rootView, id);
      if (textViewDensity4k == null) {
        break missingId;
      }

      id = R.id.textView_density_hd;
      TextViewFetchTv textViewDensityHd = ViewBindings.findChildViewById(rootView, id);
      if (textViewDensityHd == null) {
        break missingId;
      }

      // The toolbar is looked up like any other child, so it must be a descendant of the root.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_buy;
      TextViewFetchTv tvBuy = ViewBindings.findChildViewById(rootView, id);
      if (tvBuy == null) {
        break missingId;
      }

      id = R.id.tv_rent;
      TextViewFetchTv tvRent = ViewBindings.findChildViewById(rootView, id);
      if (tvRent == null) {
        break missingId;
      }

      // Last lookup. If only this view is missing, the 18 lookups before it all succeed and the
      // message names tv_rental_duration.
      id = R.id.tv_rental_duration;
      TextViewFetchTv tvRentalDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvRentalDuration == null) {
        break missingId;
      }

      // The root is passed twice in effect: once as the root and once as purchaseParentView.
      return new ActivityPurchaseBinding(rootView, buyOptionsContainer, childFragmentLayoutPurchase,
          frameLayoutPurchasingOverlay, imageViewDensity4k, imageViewDensityHd,
          linearLayoutDensity4k, linearLayoutDensityHd, llRentLabelContainer, purchaseDetailsLayout,
          purchaseParentView, purchasedItemDescription, purchasedItemSubtitle, purchasedItemTitle,
          rentOptionsContainer, textViewDensity4k, textViewDensityHd, toolbar, tvBuy, tvRent,
          tvRentalDuration);
    }
    // id holds the failed lookup; getResourceName turns it into a package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
