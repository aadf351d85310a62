/*
 * Binds the views of the fragment_stb_selection layout, whose root bind treats as a FrameLayout.
 * inflate creates the layout and hands its root to bind. linearLayoutStbSelection and
 * listViewControlBox are required, and a missing one ends bind with a NullPointerException naming
 * its ID. appbar and toolbar may be null.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;

import com.google.android.material.appbar.AppBarLayout;

public final class FragmentStbSelectionBinding implements ViewBinding {
  /**
   * Typed FrameLayout, so getRoot can return that type; the value comes from the cast in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @Nullable
  public final AppBarLayout appbar;

  @NonNull
  public final LinearLayout linearLayoutStbSelection;

  /**
   * This view is required, so it is non-null whenever a binding exists.
   */
  @NonNull
  public final ListView listViewControlBox;

  @Nullable
  public final Toolbar toolbar;

  private FragmentStbSelectionBinding(@NonNull FrameLayout rootView, @Nullable AppBarLayout appbar,
      @NonNull LinearLayout linearLayoutStbSelection, @NonNull ListView listViewControlBox,
      @Nullable Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.linearLayoutStbSelection = linearLayoutStbSelection;
    this.listViewControlBox = listViewControlBox;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStbSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStbSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching so layout params fit parent, and bind still gets
    // the layout root. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_stb_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStbSelectionBinding bind(@NonNull View rootView) {
    // A missing required view jumps to the error below; optional views may stay null.
    int id;
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);

      // Required lookups run in this order, so with both views absent the error names
      // linearLayout_stb_selection.
      id = R.id.linearLayout_stb_selection;
      LinearLayout linearLayoutStbSelection = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutStbSelection == null) {
        break missingId;
      }

      id = R.id.listView_control_box;
      ListView listViewControlBox = ViewBindings.findChildViewById(rootView, id);
      if (listViewControlBox == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);

      // Casting to FrameLayout throws ClassCastException if the root has another type. The cast
      // comes after the required checks, so a missing child is reported first.
      return new FragmentStbSelectionBinding((FrameLayout) rootView, appbar,
          linearLayoutStbSelection, listViewControlBox, toolbar);
    }
    // Converts the failing ID held in id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
