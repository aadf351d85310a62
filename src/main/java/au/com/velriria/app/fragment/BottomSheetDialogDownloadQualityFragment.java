/*
 * Shows a bottom sheet where the user picks a download quality for one or more items, then passes
 * the chosen option index to a click listener or reports a cancel to a cancel listener.
 * newInstance stores the activity, quality info and listeners and registers the fragment on the
 * event bus. setupDialog inflates the layout, and initialiseBottomSheetsLayout sizes the grid,
 * rewrites size labels for several items and wires the clicks. The sheet closes on a grid choice,
 * the settings link, a view-model hide event or a CancelDownloadEvent, and each close path reaches
 * unregisterFromBus, whose flag keeps unregistration to one call. For several items, a choice is
 * first checked against free storage, and an alert replaces the selection when space runs short.
 */
package au.com.velriria.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.R;
import au.com.velriria.app.activity.MainActivity;
import au.com.velriria.app.adapter.BottomSheetDownloadQualityGridViewAdapter;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.recyclerviewobject.viewmodel.DownloadQualityInfo;
import au.com.velriria.app.service.BottomSheetDownloadViewModel;
import au.com.velriria.app.service.BottomSheetDownloadViewModelFactory;
import au.com.velriria.library.app.type.AccountMenuType;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.dialog.Notification;
import au.com.velriria.library.utility.events.CancelDownloadEvent;
import au.com.velriria.library.utility.events.DownloadEvent;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.video.entity.SingleChoiceItemEntity;
import au.com.velriria.library.video.util.DownloadFunctionality;
import au.com.velriria.library.video.util.type.ItemState;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.squareup.otto.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BottomSheetDialogDownloadQualityFragment extends BottomSheetDialogFragment {

    /**
     * Comes from newInstance rather than getActivity(), so it stays null when the system
     * re-creates the fragment through the empty constructor.
     */
    private Activity activity;
    private View fragmentView;
    /**
     * Holds the item IDs to download and the choice options; a null value is what setupDialog uses
     * to detect a re-created instance.
     */
    private DownloadQualityInfo qualityInfo;
    private OnOptionCLickListener cLickListener;
    private OnOptionCancelListener cancelListener;
    private BottomSheetDownloadViewModel viewModel;
    private BottomSheetDownloadQualityGridViewAdapter adapter;
    /**
     * True from newInstance until the first unregisterFromBus, so later calls from dismiss,
     * onCancel or onDestroy do nothing.
     */
    private boolean registered;

    /**
     * Fragments need a public no-argument constructor so the system can re-create them; an
     * instance built this way has no state and closes itself in setupDialog.
     */
    public BottomSheetDialogDownloadQualityFragment() {

    }

    /**
     * Use this instead of the constructor, because it is the only place the activity, quality info
     * and listeners are set and the bus registration is made.
     */
    public static BottomSheetDialogDownloadQualityFragment newInstance(final Activity activity, final DownloadQualityInfo qualityInfo, final OnOptionCLickListener cLickListener, final OnOptionCancelListener cancelListener) {

        final BottomSheetDialogDownloadQualityFragment instance = new BottomSheetDialogDownloadQualityFragment();

        instance.activity = activity;
        // Registration happens here, before the dialog exists, so each way out (dismiss, onCancel
        // and onDestroy) unregisters again.
        EventBus.getInstance().registerOnMainThread(instance);
        instance.registered = true;
        instance.qualityInfo = qualityInfo;
        instance.cLickListener = cLickListener;
        instance.cancelListener = cancelListener;

        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Small devices keep the sheet's default full width; larger ones are narrowed once the
        // dialog is shown.
        if (activity != null && !DeviceManager.isSmallDevice(activity)) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogINterface) {
                    final int width = Functionality.getScreenWidth(activity);
                    // The integer division runs first, so a 1080-pixel screen gives 1080 / 3 * 2 =
                    // 720 pixels of width.
                    dialog.getWindow().setLayout(width / 3 * 2, ViewGroup.LayoutParams.MATCH_PARENT);
                }
            });
        }

        viewModel = ViewModelProviders.of(this, new BottomSheetDownloadViewModelFactory()).get(BottomSheetDownloadViewModel.class);
        // Ties this sheet's lifetime to the view model: a true hide event closes it by the same
        // dismiss path as a user choice.
        viewModel.observeHideBottomSheetEvent().observe(this, isHide -> {
            if (isHide) dismiss();
        });

        return dialog;
    }

    @Override
    public void dismiss() {
        unregisterFromBus();
        super.dismiss();
    }

    @Override
    public void onDestroy() {
        unregisterFromBus();
        super.onDestroy();
    }

    private void unregisterFromBus() {
        if (registered) {
            registered = false;
            EventBus.getInstance().unregisterOnMainThread(this);
        }
    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        // Re-created by the system (rotation or process restore) without its activity, quality
        // info and listeners: it closes, and the download button opens a new one.
        if (qualityInfo == null) {
            dismiss();
            return;
        }
        // Inflated with no parent, so the view's parent only exists after setContentView below,
        // which initialiseBottomSheetsLayout depends on when it reads the sheet behavior.
        fragmentView = View.inflate(getContext(), R.layout.fragment_bottom_sheet_download_quality, null);
        dialog.setContentView(fragmentView);

        initialiseBottomSheetsLayout();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (cancelListener != null)
            cancelListener.cancelDownloadChoice();

        unregisterFromBus();
        super.onCancel(dialog);
    }

    private void initialiseBottomSheetsLayout() {

        if (fragmentView == null)
            return;

        fragmentView.findViewById(R.id.bottom_sheet_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                IntentManager.getInstance().intentLaunchSpecificManagementPage((MainActivity) activity, AccountMenuType.DOWNLOAD_QUALITY);
            }
        });

        // The same string is shown to the user here and parsed as a number in enoughFreeSpace, so
        // it has to stay a plain float value.
        String availableSpace = DownloadFunctionality.getAvailableDownloadSpace(activity);
        TextView tv = fragmentView.findViewById(R.id.textView_download_items);
        String message = activity.getString(R.string.label_download_items_storage_available);
        // The format string takes the number of items to download and the free-space text, in that
        // order.
        message = String.format(message, qualityInfo.getDownloadItemIDs().size(), availableSpace);
        tv.setText(message);

        boolean isSmall = DeviceManager.isSmallDevice(activity);
        GridView gridView = fragmentView.findViewById(R.id.gridView_quality_list);
        final int columns;
        if (isSmall) {
            columns = 1;
        } else {
            columns = 2;
        }
        gridView.setNumColumns(columns);
        // Kept as a double so the division below is not an integer one.
        double count = qualityInfo.getChoiceOptions().size();
        // Adding 0.5 and truncating rounds up for one or two columns: 5 options in 2 columns gives
        // 2.5 + 0.5 = 3 rows, and 4 options gives 2.0 + 0.5, truncated to 2.
        final int rowCount = (int) (count / columns + 0.5);
        int height = rowCount * getActivity().getResources().getDimensionPixelOffset(R.dimen.bottom_sheet_download_quality_item_height);
        LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) gridView.getLayoutParams());
        layoutParams.height = height;
        gridView.setLayoutParams(layoutParams);

        final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) fragmentView.getParent());
        if (behavior != null) {
            final int headerHeight = getActivity().getResources().getDimensionPixelOffset(R.dimen.bottom_sheet_download_header_height);
            // Peek height is the header plus the full grid height, so every option is visible
            // without dragging the sheet up.
            behavior.setPeekHeight(headerHeight + layoutParams.height);
            fragmentView.requestLayout();
        }

        // Must run before the adapter is built from the same option list, so the grid shows the
        // rewritten labels.
        updateDownloadSize();
        adapter = new BottomSheetDownloadQualityGridViewAdapter(activity, qualityInfo.getChoiceOptions());
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener((parent, view, position, id) -> {

            // The storage check runs only when more than one item is being downloaded; a single
            // item goes straight to the listener.
            if (qualityInfo.getDownloadItemIDs().size() > 1 && !enoughFreeSpace(position)) {

                List<String> ids = new ArrayList<>();
                ids.addAll(qualityInfo.getDownloadItemIDs());

                showNotEnoughDiskSpace(activity);

                dismiss();
                return;
            }

            // The grid position is also the index into getChoiceOptions, because the adapter is
            // built from that list in order.
            if (cLickListener != null)
                cLickListener.selectDownloadOption(position);

            dismiss();
        });
    }

    // Rewrites each option's size label to the total size for all selected items
    private void updateDownloadSize() {

        // A single item keeps its labels unchanged, because the per-item size is already the
        // total.
        if (qualityInfo.getDownloadItemIDs().size() <= 1)
            return;

        for (SingleChoiceItemEntity choice : qualityInfo.getChoiceOptions()) {
            DecimalFormat decimalFormat = new DecimalFormat("#.##");
            // Example: an asset of 600,000,000 bytes for 3 items gives 1,800,000,000 /
            // 1,000,000,000 = 1.8, which "#.##" formats with at most two decimals and no trailing
            // zeros, giving "1.8".
            String size = decimalFormat.format(Double.valueOf(choice.getHlsAsset().getSize() * qualityInfo.getDownloadItemIDs().size()) / (1000 * 1000 * 1000));

            // For a label such as "HD (1.2GB)", group 1 is "(1.2", the text between the first
            // space and "GB", which is swapped for "(1.8". Because the size comes from the asset
            // and not from the label, running this again gives the same text.
            String pattern = " (.*?)GB";

            Pattern p = Pattern.compile(pattern, Pattern.DOTALL);
            Matcher m = p.matcher(choice.getLabel());

            if (m.find()) {
                choice.setLabel(choice.getLabel().replace(m.group(1), "(" + size));
            }
        }
    }

    private void showNotEnoughDiskSpace(final Activity activity) {

        if (activity != null) {
            // runOnUiThread runs the block at once on the UI thread, or posts it from any other
            // thread, so the alert is always built on the UI thread.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    final Notification instance = Notification.getInstance();
                    View alertDialogLayout = instance.getAlertDialogLayout(activity, Notification.NotificationDialogSize.SIZE_MEDIUM);
                    final Dialog viewDialog = instance.showViewDialog(activity, alertDialogLayout, Notification.NotificationDialogSize.SIZE_MEDIUM);

                    View.OnClickListener onClickListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // OK closes both the alert and this sheet.
                            viewDialog.dismiss();
                            dismiss();
                        }
                    };

                    String okButtonLabel = activity.getString(R.string.label_ok);
                    instance.showAlertDialog(alertDialogLayout, activity.getString(R.string.label_insufficient_storage), activity.getString(R.string.msg_insufficient_storage), okButtonLabel, onClickListener, null, null);
                }
            });
        }
    }

    private boolean enoughFreeSpace(final int choiceIndex) {

        SingleChoiceItemEntity choiceItemEntity = qualityInfo.getChoiceOptions().get(choiceIndex);
        // Total required space is the per-item size in GB times the number of items, so the chosen
        // quality is compared for the whole batch.
        float downloadSize = (float) Functionality.convertByteToGB(choiceItemEntity.getHlsAsset().getSize()) * qualityInfo.getDownloadItemIDs().size();
        float availableSpace = Float.valueOf(DownloadFunctionality.getAvailableDownloadSpace(activity));
        // The comparison is strict: a download exactly equal to the free space counts as not
        // enough.
        return downloadSize < availableSpace;
    }

    /**
     * Otto calls this on the main thread because newInstance registered the fragment that way; any
     * non-null event closes the sheet, whatever download it names.
     */
    @Subscribe
    public void onCancelDownloadEventReceived(final CancelDownloadEvent cancelDownloadEvent) {
        if (cancelDownloadEvent != null)
            dismiss();
    }

    private void onDownloadEventReceived(final DownloadEvent downloadEvent) {

        if (isAdded() && downloadEvent != null) {
            if (downloadEvent.getItemState() == ItemState.Queued.getValue() || downloadEvent.getItemState() == ItemState.Downloading.getValue()) {

                for (String id : qualityInfo.getDownloadItemIDs()) {

                    if (downloadEvent.getItemId().equals(id)) {
                        dismiss();
                    }
                }
            }
        }
    }
}
