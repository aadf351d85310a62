/*
 * Binds the layout_catchup_bucket_row layout to typed fields: a LinearLayout root holding an icon
 * group, two SimpleDraweeView images, play and status ImageViews, a RelativeLayout item and title
 * and subtitle labels. bind needs all eight children and looks them up in field order. The first
 * absent child ends the block with its id still in id, and the code after the block turns that id
 * into an error message; otherwise bind returns the filled holder. Unlike the cast-list cell, the
 * list-item field here is a looked-up child, not the root.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class LayoutCatchupBucketRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout iconLayout;

  /**
   * SimpleDraweeView is the Fresco image view, so the program image and the catchup icon can be
   * loaded through that library, while the play and status icons are plain ImageViews.
   */
  @NonNull
  public final SimpleDraweeView imageTvProgram;

  @NonNull
  public final SimpleDraweeView imageViewCatchupIcon;

  @NonNull
  public final ImageView imageViewCatchupPlay;

  @NonNull
  public final ImageView imageViewStatusIcon;

  /**
   * A child found by R.id.relative_layout_list_item, distinct from the LinearLayout returned by
   * getRoot().
   */
  @NonNull
  public final RelativeLayout relativeLayoutListItem;

  @NonNull
  public final TextViewFetchTv textViewTvSubTitle;

  @NonNull
  public final TextViewFetchTv textViewTvTitle;

  private LayoutCatchupBucketRowBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout iconLayout, @NonNull SimpleDraweeView imageTvProgram,
      @NonNull SimpleDraweeView imageViewCatchupIcon, @NonNull ImageView imageViewCatchupPlay,
      @NonNull ImageView imageViewStatusIcon, @NonNull RelativeLayout relativeLayoutListItem,
      @NonNull TextViewFetchTv textViewTvSubTitle, @NonNull TextViewFetchTv textViewTvTitle) {
    this.rootView = rootView;
    this.iconLayout = iconLayout;
    this.imageTvProgram = imageTvProgram;
    this.imageViewCatchupIcon = imageViewCatchupIcon;
    this.imageViewCatchupPlay = imageViewCatchupPlay;
    this.imageViewStatusIcon = imageViewStatusIcon;
    this.relativeLayoutListItem = relativeLayoutListItem;
    this.textViewTvSubTitle = textViewTvSubTitle;
    this.textViewTvTitle = textViewTvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCatchupBucketRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCatchupBucketRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_catchup_bucket_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCatchupBucketRowBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its id, which is reported below.
    int id;
    missingId: {
      // Lookup order decides which id is reported. For example, if both icon_layout and
      // textView_tv_title are absent, the break happens at this first step and icon_layout is
      // named.
      id = R.id.icon_layout;
      LinearLayout iconLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconLayout == null) {
        break missingId;
      }

      // Each later step runs only when every earlier one succeeded, so a failure here implies
      // icon_layout was found.
      id = R.id.image_tv_program;
      SimpleDraweeView imageTvProgram = ViewBindings.findChildViewById(rootView, id);
      if (imageTvProgram == null) {
        break missingId;
      }

      id = R.id.imageView_catchup_icon;
      SimpleDraweeView imageViewCatchupIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCatchupIcon == null) {
        break missingId;
      }

      // The play icon is a plain ImageView. A view with this id that is some other type is not
      // caught by the null check and fails when it is assigned.
      id = R.id.imageView_catchup_play;
      ImageView imageViewCatchupPlay = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCatchupPlay == null) {
        break missingId;
      }

      id = R.id.imageView_status_icon;
      ImageView imageViewStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewStatusIcon == null) {
        break missingId;
      }

      // Looked up like any other child rather than taken from the root, so it must exist under the
      // root as its own view with this id.
      id = R.id.relative_layout_list_item;
      RelativeLayout relativeLayoutListItem = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutListItem == null) {
        break missingId;
      }

      id = R.id.textView_tv_sub_title;
      TextViewFetchTv textViewTvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTvSubTitle == null) {
        break missingId;
      }

      // Last required lookup. Reaching the return below means all eight views were found and none
      // of the fields can be null.
      id = R.id.textView_tv_title;
      TextViewFetchTv textViewTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTvTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new LayoutCatchupBucketRowBinding((LinearLayout) rootView, iconLayout, imageTvProgram,
          imageViewCatchupIcon, imageViewCatchupPlay, imageViewStatusIcon, relativeLayoutListItem,
          textViewTvSubTitle, textViewTvTitle);
    }
    // id still holds the failed lookup. For example, a missing textView_tv_title reports
    // "au.com.velriria.app:id/textView_tv_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
