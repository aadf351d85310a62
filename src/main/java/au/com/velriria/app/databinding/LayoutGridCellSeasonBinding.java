/*
 * Binds the season grid cell layout: inflate creates the LinearLayout root and may add it to a
 * parent, and bind resolves all six child views by id into final fields. Every child is required.
 * bind either returns a fully populated binding or throws NullPointerException for the first id,
 * in lookup order, that has no matching descendant. The binding keeps no other state, and each
 * call to inflate or bind creates a new instance.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

public final class LayoutGridCellSeasonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout frameLayoutSeasonItem;

  /**
   * Declared as the Fresco drawee view type, so the layout's view with this id must be of that
   * type, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final SimpleDraweeView imageViewImage;

  @NonNull
  public final ImageView imageViewStateFlag;

  @NonNull
  public final LinearLayout linearLayoutState;

  @NonNull
  public final TextViewFetchTv textViewOnGoing;

  @NonNull
  public final TextViewFetchTv textViewText;

  private LayoutGridCellSeasonBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout frameLayoutSeasonItem, @NonNull SimpleDraweeView imageViewImage,
      @NonNull ImageView imageViewStateFlag, @NonNull LinearLayout linearLayoutState,
      @NonNull TextViewFetchTv textViewOnGoing, @NonNull TextViewFetchTv textViewText) {
    this.rootView = rootView;
    this.frameLayoutSeasonItem = frameLayoutSeasonItem;
    this.imageViewImage = imageViewImage;
    this.imageViewStateFlag = imageViewStateFlag;
    this.linearLayoutState = linearLayoutState;
    this.textViewOnGoing = textViewOnGoing;
    this.textViewText = textViewText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGridCellSeasonBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so inflation gives the root no LayoutParams; whoever later adds it to
    // a container has to supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGridCellSeasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_grid_cell_season, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGridCellSeasonBinding bind(@NonNull View rootView) {
    // Each lookup assigns id first, so after a break id holds the id of the view that was missing.
    // If both imageView_image and textView_text were missing, only imageView_image is reported,
    // because its check comes first.
    int id;
    missingId: {
      id = R.id.frameLayout_season_item;
      FrameLayout frameLayoutSeasonItem = ViewBindings.findChildViewById(rootView, id);
      if (frameLayoutSeasonItem == null) {
        break missingId;
      }

      id = R.id.imageView_image;
      SimpleDraweeView imageViewImage = ViewBindings.findChildViewById(rootView, id);
      if (imageViewImage == null) {
        break missingId;
      }

      id = R.id.imageView_state_flag;
      ImageView imageViewStateFlag = ViewBindings.findChildViewById(rootView, id);
      if (imageViewStateFlag == null) {
        break missingId;
      }

      id = R.id.linearLayout_state;
      LinearLayout linearLayoutState = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutState == null) {
        break missingId;
      }

      id = R.id.textView_onGoing;
      TextViewFetchTv textViewOnGoing = ViewBindings.findChildViewById(rootView, id);
      if (textViewOnGoing == null) {
        break missingId;
      }

      id = R.id.textView_text;
      TextViewFetchTv textViewText = ViewBindings.findChildViewById(rootView, id);
      if (textViewText == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout; a root of another type fails here
      // with ClassCastException instead of the missing-view message.
      return new LayoutGridCellSeasonBinding((LinearLayout) rootView, frameLayoutSeasonItem,
          imageViewImage, imageViewStateFlag, linearLayoutState, textViewOnGoing, textViewText);
    }
    // Turns the numeric id into its full resource name, e.g.
    // au.com.velriria.app:id/imageView_image, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
