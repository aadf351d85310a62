/*
 * Shows the list of channels with the program now on each. It loads channel and program-guide data
 * through a view model, reloads it every five minutes, and sends a channel-change command when
 * asked. A load moves through these steps: loadData, then loadDataImpl, then optionally
 * getAllChannels, then getAllPrograms, then fetchAVCData, and finally handleAllChannelsLoadedImpl.
 * The last step builds the list the first time and only pushes new data after that. The spinner
 * follows the parent fragment's loadingViewStatus through childLoadingStatus, and while the parent
 * spinner is up, the child spinner is put off. While attached, bus events for channel changes and
 * now-playing updates are passed on to the adapter.
 */
package au.com.velriria.app.fragment.control;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.R;
import au.com.velriria.app.adapter.ChannelChangerRecyclerAdapter;
import au.com.velriria.app.miscellaneous.APIParameterImpl;
import au.com.velriria.app.recyclerviewobject.Refreshable;
import au.com.velriria.app.service.ChannelChangerFragmentViewModel;
import au.com.velriria.app.service.ChannelChangerViewModelFactory;
import au.com.velriria.library.app.common.ChannelsManager;
import au.com.velriria.library.app.common.ChannelsManagerKt;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.common.TimingManager;
import au.com.velriria.library.app.common.VirtualChannelFilter;
import au.com.velriria.library.app.common.VirtualChannelManager;
import au.com.velriria.library.app.common.VirtualChannelManagerKt;
import au.com.velriria.library.app.events.LoginFromRemoteCommandEvent;
import au.com.velriria.library.app.task.analytics.DeviceAnalytics;
import au.com.velriria.library.app.type.AnalyticsDataKey;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.TVProgramItem;
import au.com.velriria.library.communication.commands.outgoing.ChangeChannelCommand;
import au.com.velriria.library.communication.commands.parameters.incoming.ChannelChangedResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.NowPlayingResponse;
import au.com.velriria.library.communication.commands.parameters.outgoing.ChangeChannelCommandParameters;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.widget.DividerItemDecoration;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ChannelChangerFragment extends ControlUtilityFragment implements Refreshable {

    /**
     * Kept across onCreateView calls, so a recreated view reuses the same inflated layout instead
     * of inflating a new one.
     */
    private View fragmentView;

    /**
     * Set by newInstance, then replaced in onCreate by the host activity.
     */
    private Activity activity;

    private ChannelChangerRecyclerAdapter adapter;

    /**
     * Its loadingViewStatus decides whether this fragment's spinner shows at once or waits in
     * PENDING.
     */
    private ControlUtilityFragment parentFragment;

    /**
     * Takes HIDDEN, PENDING or SHOWING; PENDING means the spinner is held back until
     * updateLoadingView runs again.
     */
    private LoadingViewStatus childLoadingStatus;

    /**
     * Replaced by the result of setCurrentProgram when guide data arrives; the same list is given
     * to the adapter.
     */
    private List<ChannelEntity> dataList;

    private RecyclerView recyclerViewLayout;

    private ChannelChangerFragmentViewModel viewModel;

    /**
     * Created in onCreateView and cancelled in onDetach, so at most one timer from this fragment
     * is running.
     */
    private Timer updateTimer;

    /**
     * 5 * 60 * 1000 = 300000 milliseconds, the five-minute period of updateTimer.
     */
    private static int PROGRAM_UPDATE_DURATION = 5 * 60 * 1000;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ChannelChangerFragment.
     */
    public static ChannelChangerFragment newInstance(Activity activity, ControlUtilityFragment parentFragment) {
        // The fields are set directly, and onCreate later overwrites both from the host activity
        // and the parent fragment.
        ChannelChangerFragment fragment = new ChannelChangerFragment();
        fragment.activity = activity;
        fragment.parentFragment = parentFragment;
        return fragment;
    }

    public ChannelChangerFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        // Subscribes the three @Subscribe methods below for as long as the fragment is attached.
        EventBus.getInstance().registerOnMainThread(this);
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        EventBus.getInstance().unregisterOnMainThread(this);
        // Cancelling here stops the timer task from posting loads after the fragment is gone.
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both casts throw ClassCastException unless the host is an AppCompatActivity and the
        // parent is a ControlUtilityFragment.
        activity = (AppCompatActivity) getActivity();
        parentFragment = (ControlUtilityFragment) getParentFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A view can have only one parent, so a reused view is first removed from its old
        // container before being returned again.
        if ( fragmentView == null ) {
            // Inflate the layout for this fragment
            fragmentView =  inflater.inflate(R.layout.fragment_channel_changer, container, false);
            dataList = new ArrayList<>();
            childLoadingStatus = LoadingViewStatus.HIDDEN;
        } else {
            ViewGroup parent = (ViewGroup) fragmentView.getParent();
            if ( parent != null ) parent.removeView(fragmentView);
        }

        ChannelChangerViewModelFactory viewModelFactory = new ChannelChangerViewModelFactory(
                new APIParameterImpl(activity));
        viewModel = ViewModelProviders.of(this, viewModelFactory).get(ChannelChangerFragmentViewModel.class);
        // A change to the free-to-air channels reloads with isFTAChannelsUpdate true, which always
        // forces a full channel fetch.
        viewModel.observeFtaChannelsChanged().observe(this, changed -> {
            activity.runOnUiThread(this::onFtaChannelsUpdate);
        });

        // Any earlier timer is cancelled first, so repeated onCreateView calls don't stack several
        // five-minute loaders.
        if ( updateTimer != null ) updateTimer.cancel();
        updateTimer = new Timer();
        // With a delay of 0, the first run fires at once on the timer thread; the load is posted
        // to the UI thread because views can't be touched from there.
        updateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(() -> {
                    // update data every 5 minutes
                    loadDataImpl(false);
                });
            }
        }, 0, PROGRAM_UPDATE_DURATION);

        if ( isAdded() ) {
            // Small devices hide the title row to save space.
            if ( DeviceManager.isSmallDevice(activity) ) {
                fragmentView.findViewById(R.id.linearLayout_control_title).setVisibility(View.GONE);
            } else {
                fragmentView.findViewById(R.id.linearLayout_control_title).setVisibility(View.VISIBLE);
            }

            // Passing true also hides the list until the fresh data is loaded.
            loadData(true);
        }
        return fragmentView;
    }

    public void showLoadingView() {
        if ( fragmentView == null ) return;

        // while the parent loading view is showing, defer the child loading view until the parent is done
        if ( parentFragment.loadingViewStatus == LoadingViewStatus.SHOWING ) {
            childLoadingStatus = LoadingViewStatus.PENDING;
            fragmentView.findViewById(R.id.progressBar_beforeLoading).setVisibility(View.GONE);
        } else {
            childLoadingStatus = LoadingViewStatus.SHOWING;
            fragmentView.findViewById(R.id.progressBar_beforeLoading).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the status to HIDDEN, so a later updateLoadingView loads data instead of showing the
     * spinner again.
     */
    public void hideLoadingView() {
        if ( fragmentView == null ) return;
        childLoadingStatus = LoadingViewStatus.HIDDEN;
        fragmentView.findViewById(R.id.progressBar_beforeLoading).setVisibility(View.GONE);
    }

    public void hideChannelLoadingIndicator(boolean resetBackgroundColor){
        if(adapter != null){
            adapter.hideChannelLoadingIndicator(resetBackgroundColor);
        }
    }

    /**
     * If the spinner was deferred, showLoadingView checks the parent's status again. Otherwise the
     * spinner is hidden and data is loaded, and loadData shows the spinner again for that load.
     */
    public void updateLoadingView() {
        if ( childLoadingStatus == LoadingViewStatus.PENDING ) {
            showLoadingView();
        } else {
            hideLoadingView();

            // only load fragment data when parent loading is done
            loadData(false);
        }
    }

    /**
     * The spinner goes up before the load starts; isShowLoading also hides the list while loading.
     */
    private void loadData(boolean isShowLoading) {

        showLoadingView();
        if(isShowLoading){
            hideChannelChanger();
        }
        loadDataImpl(false);
    }

    private void loadDataImpl(boolean isFTAChannelsUpdate) {

        // A normal refresh skips the channel fetch when the view model finds the cached DVB and
        // channel lists enough. A free-to-air update always takes the full-fetch branch.
        if(!isFTAChannelsUpdate &&
                !viewModel.needFetchAllChannels(ChannelsManager.getInstance().getAllDvbChannels(),
                        ChannelsManager.getInstance().getAllChannelList()) ) {
            getAllPrograms(viewModel.getAllVisibleChannels(), viewModel.getVisibleAvcChannels());
        } else {
            getAllChannels(TimingManager.getInstance());
        }
    }

    private void getAllChannels(final TimingManager timingManager) {
        // Each call adds another observer to the LiveData returned by getAllChannels.
        viewModel.getAllChannels().observe(this, data -> {
            // A failed offline-validity check stops here. A null result or an error in meta hides
            // the spinner and shows the same alert as a failed remote command.
            if (data != null && data.getMeta().getError() == null && timingManager.isOfflineValid(activity)) {
                // The fetched channels are converted, split into normal and virtual entries, and
                // saved. The visible lists are then read back from the view model, so programs are
                // requested for exactly what was just stored.
                List<TitleItem> titleList = viewModel.convertToTitleList(data.getChannels());
                List<ChannelEntity> channelEntityList = ChannelsManagerKt.generateChannelEntityList(activity, titleList, data.getChannels());
                List<ChannelEntity> virtualChannel = VirtualChannelFilter.Companion.getVirtualChannel(titleList, activity);
                viewModel.saveAllChannelsToChannelManager(channelEntityList, virtualChannel);
                getAllPrograms(viewModel.getAllVisibleChannels(), viewModel.getVisibleAvcChannels());
            } else if (data == null || data.getMeta().getError() != null) {
                hideLoadingView();
                Notification.getInstance().showAlertDialog(activity, getString(R.string.label_action_unavailable),
                        getString(R.string.label_could_not_complete_action), getString(R.string.label_ok), Notification.NotificationDialogSize.SIZE_MEDIUM);
            }
        });
    }

    public void getAllPrograms(final List<ChannelEntity> allChannels, final List<ChannelEntity> virtualChannels) {
        // Both bounds are read once, so the guide map and the virtual-channel request use the same
        // time window.
        long fromTime = viewModel.getFromTime();
        long endTime = viewModel.getEndTime();
        viewModel.requestEPGForMultiChannels(allChannels).observe(this, epgParser -> {
            // With a null guide result, the previous dataList is kept, but the flow still goes on
            // to the virtual-channel step so loading can finish.
            if ( epgParser != null ) {
                Map<String, List<TVProgramItem>> epgInfoMap = viewModel.getProgramsMapFromEPGResponse(allChannels, epgParser, fromTime, endTime);
                dataList = viewModel.setCurrentProgram(allChannels, epgInfoMap);
            }
            fetchAVCData(virtualChannels, fromTime, endTime);
        });
    }

    private void fetchAVCData(final List<ChannelEntity> virtualChannels, Long from, Long to) {

        // The session cookie and the device's HTTP capabilities are sent along with the
        // virtual-channel request.
        final String cookie = StateManager.getInstance().getCookie();
        final String deviceCaps = VirtualChannelManagerKt.getHttpCapabilities(activity);
        String avcPathString = VirtualChannelManagerKt.avcPaths(virtualChannels);
        // With no virtual channels nothing is requested, so the list is built straight away.
        if ( avcPathString.isEmpty() ) { handleAllChannelsLoadedImpl(); return; }
        // The request takes a start and a length, so for example from 1000 and to 4000 give a
        // duration of 3000, in the view model's units.
        Long duration = to - from;
        viewModel.requestVirtualChannels(cookie, deviceCaps, avcPathString, from, duration);
        viewModel.getVirtualChannelProgram().observe(this, response -> {
            // A null response, or one arriving after the fragment is detached, is ignored, and the
            // list is not rebuilt.
            if ( isAdded() && response != null ) {
                final boolean canUseNDVR = true;
                VirtualChannelManager.getInstance().convertToTVProgramItem(virtualChannels, response.getSchedules(), canUseNDVR);
                handleAllChannelsLoadedImpl();
            }
        });
    }

    /**
     * A null adapter means this is the first completed load, so the RecyclerView is set up; later
     * loads only swap the data.
     */
    private void handleAllChannelsLoadedImpl() {
        hideLoadingView();
        viewModel.setChannelsImageUrl(dataList, ChannelsManager.getInstance());
        if ( adapter == null ) showChannelChanger();
        else updateChannelChanger();
    }

    private void hideChannelChanger(){
        // Also stores the RecyclerView reference that updateChannelChanger checks later.
        recyclerViewLayout = fragmentView.findViewById(R.id.recyclerView_channels);
        recyclerViewLayout.setVisibility(View.GONE);
        recyclerViewLayout.removeAllViews();
    }

    private void showChannelChanger() {
        String currentTappedChannelId = null;
        long channelId = ChannelsManager.getInstance().getCurrentChannelId();
        // An id of 0 or less is treated as having no current channel, so the adapter gets null and
        // no row starts selected.
        if ( channelId > 0 ) currentTappedChannelId = String.valueOf(channelId);
        recyclerViewLayout = fragmentView.findViewById(R.id.recyclerView_channels);
        recyclerViewLayout.setVisibility(View.VISIBLE);
        // Runs only while adapter is null, so the divider is added once per adapter creation.
        recyclerViewLayout.addItemDecoration(new DividerItemDecoration(
                activity, LinearLayoutManager.VERTICAL, activity.getResources().getDrawable(R.drawable.grey_line, null)));
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerViewLayout.setLayoutManager(layoutManager);
        adapter = new ChannelChangerRecyclerAdapter(activity, this, recyclerViewLayout, dataList, currentTappedChannelId);
        recyclerViewLayout.setAdapter(adapter);
        recyclerViewLayout.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            }
        });
    }

    public void setChannelChangeTimer(){
        if(adapter != null){
            adapter.setTimer();
        }
    }

    /**
     * Ignored once the fragment is off its activity, since the load needs the activity and the
     * view model observers.
     */
    private void onFtaChannelsUpdate() {
        if (getActivity() == null) return;
        if (isAdded()) {
            showLoadingView();
            loadDataImpl(true);
        }
    }

    private void updateChannelChanger() {
        // Before the first showChannelChanger there is nothing to update; that first load builds
        // the list itself.
        if ( recyclerViewLayout == null || adapter == null ) return;
        recyclerViewLayout.setVisibility(View.VISIBLE);
        adapter.updateData(dataList);
    }

    public void cancelChannelChangeCommand() {
        if ( adapter != null ) adapter.cancelChannelChangeCommand();
    }

    /**
     * Bus responses that arrive before the adapter exists are dropped; the adapter reads the
     * current channel id when it is created.
     */
    @Subscribe
    public void onChannelChangeResponse(final ChannelChangedResponse commandResponse) {
        if ( adapter != null ) adapter.updateSelectedChannel(commandResponse);
    }

    @Subscribe
    public void onPlayingContentChanged(final NowPlayingResponse commandResponse) {
        if ( adapter != null ) adapter.updateSelectedChannel(commandResponse);
    }

    @Override
    public void onRefreshAction() {
        refreshFragment();
    }

    @Override
    public void refreshData(TaskCallback callback, String channelId, String programEpisodeName) {

    }

    /**
     * The analytics event is recorded first, with the channel id. Long.valueOf throws
     * NumberFormatException if the id is not numeric, and the command is then not sent.
     */
    public void sendChannelChangeCmd(final String currentChannelId) {
        Map<AnalyticsDataKey, String> analyticsData = new HashMap<>();
        analyticsData.put(AnalyticsDataKey.ChannelId, currentChannelId);
        DeviceAnalytics.add(AnalyticsEvent.MobileChannelChanger, analyticsData);

        ChannelChangerFragment that = this;
        ChangeChannelCommand pressChannelChanger = new ChangeChannelCommand(new ChangeChannelCommandParameters(Long.valueOf(currentChannelId)));
        sendRemoteControlCommand(activity, pressChannelChanger, that);
    }

    @Subscribe
    public void onLoginFromRemoteCommandReceived(final LoginFromRemoteCommandEvent event) {
        onLoginFromRemoteCommandReceivedImpl(event, this);
    }
}
