/*
 * Exposes the five action buttons of the recordings-button layout as typed fields, built from
 * R.layout.layout_recordings_button. inflate produces the tree and forwards it to bind. bind
 * resolves each button id in turn and returns a complete binding, or throws naming the first
 * absent id. getRoot returns the LinearLayout that holds them.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.ButtonFetchTv;

public final class LayoutRecordingsButtonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ButtonFetchTv buttonDeleteRecording;

  @NonNull
  public final ButtonFetchTv buttonPlay;

  @NonNull
  public final ButtonFetchTv buttonRestoreAllEpsRecording;

  @NonNull
  public final ButtonFetchTv buttonSaveRecording;

  @NonNull
  public final ButtonFetchTv buttonSeriesTag;

  private LayoutRecordingsButtonBinding(@NonNull LinearLayout rootView,
      @NonNull ButtonFetchTv buttonDeleteRecording, @NonNull ButtonFetchTv buttonPlay,
      @NonNull ButtonFetchTv buttonRestoreAllEpsRecording,
      @NonNull ButtonFetchTv buttonSaveRecording, @NonNull ButtonFetchTv buttonSeriesTag) {
    this.rootView = rootView;
    this.buttonDeleteRecording = buttonDeleteRecording;
    this.buttonPlay = buttonPlay;
    this.buttonRestoreAllEpsRecording = buttonRestoreAllEpsRecording;
    this.buttonSaveRecording = buttonSaveRecording;
    this.buttonSeriesTag = buttonSeriesTag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRecordingsButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRecordingsButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated without attaching so it picks up the parent's layout parameters. The
    // flag below then decides whether it is added.
    View root = inflater.inflate(R.layout.layout_recordings_button, parent, false);
    if (attachToParent) {
      // parent must be non-null here. Passing true with a null parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecordingsButtonBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // Buttons are checked in this order. If button_play and button_series_tag are both absent,
      // the exception names button_play.
      id = R.id.button_delete_recording;
      // A view under this id that is not a ButtonFetchTv throws ClassCastException on assignment,
      // not the missing-view exception.
      ButtonFetchTv buttonDeleteRecording = ViewBindings.findChildViewById(rootView, id);
      if (buttonDeleteRecording == null) {
        break missingId;
      }

      id = R.id.button_play;
      ButtonFetchTv buttonPlay = ViewBindings.findChildViewById(rootView, id);
      if (buttonPlay == null) {
        break missingId;
      }

      id = R.id.button_restore_all_eps_recording;
      ButtonFetchTv buttonRestoreAllEpsRecording = ViewBindings.findChildViewById(rootView, id);
      if (buttonRestoreAllEpsRecording == null) {
        break missingId;
      }

      id = R.id.button_save_recording;
      ButtonFetchTv buttonSaveRecording = ViewBindings.findChildViewById(rootView, id);
      if (buttonSaveRecording == null) {
        break missingId;
      }

      id = R.id.button_series_tag;
      ButtonFetchTv buttonSeriesTag = ViewBindings.findChildViewById(rootView, id);
      if (buttonSeriesTag == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only once all five buttons are found. A root of another
      // class throws ClassCastException.
      return new LayoutRecordingsButtonBinding((LinearLayout) rootView, buttonDeleteRecording,
          buttonPlay, buttonRestoreAllEpsRecording, buttonSaveRecording, buttonSeriesTag);
    }
    // id holds the failed lookup, and the message ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
