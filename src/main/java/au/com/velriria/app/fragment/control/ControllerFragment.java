/*
 * Drives a phone remote-control screen. Button taps and d-pad presses are mapped to key-name
 * strings and sent as remote key commands, characters typed into a hidden text field are sent as
 * keyboard commands, and a volume overlay's seek bar sends delayed volume-level commands. One
 * shared click listener either sends a key directly or, for volume, number pad and shortcuts,
 * calls prepareToSendCommand, which needs an active account and otherwise opens sign-in. actionId
 * remembers a button blocked by sign-in so that a later login-from-remote event replays it.
 * currentVolume and muteStatus are shared by incoming volume events, the seek bar and the icon
 * updater, and ignoreProgressBarChange keeps incoming levels from being sent back.
 */
package au.com.velriria.app.fragment.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import au.com.velriria.app.CoreActivity;
import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.recyclerviewobject.Refreshable;
import au.com.velriria.library.app.common.PreferenceManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.common.VolumeManager;
import au.com.velriria.library.app.events.LoginFromRemoteCommandEvent;
import au.com.velriria.library.communication.commands.outgoing.OutgoingCommand;
import au.com.velriria.library.communication.commands.outgoing.RemoteControlKeyCommand;
import au.com.velriria.library.communication.commands.outgoing.RemoteControlKeyboardCommand;
import au.com.velriria.library.communication.commands.outgoing.SetVolumeLevelCommand;
import au.com.velriria.library.communication.commands.parameters.incoming.VolumeLevelChangedResponse;
import au.com.velriria.library.communication.commands.parameters.outgoing.RemoteControlKeyCommandParameters;
import au.com.velriria.library.communication.commands.parameters.outgoing.RemoteControlKeyboardCommandParameters;
import au.com.velriria.library.communication.commands.parameters.outgoing.SetVolumeLevelCommandParameters;
import au.com.velriria.library.communication.events.SetTargetSetTopBoxEvent;
import au.com.velriria.library.utility.events.EventBus;

import com.squareup.otto.Subscribe;

public class ControllerFragment extends ControlUtilityFragment implements Refreshable, TextWatcher {
    private CoreActivity activity;
    private CoreFragment parentFragment;
    private View fragmentView;
    /**
     * The d-pad image currently held down; set on ACTION_DOWN over an opaque pixel and cleared on
     * ACTION_UP or cancel.
     */
    private ImageView pressedDpadImageView;
    /**
     * Id of the last clicked button, with -1 meaning nothing is pending; it stays set only when
     * prepareToSendCommand sent the user to sign-in, so a login event can replay the action.
     */
    private int actionId;
    /**
     * Guards listener wiring so it runs once, because onCreateView reuses the same fragmentView on
     * later calls.
     */
    private boolean hasLoaded = false;
    private int currentVolume;
    private boolean muteStatus;
    private SeekBar seekBar;
    /**
     * True only while an incoming volume event is applied, so the seek bar callbacks it triggers
     * do not send the same level back.
     */
    private boolean ignoreProgressBarChange;
    /**
     * Created in onCreateView on the main thread, so delayed volume sends run on that thread.
     */
    private Handler volumnHandler;

    /**
     * The volume send waiting to run; each new progress value cancels it and posts a new one, so
     * only the last value inside the delay window is sent.
     */
    private Runnable volumnChangedRunnable;
    /**
     * Delay in milliseconds before a seek bar change is sent, as passed to postDelayed.
     */
    private final int VOLUM_DELAY = 500;

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // String resource id of the key name to send; it stays null for the buttons routed to
            // prepareToSendCommand.
            Integer toSend = null;
            // Stored before the switch so a button gated by sign-in is still known when the login
            // event arrives.
            actionId = v.getId();
            switch (actionId) {
                case R.id.imageView_control_volume:
                case R.id.imageView_control_123:
                case R.id.imageView_control_shortcuts:
                case R.id.imageView_control_volume_overlay:
                    prepareToSendCommand(actionId);
                    break;

                case R.id.imageView_control_power:
                    toSend = R.string.remote_control_key_POWER;
                    break;
                case R.id.imageView_control_text:
                    toSend = R.string.remote_control_key_TEXT;
                    break;
                case R.id.imageView_control_menu:
                    toSend = R.string.remote_control_key_MENU;
                    break;
                case R.id.imageView_control_exit:
                    toSend = R.string.remote_control_key_EXIT;
                    break;
                case R.id.imageView_control_paw:
                    toSend = R.string.remote_control_key_SELECT;
                    break;
                case R.id.imageView_control_back:
                    toSend = R.string.remote_control_key_BACK;
                    break;

                case R.id.imageView_control_stop:
                    toSend = R.string.remote_control_key_STOP;
                    break;
                case R.id.imageView_control_play:
                    toSend = R.string.remote_control_key_PLAY_PAUSE;
                    break;
                case R.id.imageView_control_record:
                    toSend = R.string.remote_control_key_RECORD;
                    break;
                case R.id.imageView_control_rewind:
                    toSend = R.string.remote_control_key_REWIND;
                    break;
                case R.id.imageView_control_fast_forward:
                    toSend = R.string.remote_control_key_FAST_FORWARD;
                    break;
                case R.id.imageView_control_overlay_red:
                    toSend = R.string.remote_control_key_RED;
                    break;
                case R.id.imageView_control_overlay_green:
                    toSend = R.string.remote_control_key_GREEN;
                    break;
                case R.id.imageView_control_overlay_yellow:
                    toSend = R.string.remote_control_key_YELLOW;
                    break;
                case R.id.imageView_control_overlay_blue:
                    toSend = R.string.remote_control_key_BLUE;
                    break;
            }
            if (toSend != null) {
                // Cleared because a direct key press is never replayed after login.
                actionId = -1;
                sendRemoteCommand(getString(toSend));
            }
        }
    };

    /**
     * The activity and parent fragment are set on fields directly; onCreateView later reassigns
     * activity from getCoreActivity.
     */
    public static ControllerFragment newInstance(CoreActivity activity, CoreFragment parentFragment) {
        ControllerFragment fragment = new ControllerFragment();
        fragment.activity = activity;
        fragment.parentFragment = parentFragment;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Registering on attach and unregistering on detach limits the Subscribe methods to the
        // time the fragment is attached.
        EventBus.getInstance().registerOnMainThread(this);
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        EventBus.getInstance().unregisterOnMainThread(this);
        super.onDetach();
    }

    @Subscribe
    public void onVolumeChangedResponse(@NonNull VolumeLevelChangedResponse vlcResponse) {
        // The flag is raised around the updates so that setProgress on the seek bar reaches
        // onProgressChangedImpl and returns there instead of scheduling a send.
        synchronized (this) {
            currentVolume = vlcResponse.getVolumeLevel();
            muteStatus = vlcResponse.isMuted();

            ignoreProgressBarChange = true;

            changeVolumeImage();
            changeVolumeSeekbar();

            ignoreProgressBarChange = false;
        }
    }

    @Subscribe
    public void onSetTargetSTBEventReceived(@NonNull SetTargetSetTopBoxEvent event) {
        // A different target box can change whether recording is allowed, so the record button is
        // re-evaluated.
        setRecordingButton();
    }

    @Override
    public void onRefreshAction() {
        refreshFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated only once and reused, which is why loadFragment guards its listener
        // wiring with hasLoaded.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_control, container, false);
        }
        activity = getCoreActivity();
        // A new view starts with no pending sign-in action.
        actionId = -1;
        volumnHandler = new Handler();
        loadFragment();
        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides any soft keyboard left open for the hidden number field and drops its focus when
        // the screen returns.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(fragmentView.findViewById(R.id.fake_123).getWindowToken(), 0);
        EditText fake = (EditText) fragmentView.findViewById(R.id.fake_123);
        fake.clearFocus();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Clearing the text while the watcher is still attached calls onTextChanged with an empty
        // string, which its length check ignores; the watcher is then removed until the number pad
        // is opened again.
        EditText fake = (EditText) fragmentView.findViewById(R.id.fake_123);
        fake.setText("");
        fake.removeTextChangedListener(this);
    }

    /**
     * The first call wires the d-pad and button listeners; every call refreshes the record button
     * and the volume icon.
     */
    public void loadFragment() {
        if (hasLoaded == false) {
            hasLoaded = true;

            setDpadOnTouchEvent();
            setControlerOnClickEvent();
        }

        setRecordingButton();
        setInitVolume();
    }

    private void setInitVolume() {
        // Only the level is read here; muteStatus keeps its value until a volume event arrives.
        currentVolume = VolumeManager.getInstance().getVolumeLevel();
        changeVolumeImage();
    }

    private void setDpadOnTouchEvent() {
        // Drawing caches are built so onTouchImplementation can read the rendered pixels of each
        // arrow image.
        ImageView mImageViewLeft = (ImageView) fragmentView.findViewById(R.id.imageView_control_left);
        mImageViewLeft.setDrawingCacheEnabled(true);
        mImageViewLeft.buildDrawingCache();
        ImageView mImageViewUp = (ImageView) fragmentView.findViewById(R.id.imageView_control_up);
        mImageViewUp.setDrawingCacheEnabled(true);
        mImageViewUp.buildDrawingCache();
        ImageView mImageViewRight = (ImageView) fragmentView.findViewById(R.id.imageView_control_right);
        mImageViewRight.setDrawingCacheEnabled(true);
        mImageViewRight.buildDrawingCache();
        ImageView mImageViewDown = (ImageView) fragmentView.findViewById(R.id.imageView_control_down);
        mImageViewDown.setDrawingCacheEnabled(true);
        mImageViewDown.buildDrawingCache();

        // One listener serves all four arrows; the touched view tells them apart.
        View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTouchImplementation(v, event);
            }
        };
        mImageViewLeft.setOnTouchListener(mOnTouchListener);
        mImageViewRight.setOnTouchListener(mOnTouchListener);
        mImageViewUp.setOnTouchListener(mOnTouchListener);
        mImageViewDown.setOnTouchListener(mOnTouchListener);
    }

    /**
     * Returns false, leaving the touch unconsumed, when it falls outside the image or on a pixel
     * whose value is 0; otherwise it tracks press and release and returns true.
     */
    private boolean onTouchImplementation(View v, MotionEvent event) {
        // A cancelled press only restores the image; no direction key is sent.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (pressedDpadImageView != null) {
                dPadRestoreImage((ImageView) v);
                pressedDpadImageView = null;
            }
        }

        // Bitmap of the rendered arrow, read to check the touch point against the image.
        Bitmap bmp = Bitmap.createBitmap(v.getDrawingCache());

        // Ignore touches outside the bounds of the image
        if (event.getX() < 0 ||
                event.getX() >= bmp.getWidth() ||
                event.getY() < 0 ||
                event.getY() >= bmp.getHeight()) {
            return false;
        }

        // Coordinates are truncated, so a touch at (10.7, 4.2) reads pixel (10, 4); the bounds
        // check above keeps them in range, e.g. for a width of 120, x must be below 120.
        int pixel = bmp.getPixel((int) event.getX(), (int) event.getY());

        // Check if the pixel at x, y coordinates is transparent
        if (pixel == 0) {
            return false;
        }

        // Only press and release change state; other actions inside the opaque area still return
        // true so the gesture keeps being delivered here.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedDpadImageView = (ImageView) v;
                dPadPressDown(pressedDpadImageView);
                break;

            case MotionEvent.ACTION_UP:
                pressedDpadImageView = null;
                dPadPressUp((ImageView) v);
                break;
        }
        return true;
    }

    /**
     * Swaps the arrow to its pressed drawable; no command is sent until release.
     */
    private void dPadPressDown(ImageView imageView) {
        switch (imageView.getId()) {
            case R.id.imageView_control_down:
                imageView.setImageResource(R.drawable.control_dpad_down_press);
                break;
            case R.id.imageView_control_left:
                imageView.setImageResource(R.drawable.control_dpad_left_press);
                break;
            case R.id.imageView_control_right:
                imageView.setImageResource(R.drawable.control_dpad_right_press);
                break;
            case R.id.imageView_control_up:
                imageView.setImageResource(R.drawable.control_dpad_up_press);
                break;
        }
    }

    /**
     * Puts back the normal drawable without sending a key, used when a press is cancelled.
     */
    private void dPadRestoreImage(ImageView imageView) {
        switch (imageView.getId()) {
            case R.id.imageView_control_down:
                imageView.setImageResource(R.drawable.control_dpad_down);
                break;
            case R.id.imageView_control_left:
                imageView.setImageResource(R.drawable.control_dpad_left);
                break;
            case R.id.imageView_control_right:
                imageView.setImageResource(R.drawable.control_dpad_right);
                break;
            case R.id.imageView_control_up:
                imageView.setImageResource(R.drawable.control_dpad_up);
                break;
        }
    }

    /**
     * On release, restores the normal drawable and sends the matching direction key; an id outside
     * the four arrows leaves commandToSend null, so nothing changes or is sent.
     */
    private void dPadPressUp(ImageView imageView) {
        Integer commandToSend;
        int pressedImage = 0;
        switch (imageView.getId()) {
            case R.id.imageView_control_down:
                pressedImage = R.drawable.control_dpad_down;
                commandToSend = R.string.remote_control_key_DOWN;
                break;
            case R.id.imageView_control_left:
                pressedImage = R.drawable.control_dpad_left;
                commandToSend = R.string.remote_control_key_LEFT;
                break;
            case R.id.imageView_control_right:
                pressedImage = R.drawable.control_dpad_right;
                commandToSend = R.string.remote_control_key_RIGHT;
                break;
            case R.id.imageView_control_up:
                pressedImage = R.drawable.control_dpad_up;
                commandToSend = R.string.remote_control_key_UP;
                break;
            default:
                commandToSend = null;
                break;
        }
        if (commandToSend != null) {
            imageView.setImageResource(pressedImage);
            sendRemoteCommand(getString(commandToSend));
        }
    }

    private void showNumberKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles rather than shows, so tapping the number button while the keyboard is open
        // closes it.
        imm.toggleSoftInputFromWindow(fragmentView.findViewById(R.id.fake_123).getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);

        EditText fake = (EditText) fragmentView.findViewById(R.id.fake_123);
        // The Done key only hides the keyboard; digits are sent one by one as they are typed.
        fake.setOnEditorActionListener(new DoneOnEditorActionListener());

        EditText s = (EditText) fragmentView.findViewById(R.id.fake_123);
        getKeyboardInput(s);
    }

    /**
     * The parameter shadows the field: this.actionId is cleared once the account check passes so a
     * later login event does not replay the action, while the parameter still picks the branch.
     * Without an active account the field keeps the id for onLoginFromRemoteCommandReceived.
     */
    private void prepareToSendCommand(int actionId) {
        if (StateManager.getInstance().isActiveAccount() == true) {
            this.actionId = -1;
            switch (actionId) {
                case R.id.imageView_control_123:
                    showNumberKeyboard();
                    break;

                case R.id.imageView_control_volume:
                case R.id.imageView_control_volume_overlay:
                    showVolumeControlOverlay();
                    break;

                case R.id.imageView_control_shortcuts:
                    showShortcutsOverlay();
                    break;
            }

        } else {
            activity.showSignIn();
        }
    }

    /**
     * Consumes only IME_ACTION_DONE, hiding the keyboard; other actions return false and get
     * default handling.
     */
    class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
            return false;
        }
    }

    private void getKeyboardInput(EditText keyboardinput) {
        keyboardinput.requestFocus();
        // Removing first keeps the watcher registered once, since opening the number pad again
        // would otherwise add it twice and send each character twice.
        keyboardinput.removeTextChangedListener(this);
        keyboardinput.addTextChangedListener(this);
    }

    /**
     * Only acts on small devices whose parent is a PhoneChannelChangerControlFragment; the
     * overlays turn swiping off when shown and back on when dismissed.
     */
    private void enableViewpagerSwipe(boolean enable) {
        if (activity.isSmallDevice()) {
            if (parentFragment instanceof PhoneChannelChangerControlFragment) {
                ((PhoneChannelChangerControlFragment) parentFragment).enableViewpagerSwipe(enable);
            }
        }
    }

    private void showShortcutsOverlay() {
        // Both overlays share this container and clear it first, so only one overlay is shown at a
        // time.
        final FrameLayout parent = (FrameLayout) fragmentView.findViewById(R.id.framelayout_control_addedView);
        parent.removeAllViews();

        enableViewpagerSwipe(false);

        View addedView = activity.getLayoutInflater().inflate(R.layout.layout_control_shortcuts, parent, true);
        // Colour buttons go through the shared listener and send their keys without closing the
        // overlay.
        addedView.findViewById(R.id.imageView_control_overlay_red).setOnClickListener(listener);
        addedView.findViewById(R.id.imageView_control_overlay_green).setOnClickListener(listener);
        addedView.findViewById(R.id.imageView_control_overlay_yellow).setOnClickListener(listener);
        addedView.findViewById(R.id.imageView_control_overlay_blue).setOnClickListener(listener);
        // Tapping the overlay background dismisses it and re-enables swiping.
        addedView.findViewById(R.id.linearLlayout_control_shortcuts_overlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableViewpagerSwipe(true);
                parent.removeAllViews();
            }
        });

    }

    private void showVolumeControlOverlay() {
        final FrameLayout parent = (FrameLayout) fragmentView.findViewById(R.id.framelayout_control_addedView);
        parent.removeAllViews();

        enableViewpagerSwipe(false);

        View addedView = activity.getLayoutInflater().inflate(R.layout.layout_control_volume, parent, true);
        // Setting even a null listener makes the seek bar area clickable, so taps there are
        // consumed and do not reach the dismissing background.
        addedView.findViewById(R.id.linearLayout_volume_seekbar).setOnClickListener(null);
        // The overlay's volume icon goes back through prepareToSendCommand, which rebuilds this
        // overlay.
        addedView.findViewById(R.id.imageView_control_volume_overlay).setOnClickListener(listener);
        addedView.findViewById(R.id.linearLayout_control_volume_overlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableViewpagerSwipe(true);
                parent.removeAllViews();
            }
        });

        // Called again now that the overlay icon exists, so both icons match the current level.
        changeVolumeImage();

        seekBar = (SeekBar) addedView.findViewById(R.id.seekBar_control_volume);
        // The starting progress is set before the change listener is attached, so opening the
        // overlay sends nothing.
        seekBar.setProgress(currentVolume);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                onProgressChangedImpl(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Schedules a send with the progress before this event, then passes the event to the seek
        // bar so its change listener schedules the new value; both reschedule the same delayed
        // send, so only the latest survives.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                onProgressChangedImpl(seekBar.getProgress());

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Walks four levels down from the content view, which needs every level to
                        // exist and be a ViewGroup, and stops that view from intercepting the drag
                        // until ACTION_UP allows it again.
                        ViewGroup parent1 = (ViewGroup) activity.findViewById(android.R.id.content);
                        parent1 = (ViewGroup) parent1.getChildAt(0);
                        parent1 = (ViewGroup) parent1.getChildAt(0);
                        parent1 = (ViewGroup) parent1.getChildAt(0);
                        parent1 = (ViewGroup) parent1.getChildAt(0);
                        parent1.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                        ViewGroup parent2 = (ViewGroup) activity.findViewById(android.R.id.content);
                        parent2 = (ViewGroup) parent2.getChildAt(0);
                        parent2 = (ViewGroup) parent2.getChildAt(0);
                        parent2 = (ViewGroup) parent2.getChildAt(0);
                        parent2 = (ViewGroup) parent2.getChildAt(0);
                        parent2.requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // The touch is handled by the seek bar itself and always reported as consumed.
                v.onTouchEvent(event);
                return true;
            }
        });
    }

    /**
     * Delays a volume send, e.g. progress 40 at 0 ms and 45 at 200 ms: the first runnable is
     * removed and only 45 is sent, at about 700 ms. When it runs it also stores the level and
     * updates the icons.
     */
    private void onProgressChangedImpl(final int progress) {
        if (ignoreProgressBarChange == true) {
            return;
        }

        if (volumnChangedRunnable != null) {

            volumnHandler.removeCallbacks(volumnChangedRunnable);
        }

        volumnChangedRunnable = new Runnable() {
            @Override
            public void run() {
                currentVolume = progress;

                SetVolumeLevelCommand command = new SetVolumeLevelCommand(new SetVolumeLevelCommandParameters(progress));
                sendRemoteControlCommandLocal(activity, command, ControllerFragment.this);

                changeVolumeImage();
            }
        };
        volumnHandler.postDelayed(volumnChangedRunnable, VOLUM_DELAY);
    }

    /**
     * seekBar stays null until the volume overlay has been opened once.
     */
    private void changeVolumeSeekbar() {
        if (seekBar != null) {
            seekBar.setProgress(currentVolume);
        }
    }

    /**
     * Mute or level 0 shows the mute icon; otherwise currentVolume / 33 picks the icon: 1 to 32
     * low, 33 to 65 mid (50 gives 1), 66 to 131 full (99 gives 3). A level of 132 or more matches
     * no case, so the resource stays 0 and neither icon changes.
     */
    private void changeVolumeImage() {
        ImageView volumeImage = (ImageView) fragmentView.findViewById(R.id.imageView_control_volume);
        ImageView volumeImageOverlay = (ImageView) fragmentView.findViewById(R.id.imageView_control_volume_overlay);

        int volumeImageRes = 0;
        int volumeImageOverlayRes = 0;

        if (muteStatus == true || currentVolume == 0) {
            volumeImageRes = R.drawable.control_vol_mute;
            volumeImageOverlayRes = R.drawable.control_overlay_vol_mute;
        } else {
            int currentImage = currentVolume / 33;
            switch (currentImage) {
                case 0:
                    volumeImageRes = R.drawable.control_vol_low;
                    volumeImageOverlayRes = R.drawable.control_overlay_vol_low;
                    break;
                case 1:
                    volumeImageRes = R.drawable.control_vol_mid;
                    volumeImageOverlayRes = R.drawable.control_overlay_vol_mid;
                    break;
                case 2:
                case 3:
                    volumeImageRes = R.drawable.control_vol_full;
                    volumeImageOverlayRes = R.drawable.control_overlay_vol_full;
                    break;
            }
        }

        if (volumeImageRes != 0) {
            volumeImage.setImageResource(volumeImageRes);
            // The overlay icon exists only while the volume overlay is shown.
            if (volumeImageOverlay != null) {
                volumeImageOverlay.setImageResource(volumeImageOverlayRes);
            }
        }
    }

    /**
     * The record button is not wired here; setRecordingButton attaches its listener only when
     * recording is allowed.
     */
    private void setControlerOnClickEvent() {
        fragmentView.findViewById(R.id.imageView_control_volume).setOnClickListener(listener);
        fragmentView.findViewById(R.id.imageView_control_123).setOnClickListener(listener);

        fragmentView.findViewById(R.id.imageView_control_power).setOnClickListener(listener);
        fragmentView.findViewById(R.id.imageView_control_text).setOnClickListener(listener);
        fragmentView.findViewById(R.id.imageView_control_paw).setOnClickListener(listener);
        fragmentView.findViewById(R.id.imageView_control_back).setOnClickListener(listener);
        fragmentView.findViewById(R.id.imageView_control_menu).setOnClickListener(listener);
        fragmentView.findViewById(R.id.imageView_control_exit).setOnClickListener(listener);

        fragmentView.findViewById(R.id.imageView_control_rewind).setOnClickListener(listener);
        fragmentView.findViewById(R.id.imageView_control_play).setOnClickListener(listener);
        fragmentView.findViewById(R.id.imageView_control_fast_forward).setOnClickListener(listener);
        fragmentView.findViewById(R.id.imageView_control_stop).setOnClickListener(listener);

        fragmentView.findViewById(R.id.imageView_control_shortcuts).setOnClickListener(listener);

        setRecordingButton();
    }

    private void setRecordingButton() {
        // disable or enable record button
        ImageView recordButton = (ImageView) fragmentView.findViewById(R.id.imageView_control_record);
        // When isAccountConnectedToMiniBox is true the button turns grey and is made unclickable;
        // a listener attached earlier stays set but gets no clicks while the button is
        // unclickable.
        boolean disableRecordButton = isAccountConnectedToMiniBox(activity);

        if (disableRecordButton) {
            recordButton.setImageResource(R.drawable.ic_recording_grey);
            recordButton.setClickable(false);
        } else {
            recordButton.setImageResource(R.drawable.selector_control_record);
            recordButton.setClickable(true);
            recordButton.setOnClickListener(listener);
        }
    }

    private void sendRemoteCommand(String commandName) {
        // The key name string comes from resources, e.g. the string behind
        // remote_control_key_POWER.
        RemoteControlKeyCommand command = new RemoteControlKeyCommand(new RemoteControlKeyCommandParameters(commandName));
        sendRemoteControlCommandLocal(activity, command, this);
    }

    /**
     * keyCode is the UTF-16 value of the typed character, e.g. 50 for '2'.
     */
    private void sendKeyboardRemoteCommand(int keyCode) {
        RemoteControlKeyboardCommand command = new RemoteControlKeyboardCommand(new RemoteControlKeyboardCommandParameters(keyCode));
        sendRemoteControlCommandLocal(activity, command, this);
    }

    private void sendRemoteControlCommandLocal(CoreActivity activity, OutgoingCommand command, ControlUtilityFragment fragment) {
        // Counts the press in preferences before delegating the send to the base class; the
        // activity parameter shadows the field.
        PreferenceManager.getInstance(activity.getApplicationContext()).updateMobileRemotePressedCount(null);
        sendRemoteControlCommand(activity, command, fragment);
    }

    @Subscribe
    public void onLoginFromRemoteCommandReceived(@NonNull LoginFromRemoteCommandEvent loginFromRemoteCommandEvent) {
        // A button that was blocked by sign-in is run again now that login has arrived; with
        // nothing pending, the base class handles the event.
        if (actionId != -1) {
            prepareToSendCommand(actionId);
        } else {
            onLoginFromRemoteCommandReceivedImpl(loginFromRemoteCommandEvent, this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Sends only the last character and only when characters were added, so deletions (count
        // 0) and the clearing in onPause send nothing; typing "12" sends 50 on the second change.
        if (s != null && s.length() != 0 && count > 0) {
            int last = (int) s.charAt(s.length() - 1);
            sendKeyboardRemoteCommand(last);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
