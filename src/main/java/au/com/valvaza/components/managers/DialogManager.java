/*
 * Keeps one shared instance that builds and shows Android dialogs and remembers the latest of each
 * kind. Alert, confirmation, single-choice and custom-view dialogs are built through the builder
 * field and stored in alertDialog, while progress dialogs go into progressDialog. Each show call
 * overwrites the stored reference, so dismissAlertDialog, dismissProgressDialog,
 * updateProgressText and checkDialog act only on the most recently shown dialog of that kind.
 * Errors while building or showing are caught and logged and are not thrown to the caller.
 */
package au.com.valvaza.components.managers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.TextView;

import au.com.valvaza.R;

public class DialogManager {
	private static final String TAG = "Dialog Manager";
	/**
	 * Created on the first getInstance call and then reused for the life of the process.
	 */
	private static DialogManager dialogMgr = null;

	private AlertDialog.Builder builder;
	/**
	 * Holds the most recent alert-style dialog and stays set after dismissal, so dismiss and
	 * checkDialog may see an old one.
	 */
	private AlertDialog alertDialog;
	private Dialog progressDialog;
    /**
     * Message view of the layout-based progress dialog, which only showProgressDialog assigns.
     */
    private TextView progressText;


	private DialogManager() {

	}

	public static DialogManager getInstance() {
		if (dialogMgr == null) {
			dialogMgr = new DialogManager();
		}
		return dialogMgr;
	}

    /**
     * One-button form. Passing a null negative label means no negative button is added, and the
     * null listener is never used.
     */
    public AlertDialog showDialog(Context ctx, int iconId,
            String title, String message, String positiveButtonLabel,
            DialogInterface.OnClickListener positiveButtonOnClickListener) {
        return showDialog(ctx, iconId, title, message, positiveButtonLabel, null, positiveButtonOnClickListener, null);
    }

	/**
	 * Returns the shown dialog, or null when anything in building or showing threw. Because it is
	 * not cancelable, back and outside touches do not close it, and only a button does.
	 */
	public AlertDialog showDialog(Context ctx, int iconId,
			String title, String message, String positiveButtonLabel,
            String negativeButtonLabel,
            DialogInterface.OnClickListener positiveButtonOnClickListener,
            DialogInterface.OnClickListener negativeButtonOnClickListener) {
        try {
            builder = new AlertDialog.Builder(ctx);
            builder.setIcon(iconId)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(positiveButtonLabel, positiveButtonOnClickListener);
            if (negativeButtonLabel != null) {
                builder.setNegativeButton(negativeButtonLabel, negativeButtonOnClickListener);
            }
            // Replaces the stored reference without dismissing the previous dialog, so an older
            // one still on screen can no longer be closed through this class.
            alertDialog = builder.create();
            alertDialog.show();
            return alertDialog;
        } catch (Exception e) {
            Log.e(TAG, "Could not display dialog message. Due to: " + e.getMessage());
        }

		return null;
	}

    /**
     * Always adds both buttons and returns nothing. On failure, alertDialog keeps whatever it
     * referred to before.
     */
    public void showConfirmationDialog(Context ctx, int iconId,
                                       String title, String message, String positiveButtonLabel,
                                       DialogInterface.OnClickListener positiveButtonOnClickListener,
                                       String negativeButtonLabel,
                                       DialogInterface.OnClickListener negativeButtonOnClickListener) {
        try {
            builder = new AlertDialog.Builder(ctx);
            builder.setIcon(iconId)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton(positiveButtonLabel, positiveButtonOnClickListener)
                    .setNegativeButton(negativeButtonLabel, negativeButtonOnClickListener);

            alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            Log.e(TAG, "Could not display confirmation dialog. Due to: " + e.getMessage());
        }
    }

	/**
	 * Closes only the latest alert-style dialog and leaves the reference set.
	 */
	public void dismissAlertDialog() {
        if(alertDialog != null) {
		    alertDialog.dismiss();
        }
	}

	public void showProgressDialog(Context ctx, String message, boolean cancellable) {
		showProgressDialog(ctx, message, cancellable, null);
	}

	public void showProgressDialog(Context ctx, String message, boolean cancellable,
			OnKeyListener cancelListener) {
        try {
            // Overwrites progressDialog, so a progress dialog already showing stays on screen and
            // later dismiss calls do not reach it.
            progressDialog = new Dialog(ctx);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The message goes into infoTextView inside this layout. If that view is absent, the
            // setText call throws and the catch below handles it.
            progressDialog.setContentView(R.layout.fetch_progress_dialog);
            progressDialog.setCancelable(cancellable);

            progressText = (TextView) progressDialog.findViewById(R.id.infoTextView);
            progressText.setText(message);

            // The listener receives every key event sent to the dialog, so it decides which keys
            // cancel.
            if(cancelListener != null) {
                progressDialog.setOnKeyListener(cancelListener);
            }

            progressDialog.show();
        } catch (Exception e) {
            // Cleared so later dismiss and update calls skip a dialog that may not have been
            // shown.
            progressDialog = null;
            Log.e(TAG, "Could not display progress dialog. Due to: " + e.getMessage());
        }
	}

    /**
     * Same as showProgressDialog but with a caller-built view. progressText is not set here, so
     * this dialog's text cannot be changed through updateProgressText.
     */
    public void showProgressViewDialog(Context ctx, View view, boolean cancellable,
                                         OnKeyListener cancelListener){
        try {
            progressDialog = new Dialog(ctx);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(view);
            progressDialog.setCancelable(cancellable);

            if (cancelListener != null) {
                progressDialog.setOnKeyListener(cancelListener);
            }

            progressDialog.show();
        } catch (Exception e) {
            progressDialog = null;
            Log.e(TAG, "Could not display progress dialog. Due to: " + e.getMessage());
        }

    }

	/**
	 * The reference is kept after dismissal, so checkDialog then finds isShowing false and skips
	 * it.
	 */
	public void dismissProgressDialog() {
        try {
            if(progressDialog != null) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            progressDialog = null;
            Log.e(TAG, "Could not dismiss progress dialog. Due to: " + e.getMessage());
        }
	}

    /**
     * There is no setCancelable call, so the builder default applies and back can close it. An
     * item tap calls the listener with its index but does not close the dialog, and a checked
     * value of -1 starts with nothing selected.
     */
    public void showSingleChoiceItems(Context ctx, int iconId,
                                      String title, CharSequence[] items, int checked,
                                      DialogInterface.OnClickListener singleChoiceOnClickListener,
                                      String negativeButtonLabel,
                                      DialogInterface.OnClickListener negativeButtonOnClickListener) {
	    try {
            builder = new AlertDialog.Builder(ctx);
            builder.setIcon(iconId)
                    .setTitle(title)
                    .setSingleChoiceItems(items, checked, singleChoiceOnClickListener)
                    .setNegativeButton(negativeButtonLabel, negativeButtonOnClickListener);

            alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            alertDialog = null;
            Log.e(TAG, "Could not display single choice dialog. Due to: " + e.getMessage());
        }
    }

    /**
     * Adapter-backed form of the method above, where checked is the adapter position to mark as
     * selected.
     */
    public void showSingleChoiceItems(Context ctx, int iconId,
                                      String title, ListAdapter adapter, int checked,
                                      DialogInterface.OnClickListener singleChoiceOnClickListener,
                                      String negativeButtonLabel,
                                      DialogInterface.OnClickListener negativeButtonOnClickListener) {
        try {
            builder = new AlertDialog.Builder(ctx);
            builder.setIcon(iconId)
                    .setTitle(title)
                    .setSingleChoiceItems(adapter, checked, singleChoiceOnClickListener)
                    .setNegativeButton(negativeButtonLabel, negativeButtonOnClickListener);

            alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            alertDialog = null;
            Log.e(TAG, "Could not display single choice dialog. Due to: " + e.getMessage());
        }
    }

	public void showViewDialog(Context ctx, int iconId,
            String title, View view,boolean cancellable, String positiveButtonLabel,
            DialogInterface.OnClickListener positiveButtonOnClickListener,
            String negativeButtonLabel,
            DialogInterface.OnClickListener negativeButtonOnClickListener) {
	    try {
	        builder = new AlertDialog.Builder(ctx);
	        // Unlike the other builders, icon and title are optional here: an id of zero or less,
	        // or a null title, leaves them out.
	        if(iconId > 0) {
	            builder.setIcon(iconId);
	        }
	        if(title != null) {
	            builder.setTitle(title);
	        }
	        builder.setView(view);
	        builder.setCancelable(cancellable);
	        builder.setPositiveButton(positiveButtonLabel, positiveButtonOnClickListener);
	        builder.setNegativeButton(negativeButtonLabel, negativeButtonOnClickListener);
            alertDialog = builder.create();
            alertDialog.show();

        } catch (Exception e) {
            alertDialog = null;
            Log.e(TAG, "Could not display view dialog. Due to: " + e.getMessage());
        }
	}

    /**
     * Updates the progress dialog message without the need to show and hide it.
     *
     * @param newMessage the text string to be displayed in progress dialog.
     */
    public void updateProgressText(String newMessage) {
        try {
            // progressText is set only by the layout-based progress dialog, so without one this
            // does nothing.
            if (progressDialog != null && progressText != null) {
                progressText.setText(newMessage);
            }
        } catch (Exception e) {
            progressDialog = null;
            Log.e(TAG, "Could not update progress dialog text. Due to: " + e.getMessage());
        }

    }
    /**
     * Re-shows any currently showing dialog by hiding and showing it again.
     */
    public void checkDialog() {
        // Dialogs not currently showing are skipped, including dismissed ones still referenced.
        // hide keeps the same instance, so show brings it back with its content.
        if(alertDialog!=null && alertDialog.isShowing()) {
            alertDialog.hide();
            alertDialog.show();
        }
        if (progressDialog!=null && progressDialog.isShowing()) {
            progressDialog.hide();
            progressDialog.show();
        }
    }
}
