/*
 * Binds the EPG top view, with its close and edit buttons, program image, status icon, bookmark
 * progress bar and select-all text. bind checks six IDs under the root in a fixed order and reuses
 * the root as epgTopView. The first ID it cannot find ends with a NullPointerException.
 * LayoutEpgCollpasingToolbarBinding also calls bind on the view it finds under R.id.epg_top_view,
 * so this holder can be created on its own or nested inside that one.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

public final class LayoutEpgTopViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as rootView, obtained by casting the root rather than by an ID search.
   */
  @NonNull
  public final RelativeLayout epgTopView;

  @NonNull
  public final ImageButton imageButtonClose;

  @NonNull
  public final ImageButton imageButtonEdit;

  /**
   * A Fresco SimpleDraweeView, so the program image is loaded by setting an image URI or
   * controller on it.
   */
  @NonNull
  public final SimpleDraweeView imageTvProgram;

  @NonNull
  public final ImageView imageViewStatusIcon;

  @NonNull
  public final ProgressBar progressBarBookmark;

  @NonNull
  public final TextViewFetchTv textViewSelectAll;

  private LayoutEpgTopViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout epgTopView, @NonNull ImageButton imageButtonClose,
      @NonNull ImageButton imageButtonEdit, @NonNull SimpleDraweeView imageTvProgram,
      @NonNull ImageView imageViewStatusIcon, @NonNull ProgressBar progressBarBookmark,
      @NonNull TextViewFetchTv textViewSelectAll) {
    this.rootView = rootView;
    this.epgTopView = epgTopView;
    this.imageButtonClose = imageButtonClose;
    this.imageButtonEdit = imageButtonEdit;
    this.imageTvProgram = imageTvProgram;
    this.imageViewStatusIcon = imageViewStatusIcon;
    this.progressBarBookmark = progressBarBookmark;
    this.textViewSelectAll = textViewSelectAll;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEpgTopViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEpgTopViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, with parent used only for layout params; the explicit addView is the
    // only attachment and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_epg_top_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEpgTopViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup. When reached through the collapsing-toolbar binding, a
      // view found under epg_top_view that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout epgTopView = (RelativeLayout) rootView;

      // Lookups run in a fixed order, and each one sets id first, so only the first missing view
      // is ever reported.
      id = R.id.imageButton_close;
      ImageButton imageButtonClose = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonClose == null) {
        break missingId;
      }

      id = R.id.imageButton_edit;
      ImageButton imageButtonEdit = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonEdit == null) {
        break missingId;
      }

      id = R.id.image_tv_program;
      SimpleDraweeView imageTvProgram = ViewBindings.findChildViewById(rootView, id);
      if (imageTvProgram == null) {
        break missingId;
      }

      id = R.id.imageView_status_icon;
      ImageView imageViewStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewStatusIcon == null) {
        break missingId;
      }

      id = R.id.progressBar_bookmark;
      ProgressBar progressBarBookmark = ViewBindings.findChildViewById(rootView, id);
      if (progressBarBookmark == null) {
        break missingId;
      }

      id = R.id.textView_selectAll;
      TextViewFetchTv textViewSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (textViewSelectAll == null) {
        break missingId;
      }

      return new LayoutEpgTopViewBinding((RelativeLayout) rootView, epgTopView, imageButtonClose,
          imageButtonEdit, imageTvProgram, imageViewStatusIcon, progressBarBookmark,
          textViewSelectAll);
    }
    // Example: if the first four views exist but progressBar_bookmark does not, id holds
    // R.id.progressBar_bookmark, and textView_selectAll is never checked. When this runs nested,
    // the exception passes up through LayoutEpgCollpasingToolbarBinding.bind unchanged.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
