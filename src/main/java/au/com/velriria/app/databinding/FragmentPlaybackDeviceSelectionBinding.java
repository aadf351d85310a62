/*
 * Binds the playback-device selection layout to typed fields, resolving each child by ID from an
 * inflated or supplied root. Three radio groups and three radio buttons, with their containers and
 * labels, are required, while the app bar, back image, title and toolbar are looked up but allowed
 * to be absent. Both inflate overloads end in bind, which completes all lookups before
 * constructing the holder. A returned binding therefore has every non-null field set, and callers
 * need to test only the four nullable ones.
 */
package au.com.velriria.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public final class FragmentPlaybackDeviceSelectionBinding implements ViewBinding {
  /**
   * Root FrameLayout returned by getRoot(); unlike every other field, it comes from a cast of the
   * root itself, not from a child search.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * May be null: bind stores whatever the lookup returns without checking, so code using it must
   * test it first; the same holds for imageViewGoback, title and toolbar.
   */
  @Nullable
  public final AppBarLayout appbar;

  @Nullable
  public final ImageView imageViewGoback;

  @NonNull
  public final LinearLayout layoutChangeBox;

  @NonNull
  public final LinearLayout linearLayoutDeviceSelection;

  /**
   * Each radio button is typed as AppCompatRadioButton, so another widget type under its ID makes
   * bind fail with ClassCastException at assignment rather than at the null check.
   */
  @NonNull
  public final AppCompatRadioButton radioButtonAlwaysAsk;

  @NonNull
  public final AppCompatRadioButton radioButtonConnectedDevice;

  @NonNull
  public final AppCompatRadioButton radioButtonLowQuality;

  @NonNull
  public final RadioGroup radioGroupAlwaysAsk;

  @NonNull
  public final RadioGroup radioGroupConnectedDevice;

  @NonNull
  public final RadioGroup radioGroupLowQuality;

  /**
   * Three RelativeLayout containers are required, including relativeLayoutMediumQuality, which has
   * no matching radio group or button among these fields.
   */
  @NonNull
  public final RelativeLayout relativeLayoutAlwaysAsk;

  @NonNull
  public final RelativeLayout relativeLayoutLowQuality;

  @NonNull
  public final RelativeLayout relativeLayoutMediumQuality;

  @NonNull
  public final TextViewFetchTv textViewAlways;

  @NonNull
  public final TextViewFetchTv textViewLowQuality;

  @NonNull
  public final TextViewFetchTv textViewMyConnectedDevice;

  @Nullable
  public final TextViewFetchTv title;

  @Nullable
  public final Toolbar toolbar;

  /**
   * Private; only bind calls it, after the required lookups have succeeded, and it copies the
   * references unchanged, including nulls for the optional views.
   */
  private FragmentPlaybackDeviceSelectionBinding(@NonNull FrameLayout rootView,
      @Nullable AppBarLayout appbar, @Nullable ImageView imageViewGoback,
      @NonNull LinearLayout layoutChangeBox, @NonNull LinearLayout linearLayoutDeviceSelection,
      @NonNull AppCompatRadioButton radioButtonAlwaysAsk,
      @NonNull AppCompatRadioButton radioButtonConnectedDevice,
      @NonNull AppCompatRadioButton radioButtonLowQuality, @NonNull RadioGroup radioGroupAlwaysAsk,
      @NonNull RadioGroup radioGroupConnectedDevice, @NonNull RadioGroup radioGroupLowQuality,
      @NonNull RelativeLayout relativeLayoutAlwaysAsk,
      @NonNull RelativeLayout relativeLayoutLowQuality,
      @NonNull RelativeLayout relativeLayoutMediumQuality, @NonNull TextViewFetchTv textViewAlways,
      @NonNull TextViewFetchTv textViewLowQuality,
      @NonNull TextViewFetchTv textViewMyConnectedDevice, @Nullable TextViewFetchTv title,
      @Nullable Toolbar toolbar) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.imageViewGoback = imageViewGoback;
    this.layoutChangeBox = layoutChangeBox;
    this.linearLayoutDeviceSelection = linearLayoutDeviceSelection;
    this.radioButtonAlwaysAsk = radioButtonAlwaysAsk;
    this.radioButtonConnectedDevice = radioButtonConnectedDevice;
    this.radioButtonLowQuality = radioButtonLowQuality;
    this.radioGroupAlwaysAsk = radioGroupAlwaysAsk;
    this.radioGroupConnectedDevice = radioGroupConnectedDevice;
    this.radioGroupLowQuality = radioGroupLowQuality;
    this.relativeLayoutAlwaysAsk = relativeLayoutAlwaysAsk;
    this.relativeLayoutLowQuality = relativeLayoutLowQuality;
    this.relativeLayoutMediumQuality = relativeLayoutMediumQuality;
    this.textViewAlways = textViewAlways;
    this.textViewLowQuality = textViewLowQuality;
    this.textViewMyConnectedDevice = textViewMyConnectedDevice;
    this.title = title;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so the root is not attached and its layout attributes are not
   * resolved against any container.
   */
  @NonNull
  public static FragmentPlaybackDeviceSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlaybackDeviceSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the inflated root, not parent, for bind to search;
    // parent still shapes its layout parameters and must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_playback_device_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If a required child is absent, bind throws after the root may already have been added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentPlaybackDeviceSelectionBinding bind(@NonNull View rootView) {
    // Required views are looked up in turn; the first missing one is reported by its ID.
    // The app bar, back button, title and toolbar are optional and may be null.
    int id;
    // Each failed required check breaks out of this block to the error path; the block otherwise
    // ends in a return, so the code after it runs only on failure.
    missingId: {
      // The optional lookups still assign id, but a later required lookup always overwrites it
      // before any break, so the reported ID is never one of the optional ones.
      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);

      id = R.id.imageView_goback;
      ImageView imageViewGoback = ViewBindings.findChildViewById(rootView, id);

      // id is set before each lookup so that it names the one that failed; for example, if
      // radioGroup_low_quality is absent, the seven required lookups before it succeed and the
      // message is built from R.id.radioGroup_low_quality.
      id = R.id.layout_change_box;
      LinearLayout layoutChangeBox = ViewBindings.findChildViewById(rootView, id);
      if (layoutChangeBox == null) {
        break missingId;
      }

      id = R.id.linearLayout_device_selection;
      LinearLayout linearLayoutDeviceSelection = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutDeviceSelection == null) {
        break missingId;
      }

      id = R.id.radioButton_always_ask;
      AppCompatRadioButton radioButtonAlwaysAsk = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonAlwaysAsk == null) {
        break missingId;
      }

      id = R.id.radioButton_connected_device;
      AppCompatRadioButton radioButtonConnectedDevice = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonConnectedDevice == null) {
        break missingId;
      }

      id = R.id.radioButton_low_quality;
      AppCompatRadioButton radioButtonLowQuality = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonLowQuality == null) {
        break missingId;
      }

      id = R.id.radioGroup_always_ask;
      RadioGroup radioGroupAlwaysAsk = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupAlwaysAsk == null) {
        break missingId;
      }

      id = R.id.radioGroup_connected_device;
      RadioGroup radioGroupConnectedDevice = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupConnectedDevice == null) {
        break missingId;
      }

      id = R.id.radioGroup_low_quality;
      RadioGroup radioGroupLowQuality = ViewBindings.findChildViewById(rootView, id);
      if (radioGroupLowQuality == null) {
        break missingId;
      }

      id = R.id.relativeLayout_always_ask;
      RelativeLayout relativeLayoutAlwaysAsk = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutAlwaysAsk == null) {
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

      id = R.id.textView_low_quality;
      TextViewFetchTv textViewLowQuality = ViewBindings.findChildViewById(rootView, id);
      if (textViewLowQuality == null) {
        break missingId;
      }

      id = R.id.textView_my_connected_device;
      TextViewFetchTv textViewMyConnectedDevice = ViewBindings.findChildViewById(rootView, id);
      if (textViewMyConnectedDevice == null) {
        break missingId;
      }

      // title and toolbar are fetched after the last required check and never cause a break, so
      // null results pass straight into the constructor.
      id = R.id.title;
      TextViewFetchTv title = ViewBindings.findChildViewById(rootView, id);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);

      // The root is cast to FrameLayout only here, after all lookups, so a root of another type
      // fails with ClassCastException only once every required child has been found.
      return new FragmentPlaybackDeviceSelectionBinding((FrameLayout) rootView, appbar,
          imageViewGoback, layoutChangeBox, linearLayoutDeviceSelection, radioButtonAlwaysAsk,
          radioButtonConnectedDevice, radioButtonLowQuality, radioGroupAlwaysAsk,
          radioGroupConnectedDevice, radioGroupLowQuality, relativeLayoutAlwaysAsk,
          relativeLayoutLowQuality, relativeLayoutMediumQuality, textViewAlways, textViewLowQuality,
          textViewMyConnectedDevice, title, toolbar);
    }
    // getResourceName expands the failing ID into its package:type/entry name for the message, and
    // the error is raised as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
