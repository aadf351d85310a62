/*
 * Holds direct references to the views of the media_player layout, so callers can reach the
 * download panel, the remote-player panel, the bottom-bar container and the text labels without
 * repeated lookups. An instance comes either from inflate, which builds the layout and then calls
 * bind, or from bind on a root that is already inflated. bind looks up twenty-two child views in a
 * fixed order and takes the root itself as the twenty-third view. It throws on the first lookup
 * that returns null, so every looked-up field of a returned binding is non-null. All fields are
 * final and are set once by the private constructor.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class MediaPlayerBinding implements ViewBinding {
  /**
   * The inflated layout's top-level view, which getRoot returns. It is the same object as
   * mediaLayerHolder, because bind casts the one root into both fields.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView buttonDownloadComplete;

  @NonNull
  public final ImageView buttonDownloadControl;

  @NonNull
  public final FrameLayout childFragmentLayoutMediaBottomBar;

  @NonNull
  public final View downloadDivider;

  @NonNull
  public final LinearLayout downloadViewContent;

  @NonNull
  public final ImageView imageViewRemoteController;

  @NonNull
  public final LinearLayout linearLayoutButtonDownloadControl;

  @NonNull
  public final LinearLayout linearLayoutControl;

  @NonNull
  public final LinearLayout linearLayoutDownloadClose;

  /**
   * This view is not found by a child search. bind casts the root view into this field, so
   * mediaLayerHolder and getRoot hand back the same FrameLayout, and changing one changes the
   * other.
   */
  @NonNull
  public final FrameLayout mediaLayerHolder;

  @NonNull
  public final ProgressBar progressBarDownloading;

  @NonNull
  public final RelativeLayout relativeLayoutDownload;

  @NonNull
  public final RelativeLayout remoteContent;

  @NonNull
  public final RelativeLayout remoteContentClickable;

  @NonNull
  public final View remoteDivider;

  @NonNull
  public final ProgressBar remoteLoading;

  @NonNull
  public final ImageView remotePlayerExit;

  @NonNull
  public final LinearLayout remotePlayerExitLayout;

  @NonNull
  public final RelativeLayout remotePlayerMain;

  @NonNull
  public final TextViewFetchTv textViewBoxName;

  @NonNull
  public final TextViewFetchTv textViewContentName;

  @NonNull
  public final TextViewFetchTv textViewDownloadTitle;

  @NonNull
  public final TextViewFetchTv textViewDownloading;

  /**
   * Only bind calls this, and only after every lookup has succeeded. The constructor stores each
   * view as given and does no checks of its own, so the non-null guarantee rests entirely on bind.
   */
  private MediaPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView buttonDownloadComplete, @NonNull ImageView buttonDownloadControl,
      @NonNull FrameLayout childFragmentLayoutMediaBottomBar, @NonNull View downloadDivider,
      @NonNull LinearLayout downloadViewContent, @NonNull ImageView imageViewRemoteController,
      @NonNull LinearLayout linearLayoutButtonDownloadControl,
      @NonNull LinearLayout linearLayoutControl, @NonNull LinearLayout linearLayoutDownloadClose,
      @NonNull FrameLayout mediaLayerHolder, @NonNull ProgressBar progressBarDownloading,
      @NonNull RelativeLayout relativeLayoutDownload, @NonNull RelativeLayout remoteContent,
      @NonNull RelativeLayout remoteContentClickable, @NonNull View remoteDivider,
      @NonNull ProgressBar remoteLoading, @NonNull ImageView remotePlayerExit,
      @NonNull LinearLayout remotePlayerExitLayout, @NonNull RelativeLayout remotePlayerMain,
      @NonNull TextViewFetchTv textViewBoxName, @NonNull TextViewFetchTv textViewContentName,
      @NonNull TextViewFetchTv textViewDownloadTitle, @NonNull TextViewFetchTv textViewDownloading) {
    this.rootView = rootView;
    this.buttonDownloadComplete = buttonDownloadComplete;
    this.buttonDownloadControl = buttonDownloadControl;
    this.childFragmentLayoutMediaBottomBar = childFragmentLayoutMediaBottomBar;
    this.downloadDivider = downloadDivider;
    this.downloadViewContent = downloadViewContent;
    this.imageViewRemoteController = imageViewRemoteController;
    this.linearLayoutButtonDownloadControl = linearLayoutButtonDownloadControl;
    this.linearLayoutControl = linearLayoutControl;
    this.linearLayoutDownloadClose = linearLayoutDownloadClose;
    this.mediaLayerHolder = mediaLayerHolder;
    this.progressBarDownloading = progressBarDownloading;
    this.relativeLayoutDownload = relativeLayoutDownload;
    this.remoteContent = remoteContent;
    this.remoteContentClickable = remoteContentClickable;
    this.remoteDivider = remoteDivider;
    this.remoteLoading = remoteLoading;
    this.remotePlayerExit = remotePlayerExit;
    this.remotePlayerExitLayout = remotePlayerExitLayout;
    this.remotePlayerMain = remotePlayerMain;
    this.textViewBoxName = textViewBoxName;
    this.textViewContentName = textViewContentName;
    this.textViewDownloadTitle = textViewDownloadTitle;
    this.textViewDownloading = textViewDownloading;
  }

  /**
   * Returns the root typed as FrameLayout rather than as a plain View, so callers can use
   * FrameLayout methods on it without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passing a null parent with false means the root is neither attached nor given layout params
   * from a container, so any size rules in the layout's root tag may not apply until something
   * adds it.
   */
  @NonNull
  public static MediaPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MediaPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false, and attaching is done by hand below. With true,
    // LayoutInflater returns the parent instead of the new view, and bind would then search the
    // wrong tree. The parent is still passed so the root gets layout params from it.
    View root = inflater.inflate(R.layout.media_player, parent, false);
    // Attaching needs a non-null parent; addView appends the root as the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the root is attached. If a view is missing, the exception is thrown with
    // the root already added to the parent.
    return bind(root);
  }

  /**
   * The search covers only what lies below rootView, because findChildViewById skips the root
   * itself, so the root's own id can never satisfy a lookup. rootView must be the FrameLayout at
   * the top of media_player, or the casts further down throw ClassCastException.
   */
  @NonNull
  public static MediaPlayerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each step sets id before its lookup, so a break leaves id naming exactly the view that
      // failed. For example, if both download buttons exist but the bottom-bar frame does not, id
      // holds R.id.childFragmentLayoutMediaBottomBar when the block is left.
      id = R.id.button_downloadComplete;
      ImageView buttonDownloadComplete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDownloadComplete == null) {
        break missingId;
      }

      id = R.id.button_downloadControl;
      ImageView buttonDownloadControl = ViewBindings.findChildViewById(rootView, id);
      if (buttonDownloadControl == null) {
        break missingId;
      }

      id = R.id.childFragmentLayoutMediaBottomBar;
      FrameLayout childFragmentLayoutMediaBottomBar = ViewBindings.findChildViewById(rootView, id);
      if (childFragmentLayoutMediaBottomBar == null) {
        break missingId;
      }

      id = R.id.download_divider;
      View downloadDivider = ViewBindings.findChildViewById(rootView, id);
      if (downloadDivider == null) {
        break missingId;
      }

      id = R.id.download_view_content;
      LinearLayout downloadViewContent = ViewBindings.findChildViewById(rootView, id);
      if (downloadViewContent == null) {
        break missingId;
      }

      id = R.id.imageView_remoteController;
      ImageView imageViewRemoteController = ViewBindings.findChildViewById(rootView, id);
      if (imageViewRemoteController == null) {
        break missingId;
      }

      id = R.id.linearLayout_button_downloadControl;
      LinearLayout linearLayoutButtonDownloadControl = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutButtonDownloadControl == null) {
        break missingId;
      }

      id = R.id.linearLayout_control;
      LinearLayout linearLayoutControl = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutControl == null) {
        break missingId;
      }

      id = R.id.linearLayout_downloadClose;
      LinearLayout linearLayoutDownloadClose = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutDownloadClose == null) {
        break missingId;
      }

      // Taken from the root rather than searched for, so it needs no null check and leaves id
      // alone; at this point id still holds linearLayout_downloadClose.
      FrameLayout mediaLayerHolder = (FrameLayout) rootView;

      id = R.id.progressBar_downloading;
      ProgressBar progressBarDownloading = ViewBindings.findChildViewById(rootView, id);
      if (progressBarDownloading == null) {
        break missingId;
      }

      id = R.id.relativeLayout_download;
      RelativeLayout relativeLayoutDownload = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutDownload == null) {
        break missingId;
      }

      id = R.id.remote_content;
      RelativeLayout remoteContent = ViewBindings.findChildViewById(rootView, id);
      if (remoteContent == null) {
        break missingId;
      }

      id = R.id.remote_content_clickable;
      RelativeLayout remoteContentClickable = ViewBindings.findChildViewById(rootView, id);
      if (remoteContentClickable == null) {
        break missingId;
      }

      id = R.id.remote_divider;
      View remoteDivider = ViewBindings.findChildViewById(rootView, id);
      if (remoteDivider == null) {
        break missingId;
      }

      id = R.id.remote_loading;
      ProgressBar remoteLoading = ViewBindings.findChildViewById(rootView, id);
      if (remoteLoading == null) {
        break missingId;
      }

      id = R.id.remote_player_exit;
      ImageView remotePlayerExit = ViewBindings.findChildViewById(rootView, id);
      if (remotePlayerExit == null) {
        break missingId;
      }

      id = R.id.remote_player_exit_layout;
      LinearLayout remotePlayerExitLayout = ViewBindings.findChildViewById(rootView, id);
      if (remotePlayerExitLayout == null) {
        break missingId;
      }

      id = R.id.remotePlayer_main;
      RelativeLayout remotePlayerMain = ViewBindings.findChildViewById(rootView, id);
      if (remotePlayerMain == null) {
        break missingId;
      }

      id = R.id.textView_boxName;
      TextViewFetchTv textViewBoxName = ViewBindings.findChildViewById(rootView, id);
      if (textViewBoxName == null) {
        break missingId;
      }

      id = R.id.textView_contentName;
      TextViewFetchTv textViewContentName = ViewBindings.findChildViewById(rootView, id);
      if (textViewContentName == null) {
        break missingId;
      }

      id = R.id.textView_downloadTitle;
      TextViewFetchTv textViewDownloadTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewDownloadTitle == null) {
        break missingId;
      }

      id = R.id.textView_downloading;
      TextViewFetchTv textViewDownloading = ViewBindings.findChildViewById(rootView, id);
      if (textViewDownloading == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups succeeded. The root is cast again for the
      // rootView parameter, which gives the same object already stored in mediaLayerHolder.
      return new MediaPlayerBinding((FrameLayout) rootView, buttonDownloadComplete,
          buttonDownloadControl, childFragmentLayoutMediaBottomBar, downloadDivider,
          downloadViewContent, imageViewRemoteController, linearLayoutButtonDownloadControl,
          linearLayoutControl, linearLayoutDownloadClose, mediaLayerHolder, progressBarDownloading,
          relativeLayoutDownload, remoteContent, remoteContentClickable, remoteDivider,
          remoteLoading, remotePlayerExit, remotePlayerExitLayout, remotePlayerMain, textViewBoxName,
          textViewContentName, textViewDownloadTitle, textViewDownloading);
    }
    // Runs only after a break. getResourceName turns the numeric id into its package:type/name
    // form, so the message names the view that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception propagates out of bind and, through it, out of both inflate overloads; nothing
    // in this class catches it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
