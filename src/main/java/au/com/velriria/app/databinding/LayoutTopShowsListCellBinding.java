/*
 * Binds the top shows list cell layout, giving callers typed fields for its seven child views
 * under a LinearLayout root. inflate creates the view tree from the layout resource and passes the
 * root to bind. bind looks up each child by id in a fixed order and builds the binding only when
 * every one is found. The first absent child stops the lookups and raises an exception naming its
 * id.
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

public final class LayoutTopShowsListCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout iconLayout;

  @NonNull
  public final SimpleDraweeView imageTvProgram;

  @NonNull
  public final ImageView imageViewCatchupIcon;

  @NonNull
  public final ImageView imageViewCatchupPlay;

  @NonNull
  public final ImageView imageViewStatusIcon;

  @NonNull
  public final RelativeLayout relativeLayoutListItem;

  @NonNull
  public final TextViewFetchTv textViewTvTitle;

  private LayoutTopShowsListCellBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout iconLayout, @NonNull SimpleDraweeView imageTvProgram,
      @NonNull ImageView imageViewCatchupIcon, @NonNull ImageView imageViewCatchupPlay,
      @NonNull ImageView imageViewStatusIcon, @NonNull RelativeLayout relativeLayoutListItem,
      @NonNull TextViewFetchTv textViewTvTitle) {
    this.rootView = rootView;
    this.iconLayout = iconLayout;
    this.imageTvProgram = imageTvProgram;
    this.imageViewCatchupIcon = imageViewCatchupIcon;
    this.imageViewCatchupPlay = imageViewCatchupPlay;
    this.imageViewStatusIcon = imageViewStatusIcon;
    this.relativeLayoutListItem = relativeLayoutListItem;
    this.textViewTvTitle = textViewTvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTopShowsListCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTopShowsListCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent while not attaching lets it supply layout parameters. attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_top_shows_list_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTopShowsListCellBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the return and falling
    // through to the throw below with id still holding the view that was not found. Because the
    // order is fixed, only the first missing view is reported: with both image_tv_program and
    // textView_tv_title absent, the message names image_tv_program.
    missingId: {
      id = R.id.icon_layout;
      // A null result means no view with this id was found under rootView. A view of another class
      // here fails with ClassCastException on the typed assignment instead.
      LinearLayout iconLayout = ViewBindings.findChildViewById(rootView, id);
      if (iconLayout == null) {
        break missingId;
      }

      id = R.id.image_tv_program;
      SimpleDraweeView imageTvProgram = ViewBindings.findChildViewById(rootView, id);
      if (imageTvProgram == null) {
        break missingId;
      }

      id = R.id.imageView_catchup_icon;
      ImageView imageViewCatchupIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewCatchupIcon == null) {
        break missingId;
      }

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

      id = R.id.relative_layout_list_item;
      RelativeLayout relativeLayoutListItem = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutListItem == null) {
        break missingId;
      }

      id = R.id.textView_tv_title;
      TextViewFetchTv textViewTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTvTitle == null) {
        break missingId;
      }

      // This is reached only when all seven lookups succeed. The root is cast here, so a root that
      // is not a LinearLayout fails even though every child was found.
      return new LayoutTopShowsListCellBinding((LinearLayout) rootView, iconLayout, imageTvProgram,
          imageViewCatchupIcon, imageViewCatchupPlay, imageViewStatusIcon, relativeLayoutListItem,
          textViewTvTitle);
    }
    // getResourceName turns the numeric id into its full resource name, so the message identifies
    // the view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
