/*
 * Binds the TV guide list cell layout, giving callers typed fields for its seven child views under
 * a LinearLayout root. inflate creates the view tree and passes its root to bind. bind looks up
 * each child by id in a fixed order and builds the binding only when every one is found. Otherwise
 * it throws with the resource name of the first missing id.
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

public final class LayoutTvGuideListCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SimpleDraweeView imageTvProgram;

  @NonNull
  public final ImageView imageViewCatchupPlay;

  @NonNull
  public final ImageView imageViewStatusIcon;

  @NonNull
  public final RelativeLayout relativeLayoutListItem;

  @NonNull
  public final TextViewFetchTv textViewTvEpisodeName;

  @NonNull
  public final TextViewFetchTv textViewTvTime;

  @NonNull
  public final TextViewFetchTv textViewTvTitle;

  private LayoutTvGuideListCellBinding(@NonNull LinearLayout rootView,
      @NonNull SimpleDraweeView imageTvProgram, @NonNull ImageView imageViewCatchupPlay,
      @NonNull ImageView imageViewStatusIcon, @NonNull RelativeLayout relativeLayoutListItem,
      @NonNull TextViewFetchTv textViewTvEpisodeName, @NonNull TextViewFetchTv textViewTvTime,
      @NonNull TextViewFetchTv textViewTvTitle) {
    this.rootView = rootView;
    this.imageTvProgram = imageTvProgram;
    this.imageViewCatchupPlay = imageViewCatchupPlay;
    this.imageViewStatusIcon = imageViewStatusIcon;
    this.relativeLayoutListItem = relativeLayoutListItem;
    this.textViewTvEpisodeName = textViewTvEpisodeName;
    this.textViewTvTime = textViewTvTime;
    this.textViewTvTitle = textViewTvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTvGuideListCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTvGuideListCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters without the view being attached. attachToParent true
    // requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.layout_tv_guide_list_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTvGuideListCellBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any break from this block skips the return and reaches the throw with id set to the view
    // that was not found. Because the order is fixed, with both time and title absent the message
    // names textView_tv_time, which is checked first.
    missingId: {
      id = R.id.image_tv_program;
      // A null result means no view with this id exists under rootView. A view of another type
      // fails the implicit cast on assignment instead.
      SimpleDraweeView imageTvProgram = ViewBindings.findChildViewById(rootView, id);
      if (imageTvProgram == null) {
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

      id = R.id.textView_tv_episode_name;
      TextViewFetchTv textViewTvEpisodeName = ViewBindings.findChildViewById(rootView, id);
      if (textViewTvEpisodeName == null) {
        break missingId;
      }

      id = R.id.textView_tv_time;
      TextViewFetchTv textViewTvTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewTvTime == null) {
        break missingId;
      }

      id = R.id.textView_tv_title;
      TextViewFetchTv textViewTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTvTitle == null) {
        break missingId;
      }

      // This is reached only after all seven lookups succeed. The root cast here throws
      // ClassCastException if the layout root is not a LinearLayout.
      return new LayoutTvGuideListCellBinding((LinearLayout) rootView, imageTvProgram,
          imageViewCatchupPlay, imageViewStatusIcon, relativeLayoutListItem, textViewTvEpisodeName,
          textViewTvTime, textViewTvTitle);
    }
    // getResourceName maps the numeric id back to its resource name, so the exception identifies
    // the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
