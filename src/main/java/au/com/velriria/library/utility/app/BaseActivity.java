package au.com.velriria.library.utility.app;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import au.com.velriria.library.utility.R;
import au.com.velriria.library.utility.common.AppInfo;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.video.notification.LifecycleListener;

import com.google.android.material.snackbar.Snackbar;

/**
 * Base extendable activity class that provides the following:
 * - Font scale is capped at a maximum size.
 * - Access to the topmost activity.
 * - Optional exit animation when the activity finishes.
 * - Easy access to View elements.
 * - Set snackbar on current activity.
 * - Keyboard manipulation shorthand functions.
 * - Know which activity is 'topmost' activity and the state of this activity.
 */
public abstract class BaseActivity extends AppCompatActivity implements ScreenInterface {

    /**
     * True from onCreate until onDestroy.
     */
    private boolean running;

    private View loadingView = null;
    private View mainView = null;
    /**
     * Static, so one snackbar and one parent view are shared by all activities. This lets
     * dismissConnectionSnackbar be static.
     */
    private static Snackbar snackbar;
    private static View snackView;
    private boolean exitAnimation = false;
    private boolean showSnackbar = true;
    private boolean paused;
    private LifecycleListener lifeCycleListener;
    /**
     * Set to the most recently created or resumed activity. It is not cleared on destroy, so
     * callers running after the last activity has gone still get a context.
     */
    private static BaseActivity topActivity;
    private static BaseActivity snackViewOwner;

    /**
     * Overriding methods can save a instance of the notification type.
     * ie: in order to show the notification on the next onResume.
     */
    public Notification.NotificationType savedNotificationType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topActivity = this;
        running = true;
        // The cap is applied during onCreate, so views inflated after super.onCreate use the
        // capped scale.
        adjustFontScale(getResources().getConfiguration());
        lockOrientation();

    }

    @Override
    public void enableFullScreenDisplay(Window window) {
        ScreenInterface.DefaultImpls.enableFullScreenDisplay(this, window);
    }

    @Override
    public void exitFullScreenDisplay(Window window) {
        ScreenInterface.DefaultImpls.exitFullScreenDisplay(this, window);
    }

    @Override
    protected void onResume() {
        // The flag is cleared before the listener runs, so the listener sees isPaused() as false.
        paused = false;
        topActivity = this;
        if (lifeCycleListener != null) {
            lifeCycleListener.onResumeCalled();
        }
        super.onResume();

    }

    /**
     * Override to show toast when we cannot find an app for the intent.
     *
     * @param intent Intent to start app.
     */
    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A missing target app shows a toast instead of an ActivityNotFoundException. Only
            // this overload is wrapped.
            Toast.makeText(BaseActivity.this, getString(R.string.label_unable_to_find_app), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        // The flag is set before the listener runs, so the listener sees isPaused() as true.
        paused = true;
        if (lifeCycleListener != null) {
            lifeCycleListener.onPauseCalled();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        running = false;

        // The snackbar is static, so destroying any activity dismisses the shared snackbar, even
        // one shown from another activity.
        if (snackView != null && snackbar!= null) {
            dismissConnectionSnackbar();
        }

        if (snackViewOwner == this) {
            snackView = null;
            snackViewOwner = null;
        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        if (exitAnimation) {
            // The override is applied after finish() so that it affects the closing transition.
            overridePendingTransition(R.anim.activity_right_in, R.anim.activity_right_out);
        }
    }

    /**
     * Enable the animation transition played when this activity finishes.
     */
    public void enableExitAnimation() {
        this.exitAnimation = true;
    }


    /**
     * Get the topmost activity.
     *
     * @return BaseActivity that is current topmost activity.
     */
    public static BaseActivity getTopActivity() {
        return topActivity;
    }

    /**
     * Determine if this activity is running.
     *
     * @return True if activity is running, false otherwise.
     */
    public boolean isRunning() {
        return this.running;
    }

    /**
     * Shortcut method to show the currently 'saved' loading view.
     */
    public void showLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shortcut method to hide the currently 'saved' loading view.
     */
    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Store the loading view for easier control.
     *
     * @param loadingView Loading view.
     */
    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * Store the main view for easier control.
     *
     * @param mainView Main view.
     */
    public void setMainView(View mainView) {
        this.mainView = mainView;
    }

    /**
     * Store the view to use as a parent for a snackbar.
     *
     * @param view View to use for displaying a snackbar.
     */
    public void setSnackView(View view) {
        snackView = view;
        snackViewOwner = this;
    }

    /**
     * Perform actions in this method that you wish to be done on rotation.
     *
     * @param fullscreen True if moving to fullscreen state,
     *                   false if moving away from fullscreen state.
     */
    public void onScreenSizeChanged(boolean fullscreen) {
        //Implemented by child classes
    }

    /**
     * Perform actions in this method that you wish to be done on refresh.
     *
     */
    public void refreshActivity() {
        //Implemented by child classes
    }

    /**
     * Determine orientation to lock screen to base on whether we're on phone or tablet.
     */
    private void lockOrientation() {
        // Phones lock to portrait and larger devices to landscape. The sensor variants still allow
        // the 180 degree flip.
        if (isSmallDevice()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }

    /**
     * Display a snackbar informing the user that there is no connection.
     */
    protected void showNoConnectionSnackbar() {
        showConnectionSnackbar(getString(R.string.label_no_connection), getString(R.string.label_retry));
    }


    /**
     * Hide the onscreen keyboard
     *
     * @param windowToken The window token from the view that is currently focused.
     * @param flags       The int flags,  usually  InputMethodManager.HIDE_IMPLICIT_ONLY.
     */
    public void hideKeyboard(IBinder windowToken, int flags) {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(windowToken, flags);
        }
    }

    /**
     * Display keyboard
     *
     * @param edittext EditText requiring focus/input.
     */
    public void showKeyboard(EditText edittext) {
        edittext.requestFocus();
        InputMethodManager keyboard = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (keyboard != null) {
            keyboard.showSoftInput(edittext, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Method used to determine if the device is 'small' (phone).
     *
     * @return True if this is a small device such as a phone, false for tablets or bigger.
     */
    public boolean isSmallDevice() {
        return DeviceManager.isSmallDevice(this);
    }

    /**
     * Method used to get version name.
     *
     * @return Version name (ie: 1.0 or 2.5).
     */
    public String getVersion() {
        return AppInfo.getInstance().getVersion(this);
    }

    /**
     * Method used to get build number.
     *
     * @return Build number (ie: 45)
     */
    public String getBuildNumber() {
        return AppInfo.getInstance().getBuildNumber(this);
    }

    /**
     * Set whether snackbars are displayed by default.
     *
     * @param showSnackbar true if default is to display snackbar.
     */
    public void setShowSnackbar(boolean showSnackbar) {
        this.showSnackbar = showSnackbar;

        //Dismiss any snackbars if user has hidden them.
        if (!showSnackbar && snackbar != null && snackbar.isShown()) {
            // The snackbar is only dismissed when it is currently shown. Turning the flag back on
            // does not restore it.
            dismissConnectionSnackbar();
        }
    }

    /**
     * Show the connection related snackbar.
     *
     * @param message    Message to display.
     * @param buttonText Button text for the snackbar calls to action.
     */
    public void showConnectionSnackbar(String message, String buttonText) {
        if (showSnackbar && snackView != null) {
            snackbar = Snackbar.make(snackView, message, Snackbar.LENGTH_INDEFINITE);

            // A null or empty button text gives a snackbar with no action.
            if (!ObjectTool.isNullOrEmpty(buttonText)) {
                snackbar.setAction(buttonText, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The snackbar is dismissed first, so refreshActivity can show a new one.
                        dismissConnectionSnackbar();
                        refreshActivity();
                    }
                });
            }

            snackbar.show();
        }
    }
    /**
     * Method to display snackbar for Offline mode
     */
    public void showOfflineModeSnackBar() {
        Snackbar offlineSnackbar;
        // If the current snackbar lacks the offline layout, it is replaced. If the offline
        // snackbar is already up, nothing is done, so it is never duplicated.
        if (snackbar != null && snackbar.getView().findViewById(R.id.layout_offline_snackBar) == null ) {
            dismissConnectionSnackbar();
        } else if (snackbar != null) {
             return;
        }
        if (snackView != null && snackbar == null) {
            offlineSnackbar = Snackbar.make(snackView, getString(R.string.label_offline_mode), Snackbar.LENGTH_INDEFINITE);
            snackbar = offlineSnackbar;
            Snackbar.SnackbarLayout snackBarView = (Snackbar.SnackbarLayout)offlineSnackbar.getView();
            // The default message and action views are removed in favour of the custom layout.
            snackBarView.removeAllViews();
            LayoutInflater layoutInflater = getLayoutInflater();
            // The parent is passed so the layout params resolve, but attachToRoot is false because
            // the view is added to the snackbar instead.
            @SuppressLint("InflateParams") View offlineView = layoutInflater.inflate(R.layout.layout_text_with_icon, (ViewGroup)snackView, false);
            snackBarView.addView((ViewGroup)offlineView);
            offlineSnackbar.show();
        }
    }

    /**
     * Dismiss connection snackbar.
     */
    public static void dismissConnectionSnackbar() {
        if (snackbar != null) {
            if (snackbar.isShown()) {
                snackbar.dismiss();
            }
            // The reference is cleared even when the snackbar was not shown, so the null checks
            // elsewhere treat it as gone.
            snackbar = null;
        }
    }

    /**
     * Has this activity been paused.
     *
     * @return True if paused (ie: phone, another activity is now front and center.)
     */
    public boolean isPaused() {
        return paused;
    }


    /**
     * DeviceSizes Methods.
     */

    /**
     * Resolve the real device screen size.
     *
     * @param size DisplaySize container with 'usable' screen size (i.e: have not accounted for navigation bar.)
     * @return The real screen size of the default display, or a copy of the given size if unavailable.
     */
    private Point resetDeviceSizeExtraStep(Point size) {

        // The given size is returned unchanged when no WindowManager is available.
        Point deviceScreenSize = new Point(size.x, size.y);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point realScreenSize = new Point();
            display.getRealSize(realScreenSize);
            deviceScreenSize.x = realScreenSize.x;
            deviceScreenSize.y = realScreenSize.y;
        }

        return deviceScreenSize;
    }

    /**
     * Get the height of the soft navigation bar.
     *
     * @return Navigation bar height in pixels, or 0 on small devices or when unavailable.
     */
    private int getSoftNavigationBarHeightForOlderSDK() {
        int navigationHeight = 0;
        //navigation bar height
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // An id of 0 means the resource was not found. Small devices always report 0.
        if (resourceId > 0 && !isSmallDevice()) {
            navigationHeight = resources.getDimensionPixelSize(resourceId);
        }
        return navigationHeight;
    }

    public void setLifeCycleListener(LifecycleListener lifeCycleListener) {
        this.lifeCycleListener = lifeCycleListener;
    }

    public void adjustFontScale(Configuration configuration) {


            // The font scale is capped at 1.3. For example, a system scale of 1.5 becomes 1.3, and
            // with a density of 2.0 the scaledDensity becomes 2.6.
            if (configuration.fontScale > 1.3) {

                configuration.fontScale = (float) 1.3;
                DisplayMetrics metrics = getResources().getDisplayMetrics();
                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                wm.getDefaultDisplay()
                        .getMetrics(metrics);
                metrics.scaledDensity = configuration.fontScale * metrics.density;
                // The capped configuration is written into the base context resources, so later
                // text sizing uses it.
                getBaseContext().getResources()
                        .updateConfiguration(configuration, metrics);
            }



    }

}
