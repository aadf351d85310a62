/*
 * Inflates the storage settings details layout and keeps typed references to its app bar, list
 * view and toolbar, with the layout root held as a LinearLayout. Both inflate overloads end in
 * bind, which checks each child by ID and throws a NullPointerException naming the first one it
 * cannot find. A returned binding therefore has all three fields set. Callers hand getRoot to the
 * host as its view and reach the children through the public fields.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;

import com.google.android.material.appbar.AppBarLayout;

public final class FragmentStorageSettingsDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ListView listviewRecordingDetails;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind, after each child has passed its null check.
   */
  private FragmentStorageSettingsDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull ListView listviewRecordingDetails,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.listviewRecordingDetails = listviewRecordingDetails;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStorageSettingsDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStorageSettingsDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from the
    // parent without attaching. The view is then added by hand below, so bind receives the
    // inflated root rather than the parent. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_storage_settings_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStorageSettingsDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID into id first, so a break leaves id holding the missing view's ID.
    // The success path returns inside the block, so the lines after it run only on failure.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.listview_recording_details;
      ListView listviewRecordingDetails = ViewBindings.findChildViewById(rootView, id);
      if (listviewRecordingDetails == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentStorageSettingsDetailsBinding((LinearLayout) rootView, appbar,
          listviewRecordingDetails, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
