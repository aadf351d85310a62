/*
 * Holds typed references to the views of the recyclerview_series_tag_view layout so callers need
 * no findViewById calls. Either inflate method builds the view tree and hands its root to bind,
 * which looks each child up by id and packs the results into one immutable instance. Five children
 * are required, and a missing one ends binding with an exception that names it. The thumbnail and
 * background text are looked up without a check and may be null. The root, cast to RelativeLayout,
 * fills both rootView and parentContainer.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

public final class RecyclerviewSeriesTagViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageViewReorder;

  /**
   * May be null when the inflated layout has no view with this id, so check it before use.
   */
  @Nullable
  public final SimpleDraweeView imageViewThumbnail;

  @NonNull
  public final LinearLayout linearLayoutIcons;

  @NonNull
  public final RelativeLayout parentContainer;

  @NonNull
  public final CheckBox radioButtonSelected;

  @NonNull
  public final TextViewFetchTv textViewSubTitle;

  @NonNull
  public final TextViewFetchTv textViewTitle;

  @Nullable
  public final TextViewFetchTv textviewBackground;

  private RecyclerviewSeriesTagViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageViewReorder, @Nullable SimpleDraweeView imageViewThumbnail,
      @NonNull LinearLayout linearLayoutIcons, @NonNull RelativeLayout parentContainer,
      @NonNull CheckBox radioButtonSelected, @NonNull TextViewFetchTv textViewSubTitle,
      @NonNull TextViewFetchTv textViewTitle, @Nullable TextViewFetchTv textviewBackground) {
    this.rootView = rootView;
    this.imageViewReorder = imageViewReorder;
    this.imageViewThumbnail = imageViewThumbnail;
    this.linearLayoutIcons = linearLayoutIcons;
    this.parentContainer = parentContainer;
    this.radioButtonSelected = radioButtonSelected;
    this.textViewSubTitle = textViewSubTitle;
    this.textViewTitle = textViewTitle;
    this.textviewBackground = textviewBackground;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerviewSeriesTagViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns an unattached root, and the inflater has no parent from which to build layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerviewSeriesTagViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attaching is
    // left to the next step, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.recyclerview_series_tag_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerviewSeriesTagViewBinding bind(@NonNull View rootView) {
    // Set before each required lookup so that, after a break, it holds the id of the view that was
    // absent.
    int id;
    missingId: {
      id = R.id.imageView_reorder;
      ImageView imageViewReorder = ViewBindings.findChildViewById(rootView, id);
      if (imageViewReorder == null) {
        break missingId;
      }

      // Optional view: not present in every layout variant
      SimpleDraweeView imageViewThumbnail = ViewBindings.findChildViewById(rootView,
          R.id.imageView_thumbnail);

      id = R.id.linearLayout_icons;
      LinearLayout linearLayoutIcons = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutIcons == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the root itself is reused here. A root
      // of another type throws ClassCastException.
      RelativeLayout parentContainer = (RelativeLayout) rootView;

      id = R.id.radioButton_selected;
      CheckBox radioButtonSelected = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonSelected == null) {
        break missingId;
      }

      id = R.id.textView_subTitle;
      TextViewFetchTv textViewSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewSubTitle == null) {
        break missingId;
      }

      id = R.id.textView_title;
      TextViewFetchTv textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // Optional view: not present in every layout variant
      TextViewFetchTv textviewBackground = ViewBindings.findChildViewById(rootView,
          R.id.textview_background);

      return new RecyclerviewSeriesTagViewBinding((RelativeLayout) rootView, imageViewReorder,
          imageViewThumbnail, linearLayoutIcons, parentContainer, radioButtonSelected,
          textViewSubTitle, textViewTitle, textviewBackground);
    }
    // Turns the failing id into its full resource name, such as
    // au.com.velriria.app:id/textView_title, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
