/*
 * Shows the details of one recording (recorded, scheduled, currently airing or recently deleted)
 * and offers play, delete or restore, series tag options and, for scheduled items, editing of
 * delete protection and lead and lag times. The item arrives through newInstance, setParameters or
 * the saved state, and the scheduled Recording is looked up for scheduled or currently airing
 * items. onCreateView inflates and fills the view only once; edits are held in scheduledRecording
 * and the minute fields until the save button sends them to RecordingManager. Replies come back
 * through the event bus, registered only between onResume and onPause, and
 * recordingsUpdatedSuccess then closes the screen and reports a result to the parent. Every close
 * goes through updateSharedFragmentLaunchState, which updates the shared launch state and destroys
 * this fragment.
 */
package au.com.velriria.app.fragment.recordings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.DetailsFragment;
import au.com.velriria.app.activity.MainActivity;
import au.com.velriria.app.activity.NotificationHandler;
import au.com.velriria.app.fetchepg.EPGDetailsGestureDetector;
import au.com.velriria.app.fetchepg.EPGUtils;
import au.com.velriria.app.fragment.detail.OverviewFragment;
import au.com.velriria.app.fragment.epg.OptionsList;
import au.com.velriria.app.fragment.epg.RecordOptionsFragment;
import au.com.velriria.app.fragment.epg.SeriesTagOptionsFragment;
import au.com.velriria.app.miscellaneous.APIParameterImpl;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.app.miscellaneous.RecordingUtils;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.app.newui.ComposeFragmentLaunchState;
import au.com.velriria.app.newui.SharedStateManager;
import au.com.velriria.app.wrapper.EPGDetailWrapper;
import au.com.velriria.library.app.common.ChannelsManagerKt;
import au.com.velriria.library.app.common.RecordingManager;
import au.com.velriria.library.app.common.RecordingManagerKt;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.task.analytics.DeviceAnalytics;
import au.com.velriria.library.app.task.analytics.SplunkMessageKt;
import au.com.velriria.library.app.type.AnalyticsDataKey;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.app.type.FirebaseAnalyticsDataKey;
import au.com.velriria.library.app.type.FirebaseAnalyticsEvent;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.RecordingEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingsUpdateParameters;
import au.com.velriria.library.communication.commands.recipient.SetTopBox;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.communication.entity.epg.Recording;
import au.com.velriria.library.communication.entity.epg.ScheduledRecording;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.type.SeriesTag;
import au.com.velriria.library.utility.uistate.RefreshState;
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.SwitchFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import io.reactivex.disposables.CompositeDisposable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RecordingDetailFragment extends DetailsFragment implements EPGDetailsGestureDetector.EPGDetailsGestureDetectorInterface {
    /**
     * Static, so all instances share it; onCreate sets it again each time, and addControlButtons
     * reads it to decide whether the series tag button is shown.
     */
    private static boolean showShowEpgButtons;
    private OverviewFragment overviewFragment;
    private TextViewFetchTv titleTextView;
    private TextViewFetchTv timeTextView;
    private ProgressBar bookmarkView;
    private LinearLayout linearLayoutDetailsContainer;
    private SimpleDraweeView image;
    private ButtonFetchTv playButton;
    private Button saveButton;
    private LinearLayout linearLayoutControl;
    private ImageButton imageButtonClose;
    /**
     * The item on screen. Most methods dereference it without a null check, which is why
     * onCreateView builds views only when it is set.
     */
    private RecordingEntity data;
    private Class<?> resultTargetFrag;
    /**
     * Set only when the item is a scheduled recording or its program is airing now. The protect
     * switch and the save button change it in memory, and the save button then passes it to
     * scheduleRecording.
     */
    private Recording scheduledRecording;
    /**
     * -1 means the user has not picked a value in this session. onResult sets them, initView
     * resets them, and the save button applies only values above -1.
     */
    private int leadTimeInMinutes, lagTimeInMinutes;
    private AppCompatActivity activity;
    private TextViewFetchTv recordOptionsStartTime;
    private TextViewFetchTv recordOptionsEndTime;
    private View fragmentView;
    private RecordingDetailViewModel recordingDetailViewModel;
    /**
     * Holds the bookmark subscription; onDestroyView clears it, so a rebuilt view does not keep
     * the old subscription.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Create a new instance of this fragment displaying recording details
     */
    public static RecordingDetailFragment newInstance(Class resultTarget, RecordingEntity data) {
        // Fields are assigned directly rather than through arguments; only data is saved by
        // onSaveInstanceState, and scheduledRecording is derived from it again in onCreate.
        RecordingDetailFragment epgFragment = new RecordingDetailFragment();
        epgFragment.data = data;
        epgFragment.resultTargetFrag = resultTarget;

        // Unlike isScheduledItem, the currently airing test here applies to any content type, not
        // only Recorded.
        if (data.getContentType() == ContentType.ScheduledRecordings || EPGUtils.isCurrentlyPlayingProgram(data.getStartTime(), data.getProgramItem().getCurrentProgramEndTime())) {
            epgFragment.scheduledRecording = retrieveRecording(data.getProgramId(), EPGDetailWrapper.newInstance(data.getProgramItem()));
        }

        return epgFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Assigned to the static field, so the most recent onCreate of any instance decides the
        // value.
        showShowEpgButtons = EPGUtils.showEPGButton((AppCompatActivity) getActivity());

        // Only data survives recreation, as JSON under "data", written by onSaveInstanceState. If
        // parsing gives null, the field keeps its current value. scheduledRecording is derived
        // again from the restored data, as in newInstance and setParameters.
        if (savedInstanceState != null) {
            String serializedRecording = savedInstanceState.getString("data");
            RecordingEntity recordingEntity = new Gson().fromJson(serializedRecording, RecordingEntity.class);
            if (recordingEntity != null) {
                data = recordingEntity;
                if (data.getContentType() == ContentType.ScheduledRecordings || EPGUtils.isCurrentlyPlayingProgram(data.getStartTime(), data.getProgramItem().getCurrentProgramEndTime())) {
                    scheduledRecording = retrieveRecording(data.getProgramId(), EPGDetailWrapper.newInstance(data.getProgramItem()));
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once per instance and reused. On later calls only the bookmark
        // subscription, the overview child and the bottom padding are set up again.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_recordings_detail, container, false);
            activity = (AppCompatActivity) getActivity();
            // The view model is scoped to this fragment and built by a factory that takes the API
            // parameters and the shared state manager singleton.
            recordingDetailViewModel = ViewModelProviders.of(this, new RecordingDetailViewModelFactory(new APIParameterImpl(activity), SharedStateManager.Companion.getInstance())).get(RecordingDetailViewModel.class);
            if (this.data != null) {
                initView(false);
                loadDetailView();
            }

            // Only a true value triggers a padding update; false is ignored.
            recordingDetailViewModel.observeMediaBottomBarUdpateEvent().observe(this, shouldUpdate -> {
                if (shouldUpdate)
                    onMediaBottomBarUpdateEvent();
            });
        }

        // Runs on every onCreateView because onDestroyView clears the previous subscription.
        trackBookmarkChanged();
        if (this.data != null) {
            generateOverViewFragment();
        }

        setScrollViewPaddingBasedOnBottomBar(activity, fragmentView.findViewById(R.id.linearLayout_epg_details));
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.e("Recording", "onViewCreated() start");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.e("Recording", "onViewStateRestored() start");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("Recording", "onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("Recording", "onResume() start");
        // Registering here and unregistering in onPause means the @Subscribe handlers below only
        // run while the fragment is resumed.
        EventBus.getInstance().registerOnMainThread(this);
        // Refreshes the bookmark bar on return, for example after playback has moved the bookmark.
        if (data != null) {
            setBookmarkProgress();
        }
        Log.e("Recording", "onResume() done");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // If data is null, Gson writes the string "null", which parses back to null in onCreate,
        // so the field is left unchanged.
        String serializedEPGEntity = new Gson().toJson(data);
        outState.putString("data", serializedEPGEntity);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getInstance().unregisterOnMainThread(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sends a page view event carrying the shown title and fragmentStartTime.
        SplunkMessageKt.generatePageViewedEvent("RecordingDetailsFragment", null, titleTextView.getText().toString(), fragmentStartTime);
    }

    @Override
    public void onDestroyView() {
        compositeDisposable.clear();
        super.onDestroyView();
    }

    private void trackBookmarkChanged() {
        // A bookmark emission refreshes the bar only when this fragment is added, visible and
        // user-visible and the bookmark's title id matches the item; the error handler is empty,
        // so a failure leaves the UI untouched.
        compositeDisposable.add(recordingDetailViewModel.trackBookmark().subscribe(bookmark -> {
            if (isAdded() && isVisible() && getUserVisibleHint()) {
                if (bookmark.getTitleId().equals(data.getTitleId())) {
                    setBookmarkProgress();
                }
            }
        }, throwable -> {
        }));
    }

    /**
     * Converts stored seconds to whole minutes by integer division, for example 330 s to 5, before
     * formatting the lead and lag labels.
     */
    private void updateUI() {
        if (isScheduledItem()) {
            recordOptionsStartTime.setText(getLeadTimeSettings(this.getContext(), scheduledRecording.getLeadTimeInSeconds() / 60));
            recordOptionsEndTime.setText(getLagTimeSettings(this.getContext(), scheduledRecording.getLagTimeInSeconds() / 60));
        }
    }

    /**
     * forComposeTest is passed on to setCustomizedToolbar: onCreateView passes false and
     * setParameters passes true.
     */
    private void initView(Boolean forComposeTest) {
        setMainView(fragmentView.findViewById(R.id.details_scroll_view));
        setLoadingView(fragmentView.findViewById(R.id.progress_bar_layout));

        titleTextView = fragmentView.findViewById(R.id.textView_tv_title);
        timeTextView = fragmentView.findViewById(R.id.textView_time);
        linearLayoutDetailsContainer = fragmentView.findViewById(R.id.linearLayout_epg_details);
        image = fragmentView.findViewById(R.id.image_tv_program);
        bookmarkView = fragmentView.findViewById(R.id.progressBar_bookmark);
        imageButtonClose = fragmentView.findViewById(R.id.imageButton_close);

        // On small devices a toolbar with a back area replaces the close button. The toolbar
        // title's alpha follows the collapse as abs(offset) / totalScrollRange, for example -150 /
        // 300 gives 0.5, and reaches 1 when fully collapsed.
        if (isSmallDevice()) {
            setCustomizedToolbar(this, emptyString, R.id.toolbar, R.layout.options_dialog_actionbar, R.id.imageView_goback_parent, R.id.textview_title, fragmentView, forComposeTest);

            RelativeLayout layoutBack = fragmentView.findViewById(R.id.toolbar).findViewById(R.id.imageView_goback_parent);

            layoutBack.setOnClickListener(view -> goBackDirectly());
            fragmentView.findViewById(R.id.imageButton_close).setVisibility(View.GONE);
            ((AppBarLayout) fragmentView.findViewById(R.id.appbar)).addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener) (appBarLayout, verticalOffset) ->
                    fragmentView.findViewById(R.id.textview_title).setAlpha(Math.abs((float) verticalOffset / appBarLayout.getTotalScrollRange())));
            // The toolbar title text is set 100 ms later on a Handler rather than at once.
            new Handler().postDelayed(() -> ((TextView) fragmentView.findViewById(R.id.textview_title)).setText(data.getTitle()), 100);
        } else {
            imageButtonClose.setOnClickListener(view -> goBackDirectly());
        }
        // Small devices get the dismiss icon and the others the back icon; on small devices this
        // button is hidden above.
        imageButtonClose.setImageDrawable(ContextCompat.getDrawable(getContext(), isSmallDevice() ? R.drawable.ic_dismiss_dialog : R.drawable.ic_back));

        linearLayoutControl = (LinearLayout) fragmentView.findViewById(R.id.linearLayout_control_container);

        // Touches on the root and on the scroll view go to EPGDetailsGestureDetector, which calls
        // back into this fragment through its interface; onLeftToRightSwipe, implemented below,
        // closes the screen.
        final GestureDetector theGestureDetector = new GestureDetector(getContext(), new EPGDetailsGestureDetector(this));
        View.OnTouchListener theListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                return theGestureDetector.onTouchEvent(motionEvent);
            }
        };
        fragmentView.setOnTouchListener(theListener);
        fragmentView.findViewById(R.id.details_scroll_view).setOnTouchListener(theListener);

        // Prefers the branded channel logo. If there is none, it falls back to the generic channel
        // image keyed by channelId, or by epgChannelId when channelId is null.
        String channelLogoURL = ImageHelper.getBrandedChannelImage(getActivity(), data.getProgramItem().getChannelId(), data.getProgramItem().getEpgChannelId(), ImageSize.THUMBNAIL);
        String channelURL = channelLogoURL == null ? ImageHelper.getChannelImage(data.getProgramItem().getChannelId() != null ? data.getProgramItem().getChannelId() : data.getProgramItem().getEpgChannelId()) : channelLogoURL;

        generateFooterImpl(getClass().getName(), fragmentView, data.getProgramItem().getChannelId(), channelURL);

        // A one-shot layout listener: it removes itself first, then sizes the image to the
        // container width with a 1.77 aspect ratio, so a 1080 px wide container gives an image
        // about 610 px tall.
        linearLayoutDetailsContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                linearLayoutDetailsContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ViewGroup.LayoutParams imageParams = image.getLayoutParams();
                imageParams.width = linearLayoutDetailsContainer.getWidth();
                image.setLayoutParams(imageParams);
                image.setAspectRatio(1.77f);
                image.invalidate();
            }
        });

        EPGUtils.setMultiroomLocationTextAndIcon(activity, fragmentView, data.getContentType(), -1, data.getTitleItem().getRecordedProgram().getTerminal());

        // The scheduled block shows only for scheduled items; showScheduledInfo also hides it when
        // scheduledRecording is null.
        showScheduledInfo(isScheduledItem());

        // Clears any pending lead or lag choice, including when setParameters builds the view
        // again for a new item.
        leadTimeInMinutes = -1;
        lagTimeInMinutes = -1;
    }

    /**
     * Linear search of the sorted tag list for the first tag whose id equals the scheduled
     * recording's series link id. It returns null when the list is empty, the link id is null or
     * nothing matches. Callers must ensure scheduledRecording is non-null.
     */
    private SeriesTag findSeriesTag() {
        SeriesTag tag = null;
        List<SeriesTag> seriesTagsList = RecordingManager.getInstance().getSortedSeriesTagsList();
        if (!seriesTagsList.isEmpty() && scheduledRecording.getSeriesLinkId() != null) {
            for (SeriesTag t : seriesTagsList) {
                if (t.id.equals(scheduledRecording.getSeriesLinkId())) {
                    tag = t;
                    break;
                }
            }
        }

        return tag;
    }

    private void showScheduledInfo(boolean shouldShowScheduledInfo) {
        if (shouldShowScheduledInfo && scheduledRecording != null) {
            fragmentView.findViewById(R.id.layout_scheduled_recording_info).setVisibility(View.VISIBLE);

            //setting up protect item view
            final SwitchFetchTv protectItemSwitch = fragmentView.findViewById(R.id.switch_protect_item);

            SeriesTag seriesTag = findSeriesTag();

            // A matching series tag with episodesToKeep == -1 shows a fixed "On" label instead of
            // the switch. Otherwise the switch mirrors isDeleteProtected, and toggling it only
            // changes scheduledRecording in memory and enables save.
            if (seriesTag != null && seriesTag.episodesToKeep == -1) {
                fragmentView.findViewById(R.id.linearLayout_protect_item).setVisibility(View.VISIBLE);
                ((TextViewFetchTv) fragmentView.findViewById(R.id.text_protect_item_value)).setText(getResources().getString(R.string.label_on));
                protectItemSwitch.setVisibility(View.GONE);
            } else {
                fragmentView.findViewById(R.id.linearLayout_protect_item).setVisibility(View.GONE);
                protectItemSwitch.setVisibility(View.VISIBLE);
                protectItemSwitch.setChecked(scheduledRecording.isDeleteProtected());

                protectItemSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        scheduledRecording.setDeleteProtected(protectItemSwitch.isChecked());
                        saveButton.setEnabled(true);
                    }
                });
            }

            final TextViewFetchTv startTimeHeader = fragmentView.findViewById(R.id.record_options_detail_start_time_header);
            recordOptionsStartTime = fragmentView.findViewById(R.id.record_options_detail_start_time);
            recordOptionsEndTime = fragmentView.findViewById(R.id.record_options_detail_end_time);
            // Stored lead and lag values are seconds, shown as whole minutes, for example 150 s as
            // 2.
            recordOptionsStartTime.setText(getLeadTimeSettings(this.getContext(), scheduledRecording.getLeadTimeInSeconds() / 60));
            recordOptionsEndTime.setText(getLagTimeSettings(this.getContext(), scheduledRecording.getLagTimeInSeconds() / 60));

            // While the program is airing, the start time is tinted brown_light and its picker
            // below does not open; the end time stays editable.
            if (isCurrentlyPlaying(data.getProgramItem().getProgramStartTimeInMilliseconds(), data.getProgramItem().getCurrentProgramEndTime())) {
                recordOptionsStartTime.setTextColor(ContextCompat.getColor(activity, R.color.brown_light));
                startTimeHeader.setTextColor(ContextCompat.getColor(activity, R.color.brown_light));
            }

            LinearLayout startTime = fragmentView.findViewById(R.id.layout_record_start_time);
            LinearLayout endTime = fragmentView.findViewById(R.id.layout_record_end_time);
            startTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isCurrentlyPlaying(data.getProgramItem().getProgramStartTimeInMilliseconds(), data.getProgramItem().getCurrentProgramEndTime())) {
                        // The picker starts on the pending leadTimeInMinutes if one was chosen,
                        // otherwise on the recording's stored lead.
                        // RECORDING_OPTIONS_DETAILS_START is the key onResult matches to take the
                        // choice back.
                        loadChildFragment(OptionsList.newInstance(RecordOptionsFragment.class, R.array.lead_lag_time_values, R.array.lead_time_texts, DataItemKey.RECORDING_OPTIONS_DETAILS_START, R.string.label_start_time, UtilityFragment.getLeadLagTimeSettingsInt(RecordingDetailFragment.this.getContext(), leadTimeInMinutes == -1 ? scheduledRecording.getLeadTimeInSeconds() / 60 : leadTimeInMinutes), EPGDetailWrapper.newInstance(data.getProgramItem())), R.id.childFragmentLayoutRecordingDetail, CoreFragment.FragmentLaunchType.DEFAULT);
                    }
                }
            });

            endTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same as the start picker, using the lag values and
                    // RECORDING_OPTIONS_DETAILS_END.
                    loadChildFragment(OptionsList.newInstance(RecordOptionsFragment.class, R.array.lead_lag_time_values, R.array.lag_time_texts, DataItemKey.RECORDING_OPTIONS_DETAILS_END, R.string.label_end_time, UtilityFragment.getLeadLagTimeSettingsInt(RecordingDetailFragment.this.getContext(), lagTimeInMinutes == -1 ? scheduledRecording.getLagTimeInSeconds() / 60 : lagTimeInMinutes), EPGDetailWrapper.newInstance(data.getProgramItem())), R.id.childFragmentLayoutRecordingDetail, CoreFragment.FragmentLaunchType.DEFAULT);
                }
            });


        } else {
            fragmentView.findViewById(R.id.layout_scheduled_recording_info).setVisibility(View.GONE);
        }
    }

    /**
     * The container starts at alpha 0 and fades in over 500 ms once filled. Episodes show the
     * episode name, or the title if that is empty, plus the duration text; other items show the
     * plain title.
     */
    private void loadDetailView() {
        linearLayoutDetailsContainer.setAlpha(0);
        String title = data.getEpisodeName();
        String programName = ObjectTool.isNullOrEmpty(title) ? data.getTitle() : title;
        String detailName = data.getSubContentType() == ContentSubType.Episode ? programName + new RecordingUtils().getRecordingDurationText(data.getDuration()) : data.getTitle();
        titleTextView.setText(detailName);
        // Uses the default locale and time zone, giving a label such as "Monday, 08:30 PM - "
        // followed by the channel name.
        String timeLabel = new SimpleDateFormat("EEEE, hh:mm a").format(new Date(data.getStartTime()));
        timeTextView.setText(timeLabel + " - " + data.getChannelName());
        ImageHelper.loadImagesForEPGItems(activity, image, data, ImageSize.DETAIL);
        resetRecordingTopImageSize(fragmentView, fragmentView.findViewById(R.id.image_tv_program));
        setBookmarkProgress();
        addControlButtons();
        linearLayoutDetailsContainer.animate().alpha(1).setDuration(500).start();
    }

    /**
     * Percent = bookmark * 100 / duration in integer math, for example 1800 of 3600 gives 50. The
     * bar is hidden for a null or non-positive bookmark, or one past the duration.
     */
    private void setBookmarkProgress() {
        Long bookmark = recordingDetailViewModel.getBookmark(data.getTitleId(), new BookmarkRepository(activity.getApplication()));
        if (bookmark != null && bookmark > 0 && data.getDuration() >= bookmark) {
            bookmarkView.setVisibility(View.VISIBLE);
            bookmarkView.setProgress((int) (((bookmark * 100) / data.getDuration())));
            bookmarkView.setMax(100);
        } else {
            bookmarkView.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the overview child once. If it is not attached it is placed with
     * commitAllowingStateLoss, which does not throw after state is saved; otherwise it only
     * receives the current data.
     */
    private void generateOverViewFragment() {

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        if (overviewFragment == null)
            overviewFragment = OverviewFragment.newInstance(data);

        if (!overviewFragment.isAdded()) {
            fragmentTransaction.replace(R.id.frameLayout_overview, overviewFragment);
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            overviewFragment.updateData(data);
        }
    }

    /**
     * The empty-container check makes inflation and listener setup happen once, so a later call
     * keeps the buttons and labels built for the first item.
     */
    private void addControlButtons() {
        if (linearLayoutControl.getChildCount() == 0) {
            LayoutInflater buttonInflater = activity.getLayoutInflater();
            View buttons = buttonInflater.inflate(R.layout.layout_recordings_button, null);
            linearLayoutControl.addView(buttons);

            Button deleteButton = linearLayoutControl.findViewById(R.id.button_delete_recording);

            // Order matters: a scheduled item or one whose start is still ahead gets the cancel
            // label before the RecentlyDeleted test is reached.
            if (data.getContentType() == ContentType.ScheduledRecordings || !EPGUtils.isCurrentOrPastProgram(data.getStartTime())) {
                deleteButton.setText(getString(R.string.delete_scheduled_recording));
            } else if (data.getContentType() == ContentType.RecentlyDeleted) {
                deleteButton.setText(getString(R.string.label_restore));
            } else {
                deleteButton.setText(getString(R.string.delete_recording));
            }

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!isNetworkAvailable()) {
                        showNoConnectionAlert();
                        return;
                    }
                    // Recently deleted items are restored at once with no confirmation. The title
                    // id must parse as a long, or Long.parseLong throws NumberFormatException.
                    if (data.getContentType() == ContentType.RecentlyDeleted) {
                        List<Long> titleId = new ArrayList<>();
                        titleId.add(Long.parseLong(data.getTitleId()));

                        addRecordingsEvent(titleId, false);
                        restoreRecordingsDirectly(titleId);
                    } else {
                        showDeleteRecordingConfirmPopup();
                    }
                }
            });

            Button restoreAllEpisodesButton = linearLayoutControl.findViewById(R.id.button_restore_all_eps_recording);

            // The count is taken once when the buttons are built, while the click handler fetches
            // the episode list again.
            int deletedItemsCount = RecordingManagerKt.getAllDeletedEpisodeIdsOfTheSeason(RecordingManager.getInstance(), data.getTitleId()).size();

            // Restore-all appears only for a recently deleted item whose season has more than one
            // deleted episode.
            if (data.getContentType() == ContentType.RecentlyDeleted && deletedItemsCount > 1) {
                restoreAllEpisodesButton.setVisibility(View.VISIBLE);
                restoreAllEpisodesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (!isNetworkAvailable()) {
                            showNoConnectionAlert();
                            return;
                        }

                        List<Long> episodeIds = RecordingManagerKt.getAllDeletedEpisodeIdsOfTheSeason(RecordingManager.getInstance(), data.getTitleId());
                        addRecordingsEvent(episodeIds, false);
                        restoreRecordingsDirectly(episodeIds);
                    }
                });

            } else {
                restoreAllEpisodesButton.setVisibility(View.GONE);
            }

            Button seriesTag = linearLayoutControl.findViewById(R.id.button_series_tag);
            // The series tag button needs four things: the item is not recently deleted, the
            // shared EPG flag is set, it has a series link id, and RecordingManager knows that
            // tag.
            if (data.getContentType() != ContentType.RecentlyDeleted && showShowEpgButtons
                    && !ObjectTool.isNullOrEmpty(data.getSeriesLinkId())
                    && RecordingManager.getInstance().getSeriesTagById(data.getSeriesLinkId()) != null) {

                seriesTag.setVisibility(View.VISIBLE);
            } else {
                seriesTag.setVisibility(View.GONE);
            }

            seriesTag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadChildFragment(SeriesTagOptionsFragment.newInstance(resultTargetFrag, EPGDetailWrapper.newInstance(data.getProgramItem()), false), R.id.childFragmentLayoutRecordingDetail, CoreFragment.FragmentLaunchType.DEFAULT);
                }
            });

            saveButton = fragmentView.findViewById(R.id.button_save_recording);
            if (isScheduledItem()) {
                saveButton.setVisibility(View.VISIBLE);
                // Only scheduled items can be saved. The listener's super.onClick runs before the
                // network check.
                saveButton.setOnClickListener(new UtilityFragment.TimeOutListener(activity, R.string.label_error_could_not_save_recordings, true, false, data.getProgramItem().getEpisodeName(), data.getProgramItem().getProgramId(), data.getProgramItem().getChannelId(), null, null, null, null) {
                    @Override
                    public void onClick(View v) {
                        super.onClick(v);

                        if (!isNetworkAvailable()) {
                            showNoConnectionAlert();
                            return;
                        }

                        if (leadTimeInMinutes > -1) {
                            // New start = program start minus lead minutes in ms; for example, a 5
                            // minute lead gives program start - 300000.
                            scheduledRecording.setStartDateInMilliseconds(scheduledRecording.getProgramStartDateInMilliseconds() - (leadTimeInMinutes * 60 * 1000));
                        }

                        if (lagTimeInMinutes > -1) {
                            // New end = program end plus lag minutes in ms; a 10 minute lag adds
                            // 600000.
                            scheduledRecording.setEndDateInMilliseconds(scheduledRecording.getProgramEndDateInMilliseconds() + (lagTimeInMinutes * 60 * 1000));
                        }

                        // The reply arrives through recordingsUpdatedSuccess, which closes the
                        // screen.
                        RecordingManager.getInstance().scheduleRecording(scheduledRecording);
                        showLoading();
                    }
                });
            } else {
                saveButton.setVisibility(View.GONE);
            }

            playButton = fragmentView.findViewById(R.id.button_play);
            // Play is offered only for Recorded items, and the save button's background switches
            // to dark grey beside it or blue when it stands alone.
            if (data.getContentType() == ContentType.Recorded) {
                playButton.setVisibility(View.VISIBLE);
                playButton.setText(activity.getString(R.string.label_play_on_device));
                playButton.setOnClickListener(view -> {
                    if (!isNetworkAvailable()) {
                        showNoConnectionAlert();
                        return;
                    }
                    playButtonClickedImpl();
                });

                saveButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.selector_button_darkgrey));

            } else {
                playButton.setVisibility(View.GONE);
                saveButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.selector_button_blue));
            }
        }
    }

    /**
     * Unknown channel: fetchChannels loads the list and calls this method again. Known but not
     * entitled: a subscription alert. Otherwise playback starts.
     */
    private void playButtonClickedImpl() {
        if (recordingDetailViewModel.isChannelAvailable(data.getTitleItem().getEpgId())) {
            if (!recordingDetailViewModel.isChannelEntitled(data.getTitleItem().getEpgId()))
                Notification.getInstance().showAlertDialog(activity, getString(R.string.message_subscription_required), getString(R.string.message_subscription_required_msg), getString(R.string.label_ok), Notification.NotificationDialogSize.SIZE_MEDIUM);
            else
                showOptionWithRecordingPlaybackEnabled();
        } else {
            fetchChannels();
        }
    }

    private void fetchChannels() {
        showLoading();
        // After saving the fetched channels it retries playButtonClickedImpl only if the channel
        // is now known, so a click triggers at most one fetch; a null result or a meta error shows
        // a generic error.
        recordingDetailViewModel.getAllChannels().observe(this, allChannelDTO -> {
            if (allChannelDTO != null && allChannelDTO.getMeta().getError() == null) {
                List<TitleItem> titleList = recordingDetailViewModel.convertToTitleList(allChannelDTO.getChannels());
                List<ChannelEntity> channelEntityList = ChannelsManagerKt.generateChannelEntityList(activity, titleList, allChannelDTO.getChannels());
                recordingDetailViewModel.saveAllChannelsToChannelManager(channelEntityList, null);
                hideLoading();
                if (recordingDetailViewModel.isChannelAvailable(data.getTitleItem().getEpgId())) {
                    playButtonClickedImpl();
                } else {
                    Notification.getInstance().showAlertDialog(activity, getString(R.string.label_error), getString(R.string.label_oops_something_went_wrong), getString(R.string.label_ok), Notification.NotificationDialogSize.SIZE_MEDIUM);
                }
            } else {
                hideLoading();
                Notification.getInstance().showAlertDialog(activity, getString(R.string.label_error), getString(R.string.label_oops_something_went_wrong), getString(R.string.label_ok), Notification.NotificationDialogSize.SIZE_MEDIUM);
            }
        });
    }

    private void showOptionWithRecordingPlaybackEnabled() {
        showLoading();
        // Port lookup and URL building run on a new thread, and every UI change is posted back
        // with runOnUiThread.
        new Thread(() -> {
            String ports = getEnabledPorts();
            String url = recordingDetailViewModel.formRecordingUrl(ports, data);

            // An empty URL shows a toast to wait instead of launching.
            if (url.length() > 0) {
                boolean isSameNetwork = inSameNetwork();
                activity.runOnUiThread(() -> {
                    String title;
                    // The title becomes the formatted season and episode label plus the episode
                    // name when the episode number is positive and a name exists; otherwise the
                    // episode name, or else the plain title.
                    if (data.getTitleItem().getEpisodeNumber() > 0 && data.getEpisodeName() != null) {
                        String seasonEpisodeNumber = String.format(activity.getString(R.string.label_s_and_e), data.getTitleItem().getSeasonNumber(), data.getTitleItem().getEpisodeNumber());
                        title = seasonEpisodeNumber + " " + data.getEpisodeName();
                    } else if (data.getEpisodeName() != null) {
                        title = data.getEpisodeName();
                    } else {
                        title = data.getTitle();
                    }

                    checkLaunchPlayerOrBottomSheets(activity, recordingDetailViewModel.getPlayContent(title, url, data, new BookmarkRepository(activity.getApplication())), RecordingDetailFragment.this, isSameNetwork);
                    hideLoading();
                });
            } else {

                activity.runOnUiThread(() -> {
                    hideLoading();
                    Toast.makeText(activity, "Please wait for set top box information ready...", Toast.LENGTH_SHORT).show();
                });

            }
        }).start();

    }

    private boolean inSameNetwork() {
        SetTopBox target = SetTopBoxManager.getInstance().getTargetSetTopBox();
        String targetIP = target.getIpAddress();
        // A null IP is passed to the view model as an empty string.
        targetIP = targetIP == null ? "" : targetIP;

        return recordingDetailViewModel.isSameNetwork(targetIP);
    }

    private String getEnabledPorts() {
        SetTopBox target = SetTopBoxManager.getInstance().getTargetSetTopBox();
        String targetIP = null;
        // With no target set-top box, a TargetSTBError event with the household id is logged to
        // Firebase and the port lookup gets an empty IP; the activity must be a MainActivity for
        // this cast.
        if (target == null) {
            final Bundle params = new Bundle();
            params.putString(FirebaseAnalyticsDataKey.HouseholdId.getValue(), StateManager.getInstance().getHouseholdId(activity));
            ((MainActivity) activity).getFirebaseAnalytics().logEvent(FirebaseAnalyticsEvent.TargetSTBError.getValue(), params);
        } else {
            targetIP = target.getIpAddress();
        }

        targetIP = targetIP == null ? "" : targetIP;
        return recordingDetailViewModel.getEnabledPort(targetIP);
    }

    private boolean isScheduledItem() {
        // True for scheduled recordings, and for Recorded items whose program is still airing.
        return (data.getContentType() == ContentType.ScheduledRecordings || (data.getContentType() == ContentType.Recorded && EPGUtils.isCurrentlyPlayingProgram(data.getStartTime(), data.getProgramItem().getCurrentProgramEndTime())));
    }

    /**
     * Restores, closes, then sends two results with request code 17004 and the same intent:
     * RESULT_CANCELED here, then RESULT_OK through notifyRecordingManager.
     */
    private void restoreRecordingsDirectly(List<Long> titleIds) {
        RecordingManager.getInstance().restoreRecentlyDeletedRecordings(titleIds);
        Intent intent = new Intent();
        intent.putExtra(activity.getString(R.string.label_class_name), this.getClass().getName());
        intent.putExtra("visual_title_id", data.getTitleId());

        goBackDirectly();

        result(getParentFragment(), this, 17004, Activity.RESULT_CANCELED, intent);
        notifyRecordingManager(intent);
    }

    private void addRecordingsEvent(final List<Long> recordingIds, final boolean isBeingDeleted) {
        // This local map shadows the data field. The ids are joined with ", ", so [12, 34] becomes
        // "12, 34".
        final HashMap<AnalyticsDataKey, String> data = new HashMap<AnalyticsDataKey, String>() {{
            put(AnalyticsDataKey.RecordingIds, TextUtils.join(", ", recordingIds));
        }};

        AnalyticsEvent deleteOrRestoreEvent = isBeingDeleted ? AnalyticsEvent.RecordingDeleted : AnalyticsEvent.RecordingRestored;
        DeviceAnalytics.add(deleteOrRestoreEvent, data);
    }

    private void showAlert(String message) {
        Notification notification = Notification.getInstance();
        View alertDialogLayout = notification.getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM);
        Dialog viewDialog = notification.showViewDialog(activity, alertDialogLayout, Notification.NotificationDialogSize.SIZE_MEDIUM);

        // Scheduled recordings get the cancel recording title and all other items the delete
        // title.
        String title = (data.getContentType() == ContentType.ScheduledRecordings) ? getString(R.string.label_cancel_recording) : getString(R.string.delete_item);

        final View.OnClickListener okOnClickListener = new UtilityFragment.TimeOutListener(activity, R.string.label_error_could_not_delete_recordings, true, false, data.getProgramItem().getEpisodeName(), data.getProgramItem().getProgramId(), data.getProgramItem().getChannelId(), null, null, null, null) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
                viewDialog.dismiss();

                // Wraps the item in a one-element list because getRecordingIds takes a list.
                List<VisualDataEntity> list = new ArrayList<VisualDataEntity>() {{
                    add(data);
                }};

                List<Long> recordingIds = new RecordingUtils().getRecordingIds(list);

                // Recorded items are deleted, logged, closed and reported to the parent as in
                // restoreRecordingsDirectly. Scheduled ones are cancelled with the spinner shown
                // until the event bus reply arrives. Any other type only dismisses the dialog.
                if (data.getContentType() == ContentType.Recorded) {
                    addRecordingsEvent(recordingIds, true);
                    RecordingManager.getInstance().deleteRecordings(recordingIds);

                    Intent intent = new Intent();
                    intent.putExtra(activity.getString(R.string.label_class_name), RecordingDetailFragment.this.getClass().getName());
                    intent.putExtra("visual_title_id", data.getTitleId());

                    goBackDirectly();

                    result(getParentFragment(), RecordingDetailFragment.this, 17004, Activity.RESULT_CANCELED, intent);
                    notifyRecordingManager(intent);
                } else if (data.getContentType() == ContentType.ScheduledRecordings) {
                    RecordingManager.getInstance().deleteScheduledRecordings(recordingIds);
                    showLoading();
                }


            }
        };

        View.OnClickListener cancelOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewDialog.dismiss();
            }
        };

        notification.showAlertDialog(alertDialogLayout, title, message, getString(R.string.label_cancel), cancelOnClickListener
                , getString(R.string.label_ok), okOnClickListener);
    }

    private void showDeleteRecordingConfirmPopup() {
        // The view model picks the message resource, which is formatted with the title it returns.
        RecordingDetailDeletingMessage message = recordingDetailViewModel.formDeletingMessage(data);
        showAlert(getString(message.getDeletingMessageId(), message.getTitle()));
    }

    public void notifyRecordingManager(Intent intent) {

        // Request code 17004 with RESULT_OK.
        result(getParentFragment(), this, 17004, Activity.RESULT_OK, intent);
    }

    @Subscribe
    public void onNotificationConsumed(NotificationHandler.NotificationRemoved notificationConsumed) {
        if (getActivity() != null && isAdded()) {
        }
    }

    @Subscribe
    public void onNotificationCreated(NotificationHandler.NotificationCreated notificationCreated) {
        if (getActivity() != null && isAdded()) {
        }
    }

    @Subscribe
    public void recordingsUpdatedSuccess(RecordingsUpdateParameters recordingsUpdated) {
        // Ignores a null event or a null recording array.
        if (recordingsUpdated == null) return;

        ScheduledRecording[] recordings = recordingsUpdated.getUpdatedRecordings();

        if (recordings == null) return;

        for (ScheduledRecording recording : recordings) {
            // An entry matches when its channel id, as a string, equals this title's EPG id. Each
            // match runs this block, so two matching entries close and report twice.
            if (String.valueOf(recording.getChannelId()).equals(data.getTitleItem().getEpgId())) {
                if (recording.getRecordingEvent().equals("RECORD_PROGRAM_CANCEL")) {
                    showToast(getString(R.string.label_recording_cancelled));

                } else if (scheduledRecording != null && scheduledRecording.getId() == 0) {
                    generateTVProgramAnalyticsCmd(AnalyticsEvent.RecordingScheduleSuccess, data.getEpisodeName(), data.getProgramItem().getProgramId(), data.getProgramItem().getChannelId());
                }

                goBackDirectly();

                Intent intent = new Intent();
                intent.putExtra(getString(R.string.label_class_name), this.getClass().getName());
                intent.putExtra("visual_title_id", String.valueOf(data.getTitleId()));
                result(getParentFragment(), RecordingDetailFragment.this, 17004, Activity.RESULT_OK, intent);
            }
        }
    }

    @Override
    public void refreshData(final TaskCallback callback, String dataURL, String metaDataURL) {
        super.refreshData(callback, dataURL, metaDataURL);
        // on hide bottom sheet
        recordingDetailViewModel.sendHideBottomSheetEvent(RefreshState.Companion.getInstance());
    }

    @Override
    protected void onResult(int reqCode, int resCode, Intent data) {
        // -1 is Activity.RESULT_OK. The parameter data is the result Intent and shadows the field.
        // A missing extra reads as 0 minutes, and any accepted result enables save.
        if (data != null && resCode == -1) {
            saveButton.setEnabled(true);
            if (reqCode == DataItemKey.RECORDING_OPTIONS_DETAILS_START) {
                leadTimeInMinutes = data.getIntExtra("SELECTED_OPTION_VALUE", 0);
                recordOptionsStartTime.setText(getLeadTimeSettings(activity, leadTimeInMinutes));
            } else if (reqCode == DataItemKey.RECORDING_OPTIONS_DETAILS_END) {
                lagTimeInMinutes = data.getIntExtra("SELECTED_OPTION_VALUE", 0);
                recordOptionsEndTime.setText(getLagTimeSettings(activity, lagTimeInMinutes));
            }
        }
    }

    @Override
    public void generateFooterImpl(String classNAme, String channelLogoUrl) {
        if (isAdded()) {
            SimpleDraweeView imageView_provider = (SimpleDraweeView) fragmentView.findViewById(R.id.imageView_provider);
            imageView_provider.setImageURI(Uri.parse(channelLogoUrl));
            TextView textView_copyRight = (TextView) fragmentView.findViewById(R.id.textView_copyRight);
            textView_copyRight.setText(String.format(getString(R.string.label_copyright_fetch), String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
            TextView termsConditions = (TextView) fragmentView.findViewById(R.id.textView_terms_conditions);
            termsConditions.setOnClickListener(view -> {
                Bundle bundle = new Bundle();
                bundle.putInt("REQUEST_CODE", -1);
                bundle.putBoolean("generic_t&c", true);
                // Opening terms and conditions changes the shared launch state, which also
                // destroys this fragment through updateSharedFragmentLaunchState.
                updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowTermsAndConditionsFragment, new Bundle());
            });

            fragmentView.findViewById(R.id.relativeLayout_footer).setVisibility(View.VISIBLE);
        }
    }

    public void goBackDirectly() {
        // Sets the shared launch state to None and destroys this fragment.
        updateSharedFragmentLaunchState(ComposeFragmentLaunchState.None, null);
    }

    @Override
    protected boolean onBackPressed() {
        goBackDirectly();

        // Returns true, so back is always consumed here.
        return true;
    }

    @Override
    public void onLeftToRightSwipe() {
        onBackPressed();
    }

    private void onMediaBottomBarUpdateEvent() {
        if (fragmentView != null) {
            // Recomputes the scroll padding when the media bottom bar changes; the guard skips
            // this before the view exists.
            setScrollViewPaddingBasedOnBottomBar(activity, fragmentView.findViewById(R.id.linearLayout_epg_details));
        }
    }

    public void setParameters(Bundle bundle) {

        // Expects a Serializable RecordingEntity under "recording_entity"; a missing entry makes
        // the next line throw.
        this.data = (RecordingEntity) bundle.getSerializable("recording_entity");

        if (data.getContentType() == ContentType.ScheduledRecordings || EPGUtils.isCurrentlyPlayingProgram(data.getStartTime(), data.getProgramItem().getCurrentProgramEndTime())) {
            scheduledRecording = retrieveRecording(data.getProgramId(), EPGDetailWrapper.newInstance(data.getProgramItem()));
        }

        // Must be called after onCreateView, since initView needs fragmentView and
        // setBookmarkProgress needs the view model. It re-runs the whole view setup for the new
        // item.
        initView(true);
        loadDetailView();
        generateOverViewFragment();
        setBookmarkProgress();
    }

    private void updateSharedFragmentLaunchState(ComposeFragmentLaunchState currentFragment, Bundle bundle) {
        // Every close path passes through here: it updates the shared state, then destroys this
        // fragment.
        recordingDetailViewModel.updateSharedFragmentLaunchState(currentFragment, bundle);
        destroyMe(this);
    }

}
