/*
 * Shows a rating prompt dialog with three ways out: send feedback, rate in the store, or close
 * (the back key counts as close). Each way out calls saveRatingReminderStatus first and then
 * dismisses the dialog. That call restarts the recount clock and clears the relaunch counter. Both
 * responding buttons save ShownResponded and also store the current app version, then open the
 * feedback page or the store page. Closing saves RecountInFourMonths instead.
 */
package au.com.velriria.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import au.com.velriria.app.R;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.newui.home.viewmodel.RatingReminderStatus;
import au.com.velriria.library.app.common.PreferenceManager;
import au.com.velriria.library.app.type.AccountMenuType;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.widget.ButtonFetchTv;

public class RatingReminder extends Dialog {
    /**
     * The host activity. It is needed for preferences, for starting the store intent and, for
     * feedback, it must be a MainActivity.
     */
    private Activity activity;

    public RatingReminder(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_rating_reminder);

        initialiseViews();
    }

    private void initialiseViews() {
        ButtonFetchTv sendFeedbackButton = (ButtonFetchTv)findViewById(R.id.button_send_feedback);
        sendFeedbackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is saved before the dialog closes and navigation starts, so the
                // response is stored even if the next screen fails to open.
                saveRatingReminderStatus(RatingReminderStatus.ShownResponded);
                dismiss();
                // The cast means the dialog must be shown from a MainActivity, or this tap throws
                // ClassCastException.
                IntentManager.getInstance().intentLaunchSpecificManagementPage((MainActivity) activity, AccountMenuType.FEEDBACK);
            }
        });

        ButtonFetchTv rateInStoreButton = (ButtonFetchTv)findViewById(R.id.button_rate_in_store);
        rateInStoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveRatingReminderStatus(RatingReminderStatus.ShownResponded);
                dismiss();
                // An ACTION_VIEW intent on the store page address lets the system pick the app
                // that handles it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=au.com.velriria&showAllReviews=true"));
                activity.startActivity(intent);
            }
        });

        ImageView closeImageView = (ImageView)findViewById(R.id.close);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseImpl();
            }
        });
    }

    /**
     * Used by both the close icon and the back key, so the two dismiss paths record the same
     * status.
     */
    private void onCloseImpl() {
        saveRatingReminderStatus(RatingReminderStatus.RecountInFourMonths);
        dismiss();
    }

    private void saveRatingReminderStatus(RatingReminderStatus status) {
        PreferenceManager preferenceManager = PreferenceManager.getInstance(activity.getApplicationContext());
        // Every outcome resets the start time and relaunch count to now and zero, so the next
        // prompt is counted from this moment.
        preferenceManager.setRatingReminderRecountStartTime(activity, System.currentTimeMillis());
        preferenceManager.setRatingReminderAppRelaunchedNumber(0);
        preferenceManager.setRatingReminderStatus(status.getValue());
        // Only a response stores the app version; a close leaves the stored version unchanged.
        if (status == RatingReminderStatus.ShownResponded) {
            preferenceManager.setAppUpgradedVersion(activity, Functionality.getAppVersion(activity));
        }
    }

    @Override
    public void onBackPressed() {
        onCloseImpl();
    }
}
