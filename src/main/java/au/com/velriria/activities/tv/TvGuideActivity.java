/*
 * Hosts the TV guide grid and the screens reached from it. In onCreate it builds a guide data
 * cache sized by the device's memory profile, then a controller that drives the guide layout from
 * that cache and the recordings, reminder and channel managers. Tapping a program opens its
 * details screen. The controller is started in onCreate and again on each resume; on pause it is
 * stopped from a background thread, but only if the activity is still paused when that thread
 * takes the lock. An account-manager listener shows a notice when the subscription changes.
 */
package au.com.velriria.activities.tv;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import au.com.velriria.R;
import au.com.velriria.activities.FetchTvActivity;
import au.com.velriria.activities.dpad.DPadActivity;
import au.com.velriria.controls.TvGuideLayout;
import au.com.valvaza.DeviceCapabilities;
import au.com.valvaza.DeviceMeasurement;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.common.AppConfigEntity;
import au.com.valvaza.components.managers.AnalyticAppManager;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.ReminderManager;
import au.com.valvaza.components.managers.account.IAccountManagerListener;
import au.com.valvaza.components.tvguide.IProgramSelectedListener;
import au.com.valvaza.components.tvguide.TvGuideController;
import au.com.valvaza.components.tvguide.TvGuideDataCache;
import au.com.valvaza.components.tvguide.ViewportProxy;
import au.com.valvaza.components.tvguide.ViewportSettings;
import au.com.valvaza.controls.ITvGuideLayout;
import au.com.valvaza.model.TvProgram;

public class TvGuideActivity extends FetchTvActivity implements IAccountManagerListener
{
    private TvGuideController tvGuideController;
    private TvGuideDataCache tvGuideDataCache;
    private TvGuideLayout tvGuideLayout;
    private ImageView dpadImageView;
    private ImageView dividerOneImageView;
    /**
     * Shared between the UI thread and the stopper thread, and read and written only while holding
     * the activity's lock.
     */
    private boolean paused;

    public void onCreate(Bundle savedInstanceState)
    {
        // The EPG view is logged before the activity is set up.
        AnalyticAppManager.getInstance().logMobileAppEventOnly(AnalyticAppManager.AnalyticEventType.ViewEPG);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvguide);

        dpadImageView = (ImageView)findViewById(R.id.dpadImageView);
        dividerOneImageView = (ImageView)findViewById(R.id.dividerOneImageView);

        // Without a set-top box the D-pad button and the divider next to it are hidden.
        if (!AppConfigEntity.hasSetTopBox)
        {
            dpadImageView.setVisibility(View.GONE);
            dividerOneImageView.setVisibility(View.GONE);
        }

        tvGuideLayout = (TvGuideLayout) findViewById(R.id.tvGuideLayout);

        // The memory profile sets how much guide data the cache keeps.
        DeviceMeasurement memoryProfile = DeviceCapabilities.getMemoryProfile(this);
        tvGuideDataCache = new TvGuideDataCache(FetchTvAppBase.getInstance().getTvProgramsManager(), FetchTvAppBase.getInstance().getChannelManager(), memoryProfile);
        tvGuideController = new TvGuideController((ITvGuideLayout) tvGuideLayout, tvGuideDataCache, FetchTvAppBase.getInstance().getRecordingsManager(), ReminderManager.getInstance(), FetchTvAppBase.getInstance().getChannelManager(), true);

        tvGuideController.setProgramSelectedListener(new IProgramSelectedListener()
        {
            @Override
            public void notifyOfProgramClick(TvProgram program)
            {
                Intent i = new Intent(TvGuideActivity.this, ProgramDetailsActivity.class);
                // The program id, channel id and start time are passed as extras under these keys.
                i.putExtra("PROGRAM_ID", program.id);
                i.putExtra("CHANNEL_ID", program.channel.id);
                i.putExtra("PROGRAM_START_TIME", program.startTime.getTime());
                startActivity(i);
            }
        });

        tvGuideController.start();
        attachListener();
        FetchTvAppBase.getInstance().getAccountManager().addListener(this);
    }

    /**
     * Wraps the guide layout in a proxy built from the settings' boundary and viewport sizes.
     */
    protected ViewportProxy getViewportProxy(ViewportSettings viewportSettings)
    {
        return new ViewportProxy(tvGuideLayout, viewportSettings.boundaryWidth, viewportSettings.boundaryHeight, viewportSettings.viewportWidth, viewportSettings.viewportHeight);
    }

	@Override
	public void onResume()
	{
		super.onResume();
		
		// Clearing the flag under the lock makes a stopper thread that runs later skip its stop,
		// so the guide restarted here is not shut down again.
		synchronized (this)
		{
			paused = false;
			tvGuideController.start();
		}
	}

    @Override
    protected void onPause()
    {
        super.onPause();

        synchronized (this)
        {
            paused = true;
        }

        // Stopping runs off the UI thread, so onPause does not wait for it.
        Thread threadStopperThread = new Thread(new Runnable()
        {
            public void run()
            {
                synchronized (TvGuideActivity.this)
                {
                    // If onResume ran after this pause and before this thread got the lock, paused
                    // is false and the controller is left running.
                    if (paused)
                    {
                        tvGuideController.stop();
                    }
                }
            }
        });

        threadStopperThread.start();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Undoes the registration made in onCreate, so the destroyed activity gets no more account
        // callbacks.
        FetchTvAppBase.getInstance().getAccountManager().removeListener(this);
    }

    private void attachListener(){
        dpadImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent i = new Intent(TvGuideActivity.this, DPadActivity.class);
                startActivity(i);
            }
        });
    }

    private void subscriptionNotification()
    {
        // The notice has a single OK button that only dismisses it.
        DialogManager.getInstance().showDialog(this, R.drawable.icon, getString(R.string.subscription_notification_title), getString(R.string.subscription_notification_msg), getString(R.string.ok_button_label), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onSubscriptionUpdated()
    {
        // A notice is shown each time the subscription is reported as updated.
        subscriptionNotification();
    }

    @Override
    public void startingTodayEpgDownload()
    {
        // Not implemented
    }

    @Override
    public void startingVideosCatalogueDownload()
    {
        // Not implemented
    }

    @Override
    public void communicationFailed()
    {
        // Not implemented
    }

    @Override
    public void logonSuccessful()
    {
        // Not implemented
    }

    @Override
    public void logonUnsuccessful()
    {
        // Not implemented
    }

    @Override
    public void authenticateDeviceFailed()
    {
        // Not implemented
    }

    @Override
    public void failedDownloadingData(Runnable onComplete) {
        // Not implemented
    }

    @Override
    public void startingDownloadingData()
    {
        // Not implemented
    }

    @Override
    public void retryDownloadingData(int retryNumber)
    {
        // Not implemented
    }

    @Override
    public void settingsUpdated()
    {
        // Not implemented
    }
}
