/*
 * Inflates the fragment_help layout and keeps typed references to its RelativeLayout root, a link
 * container and three text views. Both inflate overloads end in bind, which looks up each required
 * child in a fixed order and throws with the resource name of the first one not found. The object
 * holds only these final references, captured once at bind time.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class FragmentHelpBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the root view to RelativeLayout, so a layout with another root
   * type fails there.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout relativeLayoutLink;

  @NonNull
  public final TextViewFetchTv textView1;

  @NonNull
  public final TextViewFetchTv textView2;

  @NonNull
  public final TextViewFetchTv textViewFetchGuide;

  private FragmentHelpBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout relativeLayoutLink, @NonNull TextViewFetchTv textView1,
      @NonNull TextViewFetchTv textView2, @NonNull TextViewFetchTv textViewFetchGuide) {
    this.rootView = rootView;
    this.relativeLayoutLink = relativeLayoutLink;
    this.textView1 = textView1;
    this.textView2 = textView2;
    this.textViewFetchGuide = textViewFetchGuide;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding by hand means parent only supplies layout params here;
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHelpBinding bind(@NonNull View rootView) {
    // id holds the last required view looked up, so a missing one is reported by name.
    int id;
    // Each break jumps past the return to the throw below, where id names the view that was
    // missing.
    missingId: {
      id = R.id.relativeLayout_link;
      RelativeLayout relativeLayoutLink = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutLink == null) {
        break missingId;
      }

      id = R.id.textView_1;
      TextViewFetchTv textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textView_2;
      TextViewFetchTv textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView_fetch_guide;
      TextViewFetchTv textViewFetchGuide = ViewBindings.findChildViewById(rootView, id);
      if (textViewFetchGuide == null) {
        break missingId;
      }

      return new FragmentHelpBinding((RelativeLayout) rootView, relativeLayoutLink, textView1,
          textView2, textViewFetchGuide);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
