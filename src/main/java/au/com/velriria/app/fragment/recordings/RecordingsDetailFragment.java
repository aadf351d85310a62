/*
 * Shows the details of one recording or scheduled recording, and lets the user play it, delete it,
 * or edit a scheduled recording's protection and start and end padding. newInstance stores the
 * entity and, for scheduled or currently playing items, looks up a Recording to edit. onCreateView
 * builds the view once through initView and loadDetailView, and attaches the overview child
 * fragment on every call. Edits change scheduledRecording in memory: the protect switch directly,
 * and the start and end options through onResult. Save or delete sends a request through
 * RecordingsManager and shows a spinner; recordingsUpdatedSuccess later reports the outcome and
 * closes the screen.
 */
package au.com.velriria.app.fragment.recordings;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.velriria.app.CoreActivity;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.DetailsFragment;
import au.com.velriria.app.activity.NotificationHandler;
import au.com.velriria.app.activity.RecordingManagerLanding;
import au.com.velriria.app.fetchepg.EPGDetailsGestureDetector;
import au.com.velriria.app.fetchepg.EPGUtils;
import au.com.velriria.app.fragment.account.TermsAndConditionsManageFragment;
import au.com.velriria.app.fragment.detail.OverviewFragment;
import au.com.velriria.app.fragment.epg.OptionsList;
import au.com.velriria.app.fragment.epg.RecordOptions;
import au.com.velriria.app.fragment.epg.SeriesTagOptions;
import au.com.velriria.app.miscellaneous.ImageHelper;
import au.com.velriria.app.miscellaneous.RecordingUtils;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.app.wrapper.EPGDetailWrapper;
import au.com.velriria.library.app.common.RecordingsManager;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.app.wrapper.entity.RecordingEntity;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.communication.commands.parameters.incoming.RecordingsUpdateParameters;
import au.com.velriria.library.communication.entity.epg.Recording;
import au.com.velriria.library.communication.entity.epg.ScheduledRecording;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.displayingbitmaps.ImageSize;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.type.PlayerParameters;
import au.com.velriria.library.utility.widget.ButtonFetchTv;
import au.com.velriria.library.utility.widget.SwitchFetchTv;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecordingsDetailFragment extends DetailsFragment implements EPGDetailsGestureDetector.EPGDetailsGestureDetectorInterface
{
    /**
     * Inflated once and kept, so a later onCreateView returns the same view tree without building
     * it again.
     */
    private View fragmentView;

    private CoreActivity activity;
    private RecordingEntity data;
    private SimpleDraweeView image;

    private TextViewFetchTv titleTextView;
    private TextViewFetchTv timeTextView;

    private LinearLayout linearLayoutDetailsContainer;
    private LinearLayout linearLayoutControl;

    /**
     * Fragment class that gets the result intents on save, delete and success, and is passed on to
     * the series tag and terms screens.
     */
    private Class<?> resultTargetFrag;

    /**
     * Static, so every instance shares it; onCreate sets it and addControlButtons reads it to
     * decide whether the series tag button can show.
     */
    private static boolean showShowEpgButtons;

    private Button saveButton;
    private ButtonFetchTv playButton;

    /**
     * Recording whose delete protection and lead and lag times this screen edits and hands to
     * scheduleRecording; it stays null for items that are neither scheduled nor currently playing.
     */
    private Recording scheduledRecording;
    private OverviewFragment overviewFragment;
    private ImageView imageViewStatusIcon;

    private TextViewFetchTv recordOptionsStartTime;

    private TextViewFetchTv recordOptionsEndTime;
    private ImageButton imageButtonClose;

    /**
     * Fields are set directly on the new instance rather than through arguments, so they hold only
     * for this object and its lifetime.
     */
    public static RecordingsDetailFragment newInstance(CoreActivity currentActivity, Class<?> resultTarget, RecordingEntity data)
    {
        RecordingsDetailFragment fragment = new RecordingsDetailFragment();
        fragment.data = data;
        fragment.activity = currentActivity;
        fragment.resultTargetFrag = resultTarget;

        // Same test as isScheduledItem: a recording is looked up only for scheduled content or for
        // a program whose start and end times put it on air now.
        if ((data.getContentType() == ContentType.ScheduledRecordings) || EPGUtils.isCurrentlyPlayingProgram(data.getStartTime(), data.getProgramItem().getCurrentProgramEndTime()))
        {
            fragment.scheduledRecording = retrieveRecording(data.getProgramId(), EPGDetailWrapper.newInstance(data.getProgramItem()));
        }

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so the flag is ready when addControlButtons builds the
        // buttons.
        showShowEpgButtons = EPGUtils.showEPGButton(getCoreActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // When the view already exists, initView and loadDetailView are skipped, so listeners and
        // texts are not added twice.
        if (fragmentView == null)
        {
            fragmentView = inflater.inflate(R.layout.fragment_recordings_detail, container, false);
            activity = getCoreActivity();

            initView();
            loadDetailView();
        }

        // Runs on every call, so a view created again still gets the overview, either attached
        // fresh or refreshed with updateData.
        generateOverViewFragment();

        return fragmentView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        updateUI();
        // Otto delivers the @Subscribe methods below only while registered, which here means
        // between onResume and onPause.
        EventBus.getInstance().registerOnMainThread(this);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        EventBus.getInstance().unregisterOnMainThread(this);
    }

    private void updateUI()
    {
        // recordOptionsStartTime is only set when showScheduledInfo ran with a recording, so this
        // guard also skips items with no scheduled info block; recordOptionsEndTime is assigned at
        // the same point.
        if (isScheduledItem() && (scheduledRecording != null) && (recordOptionsStartTime != null))
        {
            // Seconds become whole minutes by integer division, e.g. 300 s gives 5 and 90 s gives
            // 1, before they are turned into the lead and lag labels.
            recordOptionsStartTime.setText(getLeadTimeSettings(getContext(), scheduledRecording.getLeadTimeInSeconds() / 60));
            recordOptionsEndTime.setText(getLagTimeSettings(getContext(), scheduledRecording.getLagTimeInSeconds() / 60));
        }
    }

    private void initView()
    {
        setMainView(fragmentView.findViewById(R.id.details_scroll_view));
        setLoadingView(fragmentView.findViewById(R.id.progress_bar_layout));

        titleTextView = (TextViewFetchTv) fragmentView.findViewById(R.id.textView_tv_title);
        timeTextView = (TextViewFetchTv) fragmentView.findViewById(R.id.textView_time);
        linearLayoutDetailsContainer = (LinearLayout) fragmentView.findViewById(R.id.linearLayout_epg_details);
        image = (SimpleDraweeView) fragmentView.findViewById(R.id.image_tv_program);
        imageViewStatusIcon = (ImageView) fragmentView.findViewById(R.id.imageView_status_icon);

        // Small devices get a collapsing toolbar with a back arrow and a hidden close button;
        // larger ones keep the close button, and both paths call goBackDirectly.
        if (isSmallDevice())
        {
            setCustomizedToolbar(emptyString, R.id.toolbar, R.layout.options_dialog_actionbar, R.id.imageView_goback, R.id.imageView_goback_parent, R.id.textview_title, R.drawable.ic_header_left_arrow, fragmentView);
            LinearLayout imageViewBackParent = (LinearLayout) fragmentView.findViewById(R.id.toolbar).findViewById(R.id.imageView_goback_parent);

            imageViewBackParent.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    goBackDirectly();
                }
            });

            fragmentView.findViewById(R.id.imageButton_close).setVisibility(View.GONE);

            AppBarLayout appBarLayout = (AppBarLayout) fragmentView.findViewById(R.id.appbar);
            appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
            {
                @Override
                public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
                {
                    // The offset runs from 0 down to minus the total scroll range, so the title
                    // fades in as the bar collapses: an offset of -150 on a range of 300 gives
                    // alpha 0.5.
                    fragmentView.findViewById(R.id.textview_title).setAlpha(Math.abs((float) verticalOffset / appBarLayout.getTotalScrollRange()));
                }
            });

            // delay to show title
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    ((TextView) fragmentView.findViewById(R.id.textview_title)).setText(data.getTitle());
                }
            }, 100);
        }
        else
        {
            imageButtonClose = (ImageButton) fragmentView.findViewById(R.id.imageButton_close);
            imageButtonClose.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    goBackDirectly();
                }
            });
        }

        setViewCloseButtonToBackIcon(fragmentView);

        linearLayoutControl = (LinearLayout) fragmentView.findViewById(R.id.linearLayout_control_container);

        // A single listener drives the detector for both the root and the scroll view, so a swipe
        // on either reaches onLeftToRightSwipe.
        final GestureDetector gestureDetector = new GestureDetector(getContext(), new EPGDetailsGestureDetector(this));

        View.OnTouchListener gestureListener = new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                return gestureDetector.onTouchEvent(event);
            }
        };

        fragmentView.setOnTouchListener(gestureListener);
        fragmentView.findViewById(R.id.details_scroll_view).setOnTouchListener(gestureListener);

        // The free to air logo for the recording terminal comes first; if there is none, the
        // channel image is used, keyed by channel id or by EPG channel id when the channel id is
        // null.
        String channelUrl = ImageHelper.getFreeToAirChannelImageUrlByTerminal(getActivity(), data.getProgramItem().getEpgChannelId(), data.getTitleItem().getRecordedProgram().getTerminal(), ImageSize.THUMBNAIL);
        if (channelUrl == null)
        {
            channelUrl = ImageHelper.getChannelImage(getCoreActivity(), data.getProgramItem().getChannelId() != null ? data.getProgramItem().getChannelId() : data.getProgramItem().getEpgChannelId(), data.getProgramItem().getEpgChannelId(),
                    ImageSize.THUMBNAIL);
        }

        generateFooterImpl(fragmentView, data.getChannelName(), channelUrl);

        // Waits for the first layout so the container has a real width; the listener removes
        // itself and so runs once.
        linearLayoutDetailsContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                linearLayoutDetailsContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
                layoutParams.width = linearLayoutDetailsContainer.getWidth();
                image.setLayoutParams(layoutParams);
                // Ratio of width to height, so a container 1080 px wide gives an image about 610
                // px tall.
                image.setAspectRatio(1.77F);
                image.invalidate();
            }
        });

        EPGUtils.setMultiroomLocationTextAndIcon(getCoreActivity(), fragmentView, data.getContentType(), -1, data.getTitleItem().getRecordedProgram().getTerminal());

        // Must follow the earlier lookups because showScheduledInfo reads fragmentView and fills
        // the start and end time fields that updateUI needs.
        showScheduledInfo(isScheduledItem());
    }

    private void showScheduledInfo(boolean show)
    {
        // Needs both a scheduled item and a found recording; otherwise the whole block is hidden
        // and the time fields stay null.
        if (show && (scheduledRecording != null))
        {
            fragmentView.findViewById(R.id.layout_scheduled_recording_info).setVisibility(View.VISIBLE);

            final SwitchFetchTv protectItemSwitch = (SwitchFetchTv) fragmentView.findViewById(R.id.switch_protect_item);
            protectItemSwitch.setChecked(scheduledRecording.isDeleteProtected());
            protectItemSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                    // Changes only the local recording; nothing is sent until Save, which this
                    // enables. saveButton is assigned in addControlButtons, which runs just after
                    // initView, so it is set before any toggle.
                    scheduledRecording.setDeleteProtected(protectItemSwitch.isChecked());
                    saveButton.setEnabled(true);
                }
            });

            TextViewFetchTv startTimeHeader = (TextViewFetchTv) fragmentView.findViewById(R.id.record_options_detail_start_time_header);

            recordOptionsStartTime = (TextViewFetchTv) fragmentView.findViewById(R.id.record_options_detail_start_time);
            recordOptionsEndTime = (TextViewFetchTv) fragmentView.findViewById(R.id.record_options_detail_end_time);

            // A program already on air shows its start time in brown_light, and the start time row
            // below will not open its options.
            if (isCurrentlyPlaying(data.getProgramItem().getProgramStartTimeInMilliseconds(), data.getProgramItem().getCurrentProgramEndTime()))
            {
                recordOptionsStartTime.setTextColor(ContextCompat.getColor(activity, R.color.brown_light));
                startTimeHeader.setTextColor(ContextCompat.getColor(activity, R.color.brown_light));
            }

            LinearLayout startTimeLayout = (LinearLayout) fragmentView.findViewById(R.id.layout_record_start_time);
            LinearLayout endTimeLayout = (LinearLayout) fragmentView.findViewById(R.id.layout_record_end_time);

            startTimeLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (!isCurrentlyPlaying(data.getProgramItem().getProgramStartTimeInMilliseconds(), data.getProgramItem().getCurrentProgramEndTime()))
                    {
                        // The chosen value comes back through onResult under
                        // RECORDING_OPTIONS_DETAILS_START, and the current lead time in minutes is
                        // passed in to preselect an option.
                        getCoreActivity().loadQuaternaryFragment(OptionsList.newInstance(RecordOptions.class, R.array.lead_lag_time_values, R.array.lead_time_texts, DataItemKey.RECORDING_OPTIONS_DETAILS_START, R.string.label_start_time,
                                        UtilityFragment.getLeadLagTimeSettingsInt(getContext(), scheduledRecording.getLeadTimeInSeconds() / 60), EPGDetailWrapper.newInstance(data.getProgramItem())), true);
                    }
                }
            });

            endTimeLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The end time row always opens, and its result arrives under
                    // RECORDING_OPTIONS_DETAILS_END to extend the end date.
                    getCoreActivity().loadQuaternaryFragment(OptionsList.newInstance(RecordOptions.class, R.array.lead_lag_time_values, R.array.lag_time_texts, DataItemKey.RECORDING_OPTIONS_DETAILS_END, R.string.label_end_time,
                                    UtilityFragment.getLeadLagTimeSettingsInt(getContext(), scheduledRecording.getLagTimeInSeconds() / 60), EPGDetailWrapper.newInstance(data.getProgramItem())), true);
                }
            });
        }
        else
        {
            fragmentView.findViewById(R.id.layout_scheduled_recording_info).setVisibility(View.GONE);
        }
    }

    private void loadDetailView()
    {
        // The container starts transparent and fades to full opacity over 500 ms once its text,
        // image and buttons are set.
        linearLayoutDetailsContainer.setAlpha(0);

        String episodeName = data.getEpisodeName();
        // The episode name is used when present and the plain title otherwise; only Episode items
        // show it, followed by the recording duration text.
        String title = ObjectTool.isNullOrEmpty(episodeName) ? data.getTitle() : episodeName;

        String titleText = (data.getSubContentType() == ContentSubType.Episode) ? title + RecordingUtils.getRecordingDurationText(data.getDuration()) : data.getTitle();

        titleTextView.setText(titleText);

        // Gives text such as "Monday, 08:30 PM" from the start time in milliseconds; the channel
        // name is then added after a dash.
        String dateText = new SimpleDateFormat("EEEE, hh:mm a").format(new Date(data.getStartTime()));

        timeTextView.setText(dateText + " - " + data.getChannelName());

        ImageHelper.loadImagesForEPGItems(activity, image, data, ImageSize.DETAIL);

        linearLayoutControl.removeAllViews();

        addControlButtons();

        linearLayoutDetailsContainer.animate().alpha(1).setDuration(500).start();

    }

    private void generateOverViewFragment()
    {
        // The overview fragment is made once and reused; it is attached only if not yet added, and
        // otherwise just given the current data.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        if (overviewFragment == null)
        {
            overviewFragment = OverviewFragment.newInstance(data);
        }

        if (!overviewFragment.isAdded())
        {
            fragmentTransaction.replace(R.id.frameLayout_overview, overviewFragment);
            // commitAllowingStateLoss lets the commit run even after the host state has been
            // saved, with no exception.
            fragmentTransaction.commitAllowingStateLoss();
        }
        else
        {
            overviewFragment.updateData(data);
        }
    }

    private void addControlButtons()
    {
        linearLayoutControl.removeAllViews();
        // The button set is inflated anew into the control container after clearing it, so calling
        // this again does not leave duplicate rows.
        linearLayoutControl.addView(activity.getLayoutInflater().inflate(R.layout.layout_recordings_button, null));

        // series tag button
        Button seriesTagButton = (Button) linearLayoutControl.findViewById(R.id.button_series_tag);

        // Shown only when EPG buttons are allowed, the item has a series link id, and
        // RecordingsManager knows a series tag with that id.
        if (showShowEpgButtons && !ObjectTool.isNullOrEmpty(data.getSeriesLinkId())
                && (RecordingsManager.getInstance().getSeriesTagById(data.getSeriesLinkId()) != null))
        {
            seriesTagButton.setVisibility(View.VISIBLE);
        }
        else
        {
            seriesTagButton.setVisibility(View.GONE);
        }
        seriesTagButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                activity.loadQuaternaryFragment(SeriesTagOptions.newInstance(resultTargetFrag, EPGDetailWrapper.newInstance(data.getProgramItem()), false, false), true);
            }
        });

        // delete button
        Button deleteButton = (Button) linearLayoutControl.findViewById(R.id.button_delete_recording);

        // Content that is not scheduled and has already started is labelled as a recording;
        // anything else uses the scheduled recording wording.
        if ((data.getContentType() != ContentType.ScheduledRecordings) && EPGUtils.isCurrentOrPastProgram(data.getStartTime()))
        {
            deleteButton.setText(getString(R.string.delete_recording));
        }
        else
        {
            deleteButton.setText(getString(R.string.delete_scheduled_recording));
        }

        deleteButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showDeleteRecordingConfirmPopup(activity);
            }
        });

        // save button
        saveButton = (ButtonFetchTv) fragmentView.findViewById(R.id.button_save_recording);

        // Saving applies only to scheduled or currently playing items, the same cases in which
        // scheduledRecording may have been looked up.
        if (isScheduledItem())
        {
            saveButton.setVisibility(View.VISIBLE);

            saveButton.setOnClickListener(new UtilityFragment.TimeOutListener(activity, R.string.label_error_could_not_save_recordings, true, false, data.getProgramItem().getEpisodeName(), data.getProgramItem().getProgramId(), data.getProgramItem().getChannelId())
            {
                @Override
                public void onClick(View view)
                {
                    super.onClick(view);

                    // Sends the edited recording, then swaps the content for the spinner;
                    // recordingsUpdatedSuccess later closes the screen when the update arrives.
                    RecordingsManager.getInstance().scheduleRecording(scheduledRecording);
                    hideMainView();
                    showLoading();
                }
            });

        }
        else
        {
            saveButton.setVisibility(View.GONE);
        }

        // play button
        playButton = (ButtonFetchTv) fragmentView.findViewById(R.id.button_play);

        // Only Recorded content can be played; its Save button, if shown, gets the dark grey
        // style, and otherwise Save takes the accent style.
        if (data.getContentType() == ContentType.Recorded)
        {
            playButton.setVisibility(View.VISIBLE);
            playButton.setText(activity.getString(R.string.label_play_on_tv));

            playButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The title id fills both id slots, with Recorded as the content type and the
                    // item's rating and closed caption flag.
                    PlayerParameters playerParameters = new PlayerParameters(data.getTitleId(), data.getTitleId(), null, null, "", false, false, null, ContentType.Recorded.getValue(), null, 0, 0,
                            data.getRating(), 0, false, data.isCloseCaption(), false, false, false);

                    checkLaunchPlayerOrBottomSheets(activity, playerParameters, RecordingsDetailFragment.this, false);

                    // Quaternary fragments, this one included, are removed after the player or
                    // bottom sheet check.
                    getCoreActivity().removeAllQuaternaryFragmentsWithAnimation();
                }
            });

            saveButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.selector_button_darkgrey));
        }
        else
        {
            playButton.setVisibility(View.GONE);
            saveButton.setBackground(ContextCompat.getDrawable(activity, R.drawable.selector_button_accent));
        }
    }

    private boolean isScheduledItem()
    {
        // True for scheduled recordings, and for any item whose start and end times place it on
        // air now, so a recording in progress is treated as editable.
        return ((data.getContentType() == ContentType.ScheduledRecordings) || EPGUtils.isCurrentlyPlayingProgram(data.getStartTime(), data.getProgramItem().getCurrentProgramEndTime()));
    }

    private void showDeleteRecordingConfirmPopup(final CoreActivity activity)
    {
        final Notification notification = Notification.getInstance();

        View dialogLayout = notification.getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM);

        final Dialog viewDialog = notification.showViewDialog(activity, dialogLayout, Notification.NotificationDialogSize.SIZE_MEDIUM);

        UtilityFragment.TimeOutListener onClickListener = new UtilityFragment.TimeOutListener(activity, R.string.label_error_could_not_delete_recordings, true, false, data.getProgramItem().getEpisodeName(), data.getProgramItem().getProgramId(), data.getProgramItem().getChannelId())
        {
            @Override
            public void onClick(View view)
            {
                super.onClick(view);
                viewDialog.dismiss();

                // The single entity is wrapped in a list so that the id helper, which works on
                // lists, can return its recording ids.
                final List<Long> recordingIds = RecordingUtils.getRecordingIds(new ArrayList<VisualDataEntity>()
                {
                    {
                        add(data);
                    }
                });

                // A Recorded item is deleted and the screen closes at once, sending a cancelled
                // result to the target and an OK result to the recording manager landing. A
                // scheduled item waits behind the spinner for the update event; other content
                // types only close the dialog.
                if (data.getContentType() == ContentType.Recorded)
                {
                    RecordingsManager.getInstance().deleteRecordings(recordingIds);

                    // go back to recordings list
                    Intent intent = new Intent();
                    intent.putExtra(activity.getString(R.string.label_class_name), RecordingsDetailFragment.this.getClass().getName());
                    intent.putExtra("visual_title_id", data.getTitleId());

                    goBackDirectly();
                    result(resultTargetFrag, 17004, Activity.RESULT_CANCELED, intent);
                    notifyRecordingManager(intent);
                }
                else if (data.getContentType() == ContentType.ScheduledRecordings)
                {
                    RecordingsManager.getInstance().deleteScheduledRecordings(recordingIds);
                    hideMainView();
                    showLoading();
                }
            }
        };

        View.OnClickListener dialogNegativeListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                viewDialog.dismiss();
            }
        };

        String message;

        // Items with more than one child use the plural message, which also shows the child count;
        // one child or none uses the single item wording.
        if (data.getChildrenCount() > 1)
        {
            message = String.format(getString(R.string.label_are_you_sure_to_delete_items), data.getTitle(), data.getChildrenCount());
        }
        else
        {
            message = String.format(getString(R.string.label_are_you_sure_to_delete_item), data.getTitle());
        }

        notification.showAlertDialog(dialogLayout, getString(R.string.label_delete_items), message, getString(R.string.label_cancel), dialogNegativeListener, getString(R.string.label_ok), onClickListener);
    }

    public void notifyRecordingManager(Intent data)
    {
        // Sends the delete intent with RESULT_OK to RecordingManagerLanding, alongside the
        // cancelled result the delete path sends to resultTargetFrag.
        result(RecordingManagerLanding.class, 17004, Activity.RESULT_OK, data);
    }

    @Subscribe
    public void onNotificationConsumed(NotificationHandler.NotificationRemoved event)
    {
        if (getActivity() != null)
        {
            if (isAdded())
            {
            }
        }
    }

    @Subscribe
    public void onNotificationCreated(NotificationHandler.NotificationCreated event)
    {
        if (getActivity() != null)
        {
            if (isAdded())
            {

            }
        }
    }

    @Subscribe
    public void recordingsUpdatedSuccess(@NonNull RecordingsUpdateParameters parameters)
    {
        if (parameters != null)
        {
            if (parameters.getUpdatedRecordings() != null)
            {
                for (final ScheduledRecording record : parameters.getUpdatedRecordings())
                {
                    // An update counts as this item's when the channel id, as text, equals the
                    // title item's EPG id, so other items' updates are ignored.
                    if (String.valueOf(record.getChannelId()).equals(data.getTitleItem().getEpgId()))
                    {
                        // The event name chooses the toast: only a RECORD_PROGRAM_CANCEL event
                        // reports a cancellation, and any other event reports a recording as set.
                        if (record.getRecordingEvent().equals("RECORD_PROGRAM_CANCEL"))
                        {
                            showToast(getString(R.string.label_recording_cancelled));
                        }
                        else
                        {
                            showToast(getString(R.string.label_recording_set));
                        }

                        // The schedule success analytics event is sent only when the edited
                        // recording has id 0.
                        if ((scheduledRecording != null) && (scheduledRecording.getId() == 0))
                        {
                            generateTVProgramAnalyticsCmd(AnalyticsEvent.RecordingScheduleSuccess, data.getEpisodeName(), data.getProgramItem().getProgramId(), data.getProgramItem().getChannelId());
                        }

                        goBackDirectly();

                        Intent intent = new Intent();
                        intent.putExtra(getString(R.string.label_class_name), this.getClass().getName());
                        // Unlike the delete path, which puts the raw title id, this puts the title
                        // id as a String, so the receiver must read it by that type.
                        intent.putExtra("visual_title_id", String.valueOf(data.getTitleId()));
                        result(resultTargetFrag, 17004, Activity.RESULT_OK, intent);
                    }
                }
            }
        }
    }

    @Override
    protected void onResult(int requestCode, int resultCode, Intent data)
    {
        // An intent with no data is ignored. RESULT_OK enables Save, but the request code branch
        // below changes the dates whatever the result code is.
        if (data != null)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                saveButton.setEnabled(true);
            }

            if (requestCode == DataItemKey.RECORDING_OPTIONS_DETAILS_START)
            {
                // The new start is the program start minus the chosen minutes, e.g. 5 gives 300000
                // ms earlier; with no SELECTED_OPTION_VALUE it falls back to 0 and the start
                // equals the program start.
                scheduledRecording.setStartDateInMilliseconds(scheduledRecording.getProgramStartDateInMilliseconds() - (data.getIntExtra("SELECTED_OPTION_VALUE", 0) * 60 * 1000));
            }
            else if (requestCode == DataItemKey.RECORDING_OPTIONS_DETAILS_END)
            {
                // The new end is the program end plus the chosen minutes in milliseconds, e.g. 10
                // gives 600000 ms later.
                scheduledRecording.setEndDateInMilliseconds(scheduledRecording.getProgramEndDateInMilliseconds() + (data.getIntExtra("SELECTED_OPTION_VALUE", 0) * 60 * 1000));
            }
        }
    }

    @Override
    public void generateFooterImpl(String channelName, String channelImageUrl)
    {
        // Does nothing while the fragment is detached, since getString and the views it uses need
        // an attached fragment.
        if (isAdded())
        {
            ((SimpleDraweeView) fragmentView.findViewById(R.id.imageView_provider)).setImageURI(Uri.parse(channelImageUrl));
            ((TextView) fragmentView.findViewById(R.id.textView_copyRight)).setText(getString(R.string.label_copyright_fetch));
            ((TextView) fragmentView.findViewById(R.id.textView_terms_conditions)).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    getCoreActivity().loadPopupFragment(TermsAndConditionsManageFragment.newInstance(resultTargetFrag, -1, true));
                }
            });


            fragmentView.findViewById(R.id.relativeLayout_footer).setVisibility(View.VISIBLE);
        }
    }

    public void goBackDirectly()
    {
        // Closes this screen by removing the quaternary fragment through the host activity, with
        // no result sent.
        getCoreActivity().removeQuaternaryFragment(true);
    }

    @Override
    protected boolean onBackPressed()
    {
        // Returning true marks the back press as handled after closing the screen.
        goBackDirectly();

        return true;
    }

    private void onBackPressedImpl()
    {
        Intent intent = new Intent();
        intent.putExtra(getString(R.string.label_class_name), this.getClass().getName());

        goBackDirectly();
        result(resultTargetFrag, 17004, Activity.RESULT_CANCELED, intent);
    }

    @Override
    public void onLeftToRightSwipe()
    {
        // Called by the gesture detector set in initView, so a left to right swipe closes the
        // screen like the back key.
        onBackPressed();
    }
}
