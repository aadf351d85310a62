/*
 * Binds the fragment_reminder_options layout, whose views differ between layout variants. bind,
 * reached directly or through inflate, requires seven children and fails on the first one missing.
 * It also looks up two optional views without any check, leaving epgTopView and imageViewGradient
 * null where a variant lacks them. A found epg_top_view is wrapped in a nested
 * LayoutEpgTopViewBinding instead of being stored as a raw view. The root is kept as a plain View,
 * so no root type is enforced.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class FragmentReminderOptionsBinding implements ViewBinding {
  /**
   * Typed as View rather than a layout class, because bind stores the root without a cast.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout childFragmentLayoutReminderOptions;

  /**
   * Null when the layout variant has no epg_top_view, so callers must check it before use.
   */
  @Nullable
  public final LayoutEpgTopViewBinding epgTopView;

  @NonNull
  public final ButtonFetchTv fragmentReminderCancel;

  @NonNull
  public final ButtonFetchTv fragmentReminderModify;

  @NonNull
  public final ButtonFetchTv fragmentReminderSet;

  /**
   * Null when the variant has no imageView_gradient, so callers must test it before touching it.
   */
  @Nullable
  public final ImageView imageViewGradient;

  @NonNull
  public final LinearLayout layoutReminderTime;

  @NonNull
  public final TextViewFetchTv reminderOptionsTimingDetails;

  @NonNull
  public final LinearLayout savebuttonlayout;

  private FragmentReminderOptionsBinding(@NonNull View rootView,
      @NonNull FrameLayout childFragmentLayoutReminderOptions,
      @Nullable LayoutEpgTopViewBinding epgTopView,
      @NonNull ButtonFetchTv fragmentReminderCancel,
      @NonNull ButtonFetchTv fragmentReminderModify, @NonNull ButtonFetchTv fragmentReminderSet,
      @Nullable ImageView imageViewGradient, @NonNull LinearLayout layoutReminderTime,
      @NonNull TextViewFetchTv reminderOptionsTimingDetails,
      @NonNull LinearLayout savebuttonlayout) {
    this.rootView = rootView;
    this.childFragmentLayoutReminderOptions = childFragmentLayoutReminderOptions;
    this.epgTopView = epgTopView;
    this.fragmentReminderCancel = fragmentReminderCancel;
    this.fragmentReminderModify = fragmentReminderModify;
    this.fragmentReminderSet = fragmentReminderSet;
    this.imageViewGradient = imageViewGradient;
    this.layoutReminderTime = layoutReminderTime;
    this.reminderOptionsTimingDetails = reminderOptionsTimingDetails;
    this.savebuttonlayout = savebuttonlayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReminderOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReminderOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true and parent is null, addView below throws a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_reminder_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReminderOptionsBinding bind(@NonNull View rootView) {
    int id;
    // Only the required lookups assign id and may break out. The first miss leaves id naming that
    // view.
    missingId: {
      id = R.id.childFragmentLayoutReminderOptions;
      FrameLayout childFragmentLayoutReminderOptions = ViewBindings.findChildViewById(rootView, id);
      if (childFragmentLayoutReminderOptions == null) {
        break missingId;
      }

      // Optional views: absent in some layout variants
      View epgTopView = ViewBindings.findChildViewById(rootView, R.id.epg_top_view);
      // A found view goes to LayoutEpgTopViewBinding.bind, so callers get that include's children
      // typed. A missing one yields null here rather than a break.
      LayoutEpgTopViewBinding epgTopView1 =
          epgTopView != null ? LayoutEpgTopViewBinding.bind(epgTopView) : null;

      id = R.id.fragment_reminder_cancel;
      ButtonFetchTv fragmentReminderCancel = ViewBindings.findChildViewById(rootView, id);
      if (fragmentReminderCancel == null) {
        break missingId;
      }

      id = R.id.fragment_reminder_modify;
      ButtonFetchTv fragmentReminderModify = ViewBindings.findChildViewById(rootView, id);
      if (fragmentReminderModify == null) {
        break missingId;
      }

      id = R.id.fragment_reminder_set;
      ButtonFetchTv fragmentReminderSet = ViewBindings.findChildViewById(rootView, id);
      if (fragmentReminderSet == null) {
        break missingId;
      }

      // This lookup neither assigns id nor tests for null, so a missing gradient never breaks out
      // and never changes the id named in a later error.
      ImageView imageViewGradient = ViewBindings.findChildViewById(rootView, R.id.imageView_gradient);

      id = R.id.layout_reminder_time;
      LinearLayout layoutReminderTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutReminderTime == null) {
        break missingId;
      }

      id = R.id.reminder_options_timing_details;
      TextViewFetchTv reminderOptionsTimingDetails = ViewBindings.findChildViewById(rootView, id);
      if (reminderOptionsTimingDetails == null) {
        break missingId;
      }

      id = R.id.savebuttonlayout;
      LinearLayout savebuttonlayout = ViewBindings.findChildViewById(rootView, id);
      if (savebuttonlayout == null) {
        break missingId;
      }

      // rootView is passed without a cast, so any root element type is accepted.
      return new FragmentReminderOptionsBinding(rootView, childFragmentLayoutReminderOptions,
          epgTopView1, fragmentReminderCancel, fragmentReminderModify, fragmentReminderSet,
          imageViewGradient, layoutReminderTime, reminderOptionsTimingDetails, savebuttonlayout);
    }
    // Example: in a variant lacking both optional views and also fragment_reminder_set, the break
    // happens at fragment_reminder_set. The message names that id, not either optional one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
