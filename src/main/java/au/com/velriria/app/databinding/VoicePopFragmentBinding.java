/*
 * Wraps the voice popup layout, whose LinearLayout root contains a constraint panel, an icon, and
 * title and hint texts. bind finds each required child by id, stopping at the first one missing,
 * and builds the object only when all four are found. inflate creates the tree and passes it to
 * bind. The root is stored twice, as the private root and as voiceMainPage.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;

public final class VoicePopFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView voiceHint;

  @NonNull
  public final ImageView voiceIcon;

  /**
   * The root itself, not a separate child.
   */
  @NonNull
  public final LinearLayout voiceMainPage;

  @NonNull
  public final ConstraintLayout voicePopView;

  @NonNull
  public final TextView voiceTitle;

  private VoicePopFragmentBinding(@NonNull LinearLayout rootView, @NonNull TextView voiceHint,
      @NonNull ImageView voiceIcon, @NonNull LinearLayout voiceMainPage,
      @NonNull ConstraintLayout voicePopView, @NonNull TextView voiceTitle) {
    this.rootView = rootView;
    this.voiceHint = voiceHint;
    this.voiceIcon = voiceIcon;
    this.voiceMainPage = voiceMainPage;
    this.voicePopView = voicePopView;
    this.voiceTitle = voiceTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoicePopFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoicePopFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching gives the root layout params from it. Attaching is done
    // below so bind gets the layout's own root, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.voice_pop_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoicePopFragmentBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the one that was not found.
    int id;
    // If voice_icon is missing, id holds R.id.voice_icon when the break happens, so the message
    // names it and the remaining lookups are skipped.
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

      // The root is not among its own children, so it is taken by cast. A root of another type
      // throws ClassCastException before voice_pop_view and voice_title are checked.
      LinearLayout voiceMainPage = (LinearLayout) rootView;

      id = R.id.voice_pop_view;
      ConstraintLayout voicePopView = ViewBindings.findChildViewById(rootView, id);
      if (voicePopView == null) {
        break missingId;
      }

      id = R.id.voice_title;
      TextView voiceTitle = ViewBindings.findChildViewById(rootView, id);
      if (voiceTitle == null) {
        break missingId;
      }

      return new VoicePopFragmentBinding((LinearLayout) rootView, voiceHint, voiceIcon,
          voiceMainPage, voicePopView, voiceTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
