/*
 * Binds the epg_program_row layout, whose root must be a LinearLayout, exposing the cellBg
 * container and the programName text view. inflate creates the view and delegates to bind. bind
 * checks cellBg before programName and throws, naming whichever ID it finds missing first.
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

public final class EpgProgramRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is a child LinearLayout, separate from the root that getRoot returns.
   */
  @NonNull
  public final LinearLayout cellBg;

  @NonNull
  public final TextViewFetchTv programName;

  private EpgProgramRowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout cellBg,
      @NonNull TextViewFetchTv programName) {
    this.rootView = rootView;
    this.cellBg = cellBg;
    this.programName = programName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EpgProgramRowBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view comes back unattached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EpgProgramRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, parent only supplies layout params; if attachToParent is true
    // and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.epg_program_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EpgProgramRowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cell_bg;
      LinearLayout cellBg = ViewBindings.findChildViewById(rootView, id);
      // If both children are missing, only cell_bg is reported, because the lookups stop at the
      // first failure.
      if (cellBg == null) {
        break missingId;
      }

      id = R.id.programName;
      TextViewFetchTv programName = ViewBindings.findChildViewById(rootView, id);
      if (programName == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException, after both lookups
      // have succeeded.
      return new EpgProgramRowBinding((LinearLayout) rootView, cellBg, programName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
