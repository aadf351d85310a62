/*
 * Holds typed references to the views of the recyclerview_channel_changer layout: a thumbnail
 * image, a progress bar, a logo container, two text views and the root frame. inflate creates the
 * layout and hands its root to bind. bind looks up each child id in a fixed order and either
 * builds the binding or throws on the first missing one. The root is stored twice, as rootView and
 * as linearLayoutChannel, so both fields point to the same FrameLayout.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

public final class RecyclerviewChannelChangerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SimpleDraweeView imageViewThumbnail;

  @NonNull
  public final FrameLayout linearLayoutChannel;

  @NonNull
  public final ProgressBar progressBarChannelChanger;

  @NonNull
  public final RelativeLayout relativeLayoutChannelLogo;

  @NonNull
  public final TextViewFetchTv textViewTime;

  @NonNull
  public final TextViewFetchTv textViewTitle;

  private RecyclerviewChannelChangerBinding(@NonNull FrameLayout rootView,
      @NonNull SimpleDraweeView imageViewThumbnail, @NonNull FrameLayout linearLayoutChannel,
      @NonNull ProgressBar progressBarChannelChanger,
      @NonNull RelativeLayout relativeLayoutChannelLogo, @NonNull TextViewFetchTv textViewTime,
      @NonNull TextViewFetchTv textViewTitle) {
    this.rootView = rootView;
    this.imageViewThumbnail = imageViewThumbnail;
    this.linearLayoutChannel = linearLayoutChannel;
    this.progressBarChannelChanger = progressBarChannelChanger;
    this.relativeLayoutChannelLogo = relativeLayoutChannelLogo;
    this.textViewTime = textViewTime;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerviewChannelChangerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecyclerviewChannelChangerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the root afterwards means a null parent is
    // only a problem when attachToParent is true, where addView would throw.
    View root = inflater.inflate(R.layout.recyclerview_channel_changer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerviewChannelChangerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.imageView_thumbnail;
      SimpleDraweeView imageViewThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageViewThumbnail == null) {
        break missingId;
      }

      // linearLayoutChannel is the root view itself, so it is taken by casting rather than
      // searched for, and no id check is made for it. A root that is not a FrameLayout throws
      // ClassCastException here, before any later lookup.
      FrameLayout linearLayoutChannel = (FrameLayout) rootView;

      id = R.id.progressBar_channel_changer;
      ProgressBar progressBarChannelChanger = ViewBindings.findChildViewById(rootView, id);
      if (progressBarChannelChanger == null) {
        break missingId;
      }

      id = R.id.relativeLayout_channel_logo;
      RelativeLayout relativeLayoutChannelLogo = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutChannelLogo == null) {
        break missingId;
      }

      id = R.id.textView_time;
      TextViewFetchTv textViewTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewTime == null) {
        break missingId;
      }

      id = R.id.textView_title;
      TextViewFetchTv textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      return new RecyclerviewChannelChangerBinding((FrameLayout) rootView, imageViewThumbnail,
          linearLayoutChannel, progressBarChannelChanger, relativeLayoutChannelLogo, textViewTime,
          textViewTitle);
    }
    // With the thumbnail, progress bar and logo found but textView_time absent, id still holds
    // R.id.textView_time at the break. getResourceName then turns it into the full resource name
    // used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
