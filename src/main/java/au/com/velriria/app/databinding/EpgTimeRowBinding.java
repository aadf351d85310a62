/*
 * Binds the epg_time_row layout, whose root must be a LinearLayout holding one required text view,
 * time. inflate passes the new view to bind, which returns the binding or throws, naming the
 * missing ID.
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

public final class EpgTimeRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextViewFetchTv time;

  private EpgTimeRowBinding(@NonNull LinearLayout rootView, @NonNull TextViewFetchTv time) {
    this.rootView = rootView;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpgTimeRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view comes back unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpgTimeRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deferred to the addView below, so a null parent combined with attachToParent
    // set to true throws NullPointerException there.
    View root = inflater.inflate(R.layout.epg_time_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpgTimeRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.time;
      TextViewFetchTv time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException at this cast.
      return new EpgTimeRowBinding((LinearLayout) rootView, time);
    }
    // Only one lookup exists, so the message always names the time ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
