/*
 * Hosts the remote-control screen. It inflates its layout once and reuses it when the view is
 * recreated, checks network reachability, and then shows either an offline error page or the
 * control area with its child fragments. On phones the remote and channel-changer pages share one
 * container and are swapped by two filter buttons; on larger devices each gets its own container.
 * The banner above the controls depends on the target set-top box's status and the number of
 * boxes. It is re-evaluated when ping replies and target changes arrive on the event bus, and
 * page-view analytics are sent on stop.
 */
package au.com.velriria.app.fragment.control;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.recyclerviewobject.Refreshable;
import au.com.velriria.app.recyclerviewobject.viewmodel.ControlHomeFragmentViewModel;
import au.com.velriria.app.recyclerviewobject.viewmodel.ControlHomeFragmentViewModelFactory;
import au.com.velriria.library.app.common.PreferenceManager;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.events.LoginFromRemoteCommandEvent;
import au.com.velriria.library.app.task.analytics.DeviceAnalytics;
import au.com.velriria.library.app.task.analytics.SplunkMessageKt;
import au.com.velriria.library.app.type.AnalyticsDataKey;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.communication.commands.parameters.incoming.PongPostResponse;
import au.com.velriria.library.communication.commands.recipient.SetTopBox;
import au.com.velriria.library.communication.events.SetTargetSetTopBoxEvent;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.uistate.RefreshState;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.squareup.otto.Subscribe;

import io.reactivex.disposables.CompositeDisposable;

public final class ControlHomeFragment extends ControlUtilityFragment implements Refreshable {
    private static final String TAG = "ControlHomeFragment";
    private static final String SPLUNK_MESSAGE = "Control";

    /**
     * Starts true so that the first updateView after coming online runs the full loadPage.
     * loadPage sets it to false, and the offline error page sets it back to true.
     */
    private boolean previousOffline = true;
    private Activity activity;
    private ChannelChangerFragment channelChangerFragment;
    private RemoteControlFragment remoteControlFragment;
    /**
     * Cached across onCreateView calls so the same hierarchy is returned each time. While it is
     * null, updateView returns early and the event handlers skip their work.
     */
    private View fragmentView;
    /**
     * The page currently shown on phones. loadPage resets it to Remote. It stays null until the
     * first online load, which is why onStop checks it.
     */
    private REMOTE_CONTROL_PAGE selected;
    private TextViewFetchTv remoteButton;
    private TextViewFetchTv channelChangerButton;
    private NestedScrollView scrollView;
    private View animationView;
    private ControlHomeFragmentViewModel viewModel;
    /**
     * Holds the login subscription made in registerLoginEvent. It is cleared in onDestroy so the
     * callback stops once the fragment is destroyed.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    /**
     * Each value carries the label that is sent as the page name in page-view analytics events.
     */
    public enum REMOTE_CONTROL_PAGE {
        Remote("Remote"),
        ChannelChanger("Channels");

        private String selected;
        REMOTE_CONTROL_PAGE(String selected) {
            this.selected = selected;
        }

        public String getSelected() {
            return this.selected;
        }
    }

    public static CoreFragment newInstance() {
        return new ControlHomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call inflates the layout, builds the view model and loads the page. Later
        // calls reuse the cached view and just refresh it, so the child fragments are not rebuilt.
        // The activity is re-read on both paths.
        if (this.fragmentView == null) {
            this.fragmentView = inflater.inflate(R.layout.layout_home_control, container,false);
            activity = getActivity();

            // The view model is built from the singleton state and refresh-state objects.
            // registerLoginEvent must run after this line because it reads viewModel.
            ControlHomeFragmentViewModelFactory factory = new ControlHomeFragmentViewModelFactory(StateManager.getInstance(), RefreshState.Companion.getInstance());
            viewModel = ViewModelProviders.of(this, factory).get(ControlHomeFragmentViewModel.class);
            registerLoginEvent();

            loadPage();
        } else {
            activity = getActivity();
            updateView();
        }

        return this.fragmentView;
    }

    private void registerLoginEvent() {
        compositeDisposable.add(
                viewModel.getRefreshState().getLoginPublisher()
                        .subscribe(
                                onSuccess -> {
                                    // Handler() binds to the looper of the thread that receives
                                    // the login emission. The refresh runs 100 ms later and is
                                    // skipped if the fragment has been detached by then.
                                    Handler handler = new Handler();
                                    handler.postDelayed(() -> {
                                        if (isAdded()) {
                                            updateView();
                                        }
                                    }, 100);
                                }
                                , onError -> {

                                }
                        )
        );
    }

    /**
     * If the device is offline, the error page is shown. If it is online after having been
     * offline, the whole page reloads. If it was already online, only non-small devices re-ping
     * the target box, and phones just get the control view made visible again.
     */
    public void updateView() {
        if (this.fragmentView == null) {
            return;
        }

        if (!Functionality.isWifiAvailable(activity) && !Functionality.isMobileAvailable(activity)) {
            showNoConnectionErrorPage();
        } else {
            showMainControlView();
            if (this.previousOffline) {
                loadPage();
            } else {
                if (!this.isSmallDevice()) {
                    generateTabletUIUpLayer();
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getInstance().registerOnMainThread(this);
    }

    @Override
    public void onStop() {
        // Hides the keyboard using the fragment view's window token, so getView() must be non-null
        // here. On a tablet selected stays Remote, so two page-view events are sent: one for
        // "Remote" and one for "Channels".
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        EventBus.getInstance().unregisterOnMainThread(this);
        super.onStop();
        if (selected != null) {
            SplunkMessageKt.generatePageViewedEvent(TAG, selected.getSelected(), "Remote", fragmentStartTime);
        }
        if (!this.isSmallDevice()) {
            SplunkMessageKt.generatePageViewedEvent(TAG, REMOTE_CONTROL_PAGE.ChannelChanger.getSelected(), "Remote", fragmentStartTime);
        }
    }

    @Override
    public void onDestroy() {
        compositeDisposable.clear();
        super.onDestroy();
    }

    /**
     * Guarded because the retry listener and updateView can reach it after detachment. The layout
     * is emptied before Notification builds into it, so repeated calls do not stack error views.
     */
    private void showNoConnectionErrorPage() {
        if (activity == null || !isAdded()) {
            return;
        }

        previousOffline = true;
        hideSTBLoading();
        hideMainControlView();
        ViewGroup frameLayout = (ViewGroup) fragmentView.findViewById(R.id.frameLayout_errorPage);
        frameLayout.setVisibility(View.VISIBLE);
        frameLayout.removeAllViews();
        // Retry reruns loadPage, which checks connectivity again and either builds the controls or
        // rebuilds this error page.
        View.OnClickListener retryOnClickListener = view -> loadPage();

        View.OnClickListener viewDownloadOnClickListener = view -> {

        };

        Notification.getInstance().getView(
                activity,
                frameLayout,
                true,
                activity.getResources().getDrawable(R.drawable.img_my_stuff_offline),
                activity.getString(R.string.label_no_connection),
                activity.getString(R.string.label_retry_or_view_download_offline),
                activity.getString(R.string.label_retry),
                activity.getString(R.string.label_view_download),
                retryOnClickListener,
                viewDownloadOnClickListener
        );
    }

    private void hideMainControlView() {
        // The appbar may be missing from some layout variants, so it is null-checked.
        // controlLayout is assumed to exist.
        if (fragmentView.findViewById(R.id.appbar) != null) {
            fragmentView.findViewById(R.id.appbar).setVisibility(View.GONE);
        }

        fragmentView.findViewById(R.id.controlLayout).setVisibility(View.GONE);
    }

    private void showMainControlView() {
        if (fragmentView.findViewById(R.id.appbar) != null) {
            fragmentView.findViewById(R.id.appbar).setVisibility(View.VISIBLE);
        }

        fragmentView.findViewById(R.id.controlLayout).setVisibility(View.VISIBLE);
        fragmentView.findViewById(R.id.frameLayout_errorPage).setVisibility(View.GONE);
    }

    /**
     * Does nothing without an activity. When online, it resets the page to Remote, builds the
     * fragments that fit the device size, and then sets the banner from the cached target-box
     * state without pinging.
     */
    private void loadPage() {
        if (activity != null) {
            if (!Functionality.isWifiAvailable(activity) && !Functionality.isMobileAvailable(activity)) {
                showNoConnectionErrorPage();
            } else {
                showMainControlView();
                previousOffline = false;
                this.selected = REMOTE_CONTROL_PAGE.Remote;
                if(DeviceManager.isSmallDevice(activity)) {
                    this.generatePhoneFragments();
                } else {
                    this.generateTabletFragments();
                }

                showUILayoutAfterCheckingSTB();
            }
        }
    }

    @Override
    public void onRefreshAction() {
        refreshFragment();
    }

    /**
     * Starts a ping; the reply arrives through onPongPostResponseReceived, which then updates the
     * banner.
     */
    private void generateTabletUIUpLayer() {
        checkingTargetSTBStatusByPing();
    }

    public void generatePhoneUIUpLayer() {
        checkingTargetSTBStatusByPing();
    }

    /**
     * Shows the spinner, which showUILayoutAfterCheckingSTB hides later. With no target box every
     * known box is pinged; otherwise only the target is pinged.
     */
    private void checkingTargetSTBStatusByPing() {
        fragmentView.findViewById(R.id.progressBar_loading).setVisibility(View.VISIBLE);
        SetTopBoxManager setTopBoxManager = SetTopBoxManager.getInstance(activity);
        SetTopBox box = setTopBoxManager.getTargetSetTopBox();
        if (box == null) {
            setTopBoxManager.gatherAllSTBStatusByPing(false);
        } else {
            setTopBoxManager.gatherSTBStatusByPing(box, false);
        }
    }

    private void showHideDivider(boolean visible) {
        if (fragmentView.findViewById(R.id.divider) != null) {
            fragmentView.findViewById(R.id.divider).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Example: with a reachable target and 3 boxes, the controlled-box banner is shown (on phones
     * only while the Remote page is selected) and the divider is hidden. With exactly 1 box the
     * banner is removed and the divider is shown. A target that is null or UnReachable clears the
     * first-launch flag and takes the limited-access path.
     */
    private void showUILayoutAfterCheckingSTB() {
        fragmentView.findViewById(R.id.progressBar_loading).setVisibility(View.GONE);
        if (SetTopBoxManager.getInstance().getTargetSetTopBox() != null && SetTopBoxManager.getInstance().getTargetSetTopBox().getStatus() != SetTopBox.BoxStatus.UnReachable) {
            int count = SetTopBoxManager.getInstance().getNumberOfSTB();
            if (count > 1) {
                if (!this.isSmallDevice() || selected == REMOTE_CONTROL_PAGE.Remote) {
                    ViewGroup frameLayout = (ViewGroup) fragmentView.findViewById(R.id.frameLayout_control_banner);
                    showControlledBoxBanner(
                            frameLayout,
                            R.string.label_controlled_box
                    );
                    showHideDivider(false);
                }
            } else if (count == 1) {
                ViewGroup frameLayout = (ViewGroup) fragmentView.findViewById(R.id.frameLayout_control_banner);
                removeLimitedAccessBanner(frameLayout);
                showHideDivider(true);
            }
        } else {
            if (PreferenceManager.getInstance(activity.getApplicationContext()).getFirstLaunchRemoteControl()) {
                PreferenceManager.getInstance(activity.getApplicationContext()).setFirstLaunchRemoteControl(false);
            }

            ViewGroup frameLayout = (ViewGroup) fragmentView.findViewById(R.id.frameLayout_control_banner);
            generateLimitedAccessBanner(frameLayout);
            showHideDivider(false);
        }
    }

    /**
     * The channel changer and the remote are each placed in their own container.
     * commitAllowingStateLoss keeps the commit from throwing if the host state has already been
     * saved.
     */
    public void generateTabletFragments() {
        FragmentManager mgr = getChildFragmentManager();
        FragmentTransaction trn = mgr.beginTransaction();
        channelChangerFragment = ChannelChangerFragment.newInstance(activity, this);
        trn.replace(R.id.frameLayout_channel_changer,channelChangerFragment);
        remoteControlFragment = new RemoteControlFragment();
        trn.replace(R.id.frameLayout_control, remoteControlFragment);
        trn.commitAllowingStateLoss();
    }

    /**
     * A selected button gets a white background with black text; an unselected one gets grey with
     * white text.
     */
    private void setFilterColor(TextViewFetchTv textViewFetchTv, Boolean isSelected) {
        if(isSelected) {
            textViewFetchTv.setBackgroundResource(R.drawable.white_with_round_corner_20);
            textViewFetchTv.setTextColor(ContextCompat.getColor(activity, R.color.tv_black));
        } else {
            textViewFetchTv.setBackgroundResource(R.drawable.grey_with_round_corner_20);
            textViewFetchTv.setTextColor(ContextCompat.getColor(activity, R.color.tv_white));
        }

    }

    /**
     * Replacing the content of frameLayout_page means that only one phone page is attached at a
     * time.
     */
    private void showChildFragment(CoreFragment coreFragment) {
        FragmentManager mgr = getChildFragmentManager();
        FragmentTransaction trn = mgr.beginTransaction();
        trn.replace(R.id.frameLayout_page,coreFragment);
        trn.commitAllowingStateLoss();
    }

    /**
     * The initial UI assumes selected is Remote, as set by loadPage, so the banner starts visible.
     * Each click handler ignores a tap on the page that is already selected, so that page's
     * fragment is not recreated.
     */
    public void generatePhoneFragments() {
        remoteButton = (TextViewFetchTv) this.fragmentView.findViewById(R.id.filter_remote);
        channelChangerButton = (TextViewFetchTv) this.fragmentView.findViewById(R.id.filter_channelChanger);

        int visibility = selected == REMOTE_CONTROL_PAGE.Remote ? View.VISIBLE : View.GONE;

        fragmentView.findViewById(R.id.frameLayout_control_banner).setVisibility(visibility);
        setFilterColor(remoteButton, true);
        setFilterColor(channelChangerButton, false);
        showChildFragment(RemoteControlFragment.newInstance(activity, this));
        remoteButton.setOnClickListener(view -> {
            if (selected != REMOTE_CONTROL_PAGE.Remote) {
                this.selected = REMOTE_CONTROL_PAGE.Remote;
                fragmentView.findViewById(R.id.frameLayout_control_banner).setVisibility(View.VISIBLE);
                setFilterColor(remoteButton, true);
                setFilterColor(channelChangerButton, false);
                showChildFragment(RemoteControlFragment.newInstance(activity, this));
            }
        });

        channelChangerButton.setOnClickListener(view-> {
            if(selected != REMOTE_CONTROL_PAGE.ChannelChanger) {
                this.selected = REMOTE_CONTROL_PAGE.ChannelChanger;
                // The control banner applies only to the Remote page, so it is hidden here.
                fragmentView.findViewById(R.id.frameLayout_control_banner).setVisibility(View.GONE);
                setFilterColor(remoteButton, false);
                setFilterColor(channelChangerButton, true);
                showChildFragment(ChannelChangerFragment.newInstance(activity, this));
            }
        });

        scrollView = (NestedScrollView) this.fragmentView.findViewById(R.id.nestedScrollView);
        this.animationView = this.fragmentView.findViewById(R.id.remote_filter_layout);

        // Uses a 10-pixel threshold. Example: scrollY going from 300 to 280 (a difference of 20)
        // slides the hidden filter bar down, and 280 to 300 slides the visible bar up. Changes of
        // 10 or less are ignored.
        this.scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            if ((oldScrollY - scrollY > 10) && (this.animationView.getVisibility() == View.GONE)) {
                Functionality.animationSlideDown(this.animationView);
            } else if ((scrollY - oldScrollY > 10) && (this.animationView.getVisibility() == View.VISIBLE)) {
                Functionality.animationSlideUp(this.animationView);
            }
        });

        // Logs the initial page view and then hides the keyboard using the decor view's root
        // window token.
        SplunkMessageKt.generatePageViewedEvent(TAG, selected.getSelected(), "Remote", fragmentStartTime);
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getRootView().getWindowToken(), 0);
    }

    @Override
    protected void onResult(int requestCode, int resultCode, Intent data) {
        super.onResult(requestCode, resultCode, data);
        if (requestCode == DataItemKey.ACTIVATION_ACTIVITY_FROM_REMOTE_COMMAND) {
            SetTopBox box = SetTopBoxManager.getInstance(activity).getTargetSetTopBox();
            if (box != null) {
                EventBus.getInstance().post(new LoginFromRemoteCommandEvent(true));
            }
        }
    }

    /**
     * Records only the analytics event saying that the limited-access banner was displayed.
     */
    public void generateLimitedAccessBanner(ViewGroup parentBannerLayout) {
        DeviceAnalytics.add(AnalyticsEvent.LimitedAccess, AnalyticsDataKey.Action, "displayed");
    }

    @Subscribe
    public void onPongPostResponseReceived(PongPostResponse pongPostResponse) {
        SetTopBox targetSetTopBox = SetTopBoxManager.getInstance().getTargetSetTopBox();
        if (targetSetTopBox != null && targetSetTopBox.getAddress().equals(pongPostResponse.getAddress())) {
            showUILayoutAfterCheckingSTB();
        }
    }

    @Subscribe
    public void onSetTargetSetTopBoxEventReceived(SetTargetSetTopBoxEvent event) {
        if (this.isAdded() && fragmentView != null) {
            showUILayoutAfterCheckingSTB();
        }
    }
}
