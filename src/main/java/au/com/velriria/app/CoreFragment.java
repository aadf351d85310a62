/*
 * Base for the app's screens: on creation each fragment gets a view model built around the
 * SharedStateManager singleton, so screens can post launch requests and save the name of the
 * loaded child for others to read. Children are loaded into holder views with loadChildFragment,
 * which pads the holder by launch type on larger screens; a child hands a result back with result,
 * which clears its launch state, calls the parent's onResult and removes the child through
 * destroyMe. The PIN flow starts in gotoConfirmPinFragment and ends in onResult. Toolbar,
 * onboarding overlay, box and notification banners, and analytics helpers are shared here too.
 * Methods that use coreFragmentViewModel need onCreate to have run first.
 */
package au.com.velriria.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.activity.ContentDetailsFragment;
import au.com.velriria.app.activity.MainActivity;
import au.com.velriria.app.activity.NoConnectionFragment;
import au.com.velriria.app.activity.SeriesDetailsFragment;
import au.com.velriria.app.activity.SetTopBoxDiscoveredFragment;
import au.com.velriria.app.activity.account.ManageAccountFragment;
import au.com.velriria.app.activity.account.PinFragment;
import au.com.velriria.app.activity.search.PopularSearchFragment;
import au.com.velriria.app.fetchepg.EPGDetailsFragment;
import au.com.velriria.app.fetchepg.TVGuideFragmentGrid;
import au.com.velriria.app.fragment.control.ControlHomeFragment;
import au.com.velriria.app.miscellaneous.ProgressBarAnimation;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.newui.ComposeFragmentLaunchState;
import au.com.velriria.app.newui.SharedStateManager;
import au.com.velriria.app.service.CoreFragmentViewModel;
import au.com.velriria.app.service.CoreFragmentViewModelFactory;
import au.com.velriria.app.service.RemotePlayerInterface;
import au.com.velriria.app.service.RemotePlayerManager;
import au.com.velriria.library.app.common.PlaybackDeviceInterface;
import au.com.velriria.library.app.common.PlaybackDeviceManager;
import au.com.velriria.library.app.common.PreferenceManager;
import au.com.velriria.library.app.common.SetTopBoxInfo;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.task.analytics.DeviceAnalytics;
import au.com.velriria.library.app.task.analytics.SplunkMessageKt;
import au.com.velriria.library.app.type.AccountType;
import au.com.velriria.library.app.type.AnalyticsDataKey;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.communication.entity.authenticate.ApplicationItem;
import au.com.velriria.library.utility.common.AppInfo;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.dialog.NotificationInterface;
import au.com.velriria.library.utility.type.OnBoardingContent;
import au.com.velriria.library.utility.type.PinRequest;
import au.com.velriria.library.utility.uistate.RefreshState;
import au.com.velriria.library.utility.widget.FetchOnBoardDelegate;
import au.com.velriria.library.utility.widget.FetchOnBoardingView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;

public abstract class CoreFragment extends Fragment {
    /**
     * How resizeFragment pads the child holder on larger screens: POP_UP insets it on all four
     * sides over a translucent background, RIGHT_SLIDE_IN pushes its left edge two thirds across,
     * FULL_SCREEN clears its padding and DEFAULT leaves it as it is. Only FULL_SCREEN and DEFAULT
     * loads have their class name saved in the view model.
     */
    public enum FragmentLaunchType
    {
      FULL_SCREEN,
      DEFAULT,
      POP_UP,
      RIGHT_SLIDE_IN
    }

  private static View snackView;
  private static Snackbar snackbar;
  private boolean showingSTBTimeoutError = false;
  private boolean showSnackbar = true;

  /**
   * Stored by setRequestCode and read by getRequestCode; onResult takes its own requestCode
   * parameter and does not read this field.
   */
  private int requestCode;
  /**
   * Base version returns false; subclasses override it to report whether they handled the back
   * press.
   */
  protected boolean onBackPressed() {
    return false;
  }

  /**
   * Hook called from the retry button of the fragment built in showNoConnectionFragment, and only
   * when the network is available again.
   */
  public void noConnectionRefresh() {}

  /* The activity that loaded this fragment; CoreActivity sets it before the transaction */
  protected CoreActivity coreActivity;

  public void setCoreActivity(CoreActivity coreActivity) {
    this.coreActivity = coreActivity;
  }

  /* The CoreActivity that loaded this fragment, else the one it is attached to */
  public CoreActivity getCoreActivity() {
    // If no CoreActivity was set, the cast throws ClassCastException when the attached activity is
    // not a CoreActivity, and null comes back when the fragment is detached.
    return coreActivity != null ? coreActivity : (CoreActivity) getActivity();
  }

  /* Set by CoreActivity.loadPopupFragment; such fragments get the pop-up animations */
  private boolean popUpFragment = false;

  public void setAsPopUpFragment(boolean popUpFragment) {
    this.popUpFragment = popUpFragment;
  }

  public boolean isPopUpFragment() {
    return popUpFragment;
  }

  /* Whether this fragment is still added, so CoreActivity hands it the new intent instead of a new instance */
  public boolean isInstantiated() {
    return isAdded();
  }

  /* Time at which the fragment was last started, in milliseconds */
  public long fragmentStartTime;

  /**
   * Takes progress as a percentage and scales it by 100 onto a 0 to 10000 range so the animation
   * moves in fine steps. For example, progress 42 becomes 4200: if the bar already stands at 5000
   * it jumps straight down to 4200, otherwise it animates up to 4200 over 500 ms. A lower target
   * is never animated.
   */
  public static void updateProgressBar(
      final ProgressBar progressBar, int progress) {
    int maxVal = 10000;
    progressBar.setMax(maxVal);

    int tempProgressVal = progress * 100;
    int progressVal = progressBar.getProgress();

    if (progressVal > tempProgressVal) {
      progressBar.setProgress(tempProgressVal);
    } else {
      ProgressBarAnimation anim =
          new ProgressBarAnimation(progressBar, tempProgressVal);
      anim.setDuration(500L);
      progressBar.startAnimation(anim);
    }
  }

  /**
   * Null until onCreate runs; onResult, result, loadChildFragment, isNetworkAvailable and the
   * toolbar back click all read it.
   */
  public CoreFragmentViewModel coreFragmentViewModel;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The provider is keyed to this fragment, so each fragment holds its own view model, while the
    // factory gives every one the same SharedStateManager instance.
    coreFragmentViewModel = ViewModelProviders
                                .of(this, new CoreFragmentViewModelFactory(
                                    SharedStateManager.Companion.getInstance()))
                                .get(CoreFragmentViewModel.class);
    // Runs after the view model exists; the fragment is attached by onCreate, so getActivity is
    // set for the MainActivity check.
    setCurrentFragment();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }

  /**
   * Set custom toolbar for existing view
   *
   * @param parentFragment : fragment closed by the back button
   * @param title : title
   * @param toolbarId : viewID
   * @param customLayoutID : customLayout
   * @param clickID : clickID
   * @param titleID : titleID
   * @param rootView : parentView
   * @param popBackState : whether the shared state is reset on back
   */
  public void setCustomizedToolbar(final Fragment parentFragment,
                                   String title, int toolbarId,
                                   int customLayoutID, int clickID, int titleID,
                                   View rootView, Boolean popBackState) {
    // Nothing happens when rootView has no view with toolbarId.
    Toolbar mToolbar = rootView.findViewById(toolbarId);
    if (mToolbar != null) {
      ((AppCompatActivity) getActivity()).setSupportActionBar(mToolbar);
      ActionBar actionBar = ((AppCompatActivity)getActivity())
                          .getSupportActionBar();

    if (actionBar != null) {
      actionBar.setDisplayShowCustomEnabled(true);
      actionBar.setDisplayShowTitleEnabled(false);

      // The custom layout's root must be a LinearLayout: the cast needs it, and the cleanup loop
      // below finds old custom views by that type.
      LinearLayout viewActionBar = (LinearLayout) ((AppCompatActivity)
              getActivity()).getLayoutInflater().inflate(customLayoutID, null,
                                                         false);
      View actionBarCustomView = viewActionBar.findViewById(clickID);
      if (actionBarCustomView != null) {
        // On small screens the EPG details screen swaps in a left arrow, so the click view must
        // contain imageView_goback.
        if (isSmallDevice() && parentFragment.getClass() ==
                                   EPGDetailsFragment.class) {
          ((ImageView)actionBarCustomView.findViewById(R.id.imageView_goback))
              .setImageResource(R.drawable.arrow_left);
        }

        // The back click first sets the launch state of the parent fragment's class to None with
        // popBackState, then removes that fragment through destroyMe.
        actionBarCustomView.setOnClickListener(v -> {
          coreFragmentViewModel.updateSharedFragmentLaunchState(
            parentFragment.getClass().getName(), ComposeFragmentLaunchState.None, popBackState
          );
          if (parentFragment != null) {
            destroyMe(parentFragment);
          }
        });
      }

      // titleID must name a TextView inside the custom layout; the title is kept to one line.
      TextView actionTitle = viewActionBar.findViewById(titleID);
          actionTitle.setText(title);
          actionTitle.setSingleLine(true);
      // A toolbar set up before still holds the custom view of its earlier action bar, which the
      // new one would sit beside: only the new one stays.
      for (int i = mToolbar.getChildCount() - 1; i >= 0; i--) {
        if (mToolbar.getChildAt(i) instanceof LinearLayout) {
          mToolbar.removeViewAt(i);
        }
      }
      actionBar.setCustomView(viewActionBar);
    }
    }
  }

  /**
   * Returns true when the remote onboarding preference is set, and schedules the overlay after
   * that check. The work is posted to the button's queue so the overlay runs after the pending
   * layout pass. With more than one box and a visible multiroom button there are two pages; with
   * more than one box and no such button, or exactly one box, there is one page. With no boxes
   * nothing is shown, although true is still returned.
   */
  public boolean showOnboardingAccordingToAccount(final ImageView remoteButton) {
    final Activity activity = getActivity();
    if (PreferenceManager.getInstance(activity.getApplicationContext())
            .showRemoteControlOnBoarding()) {
      remoteButton.post(() -> {
          int stbNumbers = SetTopBoxManager
              .getInstance(activity)
              .getNumberOfSTB();
          if (stbNumbers > 1) {
            View multi_room_button =
                activity.findViewById(R.id.imageView_header_multiroom);
            if (multi_room_button != null && multi_room_button.getVisibility()
              == View.VISIBLE) {
              addOnBoarding(remoteButton, multi_room_button);
              return;
            } else {
              addOnBoarding(remoteButton, null);
            }
          } else if (stbNumbers == 1) {
            addOnBoarding(remoteButton, null);
          }
      });
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns null when there is no action bar or no custom view. Otherwise it searches the custom
   * view, such as the one set by setCustomizedToolbar.
   */
  public View getActionBarView(int viewResource) {
    final ActionBar actionBar =
        ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (actionBar != null && actionBar.getCustomView() != null)
        {
            return actionBar.getCustomView().findViewById(viewResource);
        }
        return  null;
  }

  /**
   * Returns false when the fragment is not added, because getResources needs an attached host.
   */
  public boolean isSmallDevice() {
    if (isAdded()) {
        return getResources().getBoolean(R.bool.is_small_device);
    } else {
      return false;
    }
  }

  /* Hook for subclasses to reload their data */
  public void refreshData(TaskCallback taskCallback, String title,
                          String message) {}

  /**
   * Set and read only through the two protected accessors below.
   */
  private Class<?> resultTargetFragment = null;
    protected Class<?> getResultTargetFragment()
    {
        return resultTargetFragment;
    }

    protected void setResultTargetFragment(Class<?> cls)
    {
      resultTargetFragment = cls;
    }
    protected int getRequestCode()
    {
        return requestCode;
    }
    public void setRequestCode(int requestCode)
    {
        this.requestCode = requestCode;
    }

  /**
   * Checks the network only while attached, then always calls refreshData with Successful and no
   * title or message.
   */
  public void refreshFragment() {
    FragmentActivity fragmentActivity = getActivity();
    if (fragmentActivity != null) {
      DeviceManager.getInstance()
              .isNetworkAvailable(fragmentActivity);
    }
    refreshData(TaskCallback.Successful, null, null);
  }

  /**
   * Handles results from children delivered through result. When data is present and
   * start_player_locally is not set, only VALIDATE_PIN is handled: SUCCESS plays on the box,
   * FAILURE shows an incorrect-PIN pop-up and any other code shows a toast. When data is null or
   * the flag is set, only a retry from the error pop-up is handled, which opens the PIN screen
   * again. For example, the error pop-up returning MAIN_BUTTON_REQUEST with null data leads to
   * gotoConfirmPinFragment.
   */
  protected void onResult(int requestCode, int resultCode, Intent data){
    if(data != null && !data.getBooleanExtra("start_player_locally", false)) {
      if(requestCode == DataItemKey.VALIDATE_PIN) { //Was Pin
        if (resultCode == DataItemKey.SUCCESS) {
          // The playback request goes through the view model, with the manager singletons passed
          // in.
          playContentOnSetTopBoxIgnoreParentLevel(
              RemotePlayerManager.getInstance(),
              PlaybackDeviceManager.getInstance(getActivity()),
              SetTopBoxManager.getInstance(), Notification.getInstance(), RefreshState.Companion.getInstance()
          );
        } else if (resultCode == DataItemKey.FAILURE) {
          // Subclasses that keep the default layout of 0 show no error pop-up on a wrong PIN.
          if (getChildFragmentLayout() > 0)
          {
            // The error pop-up gets request code ERROR_FRAGMENT_REQUEST_CONFIRM_PIN, so its retry
            // comes back to the else branch below.
            IntentManager
                .getInstance()
                .IntentErrorFragment(
                    this, getChildFragmentLayout(), getString(R.string.label_play), getString(R.string.label_incorrect_pin), getString(R.string.label_please_check_and_try_again),
                    getString(R.string.label_retry), null, DataItemKey.ERROR_FRAGMENT_REQUEST_CONFIRM_PIN, data, FragmentLaunchType.POP_UP
                );
          }
        } else {
          Toast.makeText(getActivity(), "Please input pin first to playLocalContent this content.",
                  Toast.LENGTH_SHORT)
              .show();
        }
      }
    } else {
      if(requestCode == DataItemKey.ERROR_FRAGMENT_REQUEST_CONFIRM_PIN) { //Was Error
        if (resultCode == DataItemKey.MAIN_BUTTON_REQUEST) { //Retry
          // The retry uses this fragment's own holder and the DEFAULT launch type; a holder of 0
          // makes gotoConfirmPinFragment queue the PIN screen through shared state instead.
          gotoConfirmPinFragment(getActivity(), this, getChildFragmentLayout());
        }
      }
    }
  }

  /**
   * Called for a child (thisFragment) to close it with a result. The child's launch state is
   * cleared with popBackState false, the result reaches the parent only when the parent is a
   * CoreFragment, and then the child is removed.
   */
  public void result(final Fragment parentFragment, final Fragment thisFragment, final int requestCode, final int resultCode, final Intent data) {
    coreFragmentViewModel.updateSharedFragmentLaunchState(thisFragment.getClass().getName(), ComposeFragmentLaunchState.None, false);
    if(parentFragment != null && parentFragment instanceof CoreFragment) {
      ((CoreFragment) parentFragment).onResult(requestCode, resultCode, data);
    }
    destroyMe(thisFragment);
  }

  /* Show loadingView, if one was set */
  protected void showLoading() {
    if (loadingView != null) {
      loadingView.setVisibility(View.VISIBLE);
    }
  }

  /* Hide loadingView, if one was set */
  protected void hideLoading() {
    if (loadingView != null) {
      loadingView.setVisibility(View.GONE);
    }
  }

  /* Show mainView, if one was set */
  protected void showMainView() {
    if (mainView != null) {
      mainView.setVisibility(View.VISIBLE);
    }
  }

  /* Hide mainView, if one was set */
  protected void hideMainView() {
    if (mainView != null) {
      mainView.setVisibility(View.GONE);
    }
  }
  /**
   * Null until setLoadingView is called, so showLoading and hideLoading do nothing before then.
   */
  private View loadingView;
  /* Set loading view for appropriate fragment */
  protected void setLoadingView(View view) { loadingView = view; }

  /**
   * Null until setMainView is called; showMainView and hideMainView check for that.
   */
  private View mainView;
  /* Get mainView of this fragment */
  protected View getMainView() { return mainView; }

  /* Set mainView for appropriate fragment */
  protected void setMainView(View view) { mainView = view; }

  /* Show toast on UI thread*/

  protected void showToast(final String textToToast) {
    // The activity is checked again inside the Runnable because the fragment can detach before the
    // posted work runs.
    Activity activity = getActivity();
    if (activity != null) {
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (getActivity() != null) {
            Toast.makeText(getActivity(), textToToast, Toast.LENGTH_LONG)
              .show();
            }
        }
      });
    }
  }

  /**
   * Covers the window's decor view with an onboarding pager that has one page for the remote
   * button and, when targetSTBList is given, a second page for the multiroom button. The first
   * page's button reads Next when a second page follows, otherwise Got It. Both targets must
   * already be laid out for their highlight rects to be measured.
   */
  public void addOnBoarding(final View targetRemote,
                            final View targetSTBList) {
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.MATCH_PARENT);

    Context myCtx = getContext();
    final FetchOnBoardingView viewPager = new FetchOnBoardingView(myCtx);

    Drawable drawable1 =
        ContextCompat.getDrawable(getContext(), R.drawable.icon_onboarding_remote);
    String title1 = getActivity().getString(R.string.label_remote_available);
    String button = targetSTBList == null ? getActivity().getString(R.string.label_Got_It) : getActivity().getString(R.string.label_Next);
    ArrayList<Rect> targetRects1 = new ArrayList<Rect>() {
      {
        add(Functionality.getViewRect(targetRemote, 25));
      }
    };
    final OnBoardingContent onBoardingContent1 =
        new OnBoardingContent(drawable1, title1, button, targetRects1);

    final OnBoardingContent onBoardingContent2;
    if (targetSTBList != null) {
      Drawable drawable2 =
          ContextCompat.getDrawable(getContext(), R.drawable.icon_onboarding_multiroom);
      String title2 =
          getActivity().getString(R.string.label_multiroom_available);
      String button2 = getActivity().getString(R.string.label_Got_It);
      ArrayList<Rect> targetRects2 = new ArrayList<Rect>() {
        {
          add(Functionality.getViewRect(targetSTBList, 25));
        }
      };
      onBoardingContent2 =
          new OnBoardingContent(drawable2, title2, button2, targetRects2);
    }
    else {
      onBoardingContent2 = null;
    }

    viewPager.setLayoutParams(params);
    viewPager.initialiseWithData(
        new ArrayList<OnBoardingContent>() {
          {
            add(onBoardingContent1);
            if (onBoardingContent2 != null)
              add(onBoardingContent2);
          }
        },
        new FetchOnBoardDelegate() {
          @Override
          public void onPageSelected(FetchOnBoardingView onBoardingView,
                                     int position) {}

          @Override
          public void onButtonClicked(FetchOnBoardingView onBoardingView,
                                      int position) {
            // Only the last page's button ends onboarding: it turns off the remote onboarding
            // preference and removes the overlay. With two pages, a click at position 0 does
            // nothing here.
            if (position == onBoardingView.getCount() - 1) {
              PreferenceManager
                  .getInstance(getActivity().getApplicationContext())
                  .hideRemoteControlOnBoarding();
              ((ViewGroup) onBoardingView.getParent()).removeView(onBoardingView);
            }
          }
        });
    ((ViewGroup) getActivity().getWindow().getDecorView()).addView(viewPager);
  }

  /**
   * Show or hide notification banner
   */
  public void refreshNotificationBanner(final ViewGroup view, int imageDrawable,
                                        ApplicationItem notificationMessage) {
    // A null view is ignored. The banner is shown only while the user is not logged out and there
    // is a message; otherwise it is set to GONE.
    if (view != null) {
      if (!StateManager.getInstance().isLoggedOut() && notificationMessage != null) {
        view.setVisibility(View.VISIBLE);
        ((ImageView)view.findViewById(R.id.imageView_notification))
                          .setImageResource(imageDrawable);
        ((TextView)view.findViewById(R.id.textView_notification_title))
                            .setText(notificationMessage.getTitle());
        ((TextView)view.findViewById(R.id.textView_notification_text))
                            .setText(notificationMessage.getDescription());
        TextView link =
            (TextView)view.findViewById(R.id.textView_notification_url);
        // The URL is underlined over its whole length.
        SpannableString linkSpannable =
            new SpannableString(notificationMessage.getUrl());
        linkSpannable.setSpan(
            new UnderlineSpan(), 0, linkSpannable.length(), 0);
        link.setText(linkSpannable);
        ImageView imageView_notification_close =
            (ImageView)view.findViewById(R.id.imageView_notification_close);
        // The close button only hides the banner view, so the next call with the same message
        // shows it again.
        if (notificationMessage.getIsDismissible()) {
          imageView_notification_close.setVisibility(View.VISIBLE);
          imageView_notification_close.setOnClickListener(
              new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  view.setVisibility(View.GONE);
                }
              });
        } else {
          imageView_notification_close.setVisibility(View.GONE);
        }
      } else {
        view.setVisibility(View.GONE);
      }
    }
  }
/**
   * Gather box info on first launch, or show/remove the box banner
   */
  public void generateUIAccordingToBoxState(ViewGroup stbInfoBanner,
                                            CoreFragment parentFragment,
                                            boolean firstLaunchRemote,
                                            boolean firstLaunchTVGuide) {
      // Gathers box info only when the network is available, the account is active and not
      // mobile-only, and there is no target box or it is not connectable. Even then it runs only
      // for ControlHomeFragment on first launch of the remote with exactly one box. If the gating
      // conditions fail, ControlHomeFragment gets the controlled-box banner and other screens have
      // the banner cleared. For example, a TV guide screen with a connectable target box ends in
      // removeLimitedAccessBanner.
      final Activity activity = getActivity();
      SetTopBoxManager setTopBoxManager = SetTopBoxManager.getInstance(activity);
      DeviceManager deviceManager = DeviceManager.getInstance();
      StateManager stateManager = StateManager.getInstance();

    if (deviceManager.isNetworkAvailable(activity) &&
        stateManager.isActiveAccount() &&
        setTopBoxManager.getAccountType() != AccountType.MOBILE_ONLY &&
        (setTopBoxManager.getTargetSetTopBox() == null ||
        !setTopBoxManager.getTargetSetTopBox().isConnectable())) {
      boolean isControlHome = parentFragment instanceof ControlHomeFragment;
      boolean shouldShowOnBoarding = isControlHome ?
          firstLaunchRemote : false;
      if (SetTopBoxManager.getInstance(activity).getNumberOfSTB() == 1 &&
          shouldShowOnBoarding) {
        tryToGatherSTBInfo(parentFragment);
        if (isControlHome) {
          // Clears the first-launch flag so the gathering does not repeat on the next visit.
          PreferenceManager.getInstance(activity.getApplicationContext())
              .setFirstLaunchRemoteControl(false);
        } else {
          PreferenceManager.getInstance(activity.getApplicationContext()).setFirstLaunchTVGuide(false);
        }
      }
    } else if (parentFragment instanceof ControlHomeFragment) {
      showControlledBoxBanner(stbInfoBanner, R.string.label_controlled_box);
    } else {
      removeLimitedAccessBanner(stbInfoBanner);
    }
  }

  /**
   * Show multiroom indicator
   * @param stbInfoBanner
   * @param controlledLabel
   */
  public void showControlledBoxBanner(ViewGroup stbInfoBanner, int controlledLabel) {
    // Hides the box loading indicator first, then builds the banner only when there is more than
    // one box and a target box. The banner's old contents are replaced.
    hideSTBLoading();
    final Activity activity = getActivity();
    if (stbInfoBanner != null && SetTopBoxManager.getInstance(activity).getNumberOfSTB() > 1 &&
        SetTopBoxManager.getInstance(activity).getTargetSetTopBox() != null) {
      stbInfoBanner.removeAllViews();
      // controlledLabel is used as a format string, with the target box name as its one argument.
      View mBarInfoView =
          activity.getLayoutInflater().inflate(R.layout.controlled_box_name_banner, stbInfoBanner, true);

      ((TextView)mBarInfoView.findViewById(R.id.textView_boxName))
          .setText(String.format(
              getString(controlledLabel),
              SetTopBoxManager
                  .getInstance(activity)
                  .getTargetSetTopBox()
                  .getName()));

      if (isSmallDevice()) {
        mBarInfoView.findViewById(R.id.divider).setVisibility(View.GONE);
      }

      mBarInfoView.setVisibility(View.VISIBLE);
    }
  }

    /**
     * Checks in order: active, then restricted, else none, so an account that is both active and
     * restricted reads as active.
     */
    public String accountStatusConverter() {
      return StateManager.getInstance().isActiveAccount() ?
                 getString(R.string.label_active)
                 : StateManager.getInstance().isRestrictedAccount()
                 ? getString(R.string.label_restricted)
                 : getString(R.string.label_none);
    };

    /* Gather STB info, or let the user pick a box when there are several */
    public void tryToGatherSTBInfo(CoreFragment parentFragment) {
        // Requires the host to be a MainActivity, or the cast throws.
        MainActivity mainActivity = (MainActivity)getActivity();
        // With exactly one box, shows the loading indicator and pings the first box in the list.
        // Otherwise a full-screen box selection is loaded into the holder for the TV guide grid or
        // the recycler view, chosen by the parent's type.
        if (SetTopBoxManager.getInstance(mainActivity).getNumberOfSTB() == 1) { //Only one STB to gather setTopBox info
            showSTBLoading();
            SetTopBoxManager.getInstance(mainActivity)
                .gatherSTBStatusByPing(SetTopBoxManager.getInstance().getSetTopBoxList().get(0), false);
        } else { //More than one, they needs to be decided
            loadChildFragment(
                SetTopBoxDiscoveredFragment.newInstance(false),
                parentFragment instanceof TVGuideFragmentGrid ? R.id.childFragmentLayoutTvGuideGrid : R.id.childFragmentLayoutRecyclerView,
                FragmentLaunchType.FULL_SCREEN);
            DeviceAnalytics.add(AnalyticsEvent.Multiroom, AnalyticsDataKey.Action, "Launch Multiroom");
        }
    }

  /* The limited-access state is recorded as displayed, as removeLimitedAccessBanner records its removal */
  public void generateLimitedAccessBanner(ViewGroup stbInfoBanner) {
      // Leaves the banner itself untouched.
      hideSTBLoading();
      DeviceAnalytics.add(AnalyticsEvent.LimitedAccess, AnalyticsDataKey.Action, "displayed");
  }

  /* Page-viewed analytics for the time since fragmentStartTime */
  public void generatePageViewedEvent(String pageName, String tabName, String pageTitle) {
      // Passes the time the fragment last started, so the event reflects this visit.
      SplunkMessageKt.generatePageViewedEvent(pageName, tabName, pageTitle, fragmentStartTime);
  }

  /* Header remote button: shown while the account has a box; opens the remote */
  public void setRemoteButtonAccordingToAccount(ImageView remoteButton) {
      if (remoteButton == null) return;
      // Shown when the account has at least one box.
      remoteButton.setVisibility(SetTopBoxManager.getInstance(getActivity()).getNumberOfSTB() > 0 ? View.VISIBLE : View.GONE);
      remoteButton.setOnClickListener(v -> IntentManager.getInstance().intentLaunchRemoteControl(getCoreActivity()));
  }

  /* Header multiroom button: shown for a multiroom household; opens the box selection */
  public void setMultiRoomIcon(Activity activity, ImageView multiRoomIcon) {
      if (multiRoomIcon == null) return;
      multiRoomIcon.setVisibility(SetTopBoxManager.getInstance(activity).isMultiroom() ? View.VISIBLE : View.GONE);
      // Opens the box selection by posting a launch state with an empty bundle, not by loading a
      // fragment here.
      multiRoomIcon.setOnClickListener(v -> SharedStateManager.Companion.getInstance().updateSharedFragmentLaunchState(
          ComposeFragmentLaunchState.ShowSetTopBoxDiscoveredFragment, new Bundle()));
  }

  /* Header search button: shows the given icon and opens search */
  public void initSearchIconSetListener(Activity activity, int searchIconId, int iconResource) {
      ImageView searchIcon = activity.findViewById(searchIconId);
      if (searchIcon == null) return;
      searchIcon.setImageResource(iconResource);
      // The search screen is opened through getCoreActivity.
      searchIcon.setOnClickListener(v -> IntentManager.getInstance().intentLaunchSearchSuggestions(getCoreActivity()));
  }

  /* Box gathering timed out with no live target box */
  public void showSTBDiscoverErrorPage() {
      hideSTBLoading();
      Notification.getInstance().showAlertDialog(getActivity(), getString(R.string.label_cannot_connect_to_fetch),
          getString(R.string.label_cannot_connect_to_fetch_msg), Notification.NotificationDialogSize.SIZE_MEDIUM);
  }

  /**
   * Records the removal even when no banner view is passed.
   */
  public void removeLimitedAccessBanner(ViewGroup stbInfoBanner) {
      hideSTBLoading();
      if (stbInfoBanner != null) {
          stbInfoBanner.removeAllViews();
      }
      DeviceAnalytics.add(AnalyticsEvent.LimitedAccess, AnalyticsDataKey.Action, "removed");
  }

  public void playContentOnSetTopBoxIgnoreParentLevel(
      RemotePlayerInterface remotePlayerInstance,
      PlaybackDeviceInterface playbackDeviceManager, SetTopBoxInfo stbInfo,
      NotificationInterface notification, RefreshState refreshState
  ) {
      // Needs onCreate to have run, since the view model is created there.
      coreFragmentViewModel.playContentOnSetTopBoxIgnoreParentLevel(
          remotePlayerInstance, playbackDeviceManager, stbInfo, notification, refreshState
      );
  }

  /**
   * Vibrates for 100 ms only when the user's vibration preference is on.
   */
  public void setVibration(Activity activity) {
    if (PreferenceManager.getInstance(activity.getApplicationContext())
        .getVibrationStatus()) {
      Vibrator v =
          (Vibrator)activity.getSystemService(Context.VIBRATOR_SERVICE);
      v.vibrate(100);
    }
  }

  @Override
  public void onStart() {
      // The start time is recorded before super.onStart so page-view events measure from here.
      fragmentStartTime = System.currentTimeMillis();
      super.onStart();
  }

  @Override
  public void startActivity(Intent intent) {
    // Hands the intent to the host activity; when the fragment is detached the intent is dropped.
    if (getActivity() != null)
      getActivity().startActivity(intent);
      }

  public void addLongPressAnalyticsEvent(final String programName) {
    DeviceAnalytics.add(
        AnalyticsEvent.LongPressed, new HashMap<AnalyticsDataKey, String>() {
          {
            put(AnalyticsDataKey.ProgramName, programName);
          }
        });
  }

  public String getVersion() {
    return AppInfo.getInstance().getVersion(getContext());
  }

  public String getBuildNumber() {
    return AppInfo.getInstance().getBuildNumber(getContext());
  }

  /**
   * For example, version 5.1 and build 42 give Android Mobi/5.1(42).
   */
  public String getUserAgent() {
    return "Android Mobi/" + String.format("%s(%s)", getVersion(), getBuildNumber());
  }

    /**
     * If this fragment has a parent, the given fragment is removed through that parent's child
     * manager; otherwise it is removed through its own parent manager. commitAllowingStateLoss
     * lets the removal go through after state is saved, though it is lost if that state is
     * restored.
     */
    public void destroyMe(Fragment fragment)
    {
        if (getParentFragment() != null)
        {
            getParentFragment().getChildFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        } else {
            if (fragment.getParentFragmentManager() != null) {
              (fragment.getParentFragmentManager())
                    .beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
            }
        }
        // On larger screens the holder of the removed fragment's parent is made transparent again,
        // clearing the tint a POP_UP load set. This requires that parent to be a CoreFragment.
        if (!isSmallDevice() && fragment.getParentFragment() != null && getActivity() != null && getActivity().findViewById(((CoreFragment)fragment.getParentFragment()).getChildFragmentLayout()) != null)
          getActivity().findViewById(((CoreFragment)fragment.getParentFragment()).getChildFragmentLayout()).setBackgroundColor(0);
    }

  /**
   * For a 1200 x 800 screen, POP_UP pads 300 left and right and 100 top and bottom over a
   * translucent background. RIGHT_SLIDE_IN sets the left padding to 800 and keeps the others.
   * DEFAULT changes nothing. A holder missing from the activity is skipped.
   */
  private void resizeFragment(int fragmentHolderLayout, FragmentLaunchType launchType) {
    int width = Functionality.getScreenWidth(getActivity());
    int height = Functionality.getScreenHeight(getActivity());
    View parent = getActivity().findViewById(fragmentHolderLayout);
    if (parent != null) {
      if (launchType == FragmentLaunchType.POP_UP) {
        parent.setPadding(width/4, height/8, width/4, height/8);
        parent.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black_opacity_75));
      } else if (launchType == FragmentLaunchType.RIGHT_SLIDE_IN) {
        parent.setPadding(width*2/3 , parent.getPaddingTop(), parent.getPaddingRight(), parent.getPaddingBottom());
        parent.setBackgroundColor(0);
      } else if (launchType == FragmentLaunchType.FULL_SCREEN) {
        parent.setPadding(0, 0, 0, 0);
        parent.setBackgroundColor(0);
      }
    }
  }

  /**
   * The holder is resized only on larger screens, so small screens always fill it. replace drops
   * whatever the holder showed, and commit runs later on the main thread. Only FULL_SCREEN and
   * DEFAULT loads save the child's name, so pop-ups and slide-ins are never recorded as the shared
   * fragment.
   */
  public void loadChildFragment(
      final CoreFragment fragmentToLoad, int childFragmentHolder,
      FragmentLaunchType launchType
  ) {
    if(!isSmallDevice()) {
      resizeFragment(childFragmentHolder, launchType);
    }
    getChildFragmentManager()
        .beginTransaction()
        .setReorderingAllowed(true)
        .replace(childFragmentHolder, fragmentToLoad)
        .commit();
    if (launchType == FragmentLaunchType.FULL_SCREEN || launchType == FragmentLaunchType.DEFAULT) {
      coreFragmentViewModel.saveSharedFragmentName(fragmentToLoad.getClass().getName());
    }
  }

  /**
   * Same flow as the instance version, but the fragment manager builds the class and sets data as
   * its arguments.
   */
  public void loadChildFragment(Class fragmentClsToLoad,
                                int childFragmentHolder, Bundle data,
                                FragmentLaunchType launchType
  ) {
    if (!isSmallDevice()) {
      resizeFragment(childFragmentHolder, launchType);
    }

    getChildFragmentManager()
        .beginTransaction()
        .setReorderingAllowed(true)
        .replace(childFragmentHolder, fragmentClsToLoad, data)
        .commit();

    if (launchType == FragmentLaunchType.FULL_SCREEN || launchType == FragmentLaunchType.DEFAULT) {
      coreFragmentViewModel.saveSharedFragmentName(fragmentClsToLoad.getName());
    }
  }

  /**
   * 0 means the subclass has no child holder: onResult then skips the error pop-up and
   * gotoConfirmPinFragment queues the PIN screen through shared state.
   */
  public int getChildFragmentLayout() {
    return 0;
  }

  /**
   * Registers only these screen types, and only when they are hosted by MainActivity.
   */
  private void setCurrentFragment() {
    if (getActivity() instanceof MainActivity &&
        (this instanceof TVGuideFragmentGrid ||
         this instanceof PopularSearchFragment  ||
         this instanceof ControlHomeFragment ||
         this instanceof SeriesDetailsFragment ||
         this instanceof ContentDetailsFragment)) {
      ((MainActivity)getActivity()).setMainFragment(this);
    }
  }

  /**
   * Empty hook that receives new intents for a fragment that is still added.
   */
  public void onNewIntent(Intent intent) {}

  /**
   * On small screens the PIN pop-up loads into the given layout under this fragment. Otherwise the
   * parent, which must be a ManageAccountFragment, loads it into its own holder, with this
   * fragment passed as the parent.
   */
  public void gotoConfirmPinFromManagement(Activity activity, int fragmentLayout) {
      if(isSmallDevice()) {
        gotoConfirmPinFragment(activity, this, fragmentLayout, FragmentLaunchType.POP_UP);
      } else {
        ((ManageAccountFragment)getParentFragment()).gotoConfirmPinFragment(
                activity, this, ((ManageAccountFragment)getParentFragment()).getChildFragmentLayout(),
                FragmentLaunchType.POP_UP
        );
      }
  }

  public void gotoConfirmPinFragment(Activity activity, CoreFragment parentFragment, int fragmentLayout) {
    // Uses the DEFAULT launch type.
    gotoConfirmPinFragment(activity, parentFragment, fragmentLayout, FragmentLaunchType.DEFAULT);
  }

  public void gotoConfirmPinFragment(Activity activity, CoreFragment parentFragment, int fragmentLayout, FragmentLaunchType launchType) {
    Bundle bundle = new Bundle();
    // VALIDATE_PIN is the request code onResult checks for to play content after the PIN step.
    bundle.putInt("REQUEST_CODE", DataItemKey.VALIDATE_PIN);
    bundle.putInt("pin_activity_request", PinRequest.ConfirmPin.getValue());
    bundle.putString(
        "text_header_activity", activity.getResources().getString(R.string.label_enter_pin)
    );
    bundle.putString(
        "text_footer_pin_number2",
        activity.getResources().getString(R.string.label_forgotten_pin)
    );
    bundle.putString(
        "text_footer_pin_number3",
        activity.getResources().getString(R.string.label_forgotten_pin_msg)
    );

    // With no holder (0 or less), or when called for the EPG details screen, the PIN screen is
    // requested through shared state and launchType is not used.
    boolean queuePinFragmentLoad = fragmentLayout <= 0 || parentFragment instanceof EPGDetailsFragment;
    if (queuePinFragmentLoad) {
      SharedStateManager.Companion.getInstance().updateSharedFragmentLaunchState(
          ComposeFragmentLaunchState.ShowPinFragment, bundle
      );
      return;
    }
    loadChildFragment(PinFragment.class, fragmentLayout, bundle, launchType);
  }

  /**
   * Empty hooks for subclasses that show a box loading indicator; the banner, gathering and error
   * methods call them.
   */
  public void hideSTBLoading() {}

  public void showSTBLoading() {}

  /**
   * Empty hook run by the second button of the no-connection screen.
   */
  public void secondButtonClickImpl() {
  }

  /**
   * show must not be null, since it is unboxed.
   */
  public void setVisibility(View view, Boolean show) {
        if(show){
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

  public boolean isNetworkAvailable() {
    // Checked through the view model, unlike refreshFragment and the retry callback, which ask
    // DeviceManager directly.
    return coreFragmentViewModel
      .isNetworkAvailable();
  }

  public void   showNoConnectionAlert() {
      Notification notification = Notification.getInstance();
    notification.showAlertDialog(
      getActivity(), getString(R.string.label_no_connection),
        getString(R.string.label_please_check_the_internet_connection_first),
        Notification.NotificationDialogSize.SIZE_MEDIUM
        );
   }

    /**
     * Base version handles no key events and returns false.
     */
    protected boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

  /**
   * Replaces the contents of container with a no-connection screen and returns it to the caller.
   * Retry calls noConnectionRefresh only when DeviceManager reports a network, and the second
   * button calls secondButtonClickImpl. Both lambdas return Unit because they are passed as Kotlin
   * functions.
   */
  public CoreFragment showNoConnectionFragment(
          int container,
          Boolean removeMarginTop,
          String noConnectionTitle,
          String noConnectionMessage,
          String secondButtonMessage
    ) {
        CoreFragment noConnectionFragment = NoConnectionFragment.Companion.newInstance(removeMarginTop,
                noConnectionTitle,
                noConnectionMessage,
                secondButtonMessage,
               () -> {
                   if (DeviceManager.getInstance().isNetworkAvailable()) {
                       noConnectionRefresh();
                   }
                 return Unit.INSTANCE;
                },
              () -> {
                 secondButtonClickImpl();
                 return Unit.INSTANCE;
              }
        );

        // Uses plain commit, unlike destroyMe.
        getChildFragmentManager()
                .beginTransaction()
                .replace(container, noConnectionFragment)
                .commit();

        return noConnectionFragment;
    }

}
