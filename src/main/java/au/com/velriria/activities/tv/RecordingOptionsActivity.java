/*
 * Screen for choosing whether to record one TV episode and whether to tag its series, with start
 * and end padding and how many series episodes to keep. onCreate reads the program, channel and
 * start time from the intent, registers with the recordings and TV program managers, and requests
 * program details behind a progress dialog; onProgramDetailsReceived then fills the defaults from
 * an existing recording or series link, or from config. Tapping a row opens a picker built by the
 * list methods, and the OK handlers write the chosen minutes into the lead and lag fields. On OK,
 * changed options are sent from a worker thread that polls in 500 ms sleeps until manager
 * callbacks set the volatile flags or a 12 s window runs out. It then finishes the screen, or
 * leaves it open with a timeout or failure dialog.
 */
package au.com.velriria.activities.tv;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.FetchTvActivity;
import au.com.velriria.ui.adapter.ExtraTimeAdapter;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.Logger;
import au.com.valvaza.StringUtil;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.valvaza.components.managers.AnalyticAppManager;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.config.IConfigManager;
import au.com.valvaza.components.managers.recordings.IRecordingsManager;
import au.com.valvaza.components.managers.recordings.IRecordingsManagerListener;
import au.com.valvaza.components.managers.tvPrograms.ITvProgramManager;
import au.com.valvaza.components.managers.tvPrograms.ITvProgramManagerListener;
import au.com.valvaza.model.Channel;
import au.com.valvaza.model.NowNextAfterResult;
import au.com.valvaza.model.Recording;
import au.com.valvaza.model.SeriesLink;
import au.com.valvaza.model.TvProgram;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

public class RecordingOptionsActivity extends FetchTvActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, ITvProgramManagerListener, IRecordingsManagerListener {

    /**
     * Start of the current wait window in epoch ms. It is reset before each processRecording or
     * processSeriesLink pass, and every loop measures elapsed time from it against timeoutLimit.
     */
    private long                            timeStarted;
    private long                            programId;
    private long                            channelId;
    private Date                            programStartTime;
    private IConfigManager                  configManager;
    private IRecordingsManager              recordingsManager;
    private ITvProgramManager               tvProgramsManager;
    private Recording                       recording;
    /**
     * Stays null until onProgramDetailsReceived accepts details for programId. ok_onClick, the
     * pickers and the series-link checks dereference it, so they depend on those details having
     * arrived.
     */
    private TvProgram                       program                 = null;
    private Logger                          log                     = Logger.RecordingOptionsActivity;
    /**
     * Picker step of 5 minutes in ms. intervalSmall below is the 1 minute step used near the
     * program boundary.
     */
    private int                             intervalNormal          = 5 * 60 * 1000;
    private int                             intervalSmall           = 1 * 60 * 1000;
    /**
     * Time of the last click onClick accepted, used for its one-second debounce.
     */
    private long                            lastClick;
    /**
     * Episode lead is a signed offset added to the program start, so a value below zero means
     * earlier. A recording lead of 120 s is held here as -120000. Series lead below is held as a
     * plain positive value.
     */
    private long                            episodeLeadTimeMs       = 0;
    private long                            episodeLagTimeMs        = 0;
    private long                            seriesLeadTimeMs        = 0;
    private long                            seriesLagTimeMs         = 0;
    /**
     * Length of each wait window in ms. It is restarted per pass, so a save with two passes can
     * take longer than this in total.
     */
    private long                            timeoutLimit            = 12000; // 12 sec
    /**
     * Start and end shown on first load, taken from the existing recording or derived from the
     * program and the padding.
     */
    private long                            showStartTime;
    private long                            showFinishTime;
    /**
     * These flags are written by the manager callbacks and read by the worker thread's polling
     * loops, which is why they are volatile.
     */
    private volatile boolean                processRecordingDone;
    private volatile boolean                recordingListRefresh;
    private volatile boolean                recordingDeleted;
    private volatile boolean                recordingFailed;
    private String                          beforeShowTitle         = null;
    private String                          afterShowTitle          = null;
    /**
     * The series episodes-to-keep value. Only 0, -1, 5, 2 and 1 map to picker rows, at positions 0
     * to 4.
     */
    private int                             storageSettings         = 0;
    private Thread                          saveRecordingThread;
    private LayoutInflater                  inflater;
    /**
     * Replaced each time a picker opens. The OK listeners read the selection from whichever
     * adapter is current.
     */
    private ExtraTimeAdapter                extraTimeAdapter;
    private SimpleDateFormat                sdf;

    // UI
    private CheckBox                        recordCheckBox;
    private CheckBox                        seriesTagCheckBox;
    private LinearLayout                    recordLinearLayout;
    private LinearLayout                    recordExtraLinearLayout;
    private LinearLayout                    seriesTagLinearLayout;
    private LinearLayout                    allEpisodeLinearLayout;
    private LinearLayout                    startTimeLinearLayout;
    private LinearLayout                    endTimeLinearLayout;
    private LinearLayout                    leadTimeLinearLayout;
    private LinearLayout                    lagTimeLinearLayout;
    private LinearLayout                    storageLinearLayout;
    private TextView                        startTimeTextView;
    private TextView                        endTimeTextView;
    private TextView                        leadTimeTextView;
    private TextView                        lagTimeTextView;
    private TextView                        storageTextView;
    private Button                          okButton;
    private Button                          cancelButton;
    /**
     * Labels shown by the storage picker, indexed by the same positions used in
     * setStorageSettings.
     */
    private String[]                        storageSettingsList;
    private SeriesLink                      seriesLink;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run there.
     * The worker thread uses it for dialog work.
     */
    private Handler                         handler = new Handler();
    /**
     * Allows only one failure dialog at a time; it is cleared when that dialog's OK is pressed.
     */
    private boolean                         showingConflictMsg = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.recording_options);

        // One formatter serves both the display labels and the picker rows.
        sdf = new SimpleDateFormat(getString(R.string.date_format_h_mma));
        beforeShowTitle = getString(R.string.extra_time_before_show_title);
        afterShowTitle = getString(R.string.extra_time_after_show_title);

        initialize();
        setListener();
        // program is still null here, so this always unchecks and disables the series rows until
        // details arrive.
        setSeriesTag(false);

        // The intent must carry extras. The start time is kept separately because details are
        // requested by channel and start time, not by program id.
        programId = super.getIntent().getExtras().getLong("PROGRAM_ID");
        channelId = super.getIntent().getExtras().getLong("CHANNEL_ID");
        programStartTime = new Date(super.getIntent().getExtras().getLong("PROGRAM_START_TIME"));
        recordingsManager = FetchTvAppBase.getInstance().getRecordingsManager();
        tvProgramsManager = FetchTvAppBase.getInstance().getTvProgramsManager();
        configManager = FetchTvAppBase.getInstance().getConfigManager();
        // Taken before any details arrive. Both the picker ranges and the initial checkbox state
        // use this snapshot.
        recording = recordingsManager.getRecordingByProgramId(programId);

        // Listeners are registered before setTvShowData sends its request, so the details callback
        // can reach this activity.
        recordingsManager.addListener(this);
        tvProgramsManager.addListener(this);

        setTvShowData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the managers from calling back into a destroyed screen.
        recordingsManager.removeListener(this);
        tvProgramsManager.removeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Routes each checkbox to the method that enables or disables its dependent rows.
        if (buttonView.getId() == recordCheckBox.getId()) {
            setRecord(isChecked);
        }
        else if (buttonView.getId() == seriesTagCheckBox.getId()) {
            setSeriesTag(isChecked);
        }
    }

    /**
     * Re-reads the recording, which also refreshes the field. It reports a change when the
     * checkbox disagrees with whether a recording exists, or when it is checked and the padding
     * differs. Lead is compared after undoing the sign flip: -120000 ms becomes 120 s.
     */
    private boolean recordDetailsHaveChanged() {

        recording = recordingsManager.getRecordingByProgramId(programId);
        return (recordCheckBox.isChecked() != (recording != null)) || ( (recordCheckBox.isChecked() &&
               (recording == null || recording.leadTimeInSeconds != (int)(-episodeLeadTimeMs/1000) || recording.lagTimeInSeconds != (int)(episodeLagTimeMs/1000))));
    }

    /**
     * Same comparison for the series link, which also compares episodesToKeep. It needs program to
     * be loaded and refreshes the seriesLink field as a side effect.
     */
    private boolean seriesLinkDetailsHaveChanged() {

        seriesLink = recordingsManager.getSeriesLinkById(program.seriesLinkId);
        return (seriesTagCheckBox.isChecked() != (seriesLink != null)) || (seriesTagCheckBox.isChecked() &&
               (seriesLink == null || seriesLink.leadTimeInSeconds != (int)(seriesLeadTimeMs/1000) || seriesLink.lagTimeInSeconds != (int)(seriesLagTimeMs/1000) || seriesLink.episodesToKeep != storageSettings));
    }

    private boolean recordingOptionsHaveChanged() {

        // The || short-circuits, so the series check and its seriesLink refresh are skipped when
        // the episode check already reports a change.
        return  recordDetailsHaveChanged() || seriesLinkDetailsHaveChanged();
    }

    /**
     * Runs on the save worker thread. It removes the link when one exists and the box is
     * unchecked, and otherwise sends enable whenever the box is checked, which also covers
     * changing an existing link. It then polls until the manager's list agrees or the window set
     * by the caller ends.
     */
    private void processSeriesLink() {

        boolean seriesLinkDeleted = false;
        boolean waitForResponse = false;
        int retry = 0;

            // delete serial link
        if (recordingsManager.getSeriesLinkById(program.seriesLinkId) != null && !seriesTagCheckBox.isChecked()) {
            waitForResponse = true;
            // Disabling is requested by programId, while lookups go through program.seriesLinkId.
            recordingsManager.disableSeriesLink(programId);
            seriesLinkDeleted = true;
        }
        else if (seriesTagCheckBox.isChecked()) {
            // create serial link
            waitForResponse = true;
            recordingsManager.enableSeriesLink(channelId, programId, (int) (seriesLeadTimeMs / 1000), (int) (seriesLagTimeMs / 1000), storageSettings);
        }

        if (waitForResponse) {

             SeriesLink seriesLink;

             // The only exits are the timeout and the agreement break, so this waits at most
             // timeoutLimit ms past timeStarted.
             while (timeoutLimit > (new Date().getTime() - timeStarted)) {

                 //request list refresh every 10 polls
                 if (retry == 0) {
                     // retry starts at 0, so the first poll asks for a refresh at once. After that
                     // it asks every 10 polls, about every 5 s.
                     recordingsManager.requestSeriesLinkListRefresh();
                     retry = 10;
                 }

                 // An interrupt is only printed; polling goes on until the timeout.
                 try {Thread.sleep(500);} catch (InterruptedException e) {e.printStackTrace();}

                 // && binds tighter than ||, so this reads as (absent and deleted) or (present and
                 // not deleted). The assignment sits in the first operand, which is always
                 // evaluated. When an existing link is updated it is already present, so the first
                 // poll ends the wait.
                 if ((seriesLink = recordingsManager.getSeriesLinkById(program.seriesLinkId)) == null && seriesLinkDeleted || seriesLink != null && !seriesLinkDeleted) {
                     break;
                 }

                 retry--;
             }
        }
    }


    /**
     * Runs on the save worker thread. createSerialLink makes a series-tag save also schedule this
     * episode even when its box is unchecked. recordingFailed is not reset here, because
     * processRecordingOptions clears it once per save.
     */
    private void processRecording(boolean createSerialLink) {

        boolean waitForResponse = false;
        int retry = 0;

        processRecordingDone = false;
        recordingListRefresh = false;
        this.recordingDeleted = false;

            // delete recording
        if (recordingsManager.getRecordingByProgramId(programId) != null && !recordCheckBox.isChecked()) {
            waitForResponse = true;
            recordingsManager.cancelProgramRecording(programId);
            this.recordingDeleted = true;
        }
        else {
            // create recording
            if (recordCheckBox.isChecked() || createSerialLink) {
                waitForResponse = true;
                // The lead is sent as positive seconds by undoing the sign flip: -120000 ms
                // becomes 120.
                recordingsManager.recordProgram(channelId, programId, (int) (-episodeLeadTimeMs / 1000), (int) (episodeLagTimeMs / 1000));
            }
        }

        if (waitForResponse) {

            // The wait ends on timeout, on a failure callback, or when
            // onFutureRecordingListReceived sees the list agree with the action.
            while (timeoutLimit > (new Date().getTime() - timeStarted) && !recordingFailed && !recordingListRefresh) {

                // No refresh is requested until a success, start, cancel or stop callback sets
                // processRecordingDone. After that the first poll requests one and then every
                // tenth.
                if (processRecordingDone) {

                    //request list refresh every 10 polls
                    if (retry == 0) {
                        retry = 10;
                        recordingsManager.requestFutureRecordingListRefresh();
                    }

                    retry--;
                }

                try {Thread.sleep(500);} catch (InterruptedException e) {e.printStackTrace();}
            }
        }
    }

    /**
     * Runs on a worker thread, so dialogs are posted to the main-thread handler. A series change
     * runs the episode step and then the link step, up to twice. A pure episode change runs only
     * the episode step, also up to twice. Each step starts its own timeout window.
     */
    private void processRecordingOptions() {

        handler.post(new Runnable() {
            public void run() {
                DialogManager.getInstance().showProgressDialog(RecordingOptionsActivity.this, getString(R.string.saving_please_wait_msg), false);
            }
        });

        timeStarted = new Date().getTime();
        // Cleared once per save, so a failure in the first pass still counts after the second.
        recordingFailed = false;

        if (seriesLinkDetailsHaveChanged()) {

            for (int i = 0; i < 2; i++) {

                // create or delete recording
                timeStarted = new Date().getTime();
                processRecording(seriesTagCheckBox.isChecked());

                //process series link data
                timeStarted = new Date().getTime();
                processSeriesLink();

                // Only the link step's window decides: if it finished within the limit, no second
                // pass is made.
                if (timeoutLimit > (new Date().getTime() - timeStarted)) {
                    break;
                }
            }
        }
        else if (recordDetailsHaveChanged() && timeoutLimit > (new Date().getTime() - timeStarted)) {

            for (int i = 0; i < 2; i++) {

                // create or delete  recording
                timeStarted = new Date().getTime();
                processRecording(false);

                // A pass that finished in time, or one that failed, ends the loop. Otherwise a
                // second attempt resends the request.
                if (timeoutLimit > (new Date().getTime() - timeStarted) || recordingFailed) {
                    break;
                }
            }
        }

        handler.post(new Runnable() {
            public void run() {
                DialogManager.getInstance().dismissProgressDialog();
            }
        });

        // This measures the window of the last step only. A timeout leaves the screen open with a
        // dialog, a failure leaves the failure dialog shown by onRecordingFailed, and anything
        // else finishes.
        if (timeoutLimit <= (new Date().getTime() - timeStarted)) {

            handler.post(new Runnable() {
                public void run() {

                    AnalyticAppManager.getInstance().logEvent(AnalyticAppManager.AnalyticEventType.RecordingScheduleFailed,
                                                              AnalyticAppManager.AnalyticMessage.Timeout);

                    DialogManager.getInstance().showDialog(RecordingOptionsActivity.this, R.drawable.icon, getString(R.string.timeout_title), getString(R.string.update_recording_options_msg),
                            getString(R.string.ok_button_label), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
            });
        }
        else if (!recordingFailed) {

            AnalyticAppManager.getInstance().logMobileAppEventOnly(AnalyticAppManager.AnalyticEventType.RecordingScheduleSuccess);
            finish();
        }
    }

    /**
     * With nothing changed it just closes. Otherwise, when the episode is to be recorded, it pulls
     * a start that is already past up to now and rejects a start at or after the end. Only then
     * does it start the save thread, so the network waits stay off the UI thread.
     */
    public void ok_onClick(View v) {

        Log.v(getClass().getSimpleName(), "ok_onclick");

        if (recordingOptionsHaveChanged()) {
            boolean recordChecked = recordCheckBox.isChecked();

            // The current time with its seconds removed by removeSeconds, so it lines up with the
            // minute-based offsets.
            Date dateTimeNow = new Date(GeneralFunctionality.getInstance().removeSeconds(Calendar.getInstance().getTime()));

            if (dateTimeNow.getTime() >  episodeLeadTimeMs + program.startTime.getTime() && recordingOptionsHaveChanged() && recordChecked) {
                // Example: the program starts at 20:00 with lead -2 min (19:58) and it is now
                // 20:10. The lead becomes +10 min, so the recording starts at 20:10.
                episodeLeadTimeMs = dateTimeNow.getTime() - program.startTime.getTime();
            }

            Date dateTimeStartTime = new Date(GeneralFunctionality.getInstance().removeSeconds(episodeLeadTimeMs + program.startTime.getTime()));
            Date dateTimeEndTime   = new Date(GeneralFunctionality.getInstance().removeSeconds(episodeLagTimeMs + program.endTime.getTime()));

            // This check only applies when the episode box is checked; a series-only save skips
            // it.
            if (dateTimeStartTime.getTime() >=  dateTimeEndTime.getTime() && recordChecked) {

                DialogManager.getInstance().showDialog(RecordingOptionsActivity.this, R.drawable.icon, getString(R.string.invalid_end_time_title), getString(R.string.end_time_future_msg),
                        getString(R.string.ok_button_label), closeDialogListener);
            } else {
                saveRecordingThread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // Any exception on the worker is only printed, so the progress dialog may
                        // stay up if processRecordingOptions throws before dismissing it.
                        try {
                            processRecordingOptions();
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                    }

                });

                saveRecordingThread.start();
            }
        }
        else {
            finish();
        }

    }

    /**
     * Shared OK listener that only closes the invalid-end-time dialog.
     */
    private DialogInterface.OnClickListener closeDialogListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    @Override
    public void onClick(View v) {

        // Debounce: a click at t=0 is handled, one at 600 ms is ignored, and one at 1000 ms is
        // handled again.
        long nowClick = Calendar.getInstance().getTimeInMillis();

        if (nowClick - lastClick >= 1000) {

            lastClick = nowClick;
            int viewId = v.getId();

            if (viewId == cancelButton.getId()) {

                finish();
            }
            else if (seriesTagCheckBox.isChecked() && (viewId == storageLinearLayout.getId())) {

                itemSelected(v, true);
                showStorageSettingsDialog();
            }
            else if (recordCheckBox.isChecked() && (viewId == startTimeLinearLayout.getId())) {

                itemSelected(v, true);
                String title = beforeShowTitle;
                long extraTime = episodeLeadTimeMs;
                boolean longItems = false;

                // This can be empty when no start can be offered, for example near the program's
                // end. That case shows a message instead of the picker.
                ArrayList<ExtraTimeEntity> extraTimeList = getLeadTimeList();

                if (extraTimeList.size() > 0) {

                    // The row whose minutes equal the current lead in whole minutes is
                    // preselected, or -1 when none matches.
                    int selectPosition = getItemId(extraTimeList, extraTime);

                    DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ExtraTimeEntity extraTimeEntity = extraTimeAdapter.getItem();

                            if (extraTimeEntity == null) {

                                DialogManager.getInstance().showDialog(RecordingOptionsActivity.this, R.drawable.icon, getString(R.string.select_extra_time_title), getString(R.string.select_extra_time_before_msg),
                                        getString(R.string.ok_button_label), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Reopens the picker by calling onClick again, which
                                                // still goes through the one-second debounce.
                                                RecordingOptionsActivity.this.onClick(startTimeLinearLayout);
                                            }
                                        });
                            }
                            else {
                                setEpisodeLeadTime(extraTimeEntity);
                            }

                        }

                    };

                    extraTimeAdapter = new ExtraTimeAdapter(this, extraTimeList, selectPosition, longItems);
                    showExtraTimeDialog(title, extraTimeAdapter, okClick, selectPosition);
                }
                else {

                    DialogManager.getInstance().showDialog(RecordingOptionsActivity.this, R.drawable.icon, title, getString(R.string.cannot_specify_start_time_msg),
                            getString(R.string.ok_button_label), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                }
            }
            else if (recordCheckBox.isChecked() && (viewId == endTimeLinearLayout.getId())) {

                itemSelected(v, true);
                String title = afterShowTitle;
                long extraTime = episodeLagTimeMs;
                boolean longItems = false;

                // Same flow as the start-time picker, but over end offsets relative to the program
                // end.
                ArrayList<ExtraTimeEntity> extraTimeList = getLagTimeList();

                if (extraTimeList.size() > 0) {

                    int selectPosition = getItemId(extraTimeList, extraTime);

                    DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            ExtraTimeEntity extraTimeEntity = extraTimeAdapter.getItem();

                            if (extraTimeEntity == null) {

                                DialogManager.getInstance().showDialog(RecordingOptionsActivity.this, R.drawable.icon, getString(R.string.select_extra_time_title), getString(R.string.select_extra_time_after_msg),
                                        getString(R.string.ok_button_label), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                RecordingOptionsActivity.this.onClick(endTimeLinearLayout);
                                            }
                                        });
                            }
                            else {
                                setEpisodeLagTime(extraTimeAdapter.getItem());
                            }

                        }
                    };

                    extraTimeAdapter = new ExtraTimeAdapter(this, extraTimeList, selectPosition, longItems);
                    showExtraTimeDialog(title, extraTimeAdapter, okClick, selectPosition);
                }
                else {
                    DialogManager.getInstance().showDialog(RecordingOptionsActivity.this, R.drawable.icon, title, getString(R.string.cannot_specify_lag_time_msg),
                            getString(R.string.ok_button_label), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }

            } else if (seriesTagCheckBox.isChecked() && (viewId == leadTimeLinearLayout.getId())) {

                itemSelected(v, true);
                String title = beforeShowTitle;
                long extraTime = seriesLeadTimeMs;
                boolean longItems = true;

                // The series ranges are fixed, from 180 down to 0 minutes, so they are never empty
                // and need no empty-list message.
                ArrayList<ExtraTimeEntity> extraTimeList = getSeriesTagLeadTimeList();

                int selectPosition = getItemId(extraTimeList, extraTime);

                DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // With no row chosen, OK keeps the current series lead without any prompt.
                        if (extraTimeAdapter.getItem() != null) {
                            setSeriesTagLeadTime(extraTimeAdapter.getItem());
                        }
                    }
                };

                extraTimeAdapter = new ExtraTimeAdapter(this, extraTimeList, selectPosition, longItems);
                showExtraTimeDialog(title, extraTimeAdapter, okClick, selectPosition);

            }
            else if (seriesTagCheckBox.isChecked() && (viewId == lagTimeLinearLayout.getId())) {

                itemSelected(v, true);
                String title = afterShowTitle;
                long extraTime = seriesLagTimeMs;
                boolean longItems = true;

                ArrayList<ExtraTimeEntity> extraTimeList = getSeriesTagLagTimeList();

                int selectPosition = getItemId(extraTimeList, extraTime);

                DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        if (extraTimeAdapter.getItem() != null) {
                            setSeriesTagLagTime(extraTimeAdapter.getItem());
                        }
                    }
                };

                extraTimeAdapter = new ExtraTimeAdapter(this, extraTimeList, selectPosition, longItems);
                showExtraTimeDialog(title, extraTimeAdapter, okClick, selectPosition);

            }

        }
    }

    /**
     * Shows the pressed colour and, when clicked, queues a reset through the main-thread handler
     * about 50 ms later. The reset call passes false, so it does not queue another.
     */
    private void itemSelected(final View v, boolean clicked) {

        v.setBackgroundResource(clicked ? R.color.listview_pressed_selected : R.drawable.gray_light_enabled_white_disabled);

        if (clicked) {

            new Thread(new Runnable() {
                public void run() {

                    handler.postDelayed(new Runnable() {
                        public void run() {
                            itemSelected(v, false);
                        }
                    }, 50);
                }
            }).start();
        }
    }

    /**
     * Must run after setContentView, since every lookup reads the inflated recording_options
     * layout.
     */
    private void initialize() {

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        recordLinearLayout = (LinearLayout) findViewById(R.id.recordLinearLayout);
        recordExtraLinearLayout = (LinearLayout) findViewById(R.id.recordExtraLinearLayout);
        recordCheckBox = (CheckBox) findViewById(R.id.recordCheckBox);
        seriesTagLinearLayout = (LinearLayout) findViewById(R.id.seriesTagLinearLayout);
        allEpisodeLinearLayout = (LinearLayout) findViewById(R.id.allEpisodeLinearLayout);
        seriesTagCheckBox = (CheckBox) findViewById(R.id.seriesTagCheckBox);
        startTimeLinearLayout = (LinearLayout) findViewById(R.id.startTimeLinearLayout);
        endTimeLinearLayout = (LinearLayout) findViewById(R.id.endTimeLinearLayout);
        startTimeTextView = (TextView) findViewById(R.id.startTimeTextView);
        endTimeTextView = (TextView) findViewById(R.id.endTimeTextView);
        leadTimeTextView = (TextView) findViewById(R.id.leadTimeTextView);
        lagTimeTextView = (TextView) findViewById(R.id.lagTimeTextView);
        leadTimeLinearLayout = (LinearLayout) findViewById(R.id.leadTimeLinearLayout);
        lagTimeLinearLayout = (LinearLayout) findViewById(R.id.lagTimeLinearLayout);
        storageLinearLayout = (LinearLayout) findViewById(R.id.storageLinearLayout);
        storageTextView = (TextView) findViewById(R.id.storageTextView);
        storageSettingsList = super.getResources().getStringArray(R.array.storageSettings);
        okButton = (Button) findViewById(R.id.okButton);
        cancelButton = (Button) findViewById(R.id.cancelButton);
    }

    private void setListener() {

        recordCheckBox.setOnCheckedChangeListener(this);
        seriesTagCheckBox.setOnCheckedChangeListener(this);
        // OK goes to ok_onClick rather than the shared onClick, so the debounce does not apply to
        // it.
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ok_onClick(v);
            }
        });
        cancelButton.setOnClickListener(this);
        startTimeLinearLayout.setOnClickListener(this);
        endTimeLinearLayout.setOnClickListener(this);
        leadTimeLinearLayout.setOnClickListener(this);
        lagTimeLinearLayout.setOnClickListener(this);
        storageLinearLayout.setOnClickListener(this);
    }

    /**
     * The dialog swallows every key by returning true. Only BACK on key-up closes it and the
     * activity. It stays up until onProgramDetailsReceived dismisses it.
     */
    private void setTvShowData() {

        DialogManager.getInstance().showProgressDialog(this, this.getString(R.string.retrieve_recording_info_msg), true, new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {


                if(keyCode == KeyEvent.KEYCODE_BACK && KeyEvent.ACTION_UP == event.getAction()){

                    dialog.dismiss();

                    RecordingOptionsActivity.this.finish();
                }

                return true;
            }

        });

        tvProgramsManager.requestProgramDetails(channelId, programStartTime);
    }


    /**
     * The entry's minutes are its offset from the program start, so -5 gives -300000 ms. The label
     * shows the resulting clock time, such as 5 minutes before the start.
     */
    private void setEpisodeLeadTime(ExtraTimeEntity extraTimeEntity) {

        episodeLeadTimeMs  = extraTimeEntity.getMinutes() * (1000 * 60);

        startTimeTextView.setText(getTimeFormatted(new Date(episodeLeadTimeMs + program.startTime.getTime())).toLowerCase());
    }

    /**
     * The entry's minutes are its offset from the program end. For example, +10 shows an end 10
     * minutes after the program ends.
     */
    private void setEpisodeLagTime(ExtraTimeEntity extraTimeEntity) {

        episodeLagTimeMs  = extraTimeEntity.getMinutes() * (1000 * 60);

        endTimeTextView.setText(getTimeFormatted(new Date(episodeLagTimeMs + program.endTime.getTime())).toLowerCase());
    }

    /**
     * Series entries hold positive minutes that are stored unchanged, and the label shows the
     * entry's own difference text rather than a clock time.
     */
    private void setSeriesTagLeadTime(ExtraTimeEntity extraTimeEntity) {

        seriesLeadTimeMs  = extraTimeEntity.getMinutes() * (1000 * 60);

        leadTimeTextView.setText(extraTimeEntity.getMinutesDifference());
    }

    private void setSeriesTagLagTime(ExtraTimeEntity extraTimeEntity) {

        seriesLagTimeMs  = extraTimeEntity.getMinutes() * (1000 * 60);

        lagTimeTextView.setText(extraTimeEntity.getMinutesDifference());
    }


    /**
     * Enables the record row and recursively the start and end rows beneath it.
     */
    private void setRecord(boolean status) {
        recordLinearLayout.setEnabled(status);
        enableDisableView(recordExtraLinearLayout, status);
    }

    private void setSeriesTag(boolean status) {
        // Checking is refused unless details are loaded with a non-null seriesLinkId. Called from
        // onCheckedChanged, setChecked(false) fires one more callback only when the state actually
        // flips.
        status = status && (program != null && program.seriesLinkId != null);
        seriesTagCheckBox.setChecked(status);
        seriesTagLinearLayout.setEnabled(status);
        enableDisableView(allEpisodeLinearLayout, status);
    }

    /**
     * Recursively enables a subtree. ImageViews are dimmed through drawable alpha (255 or 125)
     * instead, and mutate keeps that alpha off other views sharing the drawable. Any error, such
     * as an ImageView with no drawable, is logged and skips the rest of that subtree.
     */
    private void enableDisableView(View view, boolean enabled) {

        try {
            if (view instanceof  ImageView)
            {
                int enabledValue = enabled ? 255 : 125;
                ImageView image = (ImageView)view;
                image.getDrawable().mutate().setAlpha(enabledValue);
            }
            else {
                view.setEnabled(enabled);
                 if(view instanceof ViewGroup){
                    ViewGroup group = (ViewGroup)view;

                    for(int idx = 0; idx < group.getChildCount(); idx++){
                        enableDisableView(group.getChildAt(idx), enabled);
                    }
                }
            }
        } catch (Exception ex) {
            log.error("Failed to update UI view component state due to the following error: " + ex.getMessage());
        }

    }

    private ArrayList<ExtraTimeEntity> getSeriesTagLeadTimeList() {

        int leadMinutes;
        int lagMinutes;

        lagMinutes = 0;


        leadMinutes = 180;

        ArrayList<ExtraTimeEntity> lagTimeList = new ArrayList<ExtraTimeEntity>();

        // Yields 180, 175, …, 10, 5 in 5-minute steps, then 4, 3, 2, 1, 0: 41 entries with no time
        // label.
        for (int idx = leadMinutes; idx >= lagMinutes; idx -= (idx > 5 ? 5 : 1)) {

            ExtraTimeEntity extraTimeEntity = new ExtraTimeEntity(this, idx, "");
            lagTimeList.add(extraTimeEntity);

        }

       return lagTimeList;
    }

    /**
     * Builds the start-time rows as clock times running from up to 180 minutes before the program
     * start to just before the recording's end. Each entry's minutes is that time's offset from
     * the program start. Steps are 5 minutes, with 1-minute steps from 5 before to 5 after the
     * start.
     */
    private ArrayList<ExtraTimeEntity> getLeadTimeList() {

        int leadDifMins = 0;
        int leadMinutes = 0;
        int lagMinutes = 0;

        int maxLeadTimeInMinutes = 180;

        Date now = new Date();

        // When 180 minutes before the start is already past, the earliest row is capped at the
        // minutes between now and the intent's start time. This goes negative once the program has
        // begun.
        if ((program.startTime.getTime() - (maxLeadTimeInMinutes * 60 * 1000)) < now.getTime()) {
            leadDifMins = (int) ((programStartTime.getTime() - now.getTime()) / 60000);
            maxLeadTimeInMinutes = leadDifMins;
        }

        int defaultLagTime = configManager.getRecordingLagTimeInSeconds();
        Date endTime = (recording != null) ? recording.endTime : new Date(program.endTime.getTime() - (defaultLagTime * 1000));

        // The latest start is one minute short of the end. Example: 20:00–21:00 with no recording
        // and a config lag of 0 gives -59.
        lagMinutes = -(int) (((endTime.getTime() - program.startTime.getTime()) / 60000) - 1);

        // Java's % keeps the sign, so both bounds round toward zero to a multiple of 5: -59
        // becomes -55, and 62 becomes 60.
        maxLeadTimeInMinutes -= (maxLeadTimeInMinutes % 5);
        lagMinutes -= (lagMinutes % 5);

        leadMinutes = maxLeadTimeInMinutes;
        long minutes = leadMinutes;

        long leadTime = program.startTime.getTime() - ((leadMinutes) * 60 * 1000);
        long lastTime = program.startTime.getTime() - (lagMinutes * 60 * 1000);

        long curTime = leadTime;
        int interval = intervalNormal;

        ArrayList<ExtraTimeEntity> leadTimeList = new ArrayList<ExtraTimeEntity>();

        // Example: at 19:00 for a 20:00 show, the cap is 60. Rows run 19:00 (-60), 19:05 … 19:55
        // (-5), then 19:56 … 20:04 by the minute, then 20:05 … 20:55 (+55). A start past the
        // latest bound gives an empty list.
        while (curTime <= lastTime) {

            ExtraTimeEntity extraTimeEntity = new ExtraTimeEntity(this, -minutes, getTimeFormatted(new Date(curTime)));
            leadTimeList.add(extraTimeEntity);

            // For -4..5 this takes a 1-minute step, so minutes and curTime move together and each
            // row's label matches its offset.
            if (minutes <= 5 && (minutes >= 0 || minutes >= -4)) {
                interval = intervalSmall;
                minutes -= 1;
            } else {
                interval = intervalNormal;
                minutes -= 5;
            }

            curTime += interval;
        }

        return leadTimeList;
    }

    private ArrayList<ExtraTimeEntity> getSeriesTagLagTimeList() {

        // Yields 0, 1, 2, 3, 4, then 5, 10, …, 180: 41 entries with no time label.
        int leadMinutes = 0;
        int lagMinutes;

        lagMinutes = 180;

        ArrayList<ExtraTimeEntity> lagTimeList = new ArrayList<ExtraTimeEntity>();

        for (int idx = leadMinutes; idx <= lagMinutes; idx += (idx < 5 ? 1 : 5)) {

            ExtraTimeEntity extraTimeEntity = new ExtraTimeEntity(this, idx, "");
            lagTimeList.add(extraTimeEntity);

        }

        return lagTimeList;
    }

    /**
     * Builds the end-time rows, from just after the effective recording start to 180 minutes past
     * the program end. Each entry's minutes is its offset from the program end. Example:
     * 20:00–21:00 with a config lead of 0 gives -55 at 20:05, 5-minute steps to 20:55, then
     * 1-minute steps to 21:05, then 5-minute steps to 00:00.
     */
    private ArrayList<ExtraTimeEntity> getLagTimeList() {

        int lagDifMins = 0;
        int lagMinutes = 0;
        int leadMinutes = 0;

        int maxLagTimeInMinutes = 180;

        // The earliest end is based on the existing recording's start, or on the program start
        // moved back by the config lead.
        Date startTime = (recording != null) ? recording.startTime : new Date(program.startTime.getTime() - (configManager.getRecordingLeadTimeInSeconds() * 1000));
        leadMinutes = (int) ((program.endTime.getTime() - startTime.getTime()) / 60000);
        lagMinutes -= (leadMinutes - 1);

        lagMinutes -= (lagMinutes % 5);

        long minutes = lagMinutes;

        long lagTime = program.endTime.getTime() + (lagMinutes * 60 * 1000);
        long lastTime = program.endTime.getTime() + (maxLagTimeInMinutes * 60 * 1000);
        long curTime = lagTime;
        int interval = intervalNormal;
        ArrayList<ExtraTimeEntity> lagTimeList = new ArrayList<ExtraTimeEntity>();

        while (curTime <= lastTime) {

            ExtraTimeEntity extraTimeEntity = new ExtraTimeEntity(this, minutes, getTimeFormatted(new Date(curTime)));
            lagTimeList.add(extraTimeEntity);

            // For -5..4 this takes a 1-minute step, mirroring the start list around the program
            // end.
            if (minutes >= -5 && (minutes <= 0 || minutes <= 4)) {
                minutes += 1;
                interval = intervalSmall;
            } else {
                minutes += 5;
                interval = intervalNormal;
            }

            curTime += interval;
        }

        return lagTimeList;
    }

    /**
     * Integer division truncates, so -150000 ms matches an entry of -2. Returns the first match,
     * or -1 when no entry has those minutes, as happens for values between the 5-minute steps.
     */
    private int getItemId(ArrayList<ExtraTimeEntity>  dataList, long value) {

        int selectPosition = -1;

        for (int i = 0; i < dataList.size(); i++) {

            if ((value / (1000 * 60)) == dataList.get(i).getMinutes()) {
                selectPosition = i;
                break;
            }

        }

        return selectPosition;
    }

    private String getTimeFormatted(Date time) {
        return sdf.format(time).toLowerCase();
    }

    /**
     * Inflates the picker layout, binds the adapter, and scrolls to the preselected row. OK runs
     * the caller's listener and Cancel only dismisses.
     */
    private void showExtraTimeDialog(String title, ExtraTimeAdapter extraTimeAdapter, DialogInterface.OnClickListener clickListener, int scrollIdx) {

        View layout = inflater.inflate(R.layout.fetch_tv_dialog, null, true);

        ListView timeListView = (ListView)layout.findViewById(R.id.timeListView);
        timeListView.setAdapter(extraTimeAdapter);
        timeListView.setSelection(scrollIdx);

        DialogManager.getInstance().showViewDialog(RecordingOptionsActivity.this, R.drawable.ic_modal_tvguide, title, layout, true, getString(R.string.ok_button_label), clickListener, getString(R.string.cancel_button_label), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

    }

    private void showStorageSettingsDialog() {

        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                dialog.dismiss();
                setStorageSettings(item);
            }
        };

        // The stored value maps to a row position: 0 → 0, -1 → 1, 5 → 2, 2 → 3, 1 → 4. Any other
        // value shows row 0. This is the inverse of setStorageSettings.
        int selectedItemPosition = 0;

        switch (storageSettings) {

            case -1: selectedItemPosition = 1; break;
            case 1: selectedItemPosition = 4; break;
            case 2: selectedItemPosition = 3; break;
            case 5: selectedItemPosition = 2; break;
        }

        DialogManager.getInstance().showSingleChoiceItems(RecordingOptionsActivity.this, R.drawable.ic_modal_tvguide, getString(R.string.storage_setting_title), storageSettingsList, selectedItemPosition, clickListener, getString(R.string.cancel_button_label), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Turns a picker row into the stored value and shows that row's label. The storageSettings
     * resource array must therefore follow this same order.
     */
    private void setStorageSettings(int selectedIndex) {

        switch (selectedIndex) {

            case 0: storageSettings = 0; break;
            case 1: storageSettings = -1; break;
            case 2: storageSettings = 5; break;
            case 3: storageSettings = 2; break;
            case 4: storageSettings = 1; break;
        }

        storageTextView.setText(storageSettingsList[selectedIndex]);
    }


    /**
     * Library and series-link list arrivals need no handling here; processSeriesLink polls the
     * manager directly instead.
     */
    @Override
    public void onLibraryListReceived() {
    }

    @Override
    public void onFutureRecordingListReceived() {

        // Flags the list as refreshed only when it matches the last action: no recording after a
        // delete, or a recording after a create. This ends processRecording's wait.
        if ((recordingsManager.getRecordingByProgramId(programId) == null && recordingDeleted) || ((recordingsManager.getRecordingByProgramId(programId) != null && !recordingDeleted))) {
            this.recordingListRefresh = true;
        }
    }

    @Override
    public void onSeriesLinkListReceived() {
    }

    @Override
    public void onRecordingSucceed(Recording recording) {
        // Success and start callbacks only count while the box is checked, meaning a create is
        // expected. Cancel and stop count only while it is unchecked. Each also requires the
        // loaded program to be this screen's.
        if (this.recordCheckBox.isChecked() && this.program != null && this.program.id == this.programId) {
            this.processRecordingDone = true;
        }
    }

    @Override
    public void onRecordingCancelled(Recording recording) {
        if (!this.recordCheckBox.isChecked() && this.program != null && this.program.id == this.programId) {
            this.processRecordingDone = true;
        }
    }

    @Override
    public void onRecordingStarted(long recordingId) {

        if (this.recordCheckBox.isChecked() && this.program != null && this.program.id == this.programId) {
            this.processRecordingDone = true;
        }

    }

    @Override
    public void onRecordingStopped(long programId) {
        // Compares with the callback's programId argument, which hides the field of the same name.
        if (!this.recordCheckBox.isChecked() && this.program != null && this.program.id == programId) {
            this.processRecordingDone = true;
        }
    }

    @Override
    public void onRecordingFailed(long recordingId, boolean conflict) {

        // Applies while either box is checked and the loaded program is this one. Setting
        // recordingFailed ends processRecording's loop and stops processRecordingOptions from
        // finishing the screen.
        if ((this.recordCheckBox.isChecked() || this.seriesTagCheckBox.isChecked()) && this.program != null && this.program.id == this.programId) {
            if (!showingConflictMsg) {

                showingConflictMsg = true;
                recordingFailed = true;
                DialogManager.getInstance().dismissProgressDialog();
                int resId;
                int resIdMsg;

                // A conflict and any other failure are logged and worded differently; the screen
                // stays open either way.
                if (conflict) {
                    AnalyticAppManager.getInstance().logEvent(AnalyticAppManager.AnalyticEventType.RecordingScheduleFailed,
                            AnalyticAppManager.AnalyticMessage.Conflict);
                    resId = R.string.recordingScheduleConflict;
                    resIdMsg = R.string.recordingScheduleConflictMsg;
                }
                else {
                    AnalyticAppManager.getInstance().logEvent(AnalyticAppManager.AnalyticEventType.RecordingScheduleFailed,
                            AnalyticAppManager.AnalyticMessage.UnknownError);
                    resId = R.string.recordingScheduleFailed;
                    resIdMsg = R.string.recordingScheduleFailedMsg;
                }

                DialogManager.getInstance().showDialog(RecordingOptionsActivity.this, R.drawable.icon, getString(resId), getString(resIdMsg),
                getString(R.string.ok_button_label), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        showingConflictMsg = false;
                        dialog.dismiss();
                    }
                });
            }
        }
    }
    @Override
    public void onRecordingDetailsArrived(Recording recording) {
    }

    @Override
    public void onProgramDetailsReceived(final TvProgram tvProgram) {

        // Details for other programs, which can arrive from the shared manager, are ignored.
        if (tvProgram.id == programId) {
            this.program = tvProgram;

            // Tagging needs a non-empty seriesLinkId, while setSeriesTag only checks for null.
            boolean seriesTaggable = this.program != null && !StringUtil.isNullOrEmpty(this.program.seriesLinkId);

            this.seriesTagCheckBox.setEnabled(seriesTaggable);
            this.seriesTagLinearLayout.setEnabled(seriesTaggable);

            seriesLink = recordingsManager.getSeriesLinkById(this.program.seriesLinkId);

            // The sign flip puts the lead before the start: a 120 s lead becomes -120000 ms. The
            // series values below keep their sign.
            episodeLeadTimeMs = -((recording != null) ? recording.leadTimeInSeconds : configManager.getRecordingLeadTimeInSeconds()) * 1000;
            episodeLagTimeMs = ((recording != null) ? recording.lagTimeInSeconds : configManager.getRecordingLagTimeInSeconds()) * 1000;

            seriesLeadTimeMs = ((seriesLink != null) ? seriesLink.leadTimeInSeconds : configManager.getRecordingLeadTimeInSeconds()) * 1000;
            seriesLagTimeMs = ((seriesLink != null) ? seriesLink.lagTimeInSeconds : configManager.getRecordingLagTimeInSeconds()) * 1000;

            storageSettings = (seriesLink != null) ? seriesLink.episodesToKeep : configManager.getStorageSettings();

            showStartTime = (recording != null) ? recording.startTime.getTime() : 0;

            // With no recording, the shown start is the program start plus the lead, but never
            // earlier than now. Example: a 20:00 start with lead -2 min shows 19:58, or 20:05 when
            // opened at 20:05.
            if (showStartTime == 0) {

                showStartTime = this.program.startTime.getTime() + episodeLeadTimeMs;

                if (showStartTime < Calendar.getInstance().getTimeInMillis()) {
                    showStartTime = Calendar.getInstance().getTimeInMillis();
                }
            }


            showFinishTime = (recording != null) ? recording.endTime.getTime() : this.program.endTime.getTime() + episodeLagTimeMs;

            // Checking the box runs onCheckedChanged, which enables the series rows through
            // setSeriesTag.
            if (seriesLink != null) {
                seriesTagCheckBox.setChecked(true);
            }
            else{
                setSeriesTag(false);
            }

            // The record box starts as whether this episode already has a recording, which
            // recordDetailsHaveChanged compares it with on save.
            recordCheckBox.setChecked(recording != null);

            startTimeTextView.setText(getTimeFormatted(new Date(showStartTime)).toLowerCase());
            endTimeTextView.setText(getTimeFormatted(new Date(showFinishTime)).toLowerCase());

            int leadTimeMin = (int) (seriesLeadTimeMs / 60000);
            int lagTimeMin = (int) (seriesLagTimeMs / 60000);

            // Only positive minutes get a leading "+": 120 s shows as "+2" and 0 stays "0", each
            // followed by the minutes label.
            leadTimeTextView.setText(((leadTimeMin > 0) ? "+" + leadTimeMin : leadTimeMin) + getString(R.string.min_label));
            lagTimeTextView.setText(((lagTimeMin > 0) ? "+" + lagTimeMin : lagTimeMin) + getString(R.string.min_label));

            int selectedStorageIdx = 0;

            // Uses the same value-to-row mapping as showStorageSettingsDialog. Any unmapped value
            // ends up stored as 0 once setStorageSettings applies row 0.
            switch (storageSettings) {

                case -1: selectedStorageIdx = 1; break;
                case 1: selectedStorageIdx = 4; break;
                case 2: selectedStorageIdx = 3; break;
                case 5: selectedStorageIdx = 2; break;
            }

            setStorageSettings(selectedStorageIdx);

            // Closes the loading dialog opened by setTvShowData, so the form becomes usable.
            DialogManager.getInstance().dismissProgressDialog();

        }
    }

    /**
     * Bulk program data and now/next results are not used; only onProgramDetailsReceived feeds
     * this screen.
     */
    @Override
    public void onProgramDataReceived(TvProgram[] tvPrograms) {

    }

    @Override
    public void onNowNextAfterReceived(Hashtable<Channel, NowNextAfterResult> tempResults) {
    }
}
