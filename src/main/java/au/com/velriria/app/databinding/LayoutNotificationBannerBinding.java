/*
 * Binds the notification banner layout, whose RelativeLayout root doubles as the container field.
 * bind resolves two image views and three text views by id, all required. It throws
 * NullPointerException for the first one, in lookup order, that is not found. Both inflate
 * overloads end in bind, so a binding built either way has every field non-null.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class LayoutNotificationBannerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageViewNotification;

  @NonNull
  public final ImageView imageViewNotificationClose;

  /**
   * Holds the root itself, not a separate child; bind assigns it by casting rootView.
   */
  @NonNull
  public final RelativeLayout recyclerViewNotificationContainer;

  @NonNull
  public final TextViewFetchTv textViewNotificationText;

  @NonNull
  public final TextViewFetchTv textViewNotificationTitle;

  @NonNull
  public final TextViewFetchTv textViewNotificationUrl;

  private LayoutNotificationBannerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageViewNotification, @NonNull ImageView imageViewNotificationClose,
      @NonNull RelativeLayout recyclerViewNotificationContainer,
      @NonNull TextViewFetchTv textViewNotificationText,
      @NonNull TextViewFetchTv textViewNotificationTitle,
      @NonNull TextViewFetchTv textViewNotificationUrl) {
    this.rootView = rootView;
    this.imageViewNotification = imageViewNotification;
    this.imageViewNotificationClose = imageViewNotificationClose;
    this.recyclerViewNotificationContainer = recyclerViewNotificationContainer;
    this.textViewNotificationText = textViewNotificationText;
    this.textViewNotificationTitle = textViewNotificationTitle;
    this.textViewNotificationUrl = textViewNotificationUrl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNotificationBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNotificationBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, a non-null parent supplies LayoutParams without the view being
    // added. The manual addView runs only when attachToParent is true and needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.layout_notification_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNotificationBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If both the notification image and the URL text view are missing, the image is reported,
      // because the first failing check breaks out at once.
      id = R.id.imageView_notification;
      ImageView imageViewNotification = ViewBindings.findChildViewById(rootView, id);
      if (imageViewNotification == null) {
        break missingId;
      }

      id = R.id.imageView_notification_close;
      ImageView imageViewNotificationClose = ViewBindings.findChildViewById(rootView, id);
      if (imageViewNotificationClose == null) {
        break missingId;
      }

      // The container is the root itself, and findChildViewById searches only descendants, so the
      // container is taken by a cast. The cast throws ClassCastException if the root is not a
      // RelativeLayout. It leaves id untouched, since a cast cannot yield null.
      RelativeLayout recyclerViewNotificationContainer = (RelativeLayout) rootView;

      id = R.id.textView_notification_text;
      TextViewFetchTv textViewNotificationText = ViewBindings.findChildViewById(rootView, id);
      if (textViewNotificationText == null) {
        break missingId;
      }

      id = R.id.textView_notification_title;
      TextViewFetchTv textViewNotificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewNotificationTitle == null) {
        break missingId;
      }

      id = R.id.textView_notification_url;
      TextViewFetchTv textViewNotificationUrl = ViewBindings.findChildViewById(rootView, id);
      if (textViewNotificationUrl == null) {
        break missingId;
      }

      // The root is cast again for the constructor, and the result is the same object already held
      // in recyclerViewNotificationContainer.
      return new LayoutNotificationBannerBinding((RelativeLayout) rootView,
          imageViewNotification, imageViewNotificationClose, recyclerViewNotificationContainer,
          textViewNotificationText, textViewNotificationTitle, textViewNotificationUrl);
    }
    // The message reads like "Missing required view with ID:
    // au.com.velriria.app:id/textView_notification_url".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
