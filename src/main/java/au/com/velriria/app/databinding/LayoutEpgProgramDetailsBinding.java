/*
 * Binds the EPG program-details layout. bind reuses the root as the detail container, then looks
 * up the episode-name, name and time text views in that order. It returns a holder only when all
 * three are present. Otherwise it throws on the first one missing, so callers can rely on every
 * field being non-null.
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
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class LayoutEpgProgramDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root of the layout itself, stored under a second name; bind casts rather than searches for
   * it.
   */
  @NonNull
  public final LinearLayout linearLayoutEpgProgramDetail;

  @NonNull
  public final TextViewFetchTv textViewDetailsEpisodeName;

  @NonNull
  public final TextViewFetchTv textViewDetailsName;

  @NonNull
  public final TextViewFetchTv textViewDetailsTime;

  private LayoutEpgProgramDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout linearLayoutEpgProgramDetail,
      @NonNull TextViewFetchTv textViewDetailsEpisodeName,
      @NonNull TextViewFetchTv textViewDetailsName, @NonNull TextViewFetchTv textViewDetailsTime) {
    this.rootView = rootView;
    this.linearLayoutEpgProgramDetail = linearLayoutEpgProgramDetail;
    this.textViewDetailsEpisodeName = textViewDetailsEpisodeName;
    this.textViewDetailsName = textViewDetailsName;
    this.textViewDetailsTime = textViewDetailsTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEpgProgramDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEpgProgramDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then calling addView keeps attachment under attachToParent's
    // control; attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.layout_epg_program_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEpgProgramDetailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast comes first, so a wrong root type fails with ClassCastException before any ID is
      // checked.
      LinearLayout linearLayoutEpgProgramDetail = (LinearLayout) rootView;

      // id is updated before each search so that the failure path can name the view that was not
      // found.
      id = R.id.textView_details_episode_name;
      TextViewFetchTv textViewDetailsEpisodeName = ViewBindings.findChildViewById(rootView, id);
      if (textViewDetailsEpisodeName == null) {
        break missingId;
      }

      id = R.id.textView_details_name;
      TextViewFetchTv textViewDetailsName = ViewBindings.findChildViewById(rootView, id);
      if (textViewDetailsName == null) {
        break missingId;
      }

      id = R.id.textView_details_time;
      TextViewFetchTv textViewDetailsTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewDetailsTime == null) {
        break missingId;
      }

      return new LayoutEpgProgramDetailsBinding((LinearLayout) rootView,
          linearLayoutEpgProgramDetail, textViewDetailsEpisodeName, textViewDetailsName,
          textViewDetailsTime);
    }
    // Example: with the episode name and name present but the time view absent, id is
    // R.id.textView_details_time, and the exception message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
