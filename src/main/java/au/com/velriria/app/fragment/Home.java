/*
 * Hosts the main tabbed screen: a toolbar with search, remote and multi-room header icons above a
 * ViewPager of child tabs whose positions are mapped to content views by TAB_TITLE_MAP. The root
 * view is inflated once and cached. Its first creation builds the pager, binds the TabLayout and
 * runs a shared refresh chain (login banner, EULA check, header icons, notification banner,
 * progress, data reload). A single page-change listener handles tab switches: it logs the tab
 * being left, refreshes icons and banners, and for the TV guide and my stuff tabs chooses limited
 * or full access from network, account and set-top-box state. Event bus handlers, registered while
 * attached, forward set-top-box and recording updates to the current child page, which is found by
 * its pager tag; static fields hold the notification flag, notification intent and login-banner
 * flag shared by all instances.
 */
package au.com.velriria.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import au.com.velriria.app.CoreActivity;
import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.account.TermsAndConditions;
import au.com.velriria.app.adapter.CustomerFragmentPagerAdapter;
import au.com.velriria.app.fetchepg.TVGuideParentFragment;
import au.com.velriria.app.fragment.control.ControlHomeFragment;
import au.com.velriria.app.fragment.epg.FetchOnBoarding;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.recyclerviewobject.RecyclerViewFragment;
import au.com.velriria.app.recyclerviewobject.Refreshable;
import au.com.velriria.app.service.HomeViewModel;
import au.com.velriria.app.service.HomeViewModelFactory;
import au.com.velriria.app.widget.ScrollingSwitchableViewPager;
import au.com.velriria.library.app.common.PreferenceManager;
import au.com.velriria.library.app.common.RecordingManager;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.common.VirtualChannelManager;
import au.com.velriria.library.app.type.AccountType;
import au.com.velriria.library.app.type.ContentView;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.communication.commands.parameters.incoming.ScheduledRecordingsResponse;
import au.com.velriria.library.communication.commands.recipient.SetTopBox;
import au.com.velriria.library.communication.entity.authenticate.ApplicationItem;
import au.com.velriria.library.communication.events.GatherSTBTimeOutEvent;
import au.com.velriria.library.communication.events.SetTargetSetTopBoxEvent;
import au.com.velriria.library.communication.events.SetTopBoxNotConnectedEvent;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.common.Preconditions;
import au.com.velriria.library.utility.events.AnimationStateChangedEvent;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.type.OnBoardingContent;
import au.com.velriria.library.utility.type.SeriesTagsResponse;
import au.com.velriria.library.utility.widget.FetchOnBoardDelegate;
import au.com.velriria.library.utility.widget.FetchOnBoardingView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Implements Refreshable so that onRefreshAction reruns the same refresh chain used when the view
 * is first created.
 */
public class Home extends CoreFragment implements Refreshable {
    private static final String TAG = "Home";
    /**
     * Boolean intent extra key read in onNewIntent; when true the pager jumps to the my stuff tab
     * and reloads it.
     */
    public static final String VIEW_DOWNLOADS = "au.com.velriria.app.activity.VIEW_DOWNLOADS";
    /**
     * Boolean intent extra key checked only when VIEW_DOWNLOADS is absent or false; when true the
     * pager returns to the home tab, reloads, and refreshes the hosting activity.
     */
    public static final String VIEW_REAUTHENTICATION = "au.com.velriria.app.activity.VIEW_REAUTHENTICATION";
    /**
     * Static, so each newInstance call overwrites this value for every Home instance; the
     * no-argument factory resets it to false and the intent to null.
     */
    private static boolean handleNotifications = false;
    private static Intent notificationIntent = null;

    /**
     * Static login-banner flag shared across instances; dismissBanner clears it, and showBanner
     * sets it back to true, which refreshData and onPageSelectedImpl do when the user is logged
     * out.
     */
    private static boolean mShowBanner = true;


    /**
     * Kept so createViewPager can remove the previous listener before adding a new one, which
     * keeps the pager from holding two listeners.
     */
    ViewPager.OnPageChangeListener onPageChangeListener;
    /**
     * Cached root view; onCreateView inflates only while this is null, so later view creations
     * reuse the same hierarchy and skip pager setup.
     */
    private View fragmentView = null;
    private CustomerFragmentPagerAdapter pagerAdapter;
    private ScrollingSwitchableViewPager mViewPager;
    /**
     * Tab the user last settled on; it is updated at the end of onPageSelected and read by onStop,
     * generateLimitedAccessBanner and getSelectedTabPosition.
     */
    private int selectedTabPosition;
    private HomeViewModel viewModel;

    @Inject
    ViewModelProvider.Factory viewModelFactory;

    public Home() {
        // Required empty public constructor
    }

    /**
     * Clears both static notification fields before creating the fragment, so an earlier
     * notification intent is not carried into the new instance.
     */
    public static CoreFragment newInstance() {
        handleNotifications = false;
        notificationIntent = null;
        return new Home();
    }

    /**
     * Stores the flag and intent in the static fields, which are read back through
     * getHandleNotifications and getNotificationIntent.
     */
    public static CoreFragment newInstance(boolean pHandleNotifications, Intent pNotificationIntent) {
        handleNotifications = pHandleNotifications;
        notificationIntent = pNotificationIntent;
        return new Home();
    }

    public static void dismissBanner() {
        mShowBanner = false;
    }

    public static boolean isShowingBanner() {
        return mShowBanner;
    }

    /**
     * Sets the banner flag and returns the assigned value, which is therefore always true.
     */
    public static boolean showBanner() {
        return mShowBanner = true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers the @Subscribe handlers below; onDetach unregisters them, so events are
        // delivered only while the fragment is attached.
        EventBus.getInstance().registerOnMainThread(this);
    }

    @Override
    public void onDetach() {
        EventBus.getInstance().unregisterOnMainThread(this);
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final CoreActivity coreActivity = this.getCoreActivity();
        // Runs on every view creation; the provider returns the same view model instance for as
        // long as this fragment lives.
        viewModel = ViewModelProviders.of(this, new HomeViewModelFactory()).get(HomeViewModel.class);
        // Only the first call builds the toolbar, search button, pager and initial data; later
        // calls reuse fragmentView and only refresh the icons and onboarding below.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_home, container, false);
            Toolbar toolbar = fragmentView.findViewById(R.id.toolbar);
            coreActivity.setSupportActionBar(toolbar);
            if (getActivity() != null) {
                ActionBar actionBar = coreActivity.getSupportActionBar();
                if (actionBar != null)
                    actionBar.setDisplayShowTitleEnabled(true);
            }
            View home_search = fragmentView.findViewById(R.id.imageView_header_search);
            home_search.setOnClickListener((view) -> IntentManager.getInstance().intentLaunchSearchSuggestions(coreActivity));

            // The pager must exist before onResumeImplementation, which finds the current child
            // page through mViewPager.
            setViewPager(coreActivity);

            // Overrides the value setViewPager just read, so the screen starts at the home tab
            // (position 0).
            selectedTabPosition = TAB_TITLE_MAP.TAB_HOME.position;
            onResumeImplementation();
        }

        // Runs on every view creation, not just the first, so header icons and account onboarding
        // reflect any state change since the view was last shown.
        setHeaderIcons();
        showOnboardingAccordingToAccount();

        showGridOnBoarding(coreActivity);
        return fragmentView;
    }

    private void createViewPager() {
        // Expands the app bar so a newly built pager starts with the full header visible.
        AppBarLayout appbar = fragmentView.findViewById(R.id.appbar);
        appbar.setExpanded(true);

        final String[] v_Title_Array;
        final CoreActivity coreActivity = this.getCoreActivity();
        final Resources resources = coreActivity.getResources();

        // Tab titles come from a string array resource; the precondition rejects an empty array
        // before the adapter is built.
        v_Title_Array = resources.getStringArray(R.array.home_tab_name_mobile_only_array);

        Preconditions.checkArgument(v_Title_Array.length > 0);

        mViewPager = (ScrollingSwitchableViewPager) fragmentView.findViewById(R.id.container);
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.setPagingEnabled(false);
        // The adapter uses the child fragment manager, so tab pages are children of Home and are
        // later found by tag through getChildFragmentManager.
        pagerAdapter = new CustomerFragmentPagerAdapter(getChildFragmentManager(), v_Title_Array, true);
        if (onPageChangeListener != null)
            mViewPager.removeOnPageChangeListener(onPageChangeListener);

        onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Logs a page view for the tab being left, because selectedTabPosition still holds
                // the old position here; it is updated further down, and fragmentStartTime
                // restarts timing for the new tab.
                generatePageViewedEvent("Home",
                        TAB_TITLE_MAP.getTabTitleByPosition(selectedTabPosition).name,
                        "");
                fragmentStartTime = System.currentTimeMillis();
                ContentView contentView = TAB_TITLE_MAP.getTabTitleByPosition(position);
                getCoreActivity();
                refreshLoginBanner();
                setHeaderIcons();
                selectedTabPosition = position;

                // Only the TV guide (1) and my stuff (4) tabs depend on set-top-box access, so
                // only they go through the limited-access check.
                if (position == TAB_TITLE_MAP.TAB_TVGUIDE.position || position == TAB_TITLE_MAP.TAB_MYSTUFF.position) {

                    onPageSelectedImpl(selectedTabPosition);
                }

                if (position == TAB_TITLE_MAP.TAB_TVGUIDE.position) {
                    CoordinatorLayout coordinatorLayout = (CoordinatorLayout) fragmentView.findViewById(R.id.coordinatorLayout);
                    AppBarLayout appBarLayout = (AppBarLayout) fragmentView.findViewById(R.id.appbar);

                    CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
                    AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) lp.getBehavior();
                    // Feeds the app bar's behaviour a nested pre-scroll of 1000 pixels, which
                    // collapses its scrollable part whenever the TV guide is selected.
                    behavior.onNestedPreScroll(coordinatorLayout, appBarLayout, null, 0, 1000, new int[2]);
                }
                Log.d(TAG, "onPageSelected() : " + position);
                // Selecting the control tab hides the connection snackbar and asks the control
                // page, taken from the adapter, to redraw.
                if (contentView == ContentView.HomeControl) {
                    CoreActivity.dismissConnectionSnackbar();
                    if (pagerAdapter.getItem(position) != null)
                        ((ControlHomeFragment) pagerAdapter.getItem(position)).updateView();
                } else if (contentView == ContentView.HomeMyStuff) {
                    showMyStuffRecordingOnBoarding(getCoreActivity());
                }

                // Posts a settling state so subscribers treat the switch as an animation in
                // progress; onPageScrollStateChanged posts the real scroll states as they occur.
                EventBus.getInstance().post(new AnimationStateChangedEvent(ViewPager.SCROLL_STATE_SETTLING));
                // Hides the soft keyboard so it does not stay open over the new tab.
                InputMethodManager imm = (InputMethodManager) getCoreActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(fragmentView.getWindowToken(), 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                EventBus.getInstance().post(new AnimationStateChangedEvent(state));
            }
        };

        mViewPager.addOnPageChangeListener(onPageChangeListener);
        mViewPager.setAdapter(pagerAdapter);
        // Posts an idle animation state after the adapter is attached, so subscribers start from a
        // settled state.
        EventBus.getInstance().post(new AnimationStateChangedEvent(ViewPager.SCROLL_STATE_IDLE));
    }

    public void setRemoteButtonAccordingToAccount() {
        // Skips the update when the view has not been created yet or the fragment is detached.
        if (fragmentView != null && isAdded()) {
            ImageView imageView_remote = fragmentView.findViewById(R.id.imageView_header_remote);
            super.setRemoteButtonAccordingToAccount(imageView_remote);
        }
    }

    private void setMultiRoomIconAccordingToAccount() {
        if (fragmentView == null || !isAdded()) {
            return;
        }

        View imageView = fragmentView.findViewById(R.id.imageView_header_multiroom);
        // If the layout has no multi-room icon, nothing is changed.
        if (imageView == null) {
            return;
        }

        setMultiRoomIcon(getCoreActivity(), (ImageView) imageView);
    }

    public void setSearchButtonAccordingToAccount() {
        if (fragmentView == null || !isAdded() || fragmentView.findViewById(R.id.imageView_header_search) == null) {
            return;
        }

        // Search needs the network, so the icon is hidden while offline and shown again the next
        // time this runs with a connection.
        if (!DeviceManager.getInstance().isNetworkAvailable(getCoreActivity())) {
            fragmentView.findViewById(R.id.imageView_header_search).setVisibility(View.GONE);
            return;
        }

        fragmentView.findViewById(R.id.imageView_header_search).setVisibility(View.VISIBLE);

    }

    /**
     * Returns false without doing anything when the view is missing or the fragment is detached;
     * otherwise the base class decides, using the remote icon.
     */
    public boolean showOnboardingAccordingToAccount() {
        if (fragmentView == null || !isAdded()) {
            return false;
        }

        ImageView imageView = fragmentView.findViewById(R.id.imageView_header_remote);
        return super.showOnboardingAccordingToAccount(imageView);
    }

    public void setViewPager(final CoreActivity coreActivity) {
        if (fragmentView == null || !isAdded()) {
            return;
        }

        // Creates the pager only once; later calls, such as after activation in onResult, only
        // rebind the tab strip to the existing pager.
        if (mViewPager == null) {
            createViewPager();
        }

        final TabLayout tabLayout = (TabLayout) fragmentView.findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // setupWithViewPager takes the tab titles from the adapter and keeps the tabs and pages in
        // step.
        tabLayout.setupWithViewPager(mViewPager);
        Functionality.changeTabsFont(coreActivity, tabLayout);

        // Syncs the stored tab with the pager's current page, for example after the pager has been
        // rebound.
        selectedTabPosition = mViewPager.getCurrentItem();
    }

    private void onPageSelectedImpl(int position) {
        CoreActivity coreActivity = getCoreActivity();
        SetTopBoxManager setTopBoxManager = SetTopBoxManager.getInstance(coreActivity);

        // Limited access applies when online, with an active account that is not mobile-only, and
        // either no target set-top box or one that cannot be connected; for example, an active
        // full account with no target box on the TV guide tab enters this branch.
        if (DeviceManager.getInstance().isNetworkAvailable(coreActivity)
                && StateManager.getInstance().isActiveAccount()
                && setTopBoxManager.getAccountType() != AccountType.MOBILE_ONLY
                && (setTopBoxManager.getTargetSetTopBox() == null || !setTopBoxManager.getTargetSetTopBox().isConnectable())) {
            boolean firstLaunch = false;
            // Each first-launch flag is read and then cleared immediately, so only the first
            // qualifying visit to that tab sees true.
            if (position == TAB_TITLE_MAP.TAB_TVGUIDE.position) {
                firstLaunch = PreferenceManager.getInstance(coreActivity.getApplicationContext()).getFirstLaunchTVGuide();
                PreferenceManager.getInstance(coreActivity.getApplicationContext()).setFirstLaunchTVGuide(false);
            } else if (position == TAB_TITLE_MAP.TAB_MYSTUFF.position) {
                firstLaunch = PreferenceManager.getInstance(coreActivity.getApplicationContext()).getFirstLaunchMyStuff();
                PreferenceManager.getInstance(coreActivity.getApplicationContext()).setFirstLaunchMyStuff(false);
            }

            // With exactly one box on a first visit, it tries to gather box info, and a timeout
            // later arrives as GatherSTBTimeOutEvent; otherwise the current tab shows the
            // limited-access banner.
            if (setTopBoxManager.getNumberOfSTB() == 1 && firstLaunch) {
                tryToGatherSTBInfo(this);
            } else if (position == TAB_TITLE_MAP.TAB_TVGUIDE.position) {
                ((TVGuideParentFragment) getCurrentFragment()).generateLimitedAccessBanner();
            } else if (position == TAB_TITLE_MAP.TAB_MYSTUFF.position) {
                getCurrentRecyclerViewFragment().generateLimitedAccessBanner();
            }
        } else {
            // Full access: the limited banner is removed, and on my stuff a logged-out user also
            // gets the login banner flag set again.
            if (position == TAB_TITLE_MAP.TAB_TVGUIDE.position) {
                ((TVGuideParentFragment) getCurrentFragment()).removeLimitedAccessBanner();
            } else if (position == TAB_TITLE_MAP.TAB_MYSTUFF.position) {
                getCurrentRecyclerViewFragment().removeLimitedAccessBanner();
                if (StateManager.getInstance().isLoggedOut()) {
                    showBanner();
                }
            }
        }
    }

    /**
     * Handles a new intent delivered while this fragment is already active.
     *
     * @param intent the new intent
     */
    @Override
    public void onNewIntent(Intent intent) {
        // Both branches post their work with a short delay on a Handler bound to the calling
        // thread's looper, so it runs after onNewIntent returns rather than inside it.
        if (intent.getBooleanExtra(VIEW_DOWNLOADS, false)) {
            //show the mystuff tab
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Switching tabs fires onPageSelected first; refreshData then reloads
                    // whichever page is now current.
                    mViewPager.setCurrentItem(TAB_TITLE_MAP.TAB_MYSTUFF.position);
                    refreshData(TaskCallback.Successful, null, null);
                }
            }, 10);
        } else if (intent.getBooleanExtra(VIEW_REAUTHENTICATION, false)) {
            //return to the home tab and refresh the activity
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mViewPager.setCurrentItem(TAB_TITLE_MAP.TAB_HOME.position);
                    refreshData(TaskCallback.Successful, null, null);
                    // After the reload, the activity refresh redraws the rest of the screen as
                    // well.
                    getCoreActivity().refreshActivity();
                }
            }, 20);
        }
    }


    @Override
    public void onResult(int requestCode, int resultCode, Intent intent) {
        // Results that arrive while the fragment is detached are dropped.
        if (isAdded()) {
            // After a successful activation the account state may differ, so the pager, icons,
            // onboarding and data are refreshed as on a first view creation.
            if (requestCode == DataItemKey.ACTIVATION && resultCode == DataItemKey.SUCCESS) {
                setViewPager(this.getCoreActivity());
                setHeaderIcons();
                showOnboardingAccordingToAccount();
                onResumeImplementation();
            } else if (requestCode == DataItemKey.ACTIVATION_ACTIVITY_FROM_REMOTE_COMMAND) {

                if (resultCode == DataItemKey.SUCCESS) {
                    setRemoteButtonAccordingToAccount();
                    showOnboardingAccordingToAccount();
                    // If no target box is set, getReachableSetTopBoxNumber is called; if a target
                    // is already set, only a log line is written.
                    SetTopBox v_TargetSTB = SetTopBoxManager.getInstance(this.getCoreActivity()).getTargetSetTopBox();
                    if (v_TargetSTB != null) {
                        Log.d(TAG, "STB- Signin from controller, but no target is set. Ignore the command.");
                    } else {
                        SetTopBoxManager.getInstance(this.getCoreActivity()).getReachableSetTopBoxNumber();
                    }
                }
            } else if (requestCode == 17004 && resultCode == Activity.RESULT_CANCELED) {
                // For request code 17004, a cancelled result removes one quaternary fragment
                // without animation, while an OK result removes all of them with animation.
                getCoreActivity().removeQuaternaryFragment(false);
            } else if (requestCode == 17004 && resultCode == Activity.RESULT_OK) {
                getCoreActivity().removeAllQuaternaryFragmentsWithAnimation();
            } else if (requestCode == DataItemKey.VALIDATE_PIN || (requestCode == DataItemKey.ERROR_FRAGMENT_REQUEST_CONFIRM_PIN && resultCode == DataItemKey.MAIN_BUTTON_REQUEST)) {
                super.onResult(requestCode, resultCode, intent);
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onTermsAndConditionsAccepted(final TermsAndConditions.TermsAndConditionsAcceptedEvent event) {
        // Accepting the new terms resets the virtual-channel refresh time before the resume chain
        // runs again.
        VirtualChannelManager.getInstance().resetRefreshAvcTime();
        onResumeImplementation();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shared refresh chain for first view creation, activation, accepted terms and
     * pull-to-refresh; the "OnResume" marker tells refreshData to call the TV guide's refreshData
     * rather than reloadData.
     */
    private void onResumeImplementation() {
        refreshLoginBanner();
        refreshEurlStatus();
        setHeaderIcons();
        refreshNotification();
        refreshProgressBar();
        refreshData(TaskCallback.Successful, "OnResume", null);
    }

    @Override
    public void refreshData(TaskCallback taskCallback, String rawUrl, String errorText) {
        // Nothing is refreshed while detached, since the current page is found through the child
        // fragment manager.
        if (!isAdded())
            return;

        // A RecyclerViewFragment page is reloaded on success; any other callback shows an error
        // view built from the URL and error text.
        RecyclerViewFragment currentRecyclerViewFragment = getCurrentRecyclerViewFragment();
        if (currentRecyclerViewFragment != null) {

            if (taskCallback == TaskCallback.Successful) {
                if (StateManager.getInstance().isLoggedOut()) {
                    showBanner();
                }

                setHeaderIcons();

                currentRecyclerViewFragment.reload();
            } else
                currentRecyclerViewFragment.setErrorView(taskCallback, rawUrl, errorText);

        } else {
            // Any other page is refreshed only if it is the TV guide; other page types are left
            // unchanged.
            CoreFragment currentFragment = getCurrentFragment();

            if (currentFragment instanceof TVGuideParentFragment) {
                // The literal "OnResume", passed by onResumeImplementation, selects refreshData;
                // any other value, including null from the event handlers, selects reloadData and
                // also clears all quaternary fragments.
                if (rawUrl != null && rawUrl.equals("OnResume")) {
                    ((TVGuideParentFragment) currentFragment).refreshData();
                } else {
                    ((TVGuideParentFragment) currentFragment).reloadData();
                    getCoreActivity().removeAllQuaternaryFragments();
                }
            }
        }
    }

    @Override
    public void onRefreshAction() {
        onResumeImplementation();
    }

    @Override
    public boolean onBackPressed() {
        // Back first returns to the home tab and reports the press as consumed; on the home tab it
        // returns false so the caller handles it.
        if (mViewPager.getCurrentItem() != TAB_TITLE_MAP.TAB_HOME.position) {
            mViewPager.setCurrentItem(TAB_TITLE_MAP.TAB_HOME.position);
            return true;
        }
        return false;
    }


    public int getSelectedTabPosition() {
        return selectedTabPosition;
    }

    private void refreshProgressBar() {
        // refreshScreen is called only when the current page is exactly a RecyclerViewFragment;
        // other pages are skipped.
        RecyclerViewFragment currentRecyclerViewFragment = getCurrentRecyclerViewFragment();
        if (currentRecyclerViewFragment != null) {
            currentRecyclerViewFragment.refreshScreen();
        }

    }

    public void refreshLoginBanner() {
        RecyclerViewFragment currentRecyclerViewFragment = getCurrentRecyclerViewFragment();
        if (currentRecyclerViewFragment != null) {
            currentRecyclerViewFragment.refreshBanner();
        }
    }

    /**
     * Recomputes all three header icons together, since each depends on network or account state
     * that can change between calls.
     */
    public void setHeaderIcons() {
        setSearchButtonAccordingToAccount();
        setRemoteButtonAccordingToAccount();
        setMultiRoomIconAccordingToAccount();
    }

    public void refreshEurlStatus() {
        // A changed EULA URL opens the terms popup; acceptance comes back as
        // TermsAndConditionsAcceptedEvent and is handled by onTermsAndConditionsAccepted.
        if (StateManager.getInstance().isEulaUrlChanged()) {
            getCoreActivity().loadPopupFragment(TermsAndConditions.newInstance(Home.this.getClass(), DataItemKey.TERMS_CONDITIONS_REQUEST), false, false);
        }
    }

    public void refreshNotification() {
        // The notification may be null; it is passed to the page's banner as is.
        ApplicationItem notification = StateManager.getInstance().getNotification();

        CoreFragment currentFragment = getCurrentFragment();
        if (currentFragment == null) {
            return;
        }

        // Only RecyclerViewFragment and TV guide pages receive the notification banner; other
        // pages get nothing.
        if (currentFragment instanceof RecyclerViewFragment) {
            ((RecyclerViewFragment) currentFragment).refreshNotificationBanner(R.drawable.ic_playback_unavailable, notification);
        } else if (getCurrentFragment() instanceof TVGuideParentFragment) {
            ((TVGuideParentFragment) currentFragment).refreshNotificationBanner(R.drawable.ic_playback_unavailable, notification);
        }
    }

    private RecyclerViewFragment getCurrentRecyclerViewFragment() {
        // Child pages are found by a tag built from the pager container id and the current index;
        // the exact class check makes any subclass of RecyclerViewFragment return null.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(RecyclerViewFragment.fragmentTabName(R.id.container, mViewPager.getCurrentItem()));
        if (fragment != null && fragment.getClass().equals(RecyclerViewFragment.class)) {
            return (RecyclerViewFragment) fragment;
        }

        return null;
    }

    private CoreFragment getCurrentFragment() {
        // Same tag lookup, but instanceof accepts any CoreFragment, including the TV guide and
        // control pages.
        Fragment fragment = getChildFragmentManager().findFragmentByTag(RecyclerViewFragment.fragmentTabName(R.id.container, mViewPager.getCurrentItem()));
        if (fragment != null && fragment instanceof CoreFragment) {
            return (CoreFragment) fragment;
        }

        return null;
    }

    /**
     * Same lookup as getCurrentRecyclerViewFragment for any index; returns null if that page has
     * not been created or is not exactly a RecyclerViewFragment.
     */
    private RecyclerViewFragment getRecyclerViewFragment(int pIndex) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(RecyclerViewFragment.fragmentTabName(R.id.container, pIndex));
        if (fragment != null && fragment.getClass().equals(RecyclerViewFragment.class)) {
            return (RecyclerViewFragment) fragment;
        }

        return null;
    }

    /**
     * These accessors read and write the static notification fields, so changes made here affect
     * every Home instance.
     */
    public boolean getHandleNotifications() {
        return handleNotifications;
    }

    public void setHandleNotifications(boolean pHandleNotifications) {
        handleNotifications = pHandleNotifications;
    }

    public android.content.Intent getNotificationIntent() {
        return notificationIntent;
    }

    public void setNotificationIntent(android.content.Intent pNotificationIntent) {
        notificationIntent = pNotificationIntent;
    }

    public int getCurrentTabPosition() {
        // Reads the selection from the TabLayout rather than selectedTabPosition; the set-top-box
        // timeout handler uses it to pick the error page.
        return ((TabLayout) this.fragmentView.findViewById(R.id.tabs)).getSelectedTabPosition();
    }

    private void showGridOnBoarding(final CoreActivity coreActivity) {

        // The shown flag is set before the onboarding appears, so the grid onboarding is shown at
        // most once even if it is never dismissed.
        if (!PreferenceManager.getInstance(coreActivity.getApplicationContext()).getShowGridOnBoarding()) {
            PreferenceManager.getInstance(coreActivity.getApplicationContext()).setShowGridOnBoarding(true);
            FetchOnBoardingView fetchOnBoardingView = new FetchOnBoardingView(coreActivity);
            OnBoardingContent onboardingRecording = new OnBoardingContent(ContextCompat.getDrawable(getContext(), R.drawable.icon_onboarding_home_grid), getCoreActivity().getString(R.string.first_load_text_line_1_home_grid_on_boarding), getCoreActivity().getString(R.string.label_Got_It), null);
            fetchOnBoardingView.initialiseWithData(new ArrayList<OnBoardingContent>() {{
                add(onboardingRecording);

            }}, new FetchOnBoardDelegate() {
                @Override
                public void onPageSelected(FetchOnBoardingView view, int position) {

                }

                @Override
                public void onButtonClicked(FetchOnBoardingView view, int position) {
                    // The single onboarding page's button only removes the tertiary fragment that
                    // hosts it.
                    getCoreActivity().removeTertiaryFragment();
                }
            });

            getCoreActivity().loadTertiaryFragment(FetchOnBoarding.getInstance(fetchOnBoardingView));
        }
    }

    private void showMyStuffRecordingOnBoarding(final CoreActivity coreActivity) {
        // Unlike the grid onboarding, this flag is set only when the button is pressed, so the
        // recording onboarding reappears on each selection of my stuff until it is dismissed.
        if (!PreferenceManager.getInstance(coreActivity.getApplicationContext()).getShowRecordingOnBoarding()) {
            FetchOnBoardingView fetchOnBoardingView = new FetchOnBoardingView(coreActivity);
            OnBoardingContent onboardingRecording = new OnBoardingContent(ContextCompat.getDrawable(getContext(), R.drawable.ic_onboarding_recording), getCoreActivity().getString(R.string.first_load_recordings_onboarding), getCoreActivity().getString(R.string.label_Got_It), null);
            fetchOnBoardingView.initialiseWithData(new ArrayList<OnBoardingContent>() {{
                add(onboardingRecording);

            }}, new FetchOnBoardDelegate() {
                @Override
                public void onPageSelected(FetchOnBoardingView view, int position) {

                }

                @Override
                public void onButtonClicked(FetchOnBoardingView fetchOnBoardingView, int page) {
                    PreferenceManager.getInstance(coreActivity.getApplicationContext()).setShowRecordingOnBoarding(true);
                    getCoreActivity().removeTertiaryFragment();
                }
            });

            getCoreActivity().loadTertiaryFragment(FetchOnBoarding.getInstance(fetchOnBoardingView));
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onGatherSTBTimeOutEventReceived(final GatherSTBTimeOutEvent event) {
        SetTopBoxManager setTopBoxManager = SetTopBoxManager.getInstance(getCoreActivity());
        // Standby counts as alive along with Alive; any other status, or no target box at all,
        // lets the error page show.
        boolean targetAlive = setTopBoxManager.getTargetSetTopBox() != null
                && (setTopBoxManager.getTargetSetTopBox().getStatus() == SetTopBox.BoxStatus.Alive || setTopBoxManager.getTargetSetTopBox().getStatus() == SetTopBox.BoxStatus.Standby);
        if (isAdded() && !targetAlive && getCurrentFragment() != null) {
            // The error page goes to whichever of my stuff or the TV guide is selected in the tab
            // strip; other tabs ignore the timeout.
            if (getCurrentTabPosition() == TAB_TITLE_MAP.TAB_MYSTUFF.position) {
                ((RecyclerViewFragment) getCurrentFragment()).showSTBDiscoverErrorPage();
            } else if (getCurrentTabPosition() == TAB_TITLE_MAP.TAB_TVGUIDE.position) {
                ((TVGuideParentFragment) getCurrentFragment()).showSTBDiscoverErrorPage();
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onNotConnectedBannerEventReceived(final SetTopBoxNotConnectedEvent event) {
        // Only active accounts get the limited-access banner when the box reports it is not
        // connected.
        if (StateManager.getInstance().isActiveAccount()) {
            generateLimitedAccessBanner();
        }
    }

    private void generateLimitedAccessBanner() {
        // Chooses the tab from selectedTabPosition; the my stuff branch also checks that its page
        // is a RecyclerViewFragment.
        if (selectedTabPosition == TAB_TITLE_MAP.TAB_TVGUIDE.position) {
            ((TVGuideParentFragment) getCurrentFragment()).generateLimitedAccessBanner();
        } else if (selectedTabPosition == TAB_TITLE_MAP.TAB_MYSTUFF.position && getCurrentRecyclerViewFragment() != null) {
            getCurrentRecyclerViewFragment().generateLimitedAccessBanner();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onSetTargetSTBEventReceived(final SetTargetSetTopBoxEvent event) {
        // A newly set target box restores full access: the limited banner is removed from the
        // current my stuff or TV guide page, and the TV guide is also told that the target was
        // set.
        if (getCurrentRecyclerViewFragment() != null && mViewPager.getCurrentItem() == TAB_TITLE_MAP.TAB_MYSTUFF.position) {
            getCurrentRecyclerViewFragment().removeLimitedAccessBanner();
        } else if (mViewPager.getCurrentItem() == TAB_TITLE_MAP.TAB_TVGUIDE.position) {
            ((TVGuideParentFragment) getCurrentFragment()).removeLimitedAccessBanner();
            ((TVGuideParentFragment) getCurrentFragment()).setTargetSTBEventReceived();
        }

        // The remote icon is refreshed whatever tab is showing.
        setRemoteButtonAccordingToAccount();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onRecordingsUpdatedEvent(RecordingManager.RecordingListUpdated event) {
        // Recording, scheduled-recording and series-tag updates reload only when my stuff is the
        // current page and is a RecyclerViewFragment, so updates received on other tabs trigger no
        // reload.
        if (RecordingManager.getInstance().didReceiveRecordings() && getCurrentRecyclerViewFragment() != null && mViewPager.getCurrentItem() == TAB_TITLE_MAP.TAB_MYSTUFF.position) {
            refreshData(TaskCallback.Successful, null, null);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onScheduledRecordingsListUpdated(ScheduledRecordingsResponse scheduledRecordingsResponse) {
        // A null or empty recordings list does not trigger a reload; the series-tag handler below
        // applies the same rule.
        if (scheduledRecordingsResponse.getRecordings() != null && !scheduledRecordingsResponse.getRecordings().isEmpty() && getCurrentRecyclerViewFragment() != null && mViewPager.getCurrentItem() == TAB_TITLE_MAP.TAB_MYSTUFF.position) {
            refreshData(TaskCallback.Successful, null, null);
        }
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onSeriesTagsListUpdated(SeriesTagsResponse seriesTagsResponse) {
        if (seriesTagsResponse.getSeriesTags() != null && !seriesTagsResponse.getSeriesTags().isEmpty() && getCurrentRecyclerViewFragment() != null && mViewPager.getCurrentItem() == TAB_TITLE_MAP.TAB_MYSTUFF.position) {
            refreshData(TaskCallback.Successful, null, null);
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        // Logs a page view for the visible tab when the fragment stops, matching the event
        // onPageSelected logs when a tab is left.
        generatePageViewedEvent("Home",
                TAB_TITLE_MAP.getTabTitleByPosition(selectedTabPosition).name,
                "");
    }

    /**
     * The positions here are compared directly with pager indexes, so they must follow the
     * adapter's tab order.
     */
    public enum TAB_TITLE_MAP {
        TAB_HOME(0, ContentView.Home),
        TAB_TVGUIDE(1, ContentView.HomeTVGuide),
        TAB_TV(2, ContentView.HomeTv),
        TAB_MOVIES(3, ContentView.HomeMovies),
        TAB_MYSTUFF(4, ContentView.HomeMyStuff);

        public final int position;
        public final ContentView contentView;


        TAB_TITLE_MAP(int pPosition, ContentView pContentView) {
            position = pPosition;
            contentView = pContentView;
        }


        public static ContentView getTabTitleByPosition(int position) {
            // Rejects positions of 5 or more; for example, position 4 returns HomeMyStuff, while a
            // negative position passes the check and falls through to null.
            Preconditions.checkArgument(position < TAB_TITLE_MAP.values().length);


            for (TAB_TITLE_MAP tab : TAB_TITLE_MAP.values()) {
                if (tab.position == position) return tab.contentView;
            }
            return null;
        }
    }
}
