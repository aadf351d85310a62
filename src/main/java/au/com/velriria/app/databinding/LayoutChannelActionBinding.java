/*
 * Binds the channel action layout, giving typed fields for a live-watch button, a small image, two
 * disclaimer texts and a favourite-channel button. The favourite-channel button is itself a nested
 * layout binding. inflate builds the views and calls bind, which finds each required child by id
 * and wraps the favourite button's view in LayoutButtonWithIconBinding. bind throws a
 * NullPointerException naming the first missing id. The root must be a LinearLayout and is exposed
 * both by getRoot and as relativeLayoutChannelAction.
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
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A view binding for the layout {@code layout_channel_action.xml}.
 */
public final class LayoutChannelActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding rather than a view; reach the button's own view tree through that binding's
   * getRoot.
   */
  @NonNull
  public final LayoutButtonWithIconBinding buttonFavoriteChannel;

  @NonNull
  public final ButtonFetchTv buttonWatchLive;

  @NonNull
  public final SimpleDraweeView imageViewSmallImage;

  /**
   * Despite the name, this is the LinearLayout root, the same instance getRoot returns.
   */
  @NonNull
  public final LinearLayout relativeLayoutChannelAction;

  @NonNull
  public final TextViewFetchTv textDisclaimer;

  @NonNull
  public final TextViewFetchTv textDisclaimerMsg;

  private LayoutChannelActionBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutButtonWithIconBinding buttonFavoriteChannel,
      @NonNull ButtonFetchTv buttonWatchLive,
      @NonNull SimpleDraweeView imageViewSmallImage,
      @NonNull LinearLayout relativeLayoutChannelAction,
      @NonNull TextViewFetchTv textDisclaimer, @NonNull TextViewFetchTv textDisclaimerMsg) {
    this.rootView = rootView;
    this.buttonFavoriteChannel = buttonFavoriteChannel;
    this.buttonWatchLive = buttonWatchLive;
    this.imageViewSmallImage = imageViewSmallImage;
    this.relativeLayoutChannelAction = relativeLayoutChannelAction;
    this.textDisclaimer = textDisclaimer;
    this.textDisclaimerMsg = textDisclaimerMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutChannelActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChannelActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null for the add below.
    View root = inflater.inflate(R.layout.layout_channel_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChannelActionBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error below.
    int id;
    missingId: {
      id = R.id.button_favorite_channel;
      // Looked up as a plain View because only its presence is checked here; the typed wrapper is
      // built on the next line.
      View buttonFavoriteChannel = ViewBindings.findChildViewById(rootView, id);
      if (buttonFavoriteChannel == null) {
        break missingId;
      }
      // Wrapping happens before the remaining lookups, so the included layout is bound even if a
      // later view turns out to be missing and this method then throws.
      LayoutButtonWithIconBinding binding_buttonFavoriteChannel = LayoutButtonWithIconBinding.bind(buttonFavoriteChannel);

      id = R.id.button_watch_live;
      ButtonFetchTv buttonWatchLive = ViewBindings.findChildViewById(rootView, id);
      if (buttonWatchLive == null) {
        break missingId;
      }

      id = R.id.imageView_small_image;
      SimpleDraweeView imageViewSmallImage = ViewBindings.findChildViewById(rootView, id);
      if (imageViewSmallImage == null) {
        break missingId;
      }

      LinearLayout relativeLayoutChannelAction = (LinearLayout) rootView;

      id = R.id.text_disclaimer;
      TextViewFetchTv textDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (textDisclaimer == null) {
        break missingId;
      }

      id = R.id.text_disclaimer_msg;
      TextViewFetchTv textDisclaimerMsg = ViewBindings.findChildViewById(rootView, id);
      if (textDisclaimerMsg == null) {
        break missingId;
      }

      return new LayoutChannelActionBinding((LinearLayout) rootView,
          binding_buttonFavoriteChannel, buttonWatchLive, imageViewSmallImage,
          relativeLayoutChannelAction, textDisclaimer, textDisclaimerMsg);
    }
    // id still holds the constant of the failed lookup, giving a readable name such as the one for
    // button_watch_live when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
