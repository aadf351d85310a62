package au.com.velriria.library.utility.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import au.com.velriria.library.utility.R;
import au.com.velriria.library.utility.common.DeviceManager;
import au.com.velriria.library.utility.common.ObjectTool;

import java.util.ArrayList;
import java.util.List;

/**
 * Notification is used to display or return an Android Dialog or View which is a notification
 * Notification includes methods for configuring notifications with text, buttons, and button actions
 *
 */
public class Notification implements NotificationInterface {

    /**
     * One shared instance, so every caller sees the same uniqueLabelArray.
     */
    private static Notification instance;

    /**
     * Labels of labelled dialogs that are currently showing. Each label is held at most once.
     */
    public List<String> uniqueLabelArray = new ArrayList<String>();

    private Notification() {
    }

    public static Notification getInstance() {
        if (instance == null) {
            instance = new Notification();
        }
        return instance;
    }

    /**
     * show a dialog view with a single dismiss button which will dismiss the view
     * @param activity
     * @param title
     * @param message
     * @param size
     */
    public void showAlertDialog(Activity activity, String title, String message, NotificationDialogSize size) {
        // Uses the dismiss label from resources as the button text.
        showAlertDialog(activity, title, message, activity.getString(R.string.label_dismiss), size);
    }

    /**
     * show a dialog view with a single button which will dismiss the view
     * @param activity
     * @param title
     * @param message
     * @param btnLabel
     * @param size
     */
    public void showAlertDialog(Activity activity, String title, String message, String btnLabel, NotificationDialogSize size) {
        // The dialog is shown before its text is filled in, and the button only dismisses it.
        View parentLayout = getAlertDialogLayout(activity, size);
        final Dialog dialog = showViewDialog(activity, parentLayout, size);
        showAlertDialog(parentLayout, title, message, btnLabel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * show a dialog view with a single dismiss button which dismisses the dialog and notifies the passed in listener
     * @param activity
     * @param title
     * @param message
     * @param listener
     * @param size
     */
    public void showAlertDialog(Activity activity, String title, String message, final View.OnClickListener listener, NotificationDialogSize size) {
        // Runs through the labelled path with a null label, so these dialogs are never
        // deduplicated and are not cancelable.
        showAlertDialog(activity, null, false, title, message, activity.getString(R.string.label_dismiss), listener, null, null, size);
    }

    /**
     * Displays an Android Dialog with title and message text in the body
     * Two buttons are displayed at the bottom with a positive and negative label which both dismiss the dialog
     * and notify callbacks
     * @param activity
     * @param title
     * @param message
     * @param posButton
     * @param posBtnClickListener
     * @param negButton
     * @param negBtnClickListener
     * @param size
     * @return
     */
    @Override
    public Dialog showAlertDialog(Activity activity, String title,
                                  String message, String posButton, final View.OnClickListener posBtnClickListener,
                                  String negButton, final View.OnClickListener negBtnClickListener, NotificationDialogSize size) {
        return showAlertDialog(activity, null, false, title, message, posButton, posBtnClickListener, negButton, negBtnClickListener, size);
    }

    /**
     * Displays an Android Dialog with title and message text in the body
     * Two buttons are displayed at the bottom with a positive and negative label
     * This method also uses a uniqueLabel to check agsinst a previous dialog and allows both buttons to dismiss the dialog
     * @param activity
     * @param uniqueLabel = unique id to associate with the Dialog. The id is added and removed from an array which is checked against to see if the dialog is currently being vewied
     * @param title
     * @param message
     * @param posButton
     * @param posBtnClickListener
     * @param negButton
     * @param negBtnClickListener
     * @param size
     * @return
     */
    public Dialog showAlertDialog(Activity activity, final String uniqueLabel, String title,
                                  String message, String posButton, final View.OnClickListener posBtnClickListener,
                                  String negButton, final View.OnClickListener negBtnClickListener, NotificationDialogSize size) {
        return showAlertDialog(activity, uniqueLabel, false, title, message, posButton, posBtnClickListener, negButton, negBtnClickListener, size);
    }

    /**
     * Fills the passed in dialog layout with a title, message and a single button
     *
     * @param view
     * @param title
     * @param message
     * @param posBtnLabel
     * @param posBtnClickListener
     */
    public void showAlertDialog(View view, String title, String message, String posBtnLabel, View.OnClickListener posBtnClickListener) {
        showAlertDialog(view, title, message, posBtnLabel, posBtnClickListener, null, null);
    }

    /**
     * Null or empty labels are ignored, matching saveLabelOrReturn, which never records them.
     */
    public void removeLabelFromArray(String uniqueLabel) {
        if(!ObjectTool.isNullOrEmpty(uniqueLabel) && uniqueLabelArray.contains(uniqueLabel)) {
            uniqueLabelArray.remove(uniqueLabel);
        }
    }

    /**
     * Returns true if the label is already recorded. Otherwise it records the label and returns
     * false. A null or empty label is never recorded and always returns false.
     */
    public boolean saveLabelOrReturn(String uniqueLabel) {
        boolean result = false;
        
        if(!ObjectTool.isNullOrEmpty(uniqueLabel)) {
            if (uniqueLabelArray.contains(uniqueLabel)) {
                result = true;
            } else {
                uniqueLabelArray.add(uniqueLabel);
            }
        }

        return result;
    }

    /**
     * Displays an Android Dialog with title and message text in the body
     * Two buttons are displayed at the bottom with a positive and negative label
     * This method also uses a uniqueLabel to check agsinst a previous dialog
     * @param activity
     * @param cancelable
     * @param title
     * @param message
     * @param posButton
     * @param posBtnClickListener
     * @param negButton
     * @param negBtnClickListener
     * @param size
     * @return
     */
    public Dialog showAlertDialog(Activity activity, final String uniqueLabel, boolean cancelable, String title,
                                  String message, String posButton, final View.OnClickListener posBtnClickListener,
                                  String negButton, final View.OnClickListener negBtnClickListener, NotificationDialogSize size) {

        // The label is recorded before the dialog is built. It is removed on dismissal, on a
        // button click, or when the dialog could not be shown.
        boolean isInList = saveLabelOrReturn(uniqueLabel);

        if(isInList) {
            // A dialog with this label is already showing, so the caller gets null instead of a
            // second dialog.
            return null;
        }

        View parentLayout = getAlertDialogLayout(activity, size);
        final Dialog dialog = showViewDialog(activity, parentLayout, size);
        if(!dialog.isShowing()) {
            removeLabelFromArray(uniqueLabel);
        }
        // Overrides the non-cancelable default set by showViewDialog.
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        // Dismissal covers back press and outside touch when cancelable, and any dismissal by the
        // caller. Each button also removes the label itself after its listener runs.
        dialog.setOnDismissListener(dialogInterface -> removeLabelFromArray(uniqueLabel));

        // The label is removed after the caller's listener runs. A listener that reopens the same
        // label is therefore rejected as a duplicate.
        showAlertDialog(parentLayout, title, message, posButton, v -> {
            dialog.dismiss();
            if(posBtnClickListener != null) {
                posBtnClickListener.onClick(v);
            }
            removeLabelFromArray(uniqueLabel);
        }, negButton, v -> {
            dialog.dismiss();
            if(negBtnClickListener != null) {
                negBtnClickListener.onClick(v);
            }
            removeLabelFromArray(uniqueLabel);
        });

        return dialog;
    }

  /**
   * Displays an Android Dialog with title and message text in the body
   * Two buttons are displayed at the bottom with a positive and negative label
   * @param activity
   * @param title
   * @param message
   * @param posButton
   * @param posBtnClickListener
   * @param negButton
   * @param negBtnClickListener
   * @param size
   * @param delay Milliseconds to delay in posting
   */
    @Override
    public void showAlertDialogWithDelay( final Activity activity, String title, String message,
                                          String posButton, final View.OnClickListener posBtnClickListener,
                                          String negButton, final View.OnClickListener negBtnClickListener,
                                          final NotificationDialogSize size, int delay) {
        // A Handler made this way binds to the calling thread's Looper, so this must be called
        // from a thread that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may have started finishing during the delay. In that case nothing
                // is shown.
                if ( activity.isFinishing() == false) {
                      // Passes a null label, so delayed dialogs are not deduplicated.
                      Notification.this.showAlertDialog(activity, null, title,
                              message, posButton, posBtnClickListener,
                              negButton, negBtnClickListener, size);
                }
            }
        }, delay); // ms to delay in posting

    }

    /**
     * Internal method for adding content to an Alert Dialog's dom
     * @param parentLayout
     * @param title
     * @param message
     * @param posBtnLabel
     * @param posBtnClickListener
     * @param negBtnLabel
     * @param negBtnClickListener
     */
    public void showAlertDialog(View parentLayout, String title, String message, String posBtnLabel, View.OnClickListener posBtnClickListener, String negBtnLabel, View.OnClickListener negBtnClickListener) {
        TextView tvTitle = (TextView) parentLayout.findViewById(R.id.textView_title);
        TextView tvMessage = (TextView) parentLayout.findViewById(R.id.textView_message);

        tvTitle.setText(title);
        if(!ObjectTool.isNullOrEmpty(message)) {
            // Html.fromHtml collapses plain newlines, so they become <br /> to keep line breaks. A
            // null or empty message clears the text.
            tvMessage.setText(Html.fromHtml(message.replace("\n", "<br />")));
        } else {
            tvMessage.setText("");
        }
        // Makes links inside the HTML message clickable.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());

        TextView posTextView = (TextView) parentLayout.findViewById(R.id.textView_action_positive);
        posTextView.setText(posBtnLabel);
        posTextView.setOnClickListener(posBtnClickListener);

        TextView negTextView = (TextView) parentLayout.findViewById(R.id.textView_action_negative);
        // The negative button is shown only with a non-empty label and a non-null listener.
        // Otherwise it is removed from layout.
        if(!ObjectTool.isNullOrEmpty(negBtnLabel) && negBtnClickListener != null) {
            negTextView.setText(negBtnLabel);
            negTextView.setOnClickListener(negBtnClickListener);
        }else {
            negTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns a view with inflated dialog layout
     * @param activity
     * @param dialogSize
     * @return
     */
    public View getAlertDialogLayout(Activity activity, NotificationDialogSize dialogSize) {
        LayoutInflater inflater = activity.getLayoutInflater();
        View parentLayout;
        // The three vertical sizes use the vertical-button layout. Every other value, including
        // null, uses the horizontal one.
        if(dialogSize == NotificationDialogSize.SIZE_SMALL_VERTICAL_BUTTONS || dialogSize == NotificationDialogSize.SIZE_MEDIUM_VERTICAL_BUTTONS || dialogSize == NotificationDialogSize.SIZE_LARGE_VERTICAL_BUTTONS) {
            parentLayout = inflater.inflate(R.layout.dialog_frame_vert_buttons, null, true);
        } else {
            //default to show buttons horizontally
            parentLayout = inflater.inflate(R.layout.dialog_frame_horiz_buttons, null, true);
        }
        return parentLayout;
    }

    /**
     * Show a non cancellable dialog with the passed in view
     * @param activity
     * @param view
     * @return
     */
    public Dialog showViewDialog(Activity activity, View view, NotificationDialogSize dialogSize) {
        return showViewDialog(activity, view, false, dialogSize);
    }

    /**
     * Show a dialog with the passed in view
     * @param activity
     * @param view
     * @param cancelable
     * @param viewSize
     * @return
     */
    private Dialog showViewDialog(Activity activity, View view, boolean cancelable, NotificationDialogSize viewSize) {
        Dialog mDialog = new Dialog(activity);
        // A transparent window background lets the inflated layout's own background show.
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mDialog.setCancelable(cancelable);
        mDialog.setContentView(view);

        // show() throws BadTokenException when the activity's window is gone. The dialog is then
        // returned unshown and unsized.
        try {
            mDialog.show();
            // Width is applied only after a successful show.
            mDialog = getDimensions(activity, mDialog, viewSize);
        } catch (WindowManager.BadTokenException e) {

        }
        return mDialog;
    }

    /**
     * Returns a view with a message in the center
     * @param context
     * @param root
     * @param attachToRoot
     * @param iconDrawable
     * @param title
     * @param message
     * @return
     */
    public View getView(Context context, ViewGroup root, boolean attachToRoot, Drawable iconDrawable, String title, String message) {
        return getView(context, root, attachToRoot, iconDrawable, title, message, null, null, null, null);
    }

    /**
     * Returns a view with title and message in the center, with a single button
     * @param context
     * @param root
     * @param attachToRoot
     * @param iconDrawable
     * @param title
     * @param message
     * @param buttonLabel
     * @param buttonOnClickListener
     * @return
     */
    public View getView(Context context, ViewGroup root, boolean attachToRoot, Drawable iconDrawable, String title, String message, String buttonLabel, View.OnClickListener buttonOnClickListener) {
        return getView(context, root, attachToRoot, iconDrawable, title, message, buttonLabel, null, buttonOnClickListener, null);
    }

    /**
     * Returns a notification view with up to two buttons
     * @param context
     * @param root
     * @param attachToRoot
     * @param iconDrawable
     * @param title
     * @param message
     * @param mainButtonLabel
     * @param alternativeButtonLabel
     * @param mainOnClickListener
     * @param alternativeOnClickListener
     * @return
     */
    public View getView(Context context, ViewGroup root, boolean attachToRoot, Drawable iconDrawable, String title, String message, String mainButtonLabel, String alternativeButtonLabel, View.OnClickListener mainOnClickListener, View.OnClickListener alternativeOnClickListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View notificationView;
        // The layout is chosen before the alternative listener is promoted below.
        if(mainOnClickListener == null && alternativeOnClickListener == null) {
            notificationView = inflater.inflate(R.layout.view_notification_no_button, root, attachToRoot);
        } else {
            notificationView = inflater.inflate(R.layout.view_notification, root, attachToRoot);
        }

        TextView titleTextView = (TextView) notificationView.findViewById(R.id.textView_title);
        titleTextView.setText(title);

        // Only layouts that contain notification_background get recoloured. Title must be non-null
        // here because equalsIgnoreCase is called on it.
        if(notificationView.findViewById(R.id.notification_background) != null){
            if(title.equalsIgnoreCase(context.getString(R.string.label_incorrect_pin)) || title.equalsIgnoreCase(context.getString(R.string.label_no_connection))) {
                notificationView.findViewById(R.id.notification_background).setBackgroundColor(ContextCompat.getColor(context, R.color.black_main_background));
            }
        }

        if(iconDrawable != null) {
            ImageView imageView = (ImageView) notificationView.findViewById(R.id.imageView_icon);
            imageView.setImageDrawable(iconDrawable);
            imageView.setVisibility(View.VISIBLE);
        }

        if(!ObjectTool.isNullOrEmpty(message)) {
            TextView messageTextView = (TextView) notificationView.findViewById(R.id.textView_message);
            messageTextView.setText(message);
            messageTextView.setVisibility(View.VISIBLE);
        }

        //check if there are no main listeners, but there are alternates
        if(mainOnClickListener == null && alternativeOnClickListener != null) {
            mainOnClickListener = alternativeOnClickListener;
            alternativeOnClickListener = null;
        }

        //check if we have no main label, but have an alternative label
        if(ObjectTool.isNullOrEmpty(mainButtonLabel) && !ObjectTool.isNullOrEmpty(alternativeButtonLabel)) {
            mainButtonLabel = alternativeButtonLabel;
            alternativeButtonLabel = null;
        }

        if(mainOnClickListener != null) {
            Button mainButton = (Button) notificationView.findViewById(R.id.button_main_action);
            mainButton.setOnClickListener(mainOnClickListener);
            mainButton.setText(mainButtonLabel);
            mainButton.setVisibility(View.VISIBLE);
        }

        if(alternativeOnClickListener != null) {
            Button alternativeButton = (Button) notificationView.findViewById(R.id.button_alternative_action);
            alternativeButton.setOnClickListener(alternativeOnClickListener);
            alternativeButton.setText(alternativeButtonLabel);
            alternativeButton.setVisibility(View.VISIBLE);
        }

        return notificationView;
    }

    private Dialog getDimensions(Activity activity, Dialog mDialog, NotificationDialogSize viewSize)
    {
        Display display = activity.getWindowManager().getDefaultDisplay();

        Point size = new Point();
        // Display size in pixels. Only the x value is used for sizing.
        display.getSize(size);

        return setLayoutDimensions(activity, size.x, size.y, mDialog, viewSize);
    }

    /**
     *
     * @param context
     * @param width - used for device width calculations
     * @param height - unused, the dialog auto sizes to wrap content
     * @param mDialog
     * @return
     */
    private Dialog setLayoutDimensions(Context context, int width, int height, Dialog mDialog, NotificationDialogSize viewSize)
    {
        // Any size not matched below, including null, keeps the full screen width.
        float scale = 1f;

        //the scaling for the dialogbox for small device etc
        if (viewSize == NotificationDialogSize.SIZE_SMALL || viewSize == NotificationDialogSize.SIZE_SMALL_VERTICAL_BUTTONS) {
            scale = 0.25f;
        } else if(viewSize == NotificationDialogSize.SIZE_MEDIUM || viewSize == NotificationDialogSize.SIZE_MEDIUM_VERTICAL_BUTTONS) {
            scale = 0.5f;
        } else if(viewSize == NotificationDialogSize.SIZE_LARGE || viewSize == NotificationDialogSize.SIZE_LARGE_VERTICAL_BUTTONS) {
            scale = 0.75f;
        }

        //scaling for small device
        if (DeviceManager.isSmallDevice(context)) {
            scale = 0.75f;
        }

        WindowManager.LayoutParams lWindowParams = new WindowManager.LayoutParams();

        // For example, a 1080 px wide screen with a medium size gives 540 px, and with a small
        // size gives 270 px.
        width = (int) (width * scale);

        // Copies the current window attributes so that only the width changes. The height still
        // wraps the content.
        lWindowParams.copyFrom(mDialog.getWindow().getAttributes());
        lWindowParams.width = width;
        mDialog.getWindow().setAttributes(lWindowParams);

        return mDialog;
    }

    public enum NotificationDialogSize {
        SIZE_SMALL,
        SIZE_MEDIUM,
        SIZE_LARGE,
        SIZE_SMALL_VERTICAL_BUTTONS,
        SIZE_MEDIUM_VERTICAL_BUTTONS,
        SIZE_LARGE_VERTICAL_BUTTONS
    }

    public enum NotificationType {
        LOGOUT,
        CONCURRENCY,
        RESTRICTED,
        LOGINREQUIRED
    }

}
