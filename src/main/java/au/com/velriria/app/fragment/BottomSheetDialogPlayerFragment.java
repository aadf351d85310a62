/*
 * Shows a bottom sheet listing where one piece of content can be played: a first row for this
 * phone (or for a third-party app), then one row per set-top box from SetTopBoxManager, in that
 * manager's list order. The newInstance overloads store the inputs in fields and in the fragment
 * arguments. onCreateDialog restores the arguments, registers on the event bus and gets the view
 * model. setupDialog then inflates the layout and sizes the grid. Tapping row 0 plays locally or
 * opens the third-party app or its store page; tapping a later row sends the content to the
 * matching box, through a PIN check when the rating needs one. Now-playing and state events from
 * the bus close the sheet once the chosen box reports playing the same start-over content.
 */
package au.com.velriria.app.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;

import au.com.eldatra.thirdparty.ThirdPartyInfo;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.MainActivity;
import au.com.velriria.app.activity.player.PlayContent;
import au.com.velriria.app.activity.player.PlayerActivity;
import au.com.velriria.app.adapter.BottomSheetPlayerGridViewAdapter;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.recyclerviewobject.viewmodel.ReverseEPGDeepLinkingPara;
import au.com.velriria.app.service.BottomSheetPlayerViewModel;
import au.com.velriria.app.service.BottomSheetPlayerViewModelFactory;
import au.com.velriria.app.service.RemotePlayerManager;
import au.com.velriria.library.app.common.PlaybackDeviceManager;
import au.com.velriria.library.app.common.SetTopBoxManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.task.analytics.DeviceAnalytics;
import au.com.velriria.library.app.type.AccountMenuType;
import au.com.velriria.library.app.type.AnalyticsDataKey;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.communication.commands.parameters.incoming.NowPlayingResponse;
import au.com.velriria.library.communication.commands.parameters.incoming.StateResponse;
import au.com.velriria.library.communication.commands.recipient.SetTopBox;
import au.com.velriria.library.communication.entity.PlayingContent;
import au.com.velriria.library.communication.type.ContentSubType;
import au.com.velriria.library.communication.type.ContentType;
import au.com.velriria.library.utility.common.DataItemKey;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.type.PinRequest;
import au.com.velriria.library.utility.uistate.RefreshState;
import au.com.velriria.library.video.util.StringUtil;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BottomSheetDialogPlayerFragment extends BottomSheetDialogFragment {
    /**
     * Content being offered for playback; onCreateDialog and the grid code read its id, type and
     * title without a null check, so it must be set.
     */
    private PlayContent playerParameters;
    /**
     * Set only by the deep-linking overload and never put into the arguments, so it stays null
     * after the framework recreates the fragment; while null, row 0 is always this device.
     */
    private ReverseEPGDeepLinkingPara deepLinkingPara;
    /**
     * Box the caller is already trying to play on; passed to the grid adapter, and its address
     * counts as the selected box when matching playing events.
     */
    private SetTopBox tryToPlayingBox;
    /**
     * Replaced in onCreateDialog by the current host activity, so the value given to newInstance
     * only matters until then.
     */
    private AppCompatActivity activity;

    /**
     * Created in onCreateDialog and scoped to this fragment; every playback, timer and
     * sheet-hiding action goes through it.
     */
    private BottomSheetPlayerViewModel viewModel;

    /**
     * Set in setupDialog; initialiseBottomSheetsLayout does nothing while it is null.
     */
    private View fragmentView;
    private boolean isSmallDevice;

    /**
     * Box last passed to playOnSelectedSetTopBox; empty address is used in its place when null for
     * timer teardown, and its address is matched against incoming playing events.
     */
    private SetTopBox selectedBox;

    /**
     * Single list reused by every getDevicesList call: it is cleared and refilled in place, so any
     * earlier holder of the returned list, such as the grid adapter, sees the new rows.
     */
    private List<PlayableDevice> list;

    /**
     * When false and deepLinkingPara is set, row 0 becomes the third-party app row; when false
     * otherwise, row 0 is this device marked not playable.
     */
    private boolean playableOnThisDevice;

    /**
     * Computed by the view model in onCreateDialog; when true, the this-device row is marked not
     * playable even if playableOnThisDevice is true.
     */
    private boolean isFTAInRecording;

    /**
     * Values go into fields and are also kept in fragment arguments. When arguments are present,
     * onCreateDialog replaces them from the bundle; playableOnThisDevice defaults to true.
     */
    public static BottomSheetDialogPlayerFragment newInstance(AppCompatActivity activity, PlayContent playerParameters, boolean playableOnThisDevice){
        BottomSheetDialogPlayerFragment fragment = new BottomSheetDialogPlayerFragment();
        fragment.activity = activity;
        fragment.isSmallDevice = DeviceManager.isSmallDevice(activity);

        fragment.playerParameters = playerParameters;
        fragment.playableOnThisDevice = playableOnThisDevice;
        fragment.isFTAInRecording = false;

        // Keys here are read back in onCreateDialog; the activity, tryToPlayingBox and
        // deepLinkingPara are kept only in fields.
        Bundle args = new Bundle();
        args.putBoolean("is_small_device", fragment.isSmallDevice);
        args.putParcelable("player_parameters", playerParameters);
        args.putBoolean("playable_on_this_device", playableOnThisDevice);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Adds the box already being targeted, kept in a field only, on top of the basic setup.
     */
    public static BottomSheetDialogPlayerFragment newInstance(AppCompatActivity activity, PlayContent playerParameters, boolean playableOnThisDevice, SetTopBox tryToPlayingBox){
        BottomSheetDialogPlayerFragment fragment = BottomSheetDialogPlayerFragment.newInstance(activity, playerParameters, playableOnThisDevice);
        fragment.tryToPlayingBox = tryToPlayingBox;
        return fragment;
    }

    /**
     * Adds the third-party deep-link data, kept in a field only, which switches row 0 to an app
     * row when the content is not playable locally.
     */
    public static BottomSheetDialogPlayerFragment newInstance(AppCompatActivity activity, PlayContent playerParameters, boolean playableOnThisDevice, ReverseEPGDeepLinkingPara deepLinkingPara){
        BottomSheetDialogPlayerFragment fragment = BottomSheetDialogPlayerFragment.newInstance(activity, playerParameters, playableOnThisDevice);
        fragment.deepLinkingPara = deepLinkingPara;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The host activity is taken from the fragment here, so later casts and manager lookups
        // use the live activity rather than the one given to newInstance.
        activity = (AppCompatActivity) getActivity();
        if(getArguments() != null) {
            isSmallDevice = requireArguments().getBoolean("is_small_device");
            playerParameters = requireArguments().getParcelable("player_parameters");
            isFTAInRecording = false;
            // Defaults to true only when the key is absent from the bundle.
            playableOnThisDevice = requireArguments().getBoolean("playable_on_this_device", true);
        }

        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Paired with the unregister in onDestroy; while registered, the two @Subscribe methods
        // below receive playing and state events.
        EventBus.getInstance().registerOnMainThread(this);

        // Display dialog as 2/5 of the screen width on larger devices
        if (!isSmallDevice) {
            // Width is applied when the dialog shows: integer division comes first, so a 1080 px
            // screen gives 1080 / 5 = 216, times 2 = 432 px wide, at full height.
            dialog.setOnShowListener(di -> {
                int width = Functionality.getScreenWidth(getActivity());
                dialog.getWindow().setLayout((width/5) * 2, ViewGroup.LayoutParams.MATCH_PARENT);
            });
        }

        viewModel = ViewModelProviders.of(this, new BottomSheetPlayerViewModelFactory(ThirdPartyInfo.Companion.getInstance(activity))).get(BottomSheetPlayerViewModel.class);
        // Must run before setupDialog builds the rows, since getDevicesList reads this flag for
        // row 0; the DialogFragment framework calls onCreateDialog before setupDialog.
        isFTAInRecording = viewModel.isFtaInRecording(playerParameters.getProgramId(), playerParameters.getId(), playerParameters.getItemType());

        // To hide bottom sheets when the PIN screen is opened
        viewModel.observeHideBottomSheetEvent().observe(this, shouldHide -> {
            if (shouldHide) hideBottomSheets();
        });

        return dialog;
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown so no bus event reaches the fragment once it
        // is destroyed.
        EventBus.getInstance().unregisterOnMainThread(this);
        super.onDestroy();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);

        // Inflate the custom layout with a null root; the dialog provides the bottom sheet container
        fragmentView = View.inflate(getContext(), R.layout.fragment_bottom_sheet_player, null);
        dialog.setContentView(fragmentView);
        initialiseBottomSheetsLayout();
    }

    /**
     * Empty strings are used in place of a missing content id or box address, so the timer
     * teardown always gets non-null keys before the sheet is dismissed.
     */
    private void hideBottomSheets() {
        String contentId = playerParameters == null ? "" : playerParameters.getId();
        String selectedAddress = selectedBox != null ? selectedBox.getAddress() : "";
        viewModel.destroyPlayOnBoxTimer(contentId, selectedAddress, RemotePlayerManager.getInstance(), RefreshState.Companion.getInstance());
        dismiss();
    }

    private void initialiseBottomSheetsLayout() {
        if (fragmentView != null) {
            // The sheet is dismissed before navigating; any host that is not MainActivity is
            // treated as PlayerActivity and opens its own device-selection screen.
            fragmentView.findViewById(R.id.bottom_sheet_settings).setOnClickListener(v -> {
                // Open Settings Screen when Settings is clicked
                if (v != null) {
                    dismiss();
                    if (activity instanceof MainActivity) {
                        IntentManager.getInstance().intentLaunchSpecificManagementPage((MainActivity) activity, AccountMenuType.PLAYBACK_DEVICE);
                    } else {
                        ((PlayerActivity) activity).launchPlaybackDeviceSelectionFragment();
                    }
                }
            });

            final GridView view = fragmentView.findViewById(R.id.gridView_device_list);
            view.setNumColumns(1);
            List<PlayableDevice> devicesList = getDevicesList();
            // Grid height is rows times the default row height plus one padding unit, with a
            // second unit on small devices; for example, a phone plus two boxes at height h on a
            // small device gives 3h + 2 units.
            int heightWithOutPadding = devicesList.size()*getActivity().getResources().getDimensionPixelOffset(R.dimen.devices_list_default_height);
            int graphicalHeight = heightWithOutPadding + getActivity().getResources().getDimensionPixelOffset(R.dimen.padding_one_unit);
            if (isSmallDevice){
                graphicalHeight += getActivity().getResources().getDimensionPixelOffset(R.dimen.padding_one_unit);
            }
            // In case the first item (Mobile) is not playable, display a message explaining why
            if (!devicesList.get(0).isPlayable() && playerParameters.getItemType().equals(ContentType.Recorded)){
                graphicalHeight += getActivity().getResources().getDimensionPixelOffset(R.dimen.devices_list_unavialable_height);
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
            params.height = graphicalHeight;
            view.setLayoutParams(params);
            // After setContentView, the layout's parent is the bottom-sheet container; setting the
            // peek height to header plus grid lets the whole list show without dragging.
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from((View) fragmentView.getParent());

            if (bottomSheetBehavior != null) {
                bottomSheetBehavior.setPeekHeight(getActivity().getResources().getDimensionPixelOffset(R.dimen.bottom_sheet_player_header_height) + params.height);
                fragmentView.requestLayout();
            }
            // The adapter gets the same list instance that getDevicesList refills in place.
            view.setAdapter(new BottomSheetPlayerGridViewAdapter(activity, devicesList, tryToPlayingBox, playerParameters.getItemType(), isFTAInRecording));
            view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A null row view or a non-playable row only shows a toast; nothing is sent.
                    if (view != null && devicesList.get(position).isPlayable()) {
                        if (playerParameters.getItemType().equals(ContentType.Recorded)) {
                            // Grid rows and the box list share order, so row n maps to box index n
                            // - 1; for example, row 2 reports the type of box index 1.
                            String playingTo = position == 0 ? "Mobile" :
                                    SetTopBoxManager.getInstance(activity).getSetTopBoxList().get(position - 1).getType();
                            generatePlayRecordingEvent(playingTo, null);
                        }
                        // Position 0 is the mobile device
                        if (position == 0) {
                            playOnThisDevice();
                        } else { // Position 1~n is the set top box devices
                            // For any box row, the local player is told to exit before the box is
                            // handled.
                            viewModel.sendExitLocalPlayerEvent();
                            // The box is not yet playing this content, so a playback command is
                            // sent through playOnSelectedSetTopBox.
                            if (!devicesList.get(position).isPlaying()) {
                                SetTopBox selectedBox = SetTopBoxManager.getInstance(activity).getSelectedBoxByAddress(devicesList.get(position).getAddress());
                                playOnSelectedSetTopBox(view, selectedBox, RemotePlayerManager.getInstance());
                                SetTopBoxManager boxManager = SetTopBoxManager.getInstance(activity);
                                // The target box is set to the box that remote playback was saved
                                // against whenever there is no target, no remote box, or their
                                // addresses differ.
                                if (boxManager.getTargetSetTopBox() == null ||
                                        RemotePlayerManager.getInstance().getRemotePlayingSetTopBox() == null ||
                                        !boxManager.getTargetSetTopBox().getAddress().equals(RemotePlayerManager.getInstance().getRemotePlayingSetTopBox().getAddress())){
                                    boxManager.setTargetSetTopBox(RemotePlayerManager.getInstance().getRemotePlayingSetTopBox());
                                }
                                if (playerParameters.getItemSubtype() != ContentSubType.ReverseFta) {
                                    // For episodes, the text after the first ": " is used as the
                                    // name; for example, "Show: Pilot" becomes "Pilot". Other
                                    // subtypes keep the full title.
                                    String selectedBoxContentName = playerParameters.getItemSubtype() == ContentSubType.Episode && playerParameters.getTitle().contains(": ") ? playerParameters.getTitle().substring(playerParameters.getTitle().indexOf(": ") + 2) : playerParameters.getTitle();
                                    PlayingContent content = new PlayingContent(playerParameters.getId(), selectedBoxContentName, playerParameters.getItemType().getValue(), playerParameters.getItemSubtype().getValue(), null);
                                    viewModel.sendLaunchRemotePlayerEvent(selectedBox, content, false, playableOnThisDevice);
                                }
                            } else {
                                // The box already plays this content, so no playback command is
                                // sent; only the remote parameters, the target box and the remote
                                // player screen are updated.
                                SetTopBox selectedBox = SetTopBoxManager.getInstance(activity).getSelectedBoxByAddress(devicesList.get(position).getAddress());
                                if (selectedBox != null) {
                                    RemotePlayerManager.getInstance().saveRemotePlayingParameters(playerParameters, selectedBox);
                                    SetTopBoxManager boxManager = SetTopBoxManager.getInstance(activity);

                                    if (boxManager.getTargetSetTopBox() == null ||
                                            !boxManager.getTargetSetTopBox().getAddress().equals(selectedBox.getAddress())) {
                                        boxManager.setTargetSetTopBox(RemotePlayerManager.getInstance().getRemotePlayingSetTopBox());
                                    }

                                    // Reverse FTA content exits the remote player instead of
                                    // launching it.
                                    if (playerParameters.getItemSubtype() == ContentSubType.ReverseFta) {
                                        viewModel.sendExitRemotePlayerEvent();
                                    } else {
                                        String selectedBoxContentName = playerParameters.getItemSubtype() == ContentSubType.Episode && playerParameters.getTitle().contains(": ") ? playerParameters.getTitle().substring(playerParameters.getTitle().indexOf(": ") + 2) : playerParameters.getTitle();
                                        PlayingContent content = new PlayingContent(playerParameters.getId(), selectedBoxContentName, playerParameters.getItemType().getValue(),
                                                playerParameters.getItemSubtype().getValue(), null);
                                        viewModel.sendLaunchRemotePlayerEvent(selectedBox, content, false, playableOnThisDevice);
                                    }
                                } else {
                                    Log.e("BottomSheetPlayer", "onItemClickListener() selectedBox is null!!");
                                }
                            }
                            // Every box-row tap ends by closing the sheet, whichever branch ran.
                            dismiss();
                        }
                    } else {
                        Toast.makeText(activity, "This content can't be played on this device.", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    /**
     * Records a play-recording press with its target name; the error type is added only when
     * non-null, and the only caller here passes null.
     */
    private void generatePlayRecordingEvent(String target, String errorType){
        Map<AnalyticsDataKey, String> params = new HashMap<>();
        params.put(AnalyticsDataKey.Target, target);
        if (errorType != null){
            params.put(AnalyticsDataKey.ErrorType, errorType);
        }
        DeviceAnalytics.add(AnalyticsEvent.PlayRecordingButtonPressed, params, false);
    }

    private void playOnThisDevice(){
        // Refills the shared row list, so row 0 reflects the current flags and host.
        List<PlayableDevice> devicesList = getDevicesList();
        // When content can't play here but deep-link data exists, the app is opened if installed,
        // otherwise its store page.
        if (!playableOnThisDevice && deepLinkingPara != null) {
            // Open ThirdParty App
            if (deepLinkingPara.getInstalled()) {
                viewModel.openThirdPartyApp(deepLinkingPara.getAppId(), deepLinkingPara.getMobileAccessLink());
            } else {
                viewModel.launchGooglePlay(deepLinkingPara.getAppId());
            }
        } else {
            // Row 0 is marked playing only when the host is PlayerActivity, so tapping it there
            // closes the sheet without restarting playback.
            if (devicesList.get(0).isPlaying && getActivity() instanceof PlayerActivity) {
                dismiss();
            } else if (devicesList.get(0).isPlayable()){
                IntentManager.getInstance().intentLaunchLocalPlayer(activity, playerParameters, StateManager.getInstance());
                dismiss();
            }
        }
    }


    /**
     * Shows a spinner in the tapped row and saves the remote parameters before the parental check,
     * so they are already stored whether playback starts now or after the PIN screen.
     */
    private void playOnSelectedSetTopBox(View view, SetTopBox box, RemotePlayerManager manager){
        view.findViewById(R.id.progressBar_sending).setVisibility(View.VISIBLE);
        view.findViewById(R.id.imageView_status).setVisibility(View.GONE);
        manager.saveRemotePlayingParameters(playerParameters, box);
        // When the rating needs a parental check, the sheet is hidden and the PIN screen opened
        // with a bundle built here; otherwise playback is sent without a rating check.
        if (viewModel.needParentalCheck(playerParameters.getRating(), StateManager.getInstance())) {
            // To hide bottom sheets when the PIN screen is opened
            viewModel.sendHideBottomSheetEvent();

            Bundle launchPinBundle = new Bundle();
            launchPinBundle.putInt("REQUEST_CODE", DataItemKey.VALIDATE_PIN);
            launchPinBundle.putInt("pin_activity_request", PinRequest.ConfirmPin.getValue());
            launchPinBundle.putString("text_header_activity", activity.getResources().getString(R.string.label_enter_pin));
            launchPinBundle.putString("text_footer_pin_number2", activity.getResources().getString(R.string.label_forgotten_pin));
            launchPinBundle.putString("text_footer_pin_number3", activity.getResources().getString(R.string.label_forgotten_pin_msg));
            viewModel.showPinFragment(launchPinBundle);
        }else{
            viewModel.playContentOnSetTopBoxIgnoreParentLevel(manager, PlaybackDeviceManager.getInstance(activity), SetTopBoxManager.getInstance(), Notification.getInstance(), RefreshState.Companion.getInstance());
        }
        // Recorded after either path so later events and timer teardown can match this box.
        selectedBox = box;

    }

    /**
     * Builds the rows: first the third-party app or this device, then one row per box from
     * SetTopBoxManager in its list order.
     */
    private List<PlayableDevice> getDevicesList(){
        if (this.list == null){
            this.list = new ArrayList<>();
        } else {
            this.list.clear();
        }
        boolean isFullScreen = getActivity() instanceof PlayerActivity;
        // In case remote playback content can't be played on this device, e.g. FTA, reverse EPG
        if (!playableOnThisDevice && deepLinkingPara != null) {
            this.list.add(new PlayableDevice(deepLinkingPara.getAppName() + " App", null, true, false));
        } else {
            this.list.add(new PlayableDevice(Functionality.getDeviceName(), null, playableOnThisDevice && !isFTAInRecording, isFullScreen));
        }

        for (SetTopBox box : SetTopBoxManager.getInstance(activity).getSetTopBoxList()){
            String name = box.getName();
            // Boxes that can't be connected show their initial name, or their type when the
            // initial name is null or empty, and are added as not playable.
            if (!box.isConnectable()){
                if (StringUtil.isNullOrEmpty(box.getInitialName())){
                    name = box.getType();
                }else{
                    name = box.getInitialName();
                }
            }
            // A box row counts as playing only when the box is playing and its current content id
            // equals this content's id.
            this.list.add(new PlayableDevice(name, box.getAddress(), box.isConnectable(),
                    box.isPlaying() && playerParameters != null && box.getCurrentlyPlayingContentId().equals(playerParameters.getId())));
        }
        return this.list;
    }

    /**
     * Row model for the grid: display name, box address (null for row 0), whether a tap may play,
     * and whether it already plays this content.
     */
    public class PlayableDevice {
        String name;
        String address;
        boolean isPlayable;
        boolean isPlaying;

        public PlayableDevice(String name, String address, boolean isPlayable, boolean isPlaying){
            this.name = name;
            this.address = address;
            this.isPlayable = isPlayable;
            this.isPlaying = isPlaying;
        }

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public boolean isPlayable() {
            return isPlayable;
        }

        public boolean isPlaying() {
            return isPlaying;
        }
    }

    /**
     * Now-playing reports from any box are matched against this sheet's content and box.
     */
    @Subscribe
    public void onPlayingContentChanged(final NowPlayingResponse response){
        playingContentChangedImpl(response.getSenderAddress(), response.getPlayingContentId());
    }

    private void playingContentChangedImpl(String address, String contentId){
        boolean fromSelectedBox = false;
        // Events count only when they come from the selected box or from the box the caller was
        // already trying.
        if((selectedBox != null && selectedBox.getAddress().equals(address)) ||
                (tryToPlayingBox != null && tryToPlayingBox.getAddress().equals(address))){
            fromSelectedBox = true;
        }
        // Dismiss once the selected box reports playing this start-over content
        if(playerParameters != null && playerParameters.getItemType() == ContentType.StartOver &&
                playerParameters.getId().equals(contentId) && fromSelectedBox){
            dismiss();
            String contentIDStr = playerParameters == null ? "" : playerParameters.getId();
            String selectedBoxStr = selectedBox != null ? selectedBox.getAddress() : "";

            // The play-on-box timer is torn down after dismissing, with the same empty-string
            // defaults as hideBottomSheets.
            viewModel.destroyPlayOnBoxTimer(contentIDStr, selectedBoxStr, RemotePlayerManager.getInstance(), RefreshState.Companion.getInstance());
        }
    }

    @Subscribe
    public void onMediaStateChanged(final StateResponse response){
        // State reports are handled like now-playing reports, using the item id of the content the
        // box says it is playing.
        playingContentChangedImpl(response.getSenderAddress(), response.getPlayingContent().getItemId());
    }

}
