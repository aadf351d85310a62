/*
 * Wraps the downloading-movie layout in one holder of typed view references. Both inflate
 * overloads end in bind, which looks up the cancel button, the queued container and the progress
 * bar by ID under the given root, and stores them with the root. The lookups run in a fixed order,
 * and the first ID not found stops the binding with an exception. Once built, the object only
 * hands back the views it was given, so it holds no other state.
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

public final class LayoutDownloadingMovieBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton buttonCancelDownload;

  @NonNull
  public final LinearLayout linearLayoutDownloadQueued;

  /**
   * Not looked up by ID: bind casts the root to LinearLayout for this field, so it is the same
   * object that getRoot() returns.
   */
  @NonNull
  public final LinearLayout linearLayoutQueuedDownloading;

  @NonNull
  public final ProgressBar progressBarDownload;

  private LayoutDownloadingMovieBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton buttonCancelDownload,
      @NonNull LinearLayout linearLayoutDownloadQueued,
      @NonNull LinearLayout linearLayoutQueuedDownloading,
      @NonNull ProgressBar progressBarDownload) {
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
  public static LayoutDownloadingMovieBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater gives the root no layout params from a container, and the view
    // is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDownloadingMovieBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached, so the parent only supplies layout params, and it is
    // attached by hand below. If attachToParent is true, parent must be non-null, or addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.layout_downloading_movie, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDownloadingMovieBinding bind(@NonNull View rootView) {
    // id always holds the last ID tried, so a break out of the labelled block reports exactly the
    // view that was missing.
    int id;
    missingId: {
      id = R.id.button_cancel_download;
      ImageButton buttonCancelDownload = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancelDownload == null) {
        break missingId;
      }

      id = R.id.linearLayout_download_queued;
      LinearLayout linearLayoutDownloadQueued = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutDownloadQueued == null) {
        break missingId;
      }

      LinearLayout linearLayoutQueuedDownloading = (LinearLayout) rootView;

      id = R.id.progressBar_download;
      ProgressBar progressBarDownload = ViewBindings.findChildViewById(rootView, id);
      if (progressBarDownload == null) {
        break missingId;
      }

      return new LayoutDownloadingMovieBinding((LinearLayout) rootView, buttonCancelDownload,
          linearLayoutDownloadQueued, linearLayoutQueuedDownloading, progressBarDownload);
    }
    // Example: if button_cancel_download is found but linearLayout_download_queued is not, id
    // still holds the second ID, and the message ends with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
