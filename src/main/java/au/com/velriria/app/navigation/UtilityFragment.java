/*
 * Shared base for app fragments that bundles PIN screen launching, analytics events, a 20-second
 * timeout watchdog for recording requests, lead/lag time text lookup, recording lookup and a
 * branded footer. Subclasses call these helpers from their own screens. The view model built in
 * onCreate is used by the back-arrow handler and the terms link, so those must be wired after
 * onCreate. The timeout watchdog shares the fragment's handler, runnable, timeOutHappens flag and
 * loading/main views, which subclasses supply through setLoadingView and setMainView.
 */
package au.com.velriria.app.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.MainActivity;
import au.com.velriria.app.activity.account.ManageAccountFragment;
import au.com.velriria.app.activity.account.PinFragment;
import au.com.velriria.app.miscellaneous.CommonFunction;
import au.com.velriria.app.newui.ComposeFragmentLaunchState;
import au.com.velriria.app.newui.SharedStateManager;
import au.com.velriria.app.service.FirebaseRemoteConfigRepository;
import au.com.velriria.app.service.UtilityFragmentViewModel;
import au.com.velriria.app.wrapper.EPGDetailWrapper;
import au.com.velriria.library.app.common.ChannelsManager;
import au.com.velriria.library.app.common.RecordingManager;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.notification.ISimpleCallback;
import au.com.velriria.library.app.task.analytics.DeviceAnalytics;
import au.com.velriria.library.app.task.server.ChangePinTask;
import au.com.velriria.library.app.type.AnalyticsDataKey;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.communication.entity.epg.Recording;
import au.com.velriria.library.communication.entity.epg.ScheduledRecording;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.type.PinRequest;
import au.com.velriria.library.utility.widget.ButtonFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.snackbar.Snackbar;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This serves as a class to inherit common/misc function
 */
public class UtilityFragment extends CoreFragment implements CommonFunction {

    /**
     * Reset to false each time a timeout is scheduled and set to true only when the 20-second
     * runnable fires, so callers can check whether a late response arrives after the error was
     * already shown.
     */
    public boolean timeOutHappens = false;
    protected String emptyString="";
    private boolean loadSideWays=false;

    public View loadingView = null;
    private View mainView = null;
    /**
     * Assigned in onCreate; footer and back-arrow click handlers dereference it, so they depend on
     * onCreate having run first.
     */
    private UtilityFragmentViewModel viewModel;

    /**
     * Holds the pending timeout pair; removeTimeoutHandler clears both together, and the runnable
     * checks its own field for null before acting.
     */
    private Handler scheduleTimeoutHandler;
    private Runnable runnable;

    private static View snackView;
    private static Snackbar snackbar;
    private boolean showSnackbar = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new UtilityFragmentViewModel(new FirebaseRemoteConfigRepository(), SharedStateManager.Companion.getInstance());
    }

    /**
     * Always opens as a pop-up. On small devices the PIN screen becomes a child of this fragment
     * in viewGroupId; otherwise viewGroupId is ignored and the parent fragment, which must be a
     * ManageAccountFragment or the cast throws, hosts it in its own child layout.
     */
    public void goToConfirmMergeAccountFromManagement(Activity activity, int viewGroupId){
        if (isSmallDevice())
            this.goToConfirmMergeAccount(activity, viewGroupId, FragmentLaunchType.POP_UP);
        else{
            ((ManageAccountFragment)getParentFragment()).goToConfirmMergeAccount(activity,((ManageAccountFragment)getParentFragment()).getChildFragmentLayout(),FragmentLaunchType.POP_UP);
        }
    }

    /**----------------------------------------------------------
     * <Go to Pin Required > </>
     ----------------------------------------------------------*/
    protected void goToConfirmMergeAccount(final Activity activity, int viewGroupId, FragmentLaunchType fragmentLaunchType){
        // Builds the arguments PinFragment reads: request code VALIDATE_PIN, the ConfirmPin mode
        // value, and header, title and two footer strings resolved from the given activity's
        // resources.
        Bundle args= new Bundle();
        args.putInt("REQUEST_CODE", DataItemKey.VALIDATE_PIN);
        args.putInt("pin_activity_request",PinRequest.ConfirmPin.getValue());
        args.putString("text_header_activity", activity.getResources().getString(R.string.label_enter_old_pin));
        args.putString("text_pin_title1", activity.getResources().getString(R.string.label_please_enter_pin_from_previous));
        args.putString("text_footer_pin_number2", activity.getResources().getString(R.string.label_forgotten_pin));
        args.putString("text_footer_pin_number3", activity.getResources().getString(R.string.label_forgotten_pin_msg));
        loadChildFragment(PinFragment.class,viewGroupId,args,fragmentLaunchType);
    }

    /**
     * Unlike the confirm flow, the PIN screen is attached to the supplied coreFragment rather than
     * this one, in SetPin mode with request code SET_PIN.
     */
    public void goToChangePin(final Activity activity, CoreFragment coreFragment, int viewGroupId, FragmentLaunchType fragmentLaunchType){
        Bundle args= new Bundle();
        args.putInt("REQUEST_CODE", DataItemKey.SET_PIN);
        args.putInt("pin_activity_request",PinRequest.SetPin.getValue());
        args.putString("text_header_activity", activity.getResources().getString(R.string.label_choose_new_pin));
        args.putString("text_footer_pin_number", activity.getResources().getString(R.string.label_a_pin_is_required_for));
        coreFragment.loadChildFragment(PinFragment.class,viewGroupId,args,fragmentLaunchType);
    }

    public void doChangePinTask(final Activity activity, final Intent data, final ISimpleCallback simpleCallback){
        // The new PIN comes from the "pin" extra of the result intent. A missing extra yields
        // null, which is passed on unchanged; the outcome is reported only through simpleCallback.
        final String pin = data.getStringExtra( "pin" );
        ChangePinTask changePinTask=new ChangePinTask(activity, pin, simpleCallback);
        changePinTask.execute();
    }

    /**----------------------------------------------------------
     * <set the button width > </>
     * @param button parameter used to pass the button to set width
     ----------------------------------------------------------*/
    protected ButtonFetchTv setButtonWidth(ButtonFetchTv button) {
        // Only on non-small devices is the width forced to one third of the screen, e.g. a 1080 px
        // wide display gives 360 px; the same button is returned so calls can be chained.
        if (!isSmallDevice()) {
            final int width = getResources().getDisplayMetrics().widthPixels / 3;
            final ViewGroup.LayoutParams params = button.getLayoutParams();
            params.width = width;
            button.setLayoutParams(params);
        }
        return button;
    }

    protected void customActionsGoToResultTargFragBackArrow(final Fragment targetFragment, final Fragment resultFragment, int backImageViewId, final int requestCode, Boolean stateLaunchReset) {
        // The action bar's custom view must be a LinearLayout containing backImageViewId. Without
        // an action bar, nothing is wired.
        androidx.appcompat.app.ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            LinearLayout linearLayout = (LinearLayout) actionBar.getCustomView();
            linearLayout.findViewById(backImageViewId).setOnClickListener(view -> {
                // Shared launch state for the result fragment is cleared to None before the cancel
                // result is delivered, so the state no longer requests that fragment when the
                // target handles RESULT_CANCELED with null data.
                viewModel.updateSharedFragmentLaunchState(resultFragment.getClass().getName(), ComposeFragmentLaunchState.None, null, stateLaunchReset);
                result(targetFragment, resultFragment, requestCode, Activity.RESULT_CANCELED, null);
            });
        }
    }

    public void hideKeyboardOnWindow(View view){
        // Uses the view's window token with flags 0; a null view is skipped because there is no
        // token to pass.
        if (view != null) {
            hideKeyboard(getContext(),view.getWindowToken(),0);
        }
    }

    /**
     * Reads a file path line by line, re-adding the platform line separator after each line,
     * including the last.
     */
    protected StringBuilder readFile(String uri) {
        File file = new File(uri);
        StringBuilder fileContents = new StringBuilder();
        String newLine = System.getProperty("line.separator");
        // A missing file yields a single "EULA Not Found" line instead of an exception.
        if (!file.exists()) {
            fileContents.append("EULA Not Found");
            fileContents.append(newLine);
            return fileContents;
        }
        // The reader is closed by try-with-resources on both the normal and the error path.
        try (BufferedReader bufferedReader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                fileContents.append(line);
                fileContents.append(newLine);
            }
        } catch (IOException e) {
            // On a read failure the message is appended after whatever lines were already read, so
            // the result may hold partial content followed by "Unable to read file".
            fileContents.append(newLine);
            fileContents.append("Unable to read file");
            return fileContents;
        }
        return fileContents;
    }

    @Override
    public void adjustPopupLayout(Activity activity) {
        // The four CommonFunction overrides forward to the interface's Kotlin default
        // implementations, passing this fragment as the receiver.
        CommonFunction.DefaultImpls.adjustPopupLayout(this, activity);
    }

    @Override
    public void hideKeyboard(Context context, IBinder windowToken, int flags) {
        CommonFunction.DefaultImpls.hideKeyboard(this, context, windowToken, flags);
    }

    @Override
    public void showKeyboard(Context context, EditText editText) {
        CommonFunction.DefaultImpls.showKeyboard(this, context, editText);
    }

    @Override
    public boolean isSmallDevice(Context context) {
        return CommonFunction.DefaultImpls.isSmallDevice(this, context);
    }
    /**
     * Does nothing unless both handler and runnable are set; once cleared, a pending timeout
     * cannot fire, and the runnable's own null check guards a run already dequeued.
     */
    public void removeTimeoutHandler(){
        if (scheduleTimeoutHandler !=null && runnable!=null) {
            scheduleTimeoutHandler.removeCallbacks(runnable);
            scheduleTimeoutHandler = null;
            runnable = null;
        }
    }

    /**
     * Click listener that starts a timeout watchdog for a recording, series tag or team tag
     * request; the captured fields feed the failure analytics event sent if the timeout fires.
     */
    public class TimeOutListener implements View.OnClickListener {
        /**
         * 20 * 1000 gives 20,000 ms, the delay before the request is treated as failed.
         */
        private long TIMEOUT = 20 * 1000;

        Activity activity;
        int errorTitleId;
        boolean isCreating, isTeamTag;
        private String currentProgramName, programId, channelId, teamTagName, teamTagId, seriesLinkId, episodeName;

        public TimeOutListener(Activity activity, int errorTitleId, boolean isCreating, boolean isTeamTag,
                               String currentProgramName, String programId, String channelId,
                               String teamTagName, String teamTagId, String seriesLinkId, String episodeName) {
            this.activity = activity;
            this.errorTitleId = errorTitleId;
            this.isCreating = isCreating;
            this.isTeamTag = isTeamTag;
            this.currentProgramName = currentProgramName;
            this.programId = programId;
            this.channelId = channelId;
            this.teamTagName = teamTagName;
            this.teamTagId = teamTagId;
            this.seriesLinkId = seriesLinkId;
            this.episodeName = episodeName;
        }

        @Override
        public void onClick(View view) {
            // Each click re-arms the watchdog using the error title fixed at construction.
            scheduleTimeout(this, errorTitleId);
        }

        private void scheduleTimeout(final View.OnClickListener listener, final int errorTitleId) {
            timeOutHappens = false;

            // Handler and runnable are stored on the fragment so removeTimeoutHandler can cancel
            // them. A second click cancels and replaces the stored pair.
            removeTimeoutHandler();
            // Posted on the main looper so the runnable can touch views and show dialogs
            // regardless of which thread scheduled it.
            scheduleTimeoutHandler = new Handler(Looper.getMainLooper());
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Acts only while the fragment is attached to a MainActivity; otherwise the
                    // timeout is silently dropped.
                    if (getActivity() != null){
                        if (getActivity() instanceof MainActivity) {
                            if (runnable != null) {
                                timeOutHappens = true;

                                // Dismiss the progress
                                hideLoading();
                                showMainView();

                                // Show the error
                                Notification.getInstance().showAlertDialog(getActivity(), getResources().getString(errorTitleId),
                                        getResources().getString(R.string.label_error_epg_message), Notification.NotificationDialogSize.SIZE_SMALL);

                                // The error title selects the analytics event: the recording title
                                // maps to schedule or cancel failure by isCreating; either series
                                // tag title maps to team tag or series tag events by isTeamTag and
                                // isCreating. Any other title shows the dialog but sends no event.
                                if (errorTitleId == R.string.label_error_epg_recording_title) {
                                    if (isCreating)
                                        generateTVProgramAnalyticsCmd(AnalyticsEvent.RecordingScheduleFailed, currentProgramName, programId, channelId);
                                    else
                                        generateTVProgramAnalyticsCmd(AnalyticsEvent.RecordingCanceledFailed, currentProgramName, programId, channelId);
                                } else if (errorTitleId == R.string.label_error_epg_series_tag_title
                                        || errorTitleId == R.string.label_error_epg_series_tag_cancel) {
                                    if (isCreating) {
                                        if (isTeamTag)
                                            generateTeamTagScheduleCmd(AnalyticsEvent.TeamTagScheduleFailed, teamTagName, teamTagId, currentProgramName, programId);
                                        else
                                            generateSeriesTagScheduleCmd(AnalyticsEvent.SeriesTagScheduleFailed, channelId, currentProgramName, seriesLinkId, episodeName, programId);
                                    } else {
                                        if (isTeamTag)
                                            generateTeamTagCancelCmd(AnalyticsEvent.TeamTagCancelFailed, teamTagName, teamTagId);
                                        else
                                            generateSeriesTagCancelCmd(AnalyticsEvent.SeriesTagCancelFailed, channelId, currentProgramName, seriesLinkId);
                                    }
                                }
                            }
                        }
                    }
                }
            };
            // Only one timeout is pending at a time, because removeTimeoutHandler ran above before
            // this pair was created.
            scheduleTimeoutHandler.postDelayed(runnable, TIMEOUT);
        }
    }

    /**
     * Each analytics helper builds a fresh map of the given values under fixed keys and hands it
     * to DeviceAnalytics with the event; null values are stored as given.
     */
    public void generateTVProgramAnalyticsCmd(AnalyticsEvent analyticsEvent, String currentProgramName, String programId, String channelId) {
        Map<AnalyticsDataKey, String> params = new HashMap<>();
        params.put(AnalyticsDataKey.ProgramName, currentProgramName);
        params.put(AnalyticsDataKey.ProgramId, programId);
        params.put(AnalyticsDataKey.ChannelId, channelId);
        DeviceAnalytics.add(analyticsEvent, params);
    }

    public void generateSeriesTagScheduleCmd(AnalyticsEvent analyticsEvent, String channelId, String episodeName, String seriesLinkId, String programName, String programId) {
        Map<AnalyticsDataKey, String> params = new HashMap<>();
        params.put(AnalyticsDataKey.ChannelId, channelId);
        params.put(AnalyticsDataKey.SeriesTagName, episodeName);
        params.put(AnalyticsDataKey.SeriesLinkID, seriesLinkId);
        params.put(AnalyticsDataKey.ProgramName, programName);
        params.put(AnalyticsDataKey.ProgramId, programId);
        DeviceAnalytics.add(analyticsEvent, params);
    }

    public void generateSeriesTagCancelCmd(AnalyticsEvent analyticsEvent, String channelId, String episodeName, String seriesLinkId) {
        Map<AnalyticsDataKey, String> params = new HashMap<>();
        params.put(AnalyticsDataKey.ChannelId, channelId);
        params.put(AnalyticsDataKey.SeriesTagName, episodeName);
        params.put(AnalyticsDataKey.SeriesLinkID, seriesLinkId);
        DeviceAnalytics.add(analyticsEvent, params);
    }

    public void generateTeamTagScheduleCmd(AnalyticsEvent analyticsEvent, String teamTagName, String teamTagId, String currentProgramName, String programId) {
        Map<AnalyticsDataKey, String> params = new HashMap<>();
        params.put(AnalyticsDataKey.TeamTagName, teamTagName);
        params.put(AnalyticsDataKey.TeamTagId, teamTagId);
        params.put(AnalyticsDataKey.ProgramName, currentProgramName);
        params.put(AnalyticsDataKey.ProgramId, programId);
        DeviceAnalytics.add(analyticsEvent, params);
    }

    public void generateTeamTagCancelCmd(AnalyticsEvent analyticsEvent, String teamTagName, String teamTagId) {
        Map<AnalyticsDataKey, String> params = new HashMap<>();
        params.put(AnalyticsDataKey.TeamTagName, teamTagName);
        params.put(AnalyticsDataKey.TeamTagId, teamTagId);
        DeviceAnalytics.add(analyticsEvent, params);
    }

    /**
     * loadSideWays is only stored and returned here; it defaults to false.
     */
    public boolean getLoadSideWays() {
        return loadSideWays;
    }

    public void setLoadSideWays(boolean loadSideWays){
        this.loadSideWays=loadSideWays;
    }

    /**
     * Changes visibility only if the custom action bar view contains the image id; a missing
     * action bar or view is ignored.
     */
    protected void customActionsToolbarShareIcon(AppCompatActivity activity, int imageViewId, int visibility){
        androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            LinearLayout linearLayout = (LinearLayout) actionBar.getCustomView();
            ImageView shareImageView = linearLayout.findViewById(imageViewId);
            if(shareImageView !=null) {
                shareImageView.setVisibility(visibility);
            }
        }
    }

    /**
     * Lead and lag share one value array and differ only in which text array is indexed, so both
     * text arrays must line up with lead_lag_time_values.
     */
    public static String getLeadTimeSettings(Context context,int leadTimeSetting ) {
        return getLeadLagTimeSettings(context,leadTimeSetting, R.array.lead_time_texts);
    }

    public static String getLagTimeSettings(Context context,int lagTimeSetting ) {
        return getLeadLagTimeSettings(context,lagTimeSetting, R.array.lag_time_texts);
    }

    /**
     * get display text of Lead/Lag time, falling back to the entry for 0
     * @param leadOrLagTimeSetting: Setting value
     * @param resourceArrayId:  text String array
     * @return display text
     */
    private static String getLeadLagTimeSettings(Context context, int leadOrLagTimeSetting, int resourceArrayId){
        List<Integer> data = new ArrayList<>();
        // Copies the int resource into a list so indexOf can locate the setting's position.
        for(int i : context.getResources().getIntArray(R.array.lead_lag_time_values)){ data.add(i); }
        if ((data.indexOf(Integer.valueOf(leadOrLagTimeSetting)) > -1)) {
            // The setting's index in the value array selects the matching text, e.g. a setting
            // stored at index 2 returns the third text entry.
            return context.getResources().getStringArray(resourceArrayId)[data.indexOf(Integer.valueOf(leadOrLagTimeSetting))];
        }
        // 0 * leadOrLagTimeSetting is always 0, so an unknown setting returns the text at the
        // position of the value 0.
        return context.getResources().getStringArray(resourceArrayId)[data.indexOf(Integer.valueOf(0 * leadOrLagTimeSetting))];
    }

    /**
     * A non-negative epgProgramId checks recorded items before scheduled ones; a negative id falls
     * back to the wrapper's id string, parsed as a long, and checks scheduled before recorded.
     */
    public static Recording retrieveRecording(long epgProgramId, EPGDetailWrapper epgDetailWrapper) {
        Recording recording=null;
        if (epgProgramId >-1) {
            recording = RecordingManager.getInstance().
                    getLinkedRecordedDetailsForProgramId(epgProgramId);
            if(recording==null)
                recording = RecordingManager.getInstance().
                        getLinkedRecordingDetailsForProgramId(epgProgramId);
        }else{
            recording = RecordingManager.getInstance().
                    getLinkedRecordingDetailsForProgramId(Long.parseLong(epgDetailWrapper.epgProgramId) );
            if(recording==null)
                recording = RecordingManager.getInstance().
                        getLinkedRecordedDetailsForProgramId(Long.parseLong(epgDetailWrapper.epgProgramId));
        }

        if(recording==null) {
            // When no linked recording exists, a new ScheduledRecording is built with padding in
            // milliseconds: a start of 1,000,000 ms with a 60 s default lead gives 1,000,000 -
            // 60,000 = 940,000 ms. The wrapper's EPG channel id is preferred over its plain
            // channel id.
            recording = new ScheduledRecording(epgDetailWrapper.currentProgramName, epgDetailWrapper.epgChannelId!=null?epgDetailWrapper.epgChannelId:epgDetailWrapper.channelId,epgDetailWrapper.programId
                    , Long.valueOf(epgDetailWrapper.epgProgramId).longValue(), epgDetailWrapper.programStartTime, epgDetailWrapper.programEndTime,
                    epgDetailWrapper.programStartTime - RecordingManager.getInstance().getDefaultRecordingLeadTimeInSeconds() * 1000,
                    epgDetailWrapper.programEndTime + RecordingManager.getInstance().getDefaultRecordingLagTimeInSeconds() * 1000);
        }
        return recording;
    }

    public boolean isCurrentlyPlaying(long programStartTime,long programEndTime){
        // Both bounds are exclusive and use server-adjusted time, so a program is not playing at
        // exactly its start or end instant.
        return (Functionality.currentTimeAccordingToServer()>programStartTime && Functionality.currentTimeAccordingToServer() <programEndTime);
    }

    /**
     * Returns the setting's position in lead_lag_time_values, or -1 from indexOf when the value is
     * not listed.
     */
    public static int getLeadLagTimeSettingsInt(Context context,int leadOrLagTimeSetting){
        List<Integer> data = new ArrayList<>();
        for(int i : context.getResources().getIntArray(R.array.lead_lag_time_values)){
            data.add(Integer.valueOf(i));
        }
        return data.indexOf(leadOrLagTimeSetting);
    }

    public void generateFooterImpl(String className, View view, String providerId, String titleId) {
        // Skips all work when the fragment is detached, since getString and resource lookups below
        // need an attached context.
        if (!isAdded())
            return;

        ChannelEntity channelEntity = ChannelsManager.getInstance().getChannelById(providerId);

        final View imageViewLayout = view.findViewById(R.id.imageViewLayout);
        final SimpleDraweeView providerImage = view.findViewById(R.id.imageView_provider);
        TitleItem titleItem;
        // The provider logo is hidden when the channel is unknown, has no title item, or the view
        // model gives no usable URL; otherwise Fresco loads it from the parsed URI.
        if (channelEntity != null && channelEntity.getTitleItem() != null) {
            titleItem = channelEntity.getTitleItem();

            final String channelImageUrl = viewModel.getChannelImageUrl(titleId, titleItem);

            if (channelImageUrl == null || channelImageUrl.isEmpty()) {
                imageViewLayout.setVisibility(View.GONE);
            } else {
                providerImage.setImageURI(Uri.parse(channelImageUrl));
            }
        } else
            imageViewLayout.setVisibility(View.GONE);

        final TextView copyRightTextView = view.findViewById(R.id.textView_copyRight);
        copyRightTextView.setText(String.format(getString(R.string.label_copyright_fetch), String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));

        final TextView termsAndConditionsTextView = view.findViewById(R.id.textView_terms_conditions);
        termsAndConditionsTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Bundle data = new Bundle();
                // Terms opens through shared launch state rather than a direct transaction: the
                // fragment is requested under className with request code -1 and the generic flag,
                // with reset set to true.
                data.putInt("REQUEST_CODE", -1);
                data.putBoolean("generic_t&c", true);
                viewModel.updateSharedFragmentLaunchState(className, ComposeFragmentLaunchState.ShowTermsAndConditionsFragment, data, true);
            }
        });

        final View footerLayout = view.findViewById(R.id.relativeLayout_footer);
        footerLayout.setVisibility(View.VISIBLE);
    }

    // Replace single quote character to "?"
    public String replaceSpecialCharacter(String name) {

        // Checking if string is null or empty
        if (ObjectTool.isNullOrEmpty(name))
            return name;


        if (name.contains("'")) {
            name = name.replace("'", "?");

        }

        return name;
    }

    public void changeVisibilityAfterNullCheck(View view, int on_off) {

        if (view != null)
            view.setVisibility(on_off);

    }

    /**
     * Marks terms as accepted and ends the PIN-change state immediately, then re-pings all set-top
     * boxes once after 10,000 ms.
     */
    public void pinChangedOnThisDevice(final Activity activity){
        StateManager.getInstance().setTandCsStatus(activity, true);
        StateManager.getInstance().setIsChangingPin(false);

        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Runs on the Timer's own background thread, not the UI thread.
                    SetTopBoxManager.getInstance().gatherAllSTBStatusByPing(true);
                } finally {
                    // Cancelling in finally ends the timer thread after its single run, even if
                    // the ping throws.
                    timer.cancel();
                }
            }
        }, 10000);
    }

    /**
     * Returns null by default.
     */
    public View getFragmentView() {
        return null;
    }

    public void setScrollViewPaddingBasedOnBottomBar(Activity activity, View view){
        // Padding is zeroed only when both activity and view are non-null; no bottom bar
        // measurement is applied.
        if(activity!=null && view !=null) {
            // ScrollView padding is reset to (0,0,0,0)
            view.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    public void showLoading() {
        // Loading toggles are no-ops until a subclass registers a loading view through
        // setLoadingView.
        if (loadingView != null)
            loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);
    }

    @Override
    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    protected void resetRecordingTopImageSize(final View parentView, final SimpleDraweeView topImage) {
        // A zero width means the image has not been laid out yet, so the resize is retried once
        // after 30 ms on the calling thread's looper instead of sizing to nothing.
        if (topImage.getWidth() > 0 )
            adjustRecordingImageHeight(parentView, topImage);
        else {
            final Handler handler = new Handler();

            handler.postDelayed(
                () -> adjustRecordingImageHeight(parentView, topImage), 30
            );
        }
    }

    private void adjustRecordingImageHeight(View parentView, SimpleDraweeView topImage) {
        // 1.77 approximates 16 / 9; with the width set to the parent's, Fresco derives the height,
        // e.g. a 1920 px parent gives about 1085 px.
        final float RECORDING_IMAGE_FACTOR_16_9 = 1.77f;

        final ViewGroup.LayoutParams params = topImage.getLayoutParams();
        params.width = parentView.getWidth();
        topImage.setLayoutParams(params);
        topImage.setAspectRatio(RECORDING_IMAGE_FACTOR_16_9);

        // Forces a redraw so the new size and ratio take effect on screen.
        topImage.invalidate();
    }
}
