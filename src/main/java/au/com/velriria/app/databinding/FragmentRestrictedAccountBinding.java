/*
 * Binds the fragment_restricted_account layout to five typed children: the app bar, the toolbar,
 * two buttons and a header message view. inflate builds the hierarchy from the layout, optionally
 * adds it to a parent, and passes it to bind. bind looks each child up by id, stops at the first
 * missing one and throws with its resource name. Otherwise it wraps the children together with the
 * root, which must be a LinearLayout.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.google.android.material.appbar.AppBarLayout;

public final class FragmentRestrictedAccountBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ButtonFetchTv buttonRestrictedAccountActivate;

  @NonNull
  public final ButtonFetchTv buttonRestrictedAccountContinue;

  @NonNull
  public final TextViewFetchTv textViewRestrictedAccountHeaderMessage;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only bind calls this, after every child has been checked to be non-null.
   */
  private FragmentRestrictedAccountBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appbar, @NonNull ButtonFetchTv buttonRestrictedAccountActivate,
      @NonNull ButtonFetchTv buttonRestrictedAccountContinue,
      @NonNull TextViewFetchTv textViewRestrictedAccountHeaderMessage,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.buttonRestrictedAccountActivate = buttonRestrictedAccountActivate;
    this.buttonRestrictedAccountContinue = buttonRestrictedAccountContinue;
    this.textViewRestrictedAccountHeaderMessage = textViewRestrictedAccountHeaderMessage;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root comes back detached, and callers add getRoot() to a hierarchy
   * themselves.
   */
  @NonNull
  public static FragmentRestrictedAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRestrictedAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params during inflation. Attachment happens in the addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_restricted_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRestrictedAccountBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order. For example, if both buttons were missing, only
    // button_restricted_account_activate would be reported, because the first break ends the
    // block.
    missingId: {
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.button_restricted_account_activate;
      ButtonFetchTv buttonRestrictedAccountActivate = ViewBindings.findChildViewById(rootView, id);
      if (buttonRestrictedAccountActivate == null) {
        break missingId;
      }

      id = R.id.button_restricted_account_continue;
      ButtonFetchTv buttonRestrictedAccountContinue = ViewBindings.findChildViewById(rootView, id);
      if (buttonRestrictedAccountContinue == null) {
        break missingId;
      }

      id = R.id.textView_restricted_account_header_message;
      TextViewFetchTv textViewRestrictedAccountHeaderMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewRestrictedAccountHeaderMessage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new FragmentRestrictedAccountBinding((LinearLayout) rootView, appbar,
          buttonRestrictedAccountActivate, buttonRestrictedAccountContinue,
          textViewRestrictedAccountHeaderMessage, toolbar);
    }
    // getResourceName turns the saved int id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
