/*
 * Base fragment for a TV guide screen. It loads the channel list through its view model and passes
 * the result to hook methods such as onChannelsLoaded, showErrorView and refreshData, which do
 * nothing here. getAllChannels blocks overlapping requests with isLoadingChannels and needs both a
 * cookie and HTTP capabilities. It then observes the view model's response, builds and saves the
 * channel entities, and hands the visible lists to onChannelsLoaded. A connectivity receiver,
 * registered and unregistered by the caller, hides loading when the network drops. STB loading
 * calls go to the parent fragment, which must be a TVGuideParentFragment.
 */
package au.com.velriria.app.fetchepg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.R;
import au.com.velriria.app.fragment.detail.DetailsUtilityFragment;
import au.com.velriria.app.miscellaneous.APIParameterImpl;
import au.com.velriria.app.service.TVGuideFragmentViewModel;
import au.com.velriria.app.service.TVGuideFragmentViewModelFactory;
import au.com.velriria.library.app.common.ChannelsManager;
import au.com.velriria.library.app.common.ChannelsManagerKt;
import au.com.velriria.library.app.common.PreferenceManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.common.TimingManager;
import au.com.velriria.library.app.common.VirtualChannelFilter;
import au.com.velriria.library.app.common.VirtualChannelManagerKt;
import au.com.velriria.library.app.task.analytics.DeviceAnalytics;
import au.com.velriria.library.app.type.AnalyticsDataKey;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.TVProgramItem;
import au.com.velriria.library.communication.entity.catalogue.TitleItem;
import au.com.velriria.library.utility.common.DeviceManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class TVGuideFragment extends DetailsUtilityFragment {
    private static final String TAG = "TVGuideFragment";
    /**
     * Set in onCreate and used by most methods, so they depend on onCreate having run first.
     */
    public AppCompatActivity activity;

    public ViewGroup errorView;
    /**
     * Increased on each setTargetSTBEventReceived call that runs while the fragment is attached.
     */
    public int retryCount = 0;
    /**
     * True while a channel request is in flight. It is cleared when the response arrives, and also
     * when the request cannot start.
     */
    public boolean isLoadingChannels = false;

    /**
     * First holds every generated entity, then is replaced by the view model's visible list.
     */
    private List<ChannelEntity> channelList;
    public TVGuideInterface tvGuideInterface;

    /**
     * Written by TVGuideFragment_MembersInjector.injectViewModelFactory.
     */
    @Inject
    ViewModelProvider.Factory viewModelFactory;
    private TVGuideFragmentViewModel viewModel;

    public boolean isVisibleToUser = false;
    /**
     * Cancelled and set to null both by cancelTimeOutRunnable and on network loss.
     */
    private CountDownTimer waitTimer;

    /**
     * Only receives broadcasts between registerConnectionChangedReceiver and
     * unRegisterConnectionChangedReceiver. A broadcast that reports the network as still available
     * changes nothing.
     */
    protected final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                boolean isConnected = DeviceManager.getInstance().isNetworkAvailable(context);
                if (!isConnected) {
                    // On disconnect the indicator is hidden and the timer cancelled, so the timer
                    // cannot fire later.
                    hideLoading();
                    if (waitTimer != null) {
                        waitTimer.cancel();
                        waitTimer = null;
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be an AppCompatActivity, or this cast throws ClassCastException.
        activity = (AppCompatActivity) getActivity();
        // The view model is scoped to this fragment, and its factory wraps the activity in an
        // APIParameterImpl.
        viewModel = ViewModelProviders.of(this, new TVGuideFragmentViewModelFactory(new APIParameterImpl(activity))).get(TVGuideFragmentViewModel.class);
    }

    public String getApiInfoString() {
        return viewModel.getAllChannelsApiInfo();
    }

    /**
     * forceToLoad skips the in-flight check. For example, a first call sets the flag; a second
     * call with forceToLoad false then returns at once until the response clears it.
     */
    public void getAllChannels(boolean showLoading, boolean forceToLoad) {
        if (!isLoadingChannels || forceToLoad) {
            isLoadingChannels = true;
            String cookie = StateManager.getInstance().getCookie();
            String capabilities = VirtualChannelManagerKt.getHttpCapabilities(activity);
            // Clearing the flag here lets a later call retry. No loading indicator has been shown
            // yet, so none needs hiding.
            if (cookie == null || capabilities == null) {
                isLoadingChannels = false;
                return;
            }
            if (showLoading) {
                showLoading();
            }
            // The cookie is read again through APIParameterImpl, not taken from the StateManager
            // value checked above. The response is observed with this fragment as lifecycle owner.
            viewModel.getAllChannels(new APIParameterImpl(activity).getCookie())
                .observe(this, response -> {
                    // The flag is cleared before validation, so failed responses also allow a new
                    // request.
                    isLoadingChannels = false;
                    // A response counts only if it is non-null, its meta has no error and
                    // TimingManager reports offline data as valid. hideLoading is called only on
                    // the failing branch.
                    boolean isValid = response != null && response.getMeta().getError() == null && TimingManager.getInstance().isOfflineValid(activity);
                    if (isValid) {
                        List<TitleItem> titleItemList = viewModel.convertToTitleList(response.getChannels());
                        channelList = ChannelsManagerKt.generateChannelEntityList(activity, titleItemList, response.getChannels());
                        List<ChannelEntity> virtualChannelList = VirtualChannelFilter.Companion.getVirtualChannel(titleItemList, activity);

                        viewModel.saveAllChannelsToChannelManager(channelList, virtualChannelList);
                        // Overwriting channelList here means onChannelsLoaded receives the visible
                        // subset, not the full generated list.
                        channelList = viewModel.getVisibleChannelList();
                        List<ChannelEntity> avcChannelList = viewModel.getVisibleAvcChannelList();

                        onChannelsLoaded(channelList, avcChannelList);
                        viewModel.sendChannelsLoadedEvent();
                    } else {
                        hideLoading();
                    }

                });
        }
    }

    /**
     * Setting the field to null lets repeated calls and the receiver skip the cancel.
     */
    public void cancelTimeOutRunnable() {
        if (waitTimer != null) {
            waitTimer.cancel();
            waitTimer = null;
        }
    }

    public void hideAllLoadingViews() {
        hideLoading();
    }

    public int getAdapterCount() {
        return 0;
    }

    /**
     * True only when the manager already holds channels and size is a different non-zero count.
     * For example, stored 50 and size 48 gives true; size 0 or a stored count of 0 gives false.
     */
    public boolean shouldReloadChannels(int size) {
        boolean isChannelCountChangedAndSizeIsNotZero = ChannelsManager.getInstance().getChannelsCount() != 0 &&
                ChannelsManager.getInstance().getChannelsCount() != size && size != 0;

        return isChannelCountChangedAndSizeIsNotZero;
    }

    private void showOrHideToggleView(boolean show) {
        // The view is looked up in the activity's layout; if it is absent, the call does nothing.
        ImageView toggleImageView = activity.findViewById(R.id.imageView_header_multiroom);
        if (toggleImageView != null) {
            toggleImageView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void refreshFragment() {
        super.refreshFragment();
        refreshData();
    }

    @Override
    public void refreshData(TaskCallback uiTask, String fetchAPIMessage, String translateMessage) {
        refreshData();
    }

    public void refreshData() {
        Log.d(TAG, "Called reloadData");
    }

    public void onChannelsLoaded(List<ChannelEntity> channelList, List<ChannelEntity> avcChannelList) {
        //Do nothing
    }

    /**
     * Sends an event only when the manager holds FTA channels. pageName must be non-null. For
     * example, "Grid" matches case-insensitively and also checks listMap. A failure event records
     * the FTA channel count and the page name.
     */
    public void sendFTAChannelsLoadedEvent(List<ChannelEntity> channelList,
                                              Map<String, List<TVProgramItem>> listMap,
                                              final String pageName) {
        List<au.com.velriria.library.communication.entity.epg.Channel> ftaChannels = ChannelsManager.getInstance().getFtaChannels();
        if (ftaChannels != null && !ftaChannels.isEmpty()) {
            boolean isSuccess = pageName.equalsIgnoreCase("grid") ?
                    viewModel.ftaChannelLoadedSuccessfully(channelList, listMap) :
                    viewModel.ftaChannelLoadedSuccessfully(channelList);
            if (isSuccess) {
                DeviceAnalytics.add(AnalyticsEvent.TVGuideFtaChannelsLoaded, false);
            } else {
                DeviceAnalytics.add(AnalyticsEvent.TVGuideFtaChannelsLoadFailed,
                        new HashMap<AnalyticsDataKey, String>(){{
                            put(AnalyticsDataKey.FtaChannelNumber, String.valueOf(ftaChannels.size()));
                            put(AnalyticsDataKey.PageName, pageName);
                        }});
            }
        }
    }

    public void setTargetSTBEventReceived(View fragmentView) {
        // Runs only while the activity is set and the fragment is added, then rebuilds the banner
        // UI before refreshing.
        if(activity != null && isAdded()) {
            retryCount += 1;

            generateUIUpLayer(fragmentView);
            refreshFragment();
        }
    }

    public void generateUIUpLayer(View fragmentView) {
        // fragmentView must contain frameLayout_banner; TVGuideParentFragment passes its own root
        // view here.
        final ViewGroup notificationContainer = fragmentView.findViewById(R.id.frameLayout_banner);

        // The view and control fragment are passed as null, and isFirstLaunch is always false
        // here. The TV-guide first-launch flag comes from preferences.
        generateUIAccordingToBoxState(null, null, notificationContainer, this, false, PreferenceManager.getInstance(activity.getApplicationContext()).getFirstLaunchTVGuide());
    }

    public void showErrorView() {
        //Do nothing
    }

    public void hideErrorView() {
        //Do nothing
    }

    /**
     * The parent fragment must be a TVGuideParentFragment; any other parent throws
     * ClassCastException.
     */
    @Override
    public void hideSTBLoading() {
        ((TVGuideParentFragment)getParentFragment()).hideSTBLoading();
    }

    @Override
    public void showSTBLoading() {
    	((TVGuideParentFragment)getParentFragment()).showSTBLoading();
    }

    /**
     * Registers through getActivity(), so it must be called while attached. Each registration
     * should be paired with unRegisterConnectionChangedReceiver.
     */
    public void registerConnectionChangedReceiver() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }

    public void unRegisterConnectionChangedReceiver() {
        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered.
        // Such exceptions are logged as warnings instead of crashing.
        try {
            if (broadcastReceiver != null) {
                activity.unregisterReceiver(broadcastReceiver);
            }
        } catch (Exception e) {
            Log.w(TAG, e.toString());
        }
    }

    /**
     * Holds start and end times for each EPG loading phase; a null time means that phase was not
     * recorded. As a non-static inner class, it needs a TVGuideFragment instance.
     */
    public class LoadingEPGEventParams {
        public Long loadChannelsStartTime;
        public Long loadChannelsEndTime;
        public Long loadProgramsStartTime;
        public Long loadProgramsEndTime;
        public Long loadAVCStartTime;
        public Long loadAVCEndTime;
        public Long loadReverseProgramsStartTime;
        public Long loadReverseProgramsEndTime;
        public boolean withFTAData;

        public void resetParams() {
            loadChannelsStartTime = null;
            loadChannelsEndTime = null;
            loadProgramsStartTime = null;
            loadProgramsEndTime = null;
            loadAVCStartTime = null;
            loadAVCEndTime = null;
            loadReverseProgramsStartTime = null;
            loadReverseProgramsEndTime = null;

            // Recomputed on each reset from the manager's current FTA list: true only when that
            // list is non-null and non-empty.
            withFTAData = ChannelsManager.getInstance().getFtaChannels() != null &&
                    !ChannelsManager.getInstance().getFtaChannels().isEmpty();
        }
    }

    /**
     * TVGuideParentFragment implements this and forwards the selection to its grid.
     */
    public interface TVGuideInterface {
        void epgItemSelected(TVProgramItem programItem, ChannelEntity channelEntity);
    }
}
