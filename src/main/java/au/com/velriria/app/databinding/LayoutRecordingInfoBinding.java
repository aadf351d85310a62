/*
 * Binds the recording-info layout from R.layout.layout_recording_info to eight typed child fields
 * plus a private LinearLayout root. The inflate overloads create the tree and pass it to bind.
 * bind checks each id in a fixed order, jumps out of the labeled block at the first null and
 * throws with that id's resource name. Only a binding with every field set can be built, because
 * the constructor is private and bind calls it only after all eight lookups succeed.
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
import au.com.velriria.library.utility.widget.SwitchFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class LayoutRecordingInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * One of three LinearLayout rows resolved by id, alongside layoutRecordStartTime and
   * linearLayoutProtectItem. None of them is the root.
   */
  @NonNull
  public final LinearLayout layoutRecordEndTime;

  @NonNull
  public final LinearLayout layoutRecordStartTime;

  @NonNull
  public final LinearLayout linearLayoutProtectItem;

  @NonNull
  public final TextViewFetchTv recordOptionsDetailEndTime;

  @NonNull
  public final TextViewFetchTv recordOptionsDetailStartTime;

  @NonNull
  public final TextViewFetchTv recordOptionsDetailStartTimeHeader;

  @NonNull
  public final SwitchFetchTv switchProtectItem;

  @NonNull
  public final TextViewFetchTv textProtectItemValue;

  private LayoutRecordingInfoBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutRecordEndTime, @NonNull LinearLayout layoutRecordStartTime,
      @NonNull LinearLayout linearLayoutProtectItem,
      @NonNull TextViewFetchTv recordOptionsDetailEndTime,
      @NonNull TextViewFetchTv recordOptionsDetailStartTime,
      @NonNull TextViewFetchTv recordOptionsDetailStartTimeHeader,
      @NonNull SwitchFetchTv switchProtectItem, @NonNull TextViewFetchTv textProtectItemValue) {
    this.rootView = rootView;
    this.layoutRecordEndTime = layoutRecordEndTime;
    this.layoutRecordStartTime = layoutRecordStartTime;
    this.linearLayoutProtectItem = linearLayoutProtectItem;
    this.recordOptionsDetailEndTime = recordOptionsDetailEndTime;
    this.recordOptionsDetailStartTime = recordOptionsDetailStartTime;
    this.recordOptionsDetailStartTimeHeader = recordOptionsDetailStartTimeHeader;
    this.switchProtectItem = switchProtectItem;
    this.textProtectItemValue = textProtectItemValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRecordingInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRecordingInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still uses the parent for layout parameters. Whether the root is
    // attached is decided only by the flag below.
    View root = inflater.inflate(R.layout.layout_recording_info, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true while parent is null. The
      // one-argument inflate avoids this by passing false.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecordingInfoBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is then reported.
    int id;
    missingId: {
      // There are eight lookups in this order. If, say, layout_record_end_time and
      // switch_protect_item are both absent, the message names only layout_record_end_time.
      id = R.id.layout_record_end_time;
      // The generic result is cast to the declared type on assignment. A view with this id but
      // another class throws ClassCastException instead of reaching the break.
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

      id = R.id.switch_protect_item;
      // Typed as SwitchFetchTv, so the view found under switch_protect_item must be that class or
      // a subclass, or the assignment throws.
      SwitchFetchTv switchProtectItem = ViewBindings.findChildViewById(rootView, id);
      if (switchProtectItem == null) {
        break missingId;
      }

      id = R.id.text_protect_item_value;
      TextViewFetchTv textProtectItemValue = ViewBindings.findChildViewById(rootView, id);
      if (textProtectItemValue == null) {
        break missingId;
      }

      // The root is cast after all eight children are found. A non-LinearLayout root throws
      // ClassCastException here.
      return new LayoutRecordingInfoBinding((LinearLayout) rootView, layoutRecordEndTime,
          layoutRecordStartTime, linearLayoutProtectItem, recordOptionsDetailEndTime,
          recordOptionsDetailStartTime, recordOptionsDetailStartTimeHeader, switchProtectItem,
          textProtectItemValue);
    }
    // Reached only through a break. id then holds the resource id whose lookup returned null, and
    // getResourceName gives its package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
