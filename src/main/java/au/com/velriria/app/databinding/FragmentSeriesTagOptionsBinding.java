/*
 * Holds typed references to the views of the fragment_series_tag_options layout, so callers avoid
 * repeated ID lookups. Either inflate overload creates the layout and hands its root to bind. bind
 * looks up each child by ID, wraps the epg_top_view child in its own LayoutEpgTopViewBinding, and
 * passes everything to the private constructor. If a required view is absent, bind stops with a
 * NullPointerException naming the first missing ID in lookup order. The three @Nullable members
 * may come back null. All references are final and fixed once bind returns, so each newly inflated
 * view tree needs a fresh binding.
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
import au.com.velriria.library.utility.widget.TextViewFetchTv;

public final class FragmentSeriesTagOptionsBinding implements ViewBinding {
  /**
   * The view handed to bind and returned by getRoot; it is typed as plain View, so bind makes no
   * cast on it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayout childFragmentLayoutSeriesTag;

  /**
   * A nested binding over the epg_top_view child, not the raw view. It is null when that child is
   * absent, so callers must null-check it before reaching into its children.
   */
  @Nullable
  public final LayoutEpgTopViewBinding epgTopView;

  @NonNull
  public final ButtonFetchTv fragmentSeriesTagOptionsCancel;

  /**
   * bind never checks this lookup, so the field may be null and code using it must test for null
   * first.
   */
  @Nullable
  public final RelativeLayout fragmentSeriesTagOptionsMainView;

  @NonNull
  public final ButtonFetchTv fragmentSeriesTagOptionsModify;

  @NonNull
  public final ButtonFetchTv fragmentSeriesTagOptionsSet;

  @NonNull
  public final TextViewFetchTv fragmentSeriesTagStorageSettings;

  /**
   * This field is also left unchecked by bind and may be null.
   */
  @Nullable
  public final ImageView imageViewGradient;

  @NonNull
  public final View layoutDivider;

  @NonNull
  public final LinearLayout layoutRecordEndTime;

  @NonNull
  public final LinearLayout layoutRecordStartTime;

  @NonNull
  public final LinearLayout layoutRecordingPriority;

  @NonNull
  public final LinearLayout layoutSeasonOptions;

  @NonNull
  public final LinearLayout layoutStorageSettings;

  @NonNull
  public final RelativeLayout progressBarLayout;

  @NonNull
  public final TextViewFetchTv recordingPriorityTextDetails;

  @NonNull
  public final LinearLayout savebuttonlayout;

  @NonNull
  public final TextViewFetchTv seasonOptionsText;

  @NonNull
  public final RelativeLayout seriesTagPriorityContainer;

  @NonNull
  public final RelativeLayout seriesTagSeasonContainer;

  @NonNull
  public final TextViewFetchTv seriestagOptionsDetailEndTime;

  @NonNull
  public final TextViewFetchTv seriestagOptionsDetailStartTime;

  @NonNull
  public final TextViewFetchTv textViewRecordingPriority;

  @NonNull
  public final TextViewFetchTv textViewSeasonOptions;

  /**
   * Only bind calls this, and it stores each argument as given without checks. The non-null
   * guarantees on the fields rest entirely on the checks bind makes before calling it.
   */
  private FragmentSeriesTagOptionsBinding(@NonNull View rootView,
      @NonNull FrameLayout childFragmentLayoutSeriesTag, @Nullable LayoutEpgTopViewBinding epgTopView,
      @NonNull ButtonFetchTv fragmentSeriesTagOptionsCancel,
      @Nullable RelativeLayout fragmentSeriesTagOptionsMainView,
      @NonNull ButtonFetchTv fragmentSeriesTagOptionsModify,
      @NonNull ButtonFetchTv fragmentSeriesTagOptionsSet,
      @NonNull TextViewFetchTv fragmentSeriesTagStorageSettings,
      @Nullable ImageView imageViewGradient, @NonNull View layoutDivider,
      @NonNull LinearLayout layoutRecordEndTime, @NonNull LinearLayout layoutRecordStartTime,
      @NonNull LinearLayout layoutRecordingPriority, @NonNull LinearLayout layoutSeasonOptions,
      @NonNull LinearLayout layoutStorageSettings, @NonNull RelativeLayout progressBarLayout,
      @NonNull TextViewFetchTv recordingPriorityTextDetails,
      @NonNull LinearLayout savebuttonlayout, @NonNull TextViewFetchTv seasonOptionsText,
      @NonNull RelativeLayout seriesTagPriorityContainer,
      @NonNull RelativeLayout seriesTagSeasonContainer,
      @NonNull TextViewFetchTv seriestagOptionsDetailEndTime,
      @NonNull TextViewFetchTv seriestagOptionsDetailStartTime,
      @NonNull TextViewFetchTv textViewRecordingPriority,
      @NonNull TextViewFetchTv textViewSeasonOptions) {
    this.rootView = rootView;
    this.childFragmentLayoutSeriesTag = childFragmentLayoutSeriesTag;
    this.epgTopView = epgTopView;
    this.fragmentSeriesTagOptionsCancel = fragmentSeriesTagOptionsCancel;
    this.fragmentSeriesTagOptionsMainView = fragmentSeriesTagOptionsMainView;
    this.fragmentSeriesTagOptionsModify = fragmentSeriesTagOptionsModify;
    this.fragmentSeriesTagOptionsSet = fragmentSeriesTagOptionsSet;
    this.fragmentSeriesTagStorageSettings = fragmentSeriesTagStorageSettings;
    this.imageViewGradient = imageViewGradient;
    this.layoutDivider = layoutDivider;
    this.layoutRecordEndTime = layoutRecordEndTime;
    this.layoutRecordStartTime = layoutRecordStartTime;
    this.layoutRecordingPriority = layoutRecordingPriority;
    this.layoutSeasonOptions = layoutSeasonOptions;
    this.layoutStorageSettings = layoutStorageSettings;
    this.progressBarLayout = progressBarLayout;
    this.recordingPriorityTextDetails = recordingPriorityTextDetails;
    this.savebuttonlayout = savebuttonlayout;
    this.seasonOptionsText = seasonOptionsText;
    this.seriesTagPriorityContainer = seriesTagPriorityContainer;
    this.seriesTagSeasonContainer = seriesTagSeasonContainer;
    this.seriestagOptionsDetailEndTime = seriestagOptionsDetailEndTime;
    this.seriestagOptionsDetailStartTime = seriestagOptionsDetailStartTime;
    this.textViewRecordingPriority = textViewRecordingPriority;
    this.textViewSeasonOptions = textViewSeasonOptions;
  }

  /**
   * Returns the same view that was passed to bind; for the inflate overloads that is the freshly
   * inflated layout root.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static FragmentSeriesTagOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSeriesTagOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params suited to
    // parent without adding the view. Attaching separately keeps bind receiving the layout's own
    // root, because inflating with attachToRoot true would return parent instead.
    View root = inflater.inflate(R.layout.fragment_series_tag_options, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on parent directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Builds a binding from a view tree that is already inflated. Lookups run in a fixed order, and
   * each required view is checked right after it is found. The first failure ends the search, so
   * views after it are never looked up.
   */
  @NonNull
  public static FragmentSeriesTagOptionsBinding bind(@NonNull View rootView) {
    // A missing required view jumps to the error below; optional views may stay null.
    int id;
    // break missingId skips the return and lands on the throw after this block, with id still
    // holding the ID that failed.
    missingId: {
      // id is set before each lookup so that, on a break, it names exactly the view that was
      // missing.
      id = R.id.childFragmentLayoutSeriesTag;
      FrameLayout childFragmentLayoutSeriesTag = ViewBindings.findChildViewById(rootView, id);
      if (childFragmentLayoutSeriesTag == null) {
        break missingId;
      }

      id = R.id.epg_top_view;
      View epgTopView = ViewBindings.findChildViewById(rootView, id);
      LayoutEpgTopViewBinding binding_epgTopView;
      // When epg_top_view is present, it is bound through LayoutEpgTopViewBinding.bind, which
      // gives typed access to its own children. When it is absent, the field is null and no error
      // is raised.
      if (epgTopView != null) {
        binding_epgTopView = LayoutEpgTopViewBinding.bind(epgTopView);
      } else {
        binding_epgTopView = null;
      }

      id = R.id.fragment_series_tag_options_cancel;
      ButtonFetchTv fragmentSeriesTagOptionsCancel = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSeriesTagOptionsCancel == null) {
        break missingId;
      }

      id = R.id.fragment_series_tag_options_main_view;
      // This lookup has no null check, unlike its neighbours, so a missing view here does not fail
      // the bind.
      RelativeLayout fragmentSeriesTagOptionsMainView = ViewBindings.findChildViewById(rootView, id);

      id = R.id.fragment_series_tag_options_modify;
      ButtonFetchTv fragmentSeriesTagOptionsModify = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSeriesTagOptionsModify == null) {
        break missingId;
      }

      id = R.id.fragment_series_tag_options_set;
      ButtonFetchTv fragmentSeriesTagOptionsSet = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSeriesTagOptionsSet == null) {
        break missingId;
      }

      id = R.id.fragment_series_tag_storage_settings;
      TextViewFetchTv fragmentSeriesTagStorageSettings = ViewBindings.findChildViewById(rootView, id);
      if (fragmentSeriesTagStorageSettings == null) {
        break missingId;
      }

      id = R.id.imageView_gradient;
      // imageView_gradient is optional in the same way, with no null check.
      ImageView imageViewGradient = ViewBindings.findChildViewById(rootView, id);

      id = R.id.layout_divider;
      View layoutDivider = ViewBindings.findChildViewById(rootView, id);
      if (layoutDivider == null) {
        break missingId;
      }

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

      id = R.id.layout_recording_priority;
      LinearLayout layoutRecordingPriority = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecordingPriority == null) {
        break missingId;
      }

      id = R.id.layout_season_options;
      LinearLayout layoutSeasonOptions = ViewBindings.findChildViewById(rootView, id);
      if (layoutSeasonOptions == null) {
        break missingId;
      }

      id = R.id.layout_storage_settings;
      LinearLayout layoutStorageSettings = ViewBindings.findChildViewById(rootView, id);
      if (layoutStorageSettings == null) {
        break missingId;
      }

      id = R.id.progress_bar_layout;
      RelativeLayout progressBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressBarLayout == null) {
        break missingId;
      }

      id = R.id.recording_priority_text_details;
      TextViewFetchTv recordingPriorityTextDetails = ViewBindings.findChildViewById(rootView, id);
      if (recordingPriorityTextDetails == null) {
        break missingId;
      }

      id = R.id.savebuttonlayout;
      LinearLayout savebuttonlayout = ViewBindings.findChildViewById(rootView, id);
      if (savebuttonlayout == null) {
        break missingId;
      }

      id = R.id.season_options_text;
      TextViewFetchTv seasonOptionsText = ViewBindings.findChildViewById(rootView, id);
      if (seasonOptionsText == null) {
        break missingId;
      }

      id = R.id.series_tag_priority_container;
      RelativeLayout seriesTagPriorityContainer = ViewBindings.findChildViewById(rootView, id);
      if (seriesTagPriorityContainer == null) {
        break missingId;
      }

      id = R.id.series_tag_season_container;
      RelativeLayout seriesTagSeasonContainer = ViewBindings.findChildViewById(rootView, id);
      if (seriesTagSeasonContainer == null) {
        break missingId;
      }

      id = R.id.seriestag_options_detail_end_time;
      TextViewFetchTv seriestagOptionsDetailEndTime = ViewBindings.findChildViewById(rootView, id);
      if (seriestagOptionsDetailEndTime == null) {
        break missingId;
      }

      id = R.id.seriestag_options_detail_start_time;
      TextViewFetchTv seriestagOptionsDetailStartTime = ViewBindings.findChildViewById(rootView, id);
      if (seriestagOptionsDetailStartTime == null) {
        break missingId;
      }

      id = R.id.textView_recording_priority;
      TextViewFetchTv textViewRecordingPriority = ViewBindings.findChildViewById(rootView, id);
      if (textViewRecordingPriority == null) {
        break missingId;
      }

      id = R.id.textView_season_options;
      TextViewFetchTv textViewSeasonOptions = ViewBindings.findChildViewById(rootView, id);
      if (textViewSeasonOptions == null) {
        break missingId;
      }

      // Reached only when every required lookup found a view. The argument order must match the
      // constructor's parameter list exactly: several parameters share a type, so a swap would
      // still compile but wire the wrong view.
      return new FragmentSeriesTagOptionsBinding(rootView, childFragmentLayoutSeriesTag,
          binding_epgTopView, fragmentSeriesTagOptionsCancel, fragmentSeriesTagOptionsMainView,
          fragmentSeriesTagOptionsModify, fragmentSeriesTagOptionsSet,
          fragmentSeriesTagStorageSettings, imageViewGradient, layoutDivider, layoutRecordEndTime,
          layoutRecordStartTime, layoutRecordingPriority, layoutSeasonOptions,
          layoutStorageSettings, progressBarLayout, recordingPriorityTextDetails, savebuttonlayout,
          seasonOptionsText, seriesTagPriorityContainer, seriesTagSeasonContainer,
          seriestagOptionsDetailEndTime, seriestagOptionsDetailStartTime,
          textViewRecordingPriority, textViewSeasonOptions);
    }
    // Worked case: if layout_divider is missing, id equals R.id.layout_divider at the break.
    // getResourceName then returns its full package:type/entry name, and the message reads
    // "Missing required view with ID:" followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    // bind throws instead of returning null, so its @NonNull return always holds.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
