/*
 * Binds the record options layout into one holder of typed view references, including a nested
 * top-bar binding. inflate builds the view tree and passes its root to bind, which walks the ids
 * in a fixed order. Fourteen views are required, and bind aborts with a NullPointerException
 * naming the first one missing. The main view, the gradient image and the nested top view may be
 * absent and are stored as null. Callers must null-check those three @Nullable fields but can use
 * the rest directly.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.SwitchFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class FragmentRecordOptionsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout childFragmentLayoutRecordOptions;

  /**
   * Null when the layout has no epg_top_view; otherwise a nested binding over that subtree,
   * created during bind.
   */
  @Nullable
  public final LayoutEpgTopViewBinding epgTopView;

  @NonNull
  public final ButtonFetchTv fragmentRecordOptionsCancel;

  /**
   * Optional: null when this view is not in the inflated layout, and bind never fails because of
   * it.
   */
  @Nullable
  public final RelativeLayout fragmentRecordOptionsMainView;

  @NonNull
  public final ButtonFetchTv fragmentRecordOptionsModify;

  @NonNull
  public final ButtonFetchTv fragmentRecordOptionsSet;

  /**
   * Optional like the main view; callers must null-check it before use.
   */
  @Nullable
  public final ImageView imageViewGradient;

  @NonNull
  public final LinearLayout layoutRecordEndTime;

  @NonNull
  public final LinearLayout layoutRecordStartTime;

  @NonNull
  public final LinearLayout linearLayoutProtectItem;

  @NonNull
  public final RelativeLayout progressBarLayout;

  @NonNull
  public final TextViewFetchTv recordOptionsDetailEndTime;

  @NonNull
  public final TextViewFetchTv recordOptionsDetailStartTime;

  @NonNull
  public final TextViewFetchTv recordOptionsDetailStartTimeHeader;

  @NonNull
  public final LinearLayout savebuttonlayout;

  @NonNull
  public final SwitchFetchTv switchProtectItem;

  @NonNull
  public final TextViewFetchTv textProtectItemValue;

  /**
   * Only bind calls this. It stores the references exactly as found, with nulls possible only in
   * the three optional slots.
   */
  private FragmentRecordOptionsBinding(@NonNull View rootView,
      @NonNull FrameLayout childFragmentLayoutRecordOptions,
      @Nullable LayoutEpgTopViewBinding epgTopView,
      @NonNull ButtonFetchTv fragmentRecordOptionsCancel,
      @Nullable RelativeLayout fragmentRecordOptionsMainView,
      @NonNull ButtonFetchTv fragmentRecordOptionsModify,
      @NonNull ButtonFetchTv fragmentRecordOptionsSet, @Nullable ImageView imageViewGradient,
      @NonNull LinearLayout layoutRecordEndTime, @NonNull LinearLayout layoutRecordStartTime,
      @NonNull LinearLayout linearLayoutProtectItem, @NonNull RelativeLayout progressBarLayout,
      @NonNull TextViewFetchTv recordOptionsDetailEndTime,
      @NonNull TextViewFetchTv recordOptionsDetailStartTime,
      @NonNull TextViewFetchTv recordOptionsDetailStartTimeHeader,
      @NonNull LinearLayout savebuttonlayout, @NonNull SwitchFetchTv switchProtectItem,
      @NonNull TextViewFetchTv textProtectItemValue) {
    this.rootView = rootView;
    this.childFragmentLayoutRecordOptions = childFragmentLayoutRecordOptions;
    this.epgTopView = epgTopView;
    this.fragmentRecordOptionsCancel = fragmentRecordOptionsCancel;
    this.fragmentRecordOptionsMainView = fragmentRecordOptionsMainView;
    this.fragmentRecordOptionsModify = fragmentRecordOptionsModify;
    this.fragmentRecordOptionsSet = fragmentRecordOptionsSet;
    this.imageViewGradient = imageViewGradient;
    this.layoutRecordEndTime = layoutRecordEndTime;
    this.layoutRecordStartTime = layoutRecordStartTime;
    this.linearLayoutProtectItem = linearLayoutProtectItem;
    this.progressBarLayout = progressBarLayout;
    this.recordOptionsDetailEndTime = recordOptionsDetailEndTime;
    this.recordOptionsDetailStartTime = recordOptionsDetailStartTime;
    this.recordOptionsDetailStartTimeHeader = recordOptionsDetailStartTimeHeader;
    this.savebuttonlayout = savebuttonlayout;
    this.switchProtectItem = switchProtectItem;
    this.textProtectItemValue = textProtectItemValue;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecordOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the returned root is detached and has no
    // parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecordOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets parent supply only layout parameters; the addView
    // below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_record_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecordOptionsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.childFragmentLayoutRecordOptions;
      // This lookup is checked first, so a layout missing both this container and any later
      // required view reports this one.
      FrameLayout childFragmentLayoutRecordOptions = ViewBindings.findChildViewById(rootView, id);
      if (childFragmentLayoutRecordOptions == null) {
        break missingId;
      }

      id = R.id.epg_top_view;
      // Found as a plain View and wrapped in LayoutEpgTopViewBinding only when present. Absence is
      // allowed and leaves epgTopView1 null instead of breaking out.
      View epgTopView = ViewBindings.findChildViewById(rootView, id);
      LayoutEpgTopViewBinding epgTopView1;
      if (epgTopView != null) {
        epgTopView1 = LayoutEpgTopViewBinding.bind(epgTopView);
      } else {
        epgTopView1 = null;
      }

      // id is overwritten before the next possible break, so an optional lookup that came back
      // null is never the id reported in the exception.
      id = R.id.fragment_record_options_cancel;
      ButtonFetchTv fragmentRecordOptionsCancel = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRecordOptionsCancel == null) {
        break missingId;
      }

      id = R.id.fragment_record_options_main_view;
      // No null check: the main view is optional and is passed on as found, possibly null.
      RelativeLayout fragmentRecordOptionsMainView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.fragment_record_options_modify;
      ButtonFetchTv fragmentRecordOptionsModify = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRecordOptionsModify == null) {
        break missingId;
      }

      id = R.id.fragment_record_options_set;
      ButtonFetchTv fragmentRecordOptionsSet = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRecordOptionsSet == null) {
        break missingId;
      }

      id = R.id.imageView_gradient;
      // The null result of this optional lookup is carried into the constructor unchanged.
      ImageView imageViewGradient = ViewBindings.findChildViewById(rootView, id);

      id = R.id.layout_record_end_time;
      LinearLayout layoutRecordEndTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecordEndTime == null) {
        break missingId;
      }

      id = R.id.layout_record_start_time;
      LinearLayout layoutRecordStartTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecordStartTime == null) {
        break missingId;
      }

      id = R.id.linearLayout_protect_item;
      LinearLayout linearLayoutProtectItem = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutProtectItem == null) {
        break missingId;
      }

      id = R.id.progress_bar_layout;
      RelativeLayout progressBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLayout == null) {
        break missingId;
      }

      id = R.id.record_options_detail_end_time;
      TextViewFetchTv recordOptionsDetailEndTime = ViewBindings.findChildViewById(rootView, id);
      if (recordOptionsDetailEndTime == null) {
        break missingId;
      }

      id = R.id.record_options_detail_start_time;
      TextViewFetchTv recordOptionsDetailStartTime = ViewBindings.findChildViewById(rootView, id);
      if (recordOptionsDetailStartTime == null) {
        break missingId;
      }

      id = R.id.record_options_detail_start_time_header;
      TextViewFetchTv recordOptionsDetailStartTimeHeader = ViewBindings.findChildViewById(rootView, id);
      if (recordOptionsDetailStartTimeHeader == null) {
        break missingId;
      }

      id = R.id.savebuttonlayout;
      LinearLayout savebuttonlayout = ViewBindings.findChildViewById(rootView, id);
      if (savebuttonlayout == null) {
        break missingId;
      }

      id = R.id.switch_protect_item;
      // A view with this id that is not a SwitchFetchTv fails at this assignment with
      // ClassCastException rather than breaking out, because the generic lookup's cast happens
      // here.
      SwitchFetchTv switchProtectItem = ViewBindings.findChildViewById(rootView, id);
      if (switchProtectItem == null) {
        break missingId;
      }

      id = R.id.text_protect_item_value;
      TextViewFetchTv textProtectItemValue = ViewBindings.findChildViewById(rootView, id);
      if (textProtectItemValue == null) {
        break missingId;
      }

      // Reached only when all fourteen required lookups succeeded. The argument order must match
      // the constructor's parameter order. The types alone do not enforce it for the repeated
      // ButtonFetchTv, LinearLayout and TextViewFetchTv arguments, so swapped views would still
      // compile.
      return new FragmentRecordOptionsBinding(rootView, childFragmentLayoutRecordOptions,
          epgTopView1, fragmentRecordOptionsCancel, fragmentRecordOptionsMainView,
          fragmentRecordOptionsModify, fragmentRecordOptionsSet, imageViewGradient,
          layoutRecordEndTime, layoutRecordStartTime, linearLayoutProtectItem, progressBarLayout,
          recordOptionsDetailEndTime, recordOptionsDetailStartTime,
          recordOptionsDetailStartTimeHeader, savebuttonlayout, switchProtectItem,
          textProtectItemValue);
    }
    // Entered only through a break. id is the last required id looked up, and getResourceName
    // turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
