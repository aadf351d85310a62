/*
 * Exposes a layout made of a single TextViewFetchTv, returning that one view both as the root and
 * as textViewRestriction. inflate builds the layout and hands its root to bind, and the private
 * constructor leaves inflate and bind as the only ways to get an instance.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class LayoutSubscriptionRequiredBinding implements ViewBinding {
  @NonNull
  private final TextViewFetchTv rootView;

  @NonNull
  public final TextViewFetchTv textViewRestriction;

  private LayoutSubscriptionRequiredBinding(@NonNull TextViewFetchTv rootView,
      @NonNull TextViewFetchTv textViewRestriction) {
    this.rootView = rootView;
    this.textViewRestriction = textViewRestriction;
  }

  @Override
  @NonNull
  public TextViewFetchTv getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSubscriptionRequiredBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSubscriptionRequiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets the parent supply layout parameters. With
    // attachToParent true the parent must be non-null, because addView is then called on it.
    View root = inflater.inflate(R.layout.layout_subscription_required, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSubscriptionRequiredBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup is needed because the root itself is the text view, so a root of any other type
    // fails this cast.
    TextViewFetchTv textViewRestriction = (TextViewFetchTv) rootView;

    return new LayoutSubscriptionRequiredBinding((TextViewFetchTv) rootView, textViewRestriction);
  }
}
