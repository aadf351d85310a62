/*
 * Watches a play or pause command in the background and reports a failure if the player does not
 * reach the requested status in time. doInBackground checks the shared PlayStatuses every 500 ms
 * until currentStatus equals pendingStatus or the time budget runs out. onPostExecute then
 * dismisses the progress dialog and, on a timeout, notifies the listener and shows an error
 * dialog. extend() and stop() change fields that the polling loop reads.
 */
package au.com.velriria.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import au.com.velriria.R;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.vod.IPlayStatusListener;
import au.com.valvaza.components.managers.vod.PlayStatus;
import au.com.valvaza.components.managers.vod.VideoSource;

public class PlaybackCommandTimeout extends AsyncTask<Activity, Integer, Boolean> {
	public static class PlayStatuses {
		/**
		 * Volatile so writes from other threads are seen by the polling loop in doInBackground.
		 */
		public volatile PlayStatus currentStatus = PlayStatus.Unknown;
		public volatile PlayStatus pendingStatus = PlayStatus.Unknown;
	}

	private Context context;
	private PlayStatuses playStatuses;
	private IPlayStatusListener playStatusListener;
	private VideoSource videoSource;
	private int commandTimeoutInMilliseconds = 10000; // 10 seconds
	private static final int sleepTimeInMilliseconds = 500;
	private volatile boolean canTimeout = true;
	private boolean isExpired = false;

	/**
	 * Constructor
	 * @param context
	 * @param playStatuses
	 * @param playStatusListener
	 * @param videoSource
	 */
	public PlaybackCommandTimeout(Context context, PlayStatuses playStatuses, IPlayStatusListener playStatusListener, VideoSource videoSource) {
		this.context = context;
		this.playStatuses = playStatuses;
		this.playStatusListener = playStatusListener;
		this.videoSource = videoSource;
	}

	@Override
	protected Boolean doInBackground(Activity... params) {
		// check the commands were acknowledged
		for (int i=0; i < commandTimeoutInMilliseconds; i+=sleepTimeInMilliseconds) {
			if (playStatuses.currentStatus == playStatuses.pendingStatus)
				return false; // completed normally

			try {
				Thread.sleep(sleepTimeInMilliseconds);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		isExpired = true;

		// isExpired is still set on expiry, but after stop() this returns false, so onPostExecute
		// shows no error.
		return canTimeout;
	}

	@Override
	protected void onPostExecute(Boolean timedout) {
		DialogManager.getInstance().dismissProgressDialog();

		if (timedout) {
			playStatusListener.playStateChanged(videoSource, -1L, -1L, playStatuses.currentStatus);
			// Shows the dialog only when the context is not an Activity that is finishing.
			if (!(context instanceof Activity) || !((Activity) context).isFinishing())
				DialogManager.getInstance().showDialog(context, R.drawable.icon,
						context.getString(R.string.error_title),
						context.getString(playStatuses.pendingStatus == PlayStatus.Playing
							? R.string.error_playing_msg
							: R.string.error_pausing_msg),
						context.getString(R.string.ok_button_label),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
		}
	}

	public void extend(int msToAdd) {
		commandTimeoutInMilliseconds += msToAdd;
	}

	public void stop() {
		canTimeout = false;
	}

	public boolean isExpired() {
		return isExpired;
	}
}
