/*
 * Binds the fragment_no_connection layout: two ButtonFetchTv buttons, a logo image, title and
 * message text views, and the FrameLayout root, which appears both through getRoot() and as
 * parentLayout. inflate creates the views and passes the root to bind. bind checks each required
 * id in turn and throws on the first missing one, so a returned binding never holds a null field.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

/**
 * A view binding class for the {@code fragment_no_connection} layout.
 * <p>
 * {@link FrameLayout} is the document root of {@code fragment_no_connection} layout file.
 */
public final class FragmentNoConnectionBinding implements ViewBinding {

  @NonNull private final FrameLayout rootView;

  @NonNull public final ButtonFetchTv buttonMain;

  @NonNull public final ButtonFetchTv buttonSecond;

  @NonNull public final ImageView fetchLogo;

  @NonNull public final TextViewFetchTv messageTextView;

  /**
   * Alias of the root. bind fills it from the same cast as rootView rather than from a child
   * lookup.
   */
  @NonNull public final FrameLayout parentLayout;

  @NonNull public final TextViewFetchTv titleTextView;

  private FragmentNoConnectionBinding(@NonNull FrameLayout rootView,
      @NonNull ButtonFetchTv buttonMain, @NonNull ButtonFetchTv buttonSecond,
      @NonNull ImageView fetchLogo, @NonNull TextViewFetchTv messageTextView,
      @NonNull FrameLayout parentLayout, @NonNull TextViewFetchTv titleTextView) {
    this.rootView = rootView;
    this.buttonMain = buttonMain;
    this.buttonSecond = buttonSecond;
    this.fetchLogo = fetchLogo;
    this.messageTextView = messageTextView;
    this.parentLayout = parentLayout;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflate and bind the layout view from root View with no attach root.
   */
  @NonNull
  public static FragmentNoConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflate and bind the layout view from root View with attach root setting.
   */
  @NonNull
  public static FragmentNoConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; attach stays false here so the returned view is the
    // layout root, and addView is called separately. attachToParent true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_no_connection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Find and bind the layout by existing root View layout.
   */
  @NonNull
  public static FragmentNoConnectionBinding bind(@NonNull View rootView) {
    // Lookups run in field order, starting with button_main. If both buttons are absent, only
    // button_main is reported, because the first failed check breaks out at once.
    int id;
    missingId: {
      id = R.id.button_main;
      ButtonFetchTv buttonMain = ViewBindings.findChildViewById(rootView, id);
      if (buttonMain == null) {
        break missingId;
      }

      id = R.id.button_second;
      ButtonFetchTv buttonSecond = ViewBindings.findChildViewById(rootView, id);
      if (buttonSecond == null) {
        break missingId;
      }

      id = R.id.fetch_logo;
      ImageView fetchLogo = ViewBindings.findChildViewById(rootView, id);
      if (fetchLogo == null) {
        break missingId;
      }

      id = R.id.messageTextView;
      TextViewFetchTv messageTextView = ViewBindings.findChildViewById(rootView, id);
      if (messageTextView == null) {
        break missingId;
      }

      // Taken from the root by cast, since findChildViewById does not match the root itself. A
      // root that is not a FrameLayout throws ClassCastException here, before titleTextView is
      // checked.
      FrameLayout parentLayout = (FrameLayout) rootView;

      id = R.id.titleTextView;
      TextViewFetchTv titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      return new FragmentNoConnectionBinding((FrameLayout) rootView, buttonMain, buttonSecond,
          fetchLogo, messageTextView, parentLayout, titleTextView);
    }
    // Reached only through a break. id then holds the id of the failed lookup, for example
    // R.id.fetch_logo when the logo is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
