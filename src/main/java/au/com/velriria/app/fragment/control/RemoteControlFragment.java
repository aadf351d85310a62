/*
 * The fragment turns presses on an on-screen remote into commands for the current target set-top
 * box. Most buttons share one click listener that maps the view id to a key string resource and
 * sends it. The keyboard, shortcut and volume buttons instead go through prepareToSendCommand,
 * which opens an overlay or the soft keyboard only for an active account. D-pad arrows use a
 * pixel-tested touch listener that sends on release, typed characters arrive through the
 * TextWatcher callbacks, and seekbar moves are debounced on a Handler before a volume command goes
 * out. Event-bus handlers feed volume, target-box and login events back in, and a single-tap or
 * long-press on the voice button drives the ViewModel.
 */
package au.com.velriria.app.fragment.control;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import org.jetbrains.annotations.NotNull;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.miscellaneous.APIParameterImpl;
import au.com.velriria.app.newui.ComposeFragmentLaunchState;
import au.com.velriria.app.recyclerviewobject.Refreshable;
import au.com.velriria.app.service.ControllerFragmentViewModel;
import au.com.velriria.app.service.ControllerFragmentViewModelFactory;
import au.com.velriria.app.service.VoiceActionEvents;
import au.com.velriria.app.widget.KeyboardEditText;
import au.com.velriria.library.app.common.PreferenceManager;
import au.com.velriria.library.app.common.SetTopBoxManager;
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
import au.com.velriria.network.voicecommand.VoiceCommandRepo;

import com.squareup.otto.Subscribe;

/**
 * The fragment is itself the TextWatcher added to both hidden edit fields, so onTextChanged
 * handles typing from either one.
 */
public class RemoteControlFragment extends ControlUtilityFragment implements Refreshable, TextWatcher
{
    /**
     * Passed to requestPermissions for the microphone and matched again in
     * onRequestPermissionsResult; it only needs to differ from other request codes this fragment
     * uses.
     */
    public static final Integer RecordAudioRequestCode = 1;
    /**
     * The last scheduled volume send, kept so the next seekbar move can cancel it before it runs.
     */
    private Runnable volumnChangedRunnable;
    /**
     * Set by newInstance and overwritten with getActivity() in onCreateView; it is the context for
     * toasts, system services, the vibration call and every command send.
     */
    private android.app.Activity activity;
    /**
     * Inflated once and reused when the view is recreated; onCreateView detaches it from its old
     * parent before returning it.
     */
    private View fragmentView;
    /**
     * Hidden fields that capture soft keyboard typing; the fragment watches their text and
     * forwards each new character to the box.
     */
    private KeyboardEditText numberInput;
    private KeyboardEditText textInput;
    /**
     * Id of the button whose overlay or keyboard request is waiting, or -1 when nothing waits;
     * onLoginFromRemoteCommandReceived replays it after a login.
     */
    private int actionId;
    /**
     * Volume shown by the seekbar: loaded from VolumeManager, replaced by box responses, and set
     * to the sent value when a debounced send runs.
     */
    private int currentVolume;
    private ControllerFragmentViewModel viewModel;
    /**
     * True only while a box-reported volume is written into the seekbar, so the resulting progress
     * callback does not send that value back.
     */
    private boolean ignoreProgressBarChange;
    /**
     * Created in onCreateView, so its posted tasks run on the thread that built the view.
     */
    private Handler volumnHandler;
    /**
     * Debounce delay in milliseconds between the last seekbar move and the volume command.
     */
    private final int VOLUM_DELAY = 500;
    private CoreFragment parentFragment;
    /**
     * Arrow image pressed between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; null when no arrow
     * is held.
     */
    private ImageView pressedDpadImageView;
    /**
     * Null until the volume overlay is first shown; changeVolumeSeekbar skips updates while it is
     * null.
     */
    private SeekBar seekBar;
    /**
     * Because fragmentView is reused, this flag makes loadFragment attach the button listeners
     * only once per fragment instance.
     */
    private boolean hasLoaded = false;
    private ImageView voiceImageView;
    /**
     * Created in onCreateView and fed every touch on the voice button when speech recognition is
     * available.
     */
    private GestureDetector mDetector;
    AlertDialog dialog;

    private void showToastMessage(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }


    public RemoteControlFragment() {
        super();
    }

    /**
     * The fields are set directly rather than through an arguments Bundle, so an instance built by
     * the empty constructor has no activity until onCreateView assigns getActivity().
     */
    public static RemoteControlFragment newInstance(Activity activity, CoreFragment parentFragment)
    {
        RemoteControlFragment instance = new RemoteControlFragment();
        instance.activity = activity;
        instance.parentFragment = parentFragment;

        return instance;
    }

    @Override
    public void onRefreshAction() {
        refreshFragment();
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        // Pairing this with unregistering in onDetach limits the @Subscribe handlers below to the
        // time the fragment is attached.
        EventBus.getInstance().registerOnMainThread(this);
        super.onAttach(context);
    }

    @Override
    public void onDetach()
    {
        EventBus.getInstance().unregisterOnMainThread(this);
        super.onDetach();
    }

    @Subscribe
    public void onVolumeChangedResponse(final VolumeLevelChangedResponse event)
    {
        // setProgress calls the seekbar listener at once, so the flag is already true when
        // onProgressChangedImpl runs. Example: the box reports 12, currentVolume and the seekbar
        // become 12, and no command is sent back.
        synchronized (this) {
            currentVolume = event.getVolumeLevel();
            ignoreProgressBarChange = true;
            changeVolumeSeekbar();
            ignoreProgressBarChange = false;
        }
    }
    @Subscribe
    public void onSetTargetSTBEventReceived(final SetTargetSetTopBoxEvent event)
    {
        // A new target box may be of a different type, so the record button's enabled state is
        // worked out again.
        setRecordingButton();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        // The first call inflates the layout; later calls reuse it and remove it from its previous
        // parent, since a view with a parent cannot be added to a new container.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_control_new, container, false);
            voiceImageView = fragmentView.findViewById(R.id.imageView_control_voice);
        } else {
            ViewGroup parent = (ViewGroup) fragmentView.getParent();
            if (parent != null) {
                parent.removeView(fragmentView);
            }
        }
        this.activity = getActivity();

        // The ViewModel is scoped to this fragment and built by the factory; the voice handlers
        // report their events through it.
        viewModel = ViewModelProviders.of(this, new ControllerFragmentViewModelFactory()).get(ControllerFragmentViewModel.class);
        // The voice icon is replaced only when a speech recognition service is present on the
        // device.
        if (doesDeviceSupportSR()) {
            setVoiceImage();
        }

        // The detector has to exist before setVoiceImageViewTouchListener, whose touch listener
        // forwards events to it.
        mDetector = new GestureDetector(activity, new VoiceGestureListener());
        setVoiceImageViewTouchListener();

        // Tapping empty background hides the soft keyboard opened by the 123 or text buttons.
        fragmentView.findViewById(R.id.linearLayout_control_background).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        numberInput = fragmentView.findViewById(R.id.fake_123);
        // Dismissing the keyboard with back clears focus, so the next press on the same button
        // takes the requestFocus branch of getKeyboardInput again.
        numberInput.setOnEditTextImeBackListener((ctrl, text) -> resetNumberEditTextFocus());

        textInput = fragmentView.findViewById(R.id.fake_text);
        textInput.setOnEditTextImeBackListener((ctrl, text) -> resetTextEditTextFocus());

        // No overlay request waits when the view is first built.
        actionId = -1;
        volumnHandler = new Handler();
        loadFragment();

        return fragmentView;
    }

    private void setVoiceImage() {
        this.voiceImageView.setImageResource(R.drawable.remote_voice);
    }

    private void startVoiceAction() {
        // When permission is missing, only the request is made; a later grant shows a toast asking
        // the user to hold the button again and does not open the popup.
        if (!hasAudioPermission()) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, RecordAudioRequestCode);
        } else {
            launchVoicePopFragment();
        }
    }

    private void launchVoicePopFragment() {
        // The popup is opened by publishing a launch state on the shared ViewModel rather than by
        // a direct fragment transaction.
        viewModel.updateSharedFragmentLaunchState(ComposeFragmentLaunchState.ShowVoicePopFragment, null);
    }


    private boolean hasAudioPermission() {
        return ContextCompat.
                checkSelfPermission(activity,
                        Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == RecordAudioRequestCode) {
            // Only the first result is read because a single permission is requested; an empty
            // array from a cancelled request counts as a denial, which shows the dialog and
            // reports an error event.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showToastMessage("Please hold button for voice recognition");
            } else {
                RemoteControlFragmentKt.showAlertDialog(this,"StreamBox requires access to the microphone so you can use your voice to search for content on your StreamBox Max or StreamBox Mini.");
                viewModel.sendVoiceEvent(VoiceActionEvents.ErrorReceived, "Permission Required", "");

            }
        }
    }

    private void setVolumeIconClickListener() {
        View view  = fragmentView.findViewById(R.id.imageView_control_volume);
        // The volume icon appears only with speech recognition; without it the voice button itself
        // opens the volume overlay through the shared listener.
        if (doesDeviceSupportSR()) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(listener);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    private void setVoiceImageViewTouchListener() {
        if (doesDeviceSupportSR()) {
            // Each touch goes to the gesture detector, which turns it into a single-tap or a
            // long-press; its return value decides whether the rest of the gesture keeps arriving.
            voiceImageView.setOnTouchListener((v, event) -> {
                Log.e("pressed", String.valueOf(event.getAction()));
                return mDetector.onTouchEvent(event);
            });
        } else {
            // Without recognition support the voice id reaches prepareToSendCommand, which groups
            // it with the volume buttons.
            voiceImageView.setOnClickListener(listener);
        }
    }

    private Boolean doesDeviceSupportSR() {
        return SpeechRecognizer.isRecognitionAvailable(activity);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The number field loses focus and the keyboard closes each time the fragment resumes.
        resetNumberEditTextFocus();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The watchers are removed here and added back by getKeyboardInput when a keyboard button
        // is pressed again.
        numberInput.setText("");
        numberInput.removeTextChangedListener(this);
        textInput.setText("");
        textInput.removeTextChangedListener(this);
    }

    /**
     * Returning true consumes the Done action after hiding the keyboard; any other action returns
     * false so the default handling runs.
     */
    class DoneOnEditorActionListener implements TextView.OnEditorActionListener {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE ) {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return true;
            }
            return false;
        }
    }

    /**
     * Public so the screen can be reloaded; the record button and the stored volume are refreshed
     * on every call, the listeners only on the first.
     */
    public void loadFragment() {
        if (!hasLoaded) {
            hasLoaded = true;
            setDpadOnTouchEvent();
            setControllerOnClickEvent();
        }
        setRecordingButton();
        setInitVolume();
    }

    private void setInitVolume() {
        // Taking the last known level means the seekbar opens at that value before any response
        // from the box.
        currentVolume = VolumeManager.getInstance().getVolumeLevel();
    }

    public void resetNumberEditTextFocus() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.numberInput.getWindowToken(), 0);
        this.numberInput.clearFocus();
    }

    public void resetTextEditTextFocus() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.textInput.getWindowToken(), 0);
        this.textInput.clearFocus();
    }

    private void setDpadOnTouchEvent() {
        // Each arrow's drawing cache is built so onTouchImplementation can read the rendered pixel
        // under the finger.
        ImageView imageViewDpadLeft = fragmentView.findViewById(R.id.imageView_control_left);
        imageViewDpadLeft.setDrawingCacheEnabled(true);
        imageViewDpadLeft.buildDrawingCache();

        ImageView imageViewDpadUp = fragmentView.findViewById(R.id.imageView_control_up);
        imageViewDpadUp.setDrawingCacheEnabled(true);
        imageViewDpadUp.buildDrawingCache();

        ImageView imageViewDpadRight = fragmentView.findViewById(R.id.imageView_control_right);
        imageViewDpadRight.setDrawingCacheEnabled(true);
        imageViewDpadRight.buildDrawingCache();

        ImageView imageViewDpadDown = fragmentView.findViewById(R.id.imageView_control_down);
        imageViewDpadDown.setDrawingCacheEnabled(true);
        imageViewDpadDown.buildDrawingCache();

        View.OnTouchListener onDpadImageViewOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                    return onTouchImplementation(v, event);
            }
        };

        imageViewDpadLeft.setOnTouchListener(onDpadImageViewOnTouchListener);
        imageViewDpadRight.setOnTouchListener(onDpadImageViewOnTouchListener);
        imageViewDpadUp.setOnTouchListener(onDpadImageViewOnTouchListener);
        imageViewDpadDown.setOnTouchListener(onDpadImageViewOnTouchListener);
    }
    /**
     * Returning false for a touch outside the image or on a transparent pixel leaves ACTION_DOWN
     * unconsumed, so the parent can offer the touch to another view under that point, such as a
     * neighbouring arrow.
     */
    private boolean onTouchImplementation(View v, MotionEvent event)
    {
        // A cancelled gesture only forgets the held arrow; no key is sent. This check runs before
        // the bounds and pixel tests, so it applies wherever the cancel lands.
        if (event.getAction() == MotionEvent.ACTION_CANCEL && pressedDpadImageView != null) {
            pressedDpadImageView = null;
        }
        Bitmap bitmap = Bitmap.createBitmap(v.getDrawingCache());
        // Bounds use the copied bitmap's size. Example: on a 200 by 200 image a touch at x = 200
        // is rejected, since valid pixels run from 0 to 199.
        if (event.getX() < 0 || event.getX() >= bitmap.getWidth() || event.getY() < 0 || event.getY() >= bitmap.getHeight())
        {
            return false;
        }

        // Touches on transparent pixels of the d-pad image are ignored
        int pixel = bitmap.getPixel((int)event.getX(),(int)event.getY());
        if (pixel == 0x00) {
            return false;
        }

        // Down vibrates and remembers the arrow, up sends its key, and moves are consumed without
        // action so the view keeps getting the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setVibration(activity);
                pressedDpadImageView = (ImageView) v;
                return true;
            case MotionEvent.ACTION_UP:
                pressedDpadImageView = null;
                dPadPressUp((ImageView) v);
                return true;
            default:
                return true;
        }
    }



    /**
     * Maps the released arrow's id to its key string; an id not listed leaves the resource null
     * and nothing is sent.
     */
    private void dPadPressUp(ImageView v)
    {
        Integer keyStringResourceId = null;
        switch (v.getId()) {
            case R.id.imageView_control_up:
                keyStringResourceId = R.string.remote_control_key_UP;
                break;
            case R.id.imageView_control_left:
                keyStringResourceId = R.string.remote_control_key_LEFT;
                break;
            case R.id.imageView_control_right:
                keyStringResourceId = R.string.remote_control_key_RIGHT;
                break;
            case R.id.imageView_control_down:
                keyStringResourceId = R.string.remote_control_key_DOWN;
                break;
        }

        if (keyStringResourceId != null) {
            sendRemoteCommand(getString(keyStringResourceId));
        }
    }

    private void showKeyboard(@NotNull KeyboardEditText keyboardEditText)
    {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggling shows the keyboard when hidden; getKeyboardInput then gives focus to the field,
        // or clears it if the field was already focused, so a second press on the same button
        // closes input.
        inputMethodManager.toggleSoftInputFromWindow(keyboardEditText.getApplicationWindowToken(), InputMethodManager.SHOW_IMPLICIT, 0);
        keyboardEditText.setOnEditorActionListener(new DoneOnEditorActionListener());
        getKeyboardInput(keyboardEditText);
    }

    private void prepareToSendCommand(int actionId) {
        // For an inactive account nothing happens and actionId keeps the pressed id, so a later
        // login event can replay this request.
        if (!StateManager.getInstance().isActiveAccount()) {

        } else {
            // The request is handled now, so it is cleared before the switch to stop a later login
            // event from replaying it.
            this.actionId = -1;
            switch (actionId)
            {
                case R.id.imageView_control_shortcuts:
                    showShortcutsOverlay();
                    break;

                case R.id.imageView_control_volume:
                case R.id.imageView_control_voice:
                case R.id.imageView_control_volume_overlay:
                    showVolumeControlOverlay();
                    break;
                case R.id.imageView_control_123:
                    showKeyboard(this.numberInput);
                    break;
                case R.id.imageView_control_text:
                    showKeyboard(this.textInput);
                    break;
            }
        }
    }

    /**
     * Watchers are added only when focus is newly taken; removing first keeps one registration,
     * otherwise each character would be sent once per copy.
     */
    private void getKeyboardInput(EditText etText) {
        if (!etText.isFocused()) {
            etText.requestFocus();
            etText.removeTextChangedListener(this);
            etText.addTextChangedListener(this);
        } else if (etText == this.textInput) {
            resetTextEditTextFocus();
        } else {
            resetNumberEditTextFocus();
        }
    }

    private void showShortcutsOverlay()
    {
        // Shortcut and volume overlays share this container, and clearing it first keeps only one
        // overlay on screen at a time.
        final FrameLayout parent = fragmentView.findViewById(R.id.framelayout_control_addedView);
        parent.removeAllViews();
        View addedView = activity.getLayoutInflater().inflate(R.layout.layout_control_shortcuts, parent, true);

        View v = addedView.findViewById(R.id.imageView_control_overlay_red);
        v.setOnClickListener(listener);

        v = addedView.findViewById(R.id.imageView_control_overlay_green);
        v.setOnClickListener(listener);

        v = addedView.findViewById(R.id.imageView_control_overlay_yellow);
        v.setOnClickListener(listener);

        v = addedView.findViewById(R.id.imageView_control_overlay_blue);
        v.setOnClickListener(listener);

        // Tapping the overlay's backdrop outside the colour buttons closes it.
        v = addedView.findViewById(R.id.linearLlayout_control_shortcuts_overlay);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.removeAllViews();
            }
        });
    }

    private void showVolumeControlOverlay()
    {
        final FrameLayout parent = fragmentView.findViewById(R.id.framelayout_control_addedView);
        parent.removeAllViews();
        View addedView = activity.getLayoutInflater().inflate(R.layout.layout_control_volume, parent, true);

        View v = addedView.findViewById(R.id.linearLayout_volume_seekbar);
        // Setting a null listener still makes the container clickable, so taps on the seekbar area
        // are consumed and do not reach the backdrop that closes the overlay.
        v.setOnClickListener(null);

        v = addedView.findViewById(R.id.imageView_control_volume_overlay);
        // The overlay's own volume icon goes back through prepareToSendCommand, which rebuilds
        // this overlay.
        v.setOnClickListener(listener);

        v = addedView.findViewById(R.id.linearLayout_control_volume_overlay);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.removeAllViews();
            }
        });

        seekBar = addedView.findViewById(R.id.seekBar_control_volume);
        // The stored level is applied before the change listener is attached, so opening the
        // overlay sends no command.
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

        seekBar.setOnTouchListener((view, motionEvent) -> {
                // This reads the progress before the event moves the thumb; the change listener
                // fires again afterwards, and the debounce merges both calls into one send.
                onProgressChangedImpl(seekBar.getProgress());
                int action = motionEvent.getAction();
                // Intercept requests go to the first child of the activity content view, so a
                // scrolling or paging parent does not take the drag away from the seekbar.
                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                switch (action)
                {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow the parent layout to intercept touch events.
                        viewGroup.requestDisallowInterceptTouchEvent(true);
                        break;

                    case MotionEvent.ACTION_UP:
                        // Allow the parent layout to intercept touch events.
                        viewGroup.requestDisallowInterceptTouchEvent(false);
                        break;
                }

                // Handle SeekBar touch events.
                view.onTouchEvent(motionEvent);
                // Returning true consumes every event, and the seekbar has already handled it in
                // onTouchEvent.
                return true;
        });
    }

    /**
     * Each call cancels the pending send and schedules a new one 500 ms later, so only the last
     * value of a burst goes out. Example: progress 10 at 0 ms and 14 at 200 ms sends only 14, at
     * about 700 ms.
     */
    private void onProgressChangedImpl(final int progress) {
        if (ignoreProgressBarChange) {
            return;
        }
        if (volumnChangedRunnable != null) {
            volumnHandler.removeCallbacks(volumnChangedRunnable);
        }
        // Inside the anonymous Runnable, this refers to the Runnable, so the fragment is captured
        // here for the send.
        final RemoteControlFragment localThis = this;

        volumnChangedRunnable = new Runnable() {
            @Override
            public void run() {

                // The stored volume changes only when the command is actually sent, so reopening
                // the overlay shows the last sent value.
                currentVolume = progress;
                SetVolumeLevelCommand command = new SetVolumeLevelCommand(new SetVolumeLevelCommandParameters(progress));
                sendRemoteControlCommandLocal(activity, command, localThis);
            }
        };
        volumnHandler.postDelayed(volumnChangedRunnable, VOLUM_DELAY);
    }

    private void changeVolumeSeekbar() {
        // Box responses that arrive before the volume overlay has ever been shown only update
        // currentVolume.
        if (this.seekBar != null) {
            this.seekBar.setProgress(currentVolume);
        }
    }

    private void setControllerOnClickEvent()
    {
        fragmentView.findViewById(R.id.imageView_control_123).setOnClickListener(listener);
        fragmentView.findViewById(R.id.imageView_control_text).setOnClickListener(listener);
        fragmentView.findViewById(R.id.imageView_control_power).setOnClickListener(listener);
        fragmentView.findViewById(R.id.imageView_control_cc).setOnClickListener(listener);
        fragmentView.findViewById(R.id.imageView_control_paw).setOnClickListener(listener);
        fragmentView.findViewById(R.id.imageView_control_back).setOnClickListener(listener);
        fragmentView.findViewById(R.id.imageView_control_menu).setOnClickListener(listener);
        fragmentView.findViewById(R.id.imageView_control_exit).setOnClickListener(listener);
        fragmentView.findViewById(R.id.imageView_control_rewind).setOnClickListener(listener);
        fragmentView.findViewById(R.id.imageView_control_play).setOnClickListener(listener);
        fragmentView.findViewById(R.id.imageView_control_fast_forward).setOnClickListener(listener);
        fragmentView.findViewById(R.id.imageView_control_stop).setOnClickListener(listener);

        fragmentView.findViewById(R.id.imageView_control_shortcuts).setOnClickListener(listener);
        setVolumeIconClickListener();
        // The record button is not in the list above because setRecordingButton decides whether it
        // takes the listener.
        setRecordingButton();
    }

    private void setRecordingButton() {
        ImageView imageView = fragmentView.findViewById(R.id.imageView_control_record);
        // On a mini box the record button is dimmed to 30 percent and made unclickable; otherwise
        // it is fully opaque and wired to the shared listener.
        if (isAccountConnectedToMiniBox(activity)) {
            imageView.setAlpha(.3f);
            imageView.setClickable(false);
        } else {
            imageView.setAlpha(1f);
            imageView.setClickable(true);
            imageView.setOnClickListener(listener);
        }
    }

    private void sendRemoteCommand(final String keyCode)
    {
        // The key string from the string resources is wrapped in command parameters and sent
        // through the counting wrapper.
        RemoteControlKeyCommand command = new RemoteControlKeyCommand(new RemoteControlKeyCommandParameters(keyCode));
        sendRemoteControlCommandLocal(activity, command, this);
    }

    private void sendKeyboardRemoteCommand(int ascii)
    {
        // The character code from onTextChanged is sent as a single keyboard command.
        RemoteControlKeyboardCommand command = new RemoteControlKeyboardCommand(new RemoteControlKeyboardCommandParameters(ascii));
        sendRemoteControlCommandLocal(activity, command, this);
    }

    /**
     * Shared by every button: it vibrates, records the id as actionId, and either routes overlay
     * and keyboard ids to prepareToSendCommand or sends a key. Example: tapping power sends the
     * POWER string and resets actionId to -1.
     */
    private final View.OnClickListener listener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            setVibration(activity);
            actionId = v.getId();
            Integer keyStringResourceId = null;

            switch (v.getId()) {
                case R.id.imageView_control_123:
                case R.id.imageView_control_text:
                case R.id.imageView_control_shortcuts:
                case R.id.imageView_control_volume:
                case R.id.imageView_control_voice:
                case R.id.imageView_control_volume_overlay:
                    prepareToSendCommand(actionId);
                    break;
                case R.id.imageView_control_power:
                    keyStringResourceId = R.string.remote_control_key_POWER;
                    break;
                case R.id.imageView_control_record:
                    keyStringResourceId = R.string.remote_control_key_RECORD;
                    break;
                case R.id.imageView_control_paw:
                    keyStringResourceId = R.string.remote_control_key_SELECT;
                    break;
                case R.id.imageView_control_back:
                    keyStringResourceId = R.string.remote_control_key_BACK;
                    break;
                case R.id.imageView_control_menu:
                    keyStringResourceId = R.string.remote_control_key_MENU;
                    break;
                case R.id.imageView_control_exit:
                    keyStringResourceId = R.string.remote_control_key_EXIT;
                    break;
                case R.id.imageView_control_rewind:
                    keyStringResourceId = R.string.remote_control_key_REWIND;
                    break;
                case R.id.imageView_control_play:
                    keyStringResourceId = R.string.remote_control_key_PLAY_PAUSE;
                    break;
                case R.id.imageView_control_fast_forward:
                    keyStringResourceId = R.string.remote_control_key_FAST_FORWARD;
                    break;
                case R.id.imageView_control_stop:
                    keyStringResourceId = R.string.remote_control_key_STOP;
                    break;
                case R.id.imageView_control_cc: //Text
                    keyStringResourceId = R.string.remote_control_key_TEXT;
                    break;
                case R.id.imageView_control_overlay_red:
                    keyStringResourceId = R.string.remote_control_key_RED;
                    break;
                case R.id.imageView_control_overlay_green:
                    keyStringResourceId = R.string.remote_control_key_GREEN;
                    break;
                case R.id.imageView_control_overlay_yellow:
                    keyStringResourceId = R.string.remote_control_key_YELLOW;
                    break;
                case R.id.imageView_control_overlay_blue:
                    keyStringResourceId = R.string.remote_control_key_BLUE;
                    break;
            }

            if (keyStringResourceId != null) {
                // A key press is a complete action, so no request is left waiting for a login
                // event.
                actionId = -1;
                sendRemoteCommand(getString(keyStringResourceId));
            }
        }
    };

    @Subscribe
    public void onLoginFromRemoteCommandReceived(final LoginFromRemoteCommandEvent event) {
        // A pending overlay or keyboard request is replayed first; with none pending the event is
        // handed to the base class handler.
        if (actionId != -1) {
            prepareToSendCommand(actionId);
        } else {
            onLoginFromRemoteCommandReceivedImpl(event, this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Every change sends the character that is now last in the field as its integer code, so
     * typing "ab" sends 97 and then 98. A deletion sends nothing. An empty
     * field sends nothing, which keeps the setText("") calls in onPause silent.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s == null || s.length() == 0 || count == 0) return;
        sendKeyboardRemoteCommand(s.charAt(s.length() - 1));
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void sendRemoteControlCommandLocal(android.app.Activity activity, final OutgoingCommand command, final ControlUtilityFragment targetFragment)
    {
        // The press counter is updated before every outgoing command, including debounced volume
        // changes. The activity's context still serves a send that runs after detach.
        PreferenceManager.getInstance(activity.getApplicationContext()).updateMobileRemotePressedCount(null);
        sendRemoteControlCommand(activity, command, targetFragment);
    }

    class VoiceGestureListener extends GestureDetector.SimpleOnGestureListener {
        /**
         * Separates a confirmed single-tap from a long-press on the voice button; each case first
         * checks that a target box is set.
         */
        @Override
        public boolean onDown(MotionEvent event) {
            Log.d("TAG", "onDown: ");
            // Returning true on down is what makes the touch listener's result true, so the view
            // keeps sending the rest of the gesture to the detector.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Fires only once the double-tap timeout has passed; with a box set it sends the fixed
            // "go to search" phrase together with that box's address, the build's base URL and the
            // API parameters.
            if (hasConnectedWithBox()) {
                showToastMessage("Please hold button for voice recognition");
                viewModel.sendVoiceCommand(
                        VoiceCommandRepo.Companion.getInstance(),
                        "go to search",
                        SetTopBoxManager.getInstance().getTargetSetTopBox().getAddress(),
                        au.com.velriria.app.BuildConfig.BASE_URL,
                        new APIParameterImpl(activity)
                );
                viewModel.sendVoiceEvent(VoiceActionEvents.SinglePressed, "", "");
            } else {
                showToastMessage("Please connect to a STB and hold button for voice recognition");
                viewModel.sendVoiceEvent(VoiceActionEvents.ErrorReceived, "No STB connected", "");
            }
            return true;
        }

        private boolean hasConnectedWithBox() {
            // A box counts as connected whenever SetTopBoxManager has a target, without any
            // further check.
            return SetTopBoxManager.getInstance().getTargetSetTopBox() != null;
        }

        // event when long press occurs
        @Override
        public void onLongPress(MotionEvent e) {
            // With a box set, the press asks for microphone permission or opens the voice popup,
            // and the long-press event is reported either way.
            if (hasConnectedWithBox()) {
                startVoiceAction();
                viewModel.sendVoiceEvent(VoiceActionEvents.LongPressed, "", "");
            } else {
                showToastMessage("Please connect to a STB and hold button for voice recognition");
                viewModel.sendVoiceEvent(VoiceActionEvents.ErrorReceived, "No STB connected", "");
            }
        }
    }
}
