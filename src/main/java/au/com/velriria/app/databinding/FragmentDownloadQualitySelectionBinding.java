/*
 * Wraps the views of the fragment_download_quality_selection layout, a screen with four quality
 * choices: always ask, high, medium and low. Each choice has its own RelativeLayout row,
 * RadioGroup, radio button and label, all required. The app bar and toolbar are optional and may
 * be null. Either inflate call builds the tree and passes its root to bind, which looks up each
 * view by id, stops with an exception at the first missing required view, and otherwise casts the
 * root to FrameLayout and calls the private constructor.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import au.com.velriria.app.R;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.google.android.material.appbar.AppBarLayout;

public final class FragmentDownloadQualitySelectionBinding implements ViewBinding {
  /**
   * Typed FrameLayout because bind casts the root to that type; getRoot returns it without a
   * further cast.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Optional: bind stores whatever the lookup returns, so this is null when the layout has no app
   * bar with this id.
   */
  @Nullable
  public final AppBarLayout appbar;

  @NonNull
  public final LinearLayout linearLayoutDeviceSelection;

  @NonNull
  public final AppCompatRadioButton radioButtonAlwaysAsk;

  @NonNull
  public final AppCompatRadioButton radioButtonHighQuality;

  @NonNull
  public final AppCompatRadioButton radioButtonLowQuality;

  @NonNull
  public final AppCompatRadioButton radioButtonMediumQuality;

  /**
   * Each quality option sits in its own RadioGroup, so the four buttons are not grouped together;
   * exclusive selection across them is not enforced by any group shown here.
   */
  @NonNull
  public final RadioGroup radioGroupAlwaysAsk;

  @NonNull
  public final RadioGroup radioGroupHighQuality;

  @NonNull
  public final RadioGroup radioGroupLowQuality;

  @NonNull
  public final RadioGroup radioGroupMediumQuality;

  @NonNull
  public final RelativeLayout relativeLayoutAlwaysAsk;

  @NonNull
  public final RelativeLayout relativeLayoutHighQuality;

  @NonNull
  public final RelativeLayout relativeLayoutLowQuality;

  @NonNull
  public final RelativeLayout relativeLayoutMediumQuality;

  @NonNull
  public final TextViewFetchTv textViewAlways;

  @NonNull
  public final TextViewFetchTv textViewHighQuality;

  @NonNull
  public final TextViewFetchTv textViewLowQuality;

  @NonNull
  public final TextViewFetchTv textViewMediumQuality;

  /**
   * Optional like appbar; check for null before setting it up as an action bar or adding menu
   * items.
   */
  @Nullable
  public final Toolbar toolbar;

  /**
   * Only stores references; every lookup and check has already run in bind.
   */
  private FragmentDownloadQualitySelectionBinding(@NonNull FrameLayout rootView,
      @Nullable AppBarLayout appbar, @NonNull LinearLayout linearLayoutDeviceSelection,
      @NonNull AppCompatRadioButton radioButtonAlwaysAsk,
      @NonNull AppCompatRadioButton radioButtonHighQuality,
      @NonNull AppCompatRadioButton radioButtonLowQuality,
      @NonNull AppCompatRadioButton radioButtonMediumQuality,
      @NonNull RadioGroup radioGroupAlwaysAsk, @NonNull RadioGroup radioGroupHighQuality,
      @NonNull RadioGroup radioGroupLowQuality, @NonNull RadioGroup radioGroupMediumQuality,
      @NonNull RelativeLayout relativeLayoutAlwaysAsk,
      @NonNull RelativeLayout relativeLayoutHighQuality,
      @NonNull RelativeLayout relativeLayoutLowQuality,
      @NonNull RelativeLayout relativeLayoutMediumQuality, @NonNull TextViewFetchTv textViewAlways,
      @NonNull TextViewFetchTv textViewHighQuality, @NonNull TextViewFetchTv textViewLowQuality,
      @NonNull TextViewFetchTv textViewMediumQuality, @Nullable Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.linearLayoutDeviceSelection = linearLayoutDeviceSelection;
    this.radioButtonAlwaysAsk = radioButtonAlwaysAsk;
    this.radioButtonHighQuality = radioButtonHighQuality;
    this.radioButtonLowQuality = radioButtonLowQuality;
    this.radioButtonMediumQuality = radioButtonMediumQuality;
    this.radioGroupAlwaysAsk = radioGroupAlwaysAsk;
    this.radioGroupHighQuality = radioGroupHighQuality;
    this.radioGroupLowQuality = radioGroupLowQuality;
    this.radioGroupMediumQuality = radioGroupMediumQuality;
    this.relativeLayoutAlwaysAsk = relativeLayoutAlwaysAsk;
    this.relativeLayoutHighQuality = relativeLayoutHighQuality;
    this.relativeLayoutLowQuality = relativeLayoutLowQuality;
    this.relativeLayoutMediumQuality = relativeLayoutMediumQuality;
    this.textViewAlways = textViewAlways;
    this.textViewHighQuality = textViewHighQuality;
    this.textViewLowQuality = textViewLowQuality;
    this.textViewMediumQuality = textViewMediumQuality;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDownloadQualitySelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout_ attributes produce no layout parameters, so whoever
    // adds the view must supply them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDownloadQualitySelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached and then attaches by hand; a true attachToParent with a null
    // parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_download_quality_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDownloadQualitySelectionBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id, which names it in the exception.
    int id;
    // id is updated before each lookup, the optional appbar and toolbar included, so at a break it
    // names the view whose lookup just failed; the first missing required view in this order is
    // the one reported.
    missingId: {
      // Looked up but never checked, so a missing app bar does not stop bind.
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);

      id = R.id.linearLayout_device_selection;
      LinearLayout linearLayoutDeviceSelection = ViewBindings.findChildViewById(rootView, id);
      // From here each required view is checked at once, before the next lookup, so no later
      // lookup runs once one fails.
      if (linearLayoutDeviceSelection == null) {
        break missingId;
      }

      id = R.id.radioButton_always_ask;
      AppCompatRadioButton radioButtonAlwaysAsk = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonAlwaysAsk == null) {
        break missingId;
      }

      id = R.id.radioButton_high_quality;
      AppCompatRadioButton radioButtonHighQuality = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonHighQuality == null) {
        break missingId;
      }

      id = R.id.radioButton_low_quality;
      AppCompatRadioButton radioButtonLowQuality = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonLowQuality == null) {
        break missingId;
      }

      id = R.id.radioButton_medium_quality;
      AppCompatRadioButton radioButtonMediumQuality = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonMediumQuality == null) {
        break missingId;
      }

      id = R.id.radioGroup_always_ask;
      RadioGroup radioGroupAlwaysAsk = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupAlwaysAsk == null) {
        break missingId;
      }

      id = R.id.radioGroup_high_quality;
      RadioGroup radioGroupHighQuality = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupHighQuality == null) {
        break missingId;
      }

      id = R.id.radioGroup_low_quality;
      RadioGroup radioGroupLowQuality = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupLowQuality == null) {
        break missingId;
      }

      id = R.id.radioGroup_medium_quality;
      RadioGroup radioGroupMediumQuality = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupMediumQuality == null) {
        break missingId;
      }

      id = R.id.relativeLayout_always_ask;
      RelativeLayout relativeLayoutAlwaysAsk = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutAlwaysAsk == null) {
        break missingId;
      }

      id = R.id.relativeLayout_high_quality;
      RelativeLayout relativeLayoutHighQuality = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutHighQuality == null) {
        break missingId;
      }

      id = R.id.relativeLayout_low_quality;
      RelativeLayout relativeLayoutLowQuality = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutLowQuality == null) {
        break missingId;
      }

      id = R.id.relativeLayout_medium_quality;
      RelativeLayout relativeLayoutMediumQuality = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutMediumQuality == null) {
        break missingId;
      }

      id = R.id.textView_always;
      TextViewFetchTv textViewAlways = ViewBindings.findChildViewById(rootView, id);
      if (textViewAlways == null) {
        break missingId;
      }

      id = R.id.textView_high_quality;
      TextViewFetchTv textViewHighQuality = ViewBindings.findChildViewById(rootView, id);
      if (textViewHighQuality == null) {
        break missingId;
      }

      id = R.id.textView_low_quality;
      TextViewFetchTv textViewLowQuality = ViewBindings.findChildViewById(rootView, id);
      if (textViewLowQuality == null) {
        break missingId;
      }

      id = R.id.textView_medium_quality;
      TextViewFetchTv textViewMediumQuality = ViewBindings.findChildViewById(rootView, id);
      if (textViewMediumQuality == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Last lookup and optional, so reaching the constructor depends only on the required checks
      // above.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);

      // The FrameLayout cast happens only after every lookup succeeded, so a root of another type
      // fails here with ClassCastException, not with the missing-view message.
      return new FragmentDownloadQualitySelectionBinding((FrameLayout) rootView, appbar,
          linearLayoutDeviceSelection, radioButtonAlwaysAsk, radioButtonHighQuality,
          radioButtonLowQuality, radioButtonMediumQuality, radioGroupAlwaysAsk,
          radioGroupHighQuality, radioGroupLowQuality, radioGroupMediumQuality,
          relativeLayoutAlwaysAsk, relativeLayoutHighQuality, relativeLayoutLowQuality,
          relativeLayoutMediumQuality, textViewAlways, textViewHighQuality, textViewLowQuality,
          textViewMediumQuality, toolbar);
    }
    // Example: with every view present except textView_low_quality, the loop of checks breaks
    // there with id equal to R.id.textView_low_quality, and the message ends with the resource
    // name id/textView_low_quality.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
