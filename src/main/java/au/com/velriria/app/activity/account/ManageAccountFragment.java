/*
 * Shows the account settings screen: a menu list on one side, and either a right-hand detail pane
 * or pop-up child fragments for the chosen setting, depending on whether the inflated layout
 * contains frameLayout_detail. AccountMenuFragment reports taps through onMenuItemSelected. That
 * method sends phone taps to startSelectedMenuDetailFragmentForPhone and pane taps to
 * startSelectedMenuDetailFragmentForTablet, which swaps the pane through loadTabletDetailFragment.
 * onResult receives results from PIN prompts, error pop-ups and setting fragments. It either moves
 * the PIN flow on or writes the new setting into the status text of the last tapped menu row. The
 * static detailFragmentNumber and the SharedStateManager launch state and parameters are shared
 * beyond one instance. setParameters needs the view built by onCreateView, because it reads
 * fragmentView.
 */
package au.com.velriria.app.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.MainActivity;
import au.com.velriria.app.fragment.account.AccountFragment;
import au.com.velriria.app.fragment.account.AccountMenuFragment;
import au.com.velriria.app.fragment.account.ChangePinFragment;
import au.com.velriria.app.fragment.account.DownloadQualitySelectionFragment;
import au.com.velriria.app.fragment.account.FeedbackFragment;
import au.com.velriria.app.fragment.account.HelpFragment;
import au.com.velriria.app.fragment.account.MergeAccountFragment;
import au.com.velriria.app.fragment.account.MobileDataFragment;
import au.com.velriria.app.fragment.account.ParentalLevelFragment;
import au.com.velriria.app.fragment.account.PlayBackDeviceSelectionFragment;
import au.com.velriria.app.fragment.account.SetTopBoxSelectionFragment;
import au.com.velriria.app.fragment.account.SharedContinueWatchingFragment;
import au.com.velriria.app.fragment.account.SubscriptionFragment;
import au.com.velriria.app.fragment.account.TermsAndConditionsManageFragment;
import au.com.velriria.app.fragment.account.ThirdPartyNoticesFragment;
import au.com.velriria.app.fragment.account.VibrationFragment;
import au.com.velriria.app.miscellaneous.APIParameterImpl;
import au.com.velriria.app.navigation.FragmentViewHelper;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.app.newui.ComposeFragmentLaunchState;
import au.com.velriria.app.newui.SharedStateManager;
import au.com.velriria.app.recyclerviewobject.viewmodel.ManageAccountFragmentViewModel;
import au.com.velriria.app.recyclerviewobject.viewmodel.ManageAccountFragmentViewModelFactory;
import au.com.velriria.library.app.task.server.AuthenticateDevice;
import au.com.velriria.library.app.type.AccountMenuType;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.utility.bookmarkRepo.BookmarkRepository;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.uistate.RefreshState;
import au.com.velriria.library.utility.widget.TextViewFetchTv;
import au.com.velriria.library.video.download.repo.DownloadedItem;
import au.com.velriria.library.video.download.repo.DownloadedRepository;
import au.com.velriria.library.video.util.VisualOnCommonFunctionality;
import au.com.velriria.library.video.util.VisualOnManager;
import au.com.velriria.network.model.DisableResponse;
import au.com.velriria.network.model.EnableResponse;
import au.com.velriria.network.repository.ConcurrencyRepository;

import java.util.List;
import java.util.Objects;

/**
 * Acts as the menu's selection listener and as the target that child fragments and error pop-ups
 * report their results to through onResult.
 */
public class ManageAccountFragment extends UtilityFragment implements AccountMenuFragment.OnMenuItemSelectedListener {
    /**
     * Assigned once in onCreateView from the top view of the host activity; nothing else in this
     * class reads it.
     */
    LinearLayout mainActivityLayout = null;
    /**
     * Null whenever the inflated layout has no frameLayout_detail view. The rest of the class
     * treats null as single-pane (pop-ups) and non-null as two-pane (detail frame).
     */
    View detailFrameLayout = null;
    /**
     * Inflated only once and then cached, so a detach/attach of this fragment reuses the same view
     * tree and the same menu rows.
     */
    View fragmentView = null;
    /**
     * Helper used to find the activity's top view and to hide the loader and show the main view
     * after an error pop-up closes.
     */
    FragmentViewHelper fragmentViewHelper = new FragmentViewHelper();
    /**
     * Chooses the row that setDefaultSelectedPage highlights and opens in the detail pane. It is a
     * plain field, not kept in the arguments Bundle, so an instance the system recreates through
     * the no-argument constructor falls back to ACCOUNT.
     */
    private AccountMenuType defaultMenu = AccountMenuType.ACCOUNT;
    private UtilityFragment fragmentAdded2ft = null;
    /*different detail fragment variable*/
    private UtilityFragment detailFragment = null;
    /*this variable holds the dialog fragment number when this fragment is in detail frame*/
    private static Integer detailFragmentNumber = null;
    /*set when sign out of all devices should ask with a popup*/
    private boolean signOutAllDevicesWithPopup = false;
    /*
     * Set when all devices should be signed out without a popup.
     * */
    private boolean signoutAllDevicesWithoutPopup = false;
    /*
     * This is to hold the selected view while navigating through different menu items.
     * */
    private View previousSelectedItemView;
    /*
     * This is to hold the currently selected menu item for tablet.
     * */
    private int selectedTabletMenuItem;
    /**
     * Created in the first onCreateView and scoped to this fragment;
     * reCheckConcurrencyForDownloadItems and updateSharedFragmentLaunchState need it to be
     * non-null, so they must run after the view exists.
     */
    private ManageAccountFragmentViewModel viewModel;
    /**
     * Cast from getActivity() on the first onCreateView; the invalid-cookie branch of onResult
     * goes further and casts it to MainActivity.
     */
    private AppCompatActivity activity;

    /**
     * Equivalent to newInstance(AccountMenuType.ACCOUNT): in the two-pane layout the account page
     * opens first.
     */
    public static ManageAccountFragment newInstance() {
        ManageAccountFragment manageAccountFragment = new ManageAccountFragment();
        manageAccountFragment.defaultMenu = AccountMenuType.ACCOUNT;
        return manageAccountFragment;
    }

    /**
     * The given type's getValue() is used as a view id inside the menu list, both to highlight the
     * row and to choose the detail page, so it must match a row in fragment_menu_list.
     */
    public static ManageAccountFragment newInstance(AccountMenuType defaultMenu) {
        ManageAccountFragment manageAccountFragment = new ManageAccountFragment();
        manageAccountFragment.defaultMenu = defaultMenu;
        return manageAccountFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view model, the activity reference and the click blocker are set up only on the
        // first call. Later calls, such as after the detach/attach in onResult, skip straight to
        // the toolbar and the default page.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_manage_account, container, false);
            activity = (AppCompatActivity) getActivity();
            // The factory hands the view model its data sources: API parameters, the player
            // manager, the downloads repository, device authentication backed by bookmarks, and
            // the shared refresh and launch-state singletons.
            viewModel = ViewModelProviders.of(this, new ManageAccountFragmentViewModelFactory(
                    new APIParameterImpl(activity),
                    VisualOnManager.getInstance(activity.getApplication()),
                    DownloadedRepository.Companion.getInstance(activity.getApplication()),
                    new AuthenticateDevice(activity, new BookmarkRepository(activity.getApplication())),
                    RefreshState.Companion.getInstance(),
                    SharedStateManager.Companion.getInstance()
            )).get(ManageAccountFragmentViewModel.class);
            // The top view is looked up with a null second argument and stored, but this class
            // does not use it afterwards.
            mainActivityLayout = (LinearLayout) fragmentViewHelper.findTopView(activity, null);
            // findViewById returns null here for a layout without a detail frame; that null
            // selects the pop-up code paths everywhere else.
            detailFrameLayout = fragmentView.findViewById(R.id.frameLayout_detail);
            // An empty click listener makes the detail frame clickable, so taps on its blank areas
            // are consumed by the frame instead of reaching whatever lies behind it.
            if (!isSmallDevice())
                detailFrameLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //blocker of right frame
                    }
                });
        }
        //configure the toolbar unless launched into playback device selection or settings
        if (SharedStateManager.Companion.getInstance().getSharedLaunchState() != ComposeFragmentLaunchState.ShowPlaybackDeviceSelectionFragment &&
                SharedStateManager.Companion.getInstance().getSharedLaunchState() != ComposeFragmentLaunchState.ShowSettingsFragment) {
            // setParameters makes this same toolbar call, so screens opened in the two excluded
            // launch states can get their toolbar from there.
            setCustomizedToolbar(this,
                    getString(R.string.label_manage_account),
                    R.id.toolbar,
                    R.layout.common_actionbar,
                    R.id.imageView_goback_parent,
                    R.id.textview_title,
                    fragmentView,
                    true);
        }
        // Runs on every view creation. On a two-pane layout, each reattach therefore replaces the
        // detail page with the defaultMenu page and resets detailFragmentNumber to 0.
        setDefaultSelectedPage();
        return fragmentView;
    }

    /**
     * Callback to capture activity results.
     *
     * @param requestCode request code
     * @param resultCode  result code
     * @param data        the value that retrieved from the callback
     */
    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are checked in order, and the first match wins. A cancelled
        // VALIDATE_PIN is therefore handled here and never reaches the general RESULT_CANCELED
        // branch further down.
        if (requestCode == DataItemKey.VALIDATE_PIN) {
            if (resultCode == DataItemKey.SUCCESS) {
                // The current detailFragment decides who consumes a successful PIN check: an
                // AccountFragment, which also needs the network; a ParentalLevelFragment; or, in
                // any other case including null (as after the phone CHANGE_PIN tap),
                // processPinResult.
                if (detailFragment instanceof AccountFragment) {
                    //check internet connection to disconnect
                    if (!DeviceManager.getInstance().isNetworkAvailable(getContext())) {
                        // With no network, the result is not forwarded. An offline pop-up opens
                        // instead, and its main button returns as ERROR_ACTIVITY_OFFLINE, which
                        // restores the main view below.
                        IntentManager.getInstance().IntentErrorFragment(this, getChildFragmentLayout(), getResources().getString(R.string.label_error),
                                getResources().getString(R.string.label_no_connection), getResources().getString(R.string.msg_download_net_connection_required),
                                activity.getString(R.string.label_retry), null, DataItemKey.ERROR_ACTIVITY_OFFLINE, new Intent(),
                                CoreFragment.FragmentLaunchType.POP_UP);
                    } else {
                        ((AccountFragment) detailFragment).onResult(requestCode, resultCode, data);

                        // When the shared parameters asked for a sign-out without a popup, the
                        // parameter for the settings launch state is reset after the
                        // AccountFragment has had the result, so the same request is not acted on
                        // again.
                        Bundle sharedStateParameter = SharedStateManager.Companion.getInstance().getSharedStateParameter();
                        if (sharedStateParameter != null) {
                            if (sharedStateParameter.getBoolean("SIGNOUT_WITHOUT_POPUP", false)) {
                                SharedStateManager.Companion.getInstance().resetParameter(ComposeFragmentLaunchState.ShowSettingsFragment.name());
                            }
                        }
                    }
                } else if (detailFragment instanceof ParentalLevelFragment) {
                    ((ParentalLevelFragment) detailFragment).onResult(requestCode, resultCode, data);
                } else {
                    // Continues the change-PIN flow, or shows the matching error, based on the
                    // task_call_back extra.
                    processPinResult(data);
                }
            } else if (resultCode == DataItemKey.FAILURE) {
                // A wrong PIN opens a retry pop-up under ERROR_ACTIVITY_REQUEST_SET_PIN. Because
                // its message is label_please_check_and_try_again, the retry branch below goes
                // back to confirm PIN.
                IntentManager.getInstance(activity).IntentErrorFragment(this,
                        getChildFragmentLayout(),
                        getResources().getString(R.string.label_enter_pin),
                        getResources().getString(R.string.label_incorrect_pin),
                        getResources().getString(R.string.label_please_check_and_try_again),
                        getResources().getString(R.string.label_retry),
                        null, DataItemKey.ERROR_ACTIVITY_REQUEST_SET_PIN, new Intent(),
                        CoreFragment.FragmentLaunchType.POP_UP);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled PIN prompt drops a pending sign-out-without-popup request in the
                // same way a successful one does.
                Bundle sharedStateParameter = SharedStateManager.Companion.getInstance().getSharedStateParameter();
                if (sharedStateParameter != null) {
                    if (sharedStateParameter.getBoolean("SIGNOUT_WITHOUT_POPUP", false)) {
                        SharedStateManager.Companion.getInstance().resetParameter(ComposeFragmentLaunchState.ShowSettingsFragment.name());
                    }
                }
            }
        } else if (requestCode == DataItemKey.ERROR_FRAGMENT_REQUEST_CONFIRM_PIN
                && resultCode == DataItemKey.MAIN_BUTTON_REQUEST) {
            // Retry from the confirm-PIN error raised by processPinResult reopens the confirm-PIN
            // screen.
            gotoConfirmPinFragment(activity, this, getChildFragmentLayout());
        } else if (requestCode == DataItemKey.ERROR_ACTIVITY_REQUEST_SET_PIN
                && resultCode == DataItemKey.MAIN_BUTTON_REQUEST) {
            // Two dialogs share ERROR_ACTIVITY_REQUEST_SET_PIN, and the message text tells them
            // apart. label_error_incorrect_pin_msg is the message of the failed SET_PIN dialog, so
            // its retry goes back to change PIN; any other message goes to confirm PIN. data must
            // be non-null here.
            if (data.hasExtra("error_message") && Objects.equals(
                    data.getStringExtra("error_message"),
                    getResources().getString(R.string.label_error_incorrect_pin_msg))
            ) {
                goToChangePin(activity, this, getChildFragmentLayout(), CoreFragment.FragmentLaunchType.POP_UP);
            } else {
                gotoConfirmPinFragment(activity, this, getChildFragmentLayout());
            }
        } else if (requestCode == DataItemKey.SET_PIN
                && resultCode == DataItemKey.FAILURE) {
            // A rejected new PIN opens an error whose retry returns under
            // ERROR_ACTIVITY_REQUEST_SET_PIN carrying the message checked above.
            IntentManager.getInstance(activity).IntentErrorFragment(this,
                    getChildFragmentLayout(),
                    getResources().getString(R.string.label_choose_new_pin),
                    getResources().getString(R.string.label_incorrect_pin),
                    getResources().getString(R.string.label_error_incorrect_pin_msg),
                    getResources().getString(R.string.label_retry),
                    null, DataItemKey.ERROR_ACTIVITY_REQUEST_SET_PIN, new Intent(),
                    CoreFragment.FragmentLaunchType.POP_UP);
        } else if (requestCode == DataItemKey.ERROR_INVALID_COOKIE && resultCode == DataItemKey.MAIN_BUTTON_REQUEST) {
            ((MainActivity) activity).goToHomeTab();
        } else if ((requestCode == DataItemKey.ERROR_ACTIVITY_OFFLINE
                && resultCode == DataItemKey.MAIN_BUTTON_REQUEST) || resultCode == Activity.RESULT_CANCELED) {
            /*----------------update layout views-------------*/
            fragmentViewHelper.hideLoader(activity, null);
            // Reached by the offline pop-up's main button, and by RESULT_CANCELED for any request
            // code not matched earlier. The loader is hidden first, then the main view is shown.
            fragmentViewHelper.showMainView(activity, null);
            /*if on phone device, redraw (reload) current fragment */
            if (isSmallDevice()) {
                // Detaching and attaching forces onCreateView to run again on the cached view. On
                // a phone that re-applies the toolbar, and setDefaultSelectedPage returns early
                // because there is no detail frame.
                activity.getSupportFragmentManager().beginTransaction().detach(this).attach(this).commit();
            }
        } else if (requestCode == DataItemKey.ACCOUNT_MOBILE_DATA && resultCode == Activity.RESULT_OK && data != null) {
            // Setting results update the row last passed to onMenuItemSelected. The status view is
            // looked up inside that row and skipped when absent. A missing MOBILE_STATUS_BOOLEAN
            // extra defaults to true, which shows label_mobile_data_on.
            if (previousSelectedItemView != null) {
                if (previousSelectedItemView.findViewById(R.id.textView_mobile_data_status) != null)
                    ((TextView) previousSelectedItemView.findViewById(R.id.textView_mobile_data_status))
                            .setText(getString(data.getBooleanExtra("MOBILE_STATUS_BOOLEAN", true) ? R.string.label_mobile_data_on : R.string.label_mobile_data_off));
            }
        } else if (requestCode == DataItemKey.ACCOUNT_VIBRATION && resultCode == Activity.RESULT_OK && data != null) {
            // Same pattern as mobile data: VIBRATION_STATUS true or absent shows
            // label_vibration_on, and false shows label_vibration_off.
            if (previousSelectedItemView != null) {
                if (previousSelectedItemView.findViewById(R.id.textView_vibration_status) != null)
                    ((TextView) previousSelectedItemView.findViewById(R.id.textView_vibration_status))
                            .setText(getString(data.getBooleanExtra("VIBRATION_STATUS", true) ? R.string.label_vibration_on : R.string.label_vibration_off));
            }
        } else if (requestCode == DataItemKey.ACCOUNT_CONTINUE_WATCHING && resultCode == Activity.RESULT_OK && data != null) {
            // CONTINUE_WATCHING_STATUS true or absent shows label_enabled_cap, and false shows
            // label_disabled_cap.
            if (previousSelectedItemView != null) {
                if (previousSelectedItemView.findViewById(R.id.textView_continue_watching_status) != null)
                    ((TextView) previousSelectedItemView.findViewById(R.id.textView_continue_watching_status))
                            .setText(getString(data.getBooleanExtra("CONTINUE_WATCHING_STATUS", true) ? R.string.label_enabled_cap : R.string.label_disabled_cap));
            }
        } else if (requestCode == DataItemKey.ACCOUNT_SET_TOP_BOX_SELECTION && resultCode == Activity.RESULT_OK && data != null) {
            // Unlike the on/off rows, the box type text is copied as given from the
            // GARGET_STB_TYPE string extra.
            if (previousSelectedItemView != null) {
                if (previousSelectedItemView.findViewById(R.id.textView_control_box_type) != null)
                    ((TextView) previousSelectedItemView.findViewById(R.id.textView_control_box_type))
                            .setText(data.getStringExtra("GARGET_STB_TYPE"));
            }
        } else if (requestCode == DataItemKey.ACCOUNT_PLAYBACK_DEVICE_SELECTION && resultCode == Activity.RESULT_OK && data != null) {
            // The chosen playback device name from the selected_playback_device extra becomes the
            // row's text.
            if (previousSelectedItemView != null) {
                if (previousSelectedItemView.findViewById(R.id.textView_target_playback_device) != null)
                    ((TextView) previousSelectedItemView.findViewById(R.id.textView_target_playback_device))
                            .setText(data.getStringExtra("selected_playback_device"));
            }
        } else if (requestCode == DataItemKey.ACCOUNT_DOWNLOAD_QUALITY_SELECTION && resultCode == Activity.RESULT_OK && data != null) {
            // The selected_download_quality extra becomes the row's quality text.
            if (previousSelectedItemView != null) {
                if (previousSelectedItemView.findViewById(R.id.textView_selected_quality) != null)
                    ((TextView) previousSelectedItemView.findViewById(R.id.textView_selected_quality))
                            .setText(data.getStringExtra("selected_download_quality"));
            }
        }
    }

    @Override
    public void onDestroy() {
        // The counter is static, so it is cleared here to keep the next instance of this screen
        // from starting with this one's count.
        super.onDestroy();
        /*reset dialog fragment number */
        detailFragmentNumber = null;
    }

    @Override
    protected boolean onBackPressed() {
        // In the two-pane layout, back removes this fragment and clears the shared counter. Both
        // branches return false.
        if (detailFrameLayout != null) {
            destroyMe(this);
            /*reset dialog fragment number */
            detailFragmentNumber = null;
            return false;
        } else
            return false;
    }

    /**
     * Null means no two-pane detail page has been loaded since the last reset; 0 is set when
     * setDefaultSelectedPage loads one.
     */
    public static Integer getDetailFragmentNumber() {
        return detailFragmentNumber;
    }

    /**
     * Static and shared: a call from anywhere changes the count every caller sees. It does nothing
     * while the value is null; for example, 0 becomes 1.
     */
    public static void incrementDetailFragmentNumber() {
        if (detailFragmentNumber != null)
            ++detailFragmentNumber;
    }

    /**
     * Does nothing while the value is null; for example, 1 becomes 0.
     */
    public static void decrementDetailFragmentNumber() {
        if (detailFragmentNumber != null)
            --detailFragmentNumber;
    }

    /**
     * Only the two-pane layout gets a preselected page; on a phone nothing opens until a row is
     * tapped.
     */
    private void setDefaultSelectedPage() {
        if (detailFrameLayout != null) {
            View accountMenuList = fragmentView.findViewById(R.id.fragment_menu_list);

            // The detail pages here receive the matching row's status text view, so they can keep
            // the menu row in step themselves.
            if (defaultMenu == AccountMenuType.PLAYBACK_DEVICE) {
                detailFragment = PlayBackDeviceSelectionFragment.newInstance((TextView) accountMenuList.findViewById(R.id.textView_target_playback_device));
                // Scrolls the menu list down by its bottom coordinate so the lower rows are in
                // view when one of them is preselected.
                accountMenuList.scrollTo(0, accountMenuList.getBottom());
            } else if (defaultMenu == AccountMenuType.DOWNLOAD_QUALITY) {
                detailFragment = DownloadQualitySelectionFragment.newInstance((TextView) accountMenuList.findViewById(R.id.textView_selected_quality));
                accountMenuList.scrollTo(0, accountMenuList.getBottom());
            } else if (defaultMenu == AccountMenuType.FEEDBACK) {
                detailFragment = FeedbackFragment.newInstance(15013);
                accountMenuList.scrollTo(0, accountMenuList.getBottom());
            } else if (defaultMenu == AccountMenuType.MOBILE_DATA) {
                MobileDataFragment mobileDataFragment = new MobileDataFragment();
                detailFragment = mobileDataFragment;
                mobileDataFragment.setInitial((TextViewFetchTv) accountMenuList.findViewById(R.id.textView_mobile_data_status));
                accountMenuList.scrollTo(0, accountMenuList.getBottom());
            } else {// defaultMenu == AccountMenuType.ACCOUNT or others
                AccountFragment accountFragment = new AccountFragment();
                accountFragment.signOutAllDevicesWithPopup = signOutAllDevicesWithPopup;
                accountFragment.signOutAllDevicesWithoutPopop = signoutAllDevicesWithoutPopup;
                detailFragment = accountFragment;
            }

            // Highlights the default row: black background and blue text. onMenuItemSelected
            // reverts exactly this row the first time another selection is made.
            accountMenuList.findViewById(defaultMenu.getValue()).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
            changeMenuTextColor(accountMenuList.findViewById(defaultMenu.getValue()), R.color.blue);

            detailFragment.setLoadSideWays(true);
            // Starts the shared count at 0, which makes increment and decrement take effect.
            detailFragmentNumber = 0;
            loadTabletDetailFragment(detailFragment);
        }
    }

    @Override
    public void onMenuItemSelected(View view) {
        // The menu row's view id equals an AccountMenuType value; both the phone and the pane
        // paths depend on that mapping.
        int viewId = view.getId();
        if (detailFrameLayout == null) {
            // On a phone every tap opens a pop-up, even a repeat tap on the same row. The row is
            // remembered so onResult can update its status text.
            startSelectedMenuDetailFragmentForPhone(AccountMenuType.getType(viewId));
            previousSelectedItemView = view;
        } else {
            // In the pane, tapping the row that is already selected does nothing, so the detail
            // page is not rebuilt.
            if (!view.equals(previousSelectedItemView)) {
                if (previousSelectedItemView != null) {
                    // Restores the previous row to the normal background and white text before the
                    // new row is highlighted.
                    previousSelectedItemView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.dark_banner_background));
                    changeMenuTextColor(previousSelectedItemView, R.color.white);
                } else {//initial state
                    // No tap has happened yet, so the only highlighted row is the default one set
                    // by setDefaultSelectedPage, found through its id.
                    View accountMenuList = fragmentView.findViewById(R.id.fragment_menu_list);
                    accountMenuList.findViewById(defaultMenu.getValue()).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.dark_banner_background));
                    changeMenuTextColor(accountMenuList.findViewById(defaultMenu.getValue()), R.color.white);
                }
                // A selected row gets black_main_background, a different color from the black used
                // for the default highlight.
                view.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_main_background));
                changeMenuTextColor(view, R.color.blue);
                previousSelectedItemView = view;
                startSelectedMenuDetailFragmentForTablet(view, viewId);
            }
        }
    }

    /**
     * Launch Account fragment that asks to sign out all devices.
     */
    public void launchAccountFragmentWithSignOutAllDevicesPopup() {
        // On a phone the account pop-up opens at once with the flag set. In the pane, only the
        // field is set, and it is read when setDefaultSelectedPage next builds the default
        // AccountFragment; the pane's ACCOUNT tap creates one without it.
        if (isSmallDevice()) {
            AccountFragment accountFragment = (AccountFragment) AccountFragment.newInstance(ManageAccountFragment.class);
            accountFragment.signOutAllDevicesWithPopup = true;
            if (accountFragment != null) {
                accountFragment.setLoadSideWays(false);
                loadChildFragment(accountFragment, getChildFragmentLayout(), CoreFragment.FragmentLaunchType.POP_UP);
            }
        } else {
            signOutAllDevicesWithPopup = true;
        }
    }

    /**
     * Launch Account fragment and sign out all devices without a popup.
     */
    public void launchAccountFragmentAndSignOutAllDevices() {
        // Same split as the popup variant. In the pane, setParameters later overwrites this field
        // with the value from its Bundle.
        if (isSmallDevice()) {
            AccountFragment accountFragment = (AccountFragment) AccountFragment.newInstance(ManageAccountFragment.class);
            accountFragment.signOutAllDevicesWithoutPopop = true;
            accountFragment.setLoadSideWays(false);
            loadChildFragment(accountFragment, getChildFragmentLayout(), CoreFragment.FragmentLaunchType.POP_UP);
        } else {
            signoutAllDevicesWithoutPopup = true;
        }
    }

    /**
     * Launch/start respective dialog fragment based on the AccountMenuType on PHONE.
     *
     * @param accountMenuType - AccountMenuType
     */
    private void startSelectedMenuDetailFragmentForPhone(AccountMenuType accountMenuType) {
        // Pop-ups that report a changed setting get the request code that onResult matches to
        // update the row. CHANGE_PIN, THIRD_PARTY_NOTICES and HELP set detailFragment to null, so
        // nothing is loaded at the end.
        switch (accountMenuType) {
            case ACCOUNT:
                detailFragment = (UtilityFragment) AccountFragment.newInstance(ManageAccountFragment.class);
                break;
            case SUBSCRIPTION:
                detailFragment = (UtilityFragment) SubscriptionFragment.newInstance(ManageAccountFragment.class);
                break;
            case MERGE_ACCOUNT:
                detailFragment = (UtilityFragment) MergeAccountFragment.newInstance(ManageAccountFragment.class);
                break;
            case CHANGE_PIN:
                // Leaving detailFragment null here matters: the later VALIDATE_PIN success falls
                // through to processPinResult and continues to change PIN.
                gotoConfirmPinFragment(activity, this, getChildFragmentLayout());
                detailFragment = null;
                break;
            case MOBILE_DATA:
                detailFragment = (UtilityFragment) MobileDataFragment.newInstance(ManageAccountFragment.class, DataItemKey.ACCOUNT_MOBILE_DATA);
                break;
            case VIBRATION:
                detailFragment = (UtilityFragment) VibrationFragment.newInstance(ManageAccountFragment.class, DataItemKey.ACCOUNT_VIBRATION);
                break;
            case TERMS_AND_CONDITIONS:
                detailFragment = (UtilityFragment) TermsAndConditionsManageFragment.newInstance(ManageAccountFragment.class);
                break;
            case THIRD_PARTY_NOTICES: {
                detailFragment = null;
                showThirdPartyNoticesWebsite();
                break;
            }
            // The initial status text is looked up in the whole fragment view, not in the tapped
            // row.
            case PARENTAL_LEVEL: {
                detailFragment = (UtilityFragment) ParentalLevelFragment.newInstance(ManageAccountFragment.class);
                ((ParentalLevelFragment) detailFragment).setInitial((TextViewFetchTv) fragmentView.findViewById(R.id.textView_parental_level_status));
                break;
            }
            case STB_LIST: {
                detailFragment = (UtilityFragment) SetTopBoxSelectionFragment.newInstance(ManageAccountFragment.class, DataItemKey.ACCOUNT_SET_TOP_BOX_SELECTION);
                ((SetTopBoxSelectionFragment) detailFragment).setInitial((TextViewFetchTv) fragmentView.findViewById(R.id.textView_control_box_type));
                break;
            }
            case SHARED_CONTINUE_WATCHING:
                detailFragment = SharedContinueWatchingFragment.newInstance(ManageAccountFragment.class, DataItemKey.ACCOUNT_CONTINUE_WATCHING);
                break;
            case PLAYBACK_DEVICE:
                detailFragment = PlayBackDeviceSelectionFragment.newInstance(ManageAccountFragment.class, DataItemKey.ACCOUNT_PLAYBACK_DEVICE_SELECTION);
                break;
            case DOWNLOAD_QUALITY:
                detailFragment = DownloadQualitySelectionFragment.newInstance(ManageAccountFragment.class, DataItemKey.ACCOUNT_DOWNLOAD_QUALITY_SELECTION);
                break;
            case HELP: {
                detailFragment = null;
                showHelpWebsite();
                break;
            }
            case FEEDBACK:
                detailFragment = FeedbackFragment.newInstance(15013);
                break;
            // Any type without its own case opens the account pop-up.
            default:
                detailFragment = (UtilityFragment) AccountFragment.newInstance(ManageAccountFragment.class);
        }
        // Only a real fragment is loaded, and without the sideways flag that the pane path sets.
        if (detailFragment != null) {
            detailFragment.setLoadSideWays(false);
            loadChildFragment(detailFragment, getChildFragmentLayout(), CoreFragment.FragmentLaunchType.POP_UP);
        }
    }

    private void showHelpWebsite() {
        // The guide address comes from a string resource and is opened with ACTION_VIEW by
        // whatever app handles it.
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.fetch_user_guide_url)));
        activity.startActivity(i);
    }

    private void showThirdPartyNoticesWebsite() {
        // The browser is only started from the dialog's open button; the cancel button has no
        // listener, so it just closes the dialog.
        View.OnClickListener btnListener = (View view) -> {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/opensource/android"));
            activity.startActivity(i);
        };
        Notification.getInstance().showAlertDialog(activity,
                getString(R.string.label_leave_fetch_mobi),
                getString(R.string.label_leave_fetch_notice),
                getString(R.string.label_cancel),
                null,
                getString(R.string.label_open_only),
                btnListener, Notification.NotificationDialogSize.SIZE_MEDIUM);
    }

    /**
     * Launch/start respective fragment based on the selected menu item on tablet.
     *
     * @param linearLayout    - selected menu item view
     * @param accountMenuType - id of the selected menu item
     */
    private void startSelectedMenuDetailFragmentForTablet(View linearLayout, int accountMenuType) {
        // Records the selection for setParameters. For most pages, the row's child at index 1 is
        // passed as its status text, so these rows must be LinearLayouts holding a TextViewFetchTv
        // at that index, or the casts fail.
        selectedTabletMenuItem = accountMenuType;
        if (accountMenuType == AccountMenuType.ACCOUNT.getValue()) {
            detailFragment = new AccountFragment();
        } else if (accountMenuType == AccountMenuType.SUBSCRIPTION.getValue()) {
            SubscriptionFragment subscriptionFragment = new SubscriptionFragment();
            subscriptionFragment.setInitial((TextViewFetchTv) ((LinearLayout) linearLayout).getChildAt(1));
            detailFragment = subscriptionFragment;
        } else if (accountMenuType == AccountMenuType.MERGE_ACCOUNT.getValue()) {
            detailFragment = new MergeAccountFragment();
        } else if (accountMenuType == AccountMenuType.CHANGE_PIN.getValue()) {
            // Unlike on a phone, change PIN, third-party notices and help are shown as fragments
            // in the pane rather than as PIN prompts, dialogs or browser links.
            detailFragment = new ChangePinFragment();
        } else if (accountMenuType == AccountMenuType.MOBILE_DATA.getValue()) {
            MobileDataFragment mobileDataFragment = new MobileDataFragment();
            mobileDataFragment.setInitial((TextViewFetchTv) ((LinearLayout) linearLayout).getChildAt(1));
            detailFragment = mobileDataFragment;
        } else if (accountMenuType == AccountMenuType.VIBRATION.getValue()) {
            VibrationFragment vibrationFragment = new VibrationFragment();
            vibrationFragment.setInitial((TextViewFetchTv) ((LinearLayout) linearLayout).getChildAt(1));
            detailFragment = vibrationFragment;
        } else if (accountMenuType == AccountMenuType.TERMS_AND_CONDITIONS.getValue()) {
            detailFragment = new TermsAndConditionsManageFragment();
        } else if (accountMenuType == AccountMenuType.THIRD_PARTY_NOTICES.getValue()) {
            detailFragment = new ThirdPartyNoticesFragment();
        } else if (accountMenuType == AccountMenuType.PARENTAL_LEVEL.getValue()) {
            ParentalLevelFragment parentalLevelSettingsFragment = new ParentalLevelFragment();
            parentalLevelSettingsFragment.setInitial((TextViewFetchTv) ((LinearLayout) linearLayout).getChildAt(1));
            detailFragment = parentalLevelSettingsFragment;
        } else if (accountMenuType == AccountMenuType.STB_LIST.getValue()) {
            SetTopBoxSelectionFragment garget_or_STB_type_fragment = new SetTopBoxSelectionFragment();
            garget_or_STB_type_fragment.setInitial((TextViewFetchTv) ((LinearLayout) linearLayout).getChildAt(1));
            detailFragment = garget_or_STB_type_fragment;
        } else if (accountMenuType == AccountMenuType.PLAYBACK_DEVICE.getValue())
            detailFragment = PlayBackDeviceSelectionFragment.newInstance((TextViewFetchTv) ((LinearLayout) linearLayout).getChildAt(1));
        else if (accountMenuType == AccountMenuType.SHARED_CONTINUE_WATCHING.getValue())
            detailFragment = (SharedContinueWatchingFragment) SharedContinueWatchingFragment.newInstance((TextViewFetchTv) ((LinearLayout) linearLayout).getChildAt(1));
        else if (accountMenuType == AccountMenuType.DOWNLOAD_QUALITY.getValue())
            detailFragment = DownloadQualitySelectionFragment.newInstance((TextViewFetchTv) ((LinearLayout) linearLayout).getChildAt(1));
        else if (accountMenuType == AccountMenuType.HELP.getValue())
            detailFragment = HelpFragment.newInstance();
        else if (accountMenuType == AccountMenuType.FEEDBACK.getValue())
            detailFragment = FeedbackFragment.newInstance(15013);
        else
            detailFragment = new AccountFragment();
        // Every pane page is marked for sideways loading before it replaces the current one.
        detailFragment.setLoadSideWays(true);
        loadTabletDetailFragment(detailFragment);
    }

    /**
     * Colors the first views tagged with the header and detail tag strings inside the given row. A
     * row lacking either tag simply keeps that text's color.
     */
    private void changeMenuTextColor(View view, int color) {
        TextViewFetchTv headerTextView = view.findViewWithTag(getString(R.string.menu_header_text));
        TextViewFetchTv detailTextView = view.findViewWithTag(getString(R.string.menu_detail_text));

        if (headerTextView != null)
            headerTextView.setTextColor(ContextCompat.getColor(getContext(), color));

        if (detailTextView != null)
            detailTextView.setTextColor(ContextCompat.getColor(getContext(), color));
    }

    /**
     * Load fragment to right frame layout.
     */
    private void loadTabletDetailFragment(UtilityFragment fragmentToBeAdded) {
        // replace keeps at most one detail page in the frame. The transaction is committed
        // asynchronously, while detailFragment is updated at once.
        detailFragment = fragmentToBeAdded;
        getChildFragmentManager().beginTransaction().replace(R.id.frameLayout_detail, fragmentToBeAdded).commit();
    }

    /**
     * Check incorrect pin and signed in errors. This method will set the error messages to show in
     * error dialogs accordingly.
     *
     * @param intent - Intent from the result
     */
    private void processPinResult(Intent intent) {
        // A missing activity or result intent ends the flow with no dialog.
        if (getActivity() == null || intent == null) return;
        // The task_call_back extra must name a TaskCallback constant: Enum.valueOf throws for an
        // unknown name and for a null one.
        TaskCallback taskCallback = TaskCallback.valueOf(intent.getStringExtra("task_call_back"));
        String title = intent.getStringExtra("error_title");
        String message = intent.getStringExtra("error_message");
        if (taskCallback == TaskCallback.Successful) {
            // A correct current PIN moves on to choosing the new PIN.
            goToChangePin(activity, this, getChildFragmentLayout(), CoreFragment.FragmentLaunchType.POP_UP);
        } else if (taskCallback == TaskCallback.IncorrectPin) {
            // This error's retry comes back as ERROR_FRAGMENT_REQUEST_CONFIRM_PIN, which reopens
            // confirm PIN.
            IntentManager.getInstance().IntentErrorFragment(this, getChildFragmentLayout(), getString(R.string.label_enter_pin),
                    getString(R.string.label_incorrect_pin), getString(R.string.label_please_check_and_try_again),
                    getString(R.string.label_retry), null, DataItemKey.ERROR_FRAGMENT_REQUEST_CONFIRM_PIN, new Intent(),
                    CoreFragment.FragmentLaunchType.POP_UP);
        } else if (taskCallback == TaskCallback.InvalidCookie) {
            // Uses the server's title and message. The main button returns ERROR_INVALID_COOKIE,
            // which sends the user to the home tab.
            IntentManager.getInstance().IntentErrorFragment(this, getChildFragmentLayout(),
                    getString(R.string.label_sign_in), title, message,
                    getString(R.string.label_retry), null, DataItemKey.ERROR_INVALID_COOKIE, new Intent(),
                    CoreFragment.FragmentLaunchType.POP_UP);
        } else {
            // Every other outcome uses the offline request code, so its main button restores the
            // main view through onResult.
            IntentManager.getInstance().IntentErrorFragment(this, getChildFragmentLayout(),
                    getString(R.string.label_sign_in), title, message,
                    getString(R.string.label_retry), null, DataItemKey.ERROR_ACTIVITY_OFFLINE, new Intent(),
                    CoreFragment.FragmentLaunchType.POP_UP);
        }
    }

    /**
     * Re-check concurrency for downloaded items; on error, delete them and report the release result.
     */
    private void reCheckConcurrencyForDownloadItems() {
        // Runs only when at least one downloaded item is stored.
        List<DownloadedItem> downloadedItemList = viewModel.getAllDownloadedItemsList(DownloadedRepository.Companion.getInstance(activity.getApplication()));
        if (downloadedItemList != null && !downloadedItemList.isEmpty()) {
            LiveData<EnableResponse> enableResponseLiveData = viewModel.reCheckConcurrencyForDownloadItems(VisualOnCommonFunctionality.getDRMUniqueIdentifier(activity),
                    DeviceManager.getInstance().getLabel(activity),
                    DeviceManager.getInstance().getOs(activity),
                    new ConcurrencyRepository());
            // The observer is tied to this fragment's lifecycle, so it stops when the fragment is
            // destroyed.
            enableResponseLiveData.observe(this, enableResponse -> {
                // Only a response whose meta carries an error triggers deleting the downloads; a
                // null response or a clean one does nothing.
                if (enableResponse != null && enableResponse.getMeta().getError() != null) {//action error handling
                    LiveData<DisableResponse> disableResponseLiveData = viewModel.deleteDownloadItems(VisualOnCommonFunctionality.getDRMUniqueIdentifier(activity),
                            DeviceManager.getInstance().getLabel(activity),
                            DeviceManager.getInstance().getOs(activity));
                    disableResponseLiveData.observe(this, response -> {
                        // Success is reported only for a non-null response without an error; a
                        // null response counts as a failure.
                        if (response != null && response.getMeta().getError() == null) {
                            viewModel.releaseConcurrencySuccessForDownload();
                        } else viewModel.releaseConcurrencyFailForDownload();
                    });

                }
            });
        }
    }

    public void setParameters(Bundle parm) {
        // Requires onCreateView to have run, because the toolbar and the menu lookup below both
        // use fragmentView.
        setCustomizedToolbar(this,
                getString(R.string.label_manage_account),
                R.id.toolbar,
                R.layout.common_actionbar,
                R.id.imageView_goback_parent,
                R.id.textview_title,
                fragmentView,
                true);
        if (parm != null) {
            // A null Bundle, or one without SIGNOUT_WITHOUT_POPUP, leaves the flag false.
            signoutAllDevicesWithoutPopup = parm.getBoolean("SIGNOUT_WITHOUT_POPUP", false);
        } else signoutAllDevicesWithoutPopup = false;
        if (isSmallDevice() && signoutAllDevicesWithoutPopup) {
            // On a phone with the flag set, the account pop-up opens directly and the menu
            // selection below is skipped.
            selectedTabletMenuItem = AccountMenuType.ACCOUNT.getValue();
            detailFragment = (UtilityFragment) AccountFragment.newInstance(ManageAccountFragment.class);
            detailFragment.setLoadSideWays(false);
            ((AccountFragment) detailFragment).signOutAllDevicesWithoutPopop = true;
            loadChildFragment(detailFragment, getChildFragmentLayout(), CoreFragment.FragmentLaunchType.POP_UP);
        } else {
            if (parm != null) {
                // getInt returns 0 when default_account_menu is absent, and 0 falls back to
                // ACCOUNT. Any other value is passed through getType and back to getValue, for
                // example to open SUBSCRIPTION's row.
                int defaultMenuValue = parm.getInt("default_account_menu");
                if (defaultMenuValue != 0)
                    selectedTabletMenuItem = AccountMenuType.getType(defaultMenuValue).getValue();
                else selectedTabletMenuItem = AccountMenuType.ACCOUNT.getValue();
            } else selectedTabletMenuItem = AccountMenuType.ACCOUNT.getValue();

            View accountMenuList = fragmentView.findViewById(R.id.fragment_menu_list);
            View v = accountMenuList.findViewById(selectedTabletMenuItem);
            // A row is selected only when it differs from defaultMenu. Otherwise the page that
            // setDefaultSelectedPage already loaded stays. On a phone the call opens a pop-up.
            if (selectedTabletMenuItem != defaultMenu.getValue()) {
                onMenuItemSelected(v);
            }
            // When the pane already shows an AccountFragment, the flag is set on it and the
            // sign-out check is started directly, since that fragment was created before this
            // request.
            if (detailFragment instanceof AccountFragment &&
                    signoutAllDevicesWithoutPopup) {
                ((AccountFragment) detailFragment).signOutAllDevicesWithoutPopop
                        = true;
                ((AccountFragment) detailFragment).checkSignoutAllDevices();
            }

        }
    }

    private void updateSharedFragmentLaunchState(ComposeFragmentLaunchState state) {
        // Hands the new launch state to the view model, then removes this screen.
        viewModel.updateSharedFragmentLaunchState(state);
        destroyMe(this);
    }

    @Override
    public int getChildFragmentLayout() {
        // The container for every pop-up child fragment and error dialog this screen opens.
        return R.id.childFragmentLayoutManageAccount;
    }
}
