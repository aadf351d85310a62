/*
 * Binds the downloading-episode layout: a LinearLayout root holding a cancel ImageButton, a
 * queued-state linear layout and a progress bar. Both inflate overloads produce the root and pass
 * it to bind. bind looks up those three children by id in field order and throws a
 * NullPointerException naming the first that is missing. linearLayoutQueuedDownloading is filled
 * from the root itself, so it matches getRoot.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;

public final class LayoutDownloadingEpisodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonCancelDownload;

  @NonNull
  public final LinearLayout linearLayoutDownloadQueued;

  /**
   * The root itself, cast in bind, so it is the same object as rootView.
   */
  @NonNull
  public final LinearLayout linearLayoutQueuedDownloading;

  @NonNull
  public final ProgressBar progressBarDownload;

  private LayoutDownloadingEpisodeBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonCancelDownload,
      @NonNull LinearLayout linearLayoutDownloadQueued,
      @NonNull LinearLayout linearLayoutQueuedDownloading, @NonNull ProgressBar progressBarDownload) {
    this.rootView = rootView;
    this.buttonCancelDownload = buttonCancelDownload;
    this.linearLayoutDownloadQueued = linearLayoutDownloadQueued;
    this.linearLayoutQueuedDownloading = linearLayoutQueuedDownloading;
    this.progressBarDownload = progressBarDownload;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDownloadingEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDownloadingEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the layout's own root as the result while the parent provides layout params.
    // addView below attaches it and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_downloading_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDownloadingEpisodeBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.button_cancel_download;
      // Example: if no ImageButton is found under button_cancel_download, the break fires with id
      // already set to R.id.button_cancel_download, and no later lookup runs.
      ImageButton buttonCancelDownload = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancelDownload == null) {
        break missingId;
      }

      id = R.id.linearLayout_download_queued;
      LinearLayout linearLayoutDownloadQueued = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutDownloadQueued == null) {
        break missingId;
      }

      // Only a cast, so it neither updates id nor can trigger the break.
      LinearLayout linearLayoutQueuedDownloading = (LinearLayout) rootView;

      id = R.id.progressBar_download;
      ProgressBar progressBarDownload = ViewBindings.findChildViewById(rootView, id);
      if (progressBarDownload == null) {
        break missingId;
      }

      return new LayoutDownloadingEpisodeBinding((LinearLayout) rootView, buttonCancelDownload,
          linearLayoutDownloadQueued, linearLayoutQueuedDownloading, progressBarDownload);
    }
    // getResourceName turns the id current at the break into its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
