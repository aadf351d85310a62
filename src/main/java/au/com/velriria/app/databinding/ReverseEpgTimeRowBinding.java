/*
 * Binds the reverse_epg_time_row layout, whose LinearLayout root holds a single required text
 * view, time. inflate builds the row detached, optionally adds it to the parent, and passes the
 * root to bind. bind throws naming the time id when that child is absent. A root that is not a
 * LinearLayout fails at the cast.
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

public final class ReverseEpgTimeRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextViewFetchTv time;

  private ReverseEpgTimeRowBinding(@NonNull LinearLayout rootView, @NonNull TextViewFetchTv time) {
    this.rootView = rootView;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReverseEpgTimeRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReverseEpgTimeRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the return value as the row root. Adding it to the parent is done
    // separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.reverse_epg_time_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReverseEpgTimeRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.time;
      TextViewFetchTv time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      return new ReverseEpgTimeRowBinding((LinearLayout) rootView, time);
    }
    // With one required view, the break can only ever report time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
