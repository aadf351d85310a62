/*
 * Wraps the voice view layout, whose ConstraintLayout root holds an icon plus title and hint
 * texts. bind finds the three children by id, stops at the first one missing and reports it via a
 * NullPointerException. inflate creates the tree and passes it to bind. The root doubles as
 * voicePopView.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;

public final class VoiceViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView voiceHint;

  @NonNull
  public final ImageView voiceIcon;

  /**
   * Same object as the root.
   */
  @NonNull
  public final ConstraintLayout voicePopView;

  @NonNull
  public final TextView voiceTitle;

  private VoiceViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView voiceHint,
      @NonNull ImageView voiceIcon, @NonNull ConstraintLayout voicePopView,
      @NonNull TextView voiceTitle) {
    this.rootView = rootView;
    this.voiceHint = voiceHint;
    this.voiceIcon = voiceIcon;
    this.voicePopView = voicePopView;
    this.voiceTitle = voiceTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoiceViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoiceViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only and attaching is separate, so bind sees the layout's
    // own root. A true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.voice_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoiceViewBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // For example, if voice_title is absent, the hint and icon are found and the root is cast. The
    // break then leaves id at R.id.voice_title for the message.
    missingId: {
      id = R.id.voice_hint;
      TextView voiceHint = ViewBindings.findChildViewById(rootView, id);
      if (voiceHint == null) {
        break missingId;
      }

      id = R.id.voice_icon;
      ImageView voiceIcon = ViewBindings.findChildViewById(rootView, id);
      if (voiceIcon == null) {
        break missingId;
      }

      // Taken by cast because the child search does not include the root. A root that is not a
      // ConstraintLayout throws ClassCastException before voice_title is checked.
      ConstraintLayout voicePopView = (ConstraintLayout) rootView;

      id = R.id.voice_title;
      TextView voiceTitle = ViewBindings.findChildViewById(rootView, id);
      if (voiceTitle == null) {
        break missingId;
      }

      return new VoiceViewBinding((ConstraintLayout) rootView, voiceHint, voiceIcon, voicePopView,
          voiceTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
