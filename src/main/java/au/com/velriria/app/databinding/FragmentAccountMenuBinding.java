/*
 * Binds the account menu layout to typed view references. inflate inflates
 * R.layout.fragment_account_menu and passes the root to bind, and bind can also be called on any
 * existing root. Every child lookup here is required. bind therefore either returns a fully
 * populated instance or throws a NullPointerException naming the first missing ID in lookup order.
 * The root is kept as a plain View and is also exposed as menuLinearLayout, so both fields refer
 * to the same object.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

/**
 * Holds final references only and refreshes nothing, so a rebuilt view tree needs a new call to
 * bind.
 */
public final class FragmentAccountMenuBinding implements ViewBinding {
  /**
   * Typed as View, so bind accepts a root of any view class and needs no cast.
   */
  @NonNull
  private final View rootView;

  /**
   * Every field from here on is non-null in any instance bind returns, because bind leaves before
   * construction when any lookup yields null.
   */
  @NonNull
  public final LinearLayout linearLayout3rdPartyNotice;

  @NonNull
  public final LinearLayout linearLayoutAccount;

  @NonNull
  public final LinearLayout linearLayoutBoxSettings;

  @NonNull
  public final LinearLayout linearLayoutChangePin;

  @NonNull
  public final LinearLayout linearLayoutControlBox;

  @NonNull
  public final LinearLayout linearLayoutDefaultPlayback;

  @NonNull
  public final LinearLayout linearLayoutDownloadQuality;

  @NonNull
  public final LinearLayout linearLayoutFeedback;

  @NonNull
  public final LinearLayout linearLayoutHelp;

  @NonNull
  public final LinearLayout linearLayoutHelpFeedbackSettings;

  @NonNull
  public final LinearLayout linearLayoutMergeAccount;

  @NonNull
  public final LinearLayout linearLayoutMobileData;

  @NonNull
  public final LinearLayout linearLayoutParentalLevel;

  @NonNull
  public final LinearLayout linearLayoutPlaybackSettings;

  @NonNull
  public final LinearLayout linearLayoutSharedContinueWatching;

  @NonNull
  public final LinearLayout linearLayoutSubscription;

  @NonNull
  public final LinearLayout linearLayoutTandcs;

  @NonNull
  public final LinearLayout linearLayoutVibration;

  /**
   * Not looked up by ID: bind passes the root itself into this slot, so it is the same object
   * getRoot returns, and changes made through either reference affect one view.
   */
  @NonNull
  public final View menuLinearLayout;

  /**
   * The ID names restricted_label and textView_account_status also appear in the account fragment
   * binding. Each binding searches only under the root it was given, so which view it finds
   * depends on that root.
   */
  @NonNull
  public final ImageView restrictedLabel;

  @NonNull
  public final TextViewFetchTv textViewAccountStatus;

  @NonNull
  public final TextViewFetchTv textViewAppVersion;

  @NonNull
  public final TextViewFetchTv textViewContinueWatchingStatus;

  @NonNull
  public final TextViewFetchTv textViewControlBoxType;

  @NonNull
  public final TextViewFetchTv textViewMobileDataStatus;

  @NonNull
  public final TextViewFetchTv textViewParentalLevelStatus;

  @NonNull
  public final TextViewFetchTv textViewSelectedQuality;

  @NonNull
  public final TextViewFetchTv textViewSubscriptionStatus;

  @NonNull
  public final TextViewFetchTv textViewTargetPlaybackDevice;

  @NonNull
  public final TextViewFetchTv textViewVibrationStatus;

  /**
   * Private and unchecked. The argument order must match the call in bind, where menuLinearLayout
   * receives rootView between linearLayoutVibration and restrictedLabel. Most parameters share a
   * type, so a swapped pair would still compile and bind views to the wrong fields.
   */
  private FragmentAccountMenuBinding(@NonNull View rootView,
      @NonNull LinearLayout linearLayout3rdPartyNotice, @NonNull LinearLayout linearLayoutAccount,
      @NonNull LinearLayout linearLayoutBoxSettings, @NonNull LinearLayout linearLayoutChangePin,
      @NonNull LinearLayout linearLayoutControlBox, @NonNull LinearLayout linearLayoutDefaultPlayback,
      @NonNull LinearLayout linearLayoutDownloadQuality, @NonNull LinearLayout linearLayoutFeedback,
      @NonNull LinearLayout linearLayoutHelp, @NonNull LinearLayout linearLayoutHelpFeedbackSettings,
      @NonNull LinearLayout linearLayoutMergeAccount, @NonNull LinearLayout linearLayoutMobileData,
      @NonNull LinearLayout linearLayoutParentalLevel,
      @NonNull LinearLayout linearLayoutPlaybackSettings,
      @NonNull LinearLayout linearLayoutSharedContinueWatching,
      @NonNull LinearLayout linearLayoutSubscription, @NonNull LinearLayout linearLayoutTandcs,
      @NonNull LinearLayout linearLayoutVibration, @NonNull View menuLinearLayout,
      @NonNull ImageView restrictedLabel, @NonNull TextViewFetchTv textViewAccountStatus,
      @NonNull TextViewFetchTv textViewAppVersion,
      @NonNull TextViewFetchTv textViewContinueWatchingStatus,
      @NonNull TextViewFetchTv textViewControlBoxType,
      @NonNull TextViewFetchTv textViewMobileDataStatus,
      @NonNull TextViewFetchTv textViewParentalLevelStatus,
      @NonNull TextViewFetchTv textViewSelectedQuality,
      @NonNull TextViewFetchTv textViewSubscriptionStatus,
      @NonNull TextViewFetchTv textViewTargetPlaybackDevice,
      @NonNull TextViewFetchTv textViewVibrationStatus) {
    this.rootView = rootView;
    this.linearLayout3rdPartyNotice = linearLayout3rdPartyNotice;
    this.linearLayoutAccount = linearLayoutAccount;
    this.linearLayoutBoxSettings = linearLayoutBoxSettings;
    this.linearLayoutChangePin = linearLayoutChangePin;
    this.linearLayoutControlBox = linearLayoutControlBox;
    this.linearLayoutDefaultPlayback = linearLayoutDefaultPlayback;
    this.linearLayoutDownloadQuality = linearLayoutDownloadQuality;
    this.linearLayoutFeedback = linearLayoutFeedback;
    this.linearLayoutHelp = linearLayoutHelp;
    this.linearLayoutHelpFeedbackSettings = linearLayoutHelpFeedbackSettings;
    this.linearLayoutMergeAccount = linearLayoutMergeAccount;
    this.linearLayoutMobileData = linearLayoutMobileData;
    this.linearLayoutParentalLevel = linearLayoutParentalLevel;
    this.linearLayoutPlaybackSettings = linearLayoutPlaybackSettings;
    this.linearLayoutSharedContinueWatching = linearLayoutSharedContinueWatching;
    this.linearLayoutSubscription = linearLayoutSubscription;
    this.linearLayoutTandcs = linearLayoutTandcs;
    this.linearLayoutVibration = linearLayoutVibration;
    this.menuLinearLayout = menuLinearLayout;
    this.restrictedLabel = restrictedLabel;
    this.textViewAccountStatus = textViewAccountStatus;
    this.textViewAppVersion = textViewAppVersion;
    this.textViewContinueWatchingStatus = textViewContinueWatchingStatus;
    this.textViewControlBoxType = textViewControlBoxType;
    this.textViewMobileDataStatus = textViewMobileDataStatus;
    this.textViewParentalLevelStatus = textViewParentalLevelStatus;
    this.textViewSelectedQuality = textViewSelectedQuality;
    this.textViewSubscriptionStatus = textViewSubscriptionStatus;
    this.textViewTargetPlaybackDevice = textViewTargetPlaybackDevice;
    this.textViewVibrationStatus = textViewVibrationStatus;
  }

  /**
   * Returns the same object as menuLinearLayout; no cast was applied, so it may be any View
   * subclass.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attachment, so the root's XML layout attributes become no
   * layout params; the caller supplies params when adding the view somewhere.
   */
  @NonNull
  public static FragmentAccountMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding the view by hand lets parent shape layout params while
    // attachment happens only on request. A true attachToParent with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.fragment_account_menu, parent, false);
    if (attachToParent) {
      // addView runs before bind, but the lookups search only beneath root, so attaching first
      // does not change what bind finds.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks run in a fixed order: layout containers first, then restricted_label, then the text
   * views. They stop at the first null, so a layout missing several views reports only the
   * earliest, and supplying that one may expose the next.
   */
  @NonNull
  public static FragmentAccountMenuBinding bind(@NonNull View rootView) {
    // Each required view records its ID first so the error below can name the missing one.
    int id;
    // Breaking out of this label is the only way to reach the throw; otherwise the method leaves
    // through the return at the end of the block.
    missingId: {
      // There are no optional lookups here, so id is reassigned before every lookup and always
      // matches the latest one tried.
      id = R.id.linearLayout_3rd_party_notice;
      LinearLayout linearLayout3rdPartyNotice = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3rdPartyNotice == null) {
        break missingId;
      }

      id = R.id.linearLayout_account;
      LinearLayout linearLayoutAccount = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutAccount == null) {
        break missingId;
      }

      id = R.id.linearLayout_box_settings;
      LinearLayout linearLayoutBoxSettings = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutBoxSettings == null) {
        break missingId;
      }

      id = R.id.linearLayout_change_pin;
      LinearLayout linearLayoutChangePin = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutChangePin == null) {
        break missingId;
      }

      id = R.id.linearLayout_control_box;
      LinearLayout linearLayoutControlBox = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutControlBox == null) {
        break missingId;
      }

      id = R.id.linearLayout_default_playback;
      LinearLayout linearLayoutDefaultPlayback = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutDefaultPlayback == null) {
        break missingId;
      }

      id = R.id.linearLayout_download_quality;
      LinearLayout linearLayoutDownloadQuality = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutDownloadQuality == null) {
        break missingId;
      }

      id = R.id.linearLayout_feedback;
      LinearLayout linearLayoutFeedback = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutFeedback == null) {
        break missingId;
      }

      id = R.id.linearLayout_help;
      LinearLayout linearLayoutHelp = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutHelp == null) {
        break missingId;
      }

      id = R.id.linearLayout_help_feedback_settings;
      LinearLayout linearLayoutHelpFeedbackSettings = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutHelpFeedbackSettings == null) {
        break missingId;
      }

      id = R.id.linearLayout_merge_account;
      LinearLayout linearLayoutMergeAccount = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutMergeAccount == null) {
        break missingId;
      }

      id = R.id.linearLayout_mobile_data;
      LinearLayout linearLayoutMobileData = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutMobileData == null) {
        break missingId;
      }

      id = R.id.linearLayout_parental_level;
      LinearLayout linearLayoutParentalLevel = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutParentalLevel == null) {
        break missingId;
      }

      // Each block repeats the same three steps: record the ID, look it up, and break on null.
      // Inserting a new view means adding all three in that order, or a failure would report the
      // previous ID.
      id = R.id.linearLayout_playback_settings;
      LinearLayout linearLayoutPlaybackSettings = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutPlaybackSettings == null) {
        break missingId;
      }

      id = R.id.linearLayout_shared_continue_watching;
      LinearLayout linearLayoutSharedContinueWatching = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutSharedContinueWatching == null) {
        break missingId;
      }

      id = R.id.linearLayout_subscription;
      LinearLayout linearLayoutSubscription = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutSubscription == null) {
        break missingId;
      }

      id = R.id.linearLayout_tandcs;
      LinearLayout linearLayoutTandcs = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutTandcs == null) {
        break missingId;
      }

      id = R.id.linearLayout_vibration;
      LinearLayout linearLayoutVibration = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutVibration == null) {
        break missingId;
      }

      // After the layout containers come single widgets. The same rule applies, with the ImageView
      // type taken from the assignment target.
      id = R.id.restricted_label;
      ImageView restrictedLabel = ViewBindings.findChildViewById(rootView, id);
      if (restrictedLabel == null) {
        break missingId;
      }

      // From here the lookups are the text views. Any of them missing aborts the whole bind,
      // including the layouts already found above.
      id = R.id.textView_account_status;
      TextViewFetchTv textViewAccountStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewAccountStatus == null) {
        break missingId;
      }

      id = R.id.textView_app_version;
      TextViewFetchTv textViewAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (textViewAppVersion == null) {
        break missingId;
      }

      id = R.id.textView_continue_watching_status;
      TextViewFetchTv textViewContinueWatchingStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewContinueWatchingStatus == null) {
        break missingId;
      }

      id = R.id.textView_control_box_type;
      TextViewFetchTv textViewControlBoxType = ViewBindings.findChildViewById(rootView, id);
      if (textViewControlBoxType == null) {
        break missingId;
      }

      id = R.id.textView_mobile_data_status;
      TextViewFetchTv textViewMobileDataStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewMobileDataStatus == null) {
        break missingId;
      }

      id = R.id.textView_parental_level_status;
      TextViewFetchTv textViewParentalLevelStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewParentalLevelStatus == null) {
        break missingId;
      }

      id = R.id.textView_selected_quality;
      TextViewFetchTv textViewSelectedQuality = ViewBindings.findChildViewById(rootView, id);
      if (textViewSelectedQuality == null) {
        break missingId;
      }

      id = R.id.textView_subscription_status;
      TextViewFetchTv textViewSubscriptionStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewSubscriptionStatus == null) {
        break missingId;
      }

      id = R.id.textView_target_playback_device;
      TextViewFetchTv textViewTargetPlaybackDevice = ViewBindings.findChildViewById(rootView, id);
      if (textViewTargetPlaybackDevice == null) {
        break missingId;
      }

      // This is the last required lookup, so reaching the return below means every lookup above
      // produced a non-null view.
      id = R.id.textView_vibration_status;
      TextViewFetchTv textViewVibrationStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewVibrationStatus == null) {
        break missingId;
      }

      // rootView appears twice in this call: first as the binding root, then in the
      // menuLinearLayout slot after linearLayoutVibration.
      return new FragmentAccountMenuBinding(rootView, linearLayout3rdPartyNotice, linearLayoutAccount,
          linearLayoutBoxSettings, linearLayoutChangePin, linearLayoutControlBox,
          linearLayoutDefaultPlayback, linearLayoutDownloadQuality, linearLayoutFeedback,
          linearLayoutHelp, linearLayoutHelpFeedbackSettings, linearLayoutMergeAccount,
          linearLayoutMobileData, linearLayoutParentalLevel, linearLayoutPlaybackSettings,
          linearLayoutSharedContinueWatching, linearLayoutSubscription, linearLayoutTandcs,
          linearLayoutVibration, rootView, restrictedLabel, textViewAccountStatus, textViewAppVersion,
          textViewContinueWatchingStatus, textViewControlBoxType, textViewMobileDataStatus,
          textViewParentalLevelStatus, textViewSelectedQuality, textViewSubscriptionStatus,
          textViewTargetPlaybackDevice, textViewVibrationStatus);
    }
    // Example: if textView_app_version is absent, the lookups through textView_account_status
    // succeed, id becomes R.id.textView_app_version, the null check breaks, and getResourceName
    // yields its package:id/textView_app_version name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and inflate never receive a partly
    // filled binding; the message carries the resolved resource name rather than the raw integer
    // ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
