/*
 * Posts a reminder notification each time the service is started with a reminder id. onStart reads
 * the PROGRAM_ID extra, looks the reminder up in ReminderManager, and posts a notification.
 * Tapping it opens SplashScreenActivity with the program, channel and start-time extras. After
 * posting, all reminders with the same start time are removed. The formatters built in onCreate
 * produce the "today at" or dated time text, and onBind returns null, so the service cannot be
 * bound.
 */
package au.com.velriria.components.managers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import au.com.velriria.R;
import au.com.velriria.activities.SplashScreenActivity;
import au.com.valvaza.components.managers.ReminderManager;
import au.com.valvaza.model.ReminderDetails;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class ReminderService extends Service 
{
	//Notification
	private NotificationManager 	notificationManager;
	private Notification 			notification;
	private Intent 					itemIntent;
	private PendingIntent 			contentIntent;
	/**
	 * Android reads this pattern as alternating durations in milliseconds, starting with a wait:
	 * no delay, vibrate 100, pause 200, vibrate 100.
	 */
	private long[] 					vibrate = { 0, 100, 200, 100 }; 
	
	private SimpleDateFormat 			sdfTime;
	private SimpleDateFormat 			sdfDate;
	
	@Override
	public void onCreate()
	{
		// Built in onCreate, so both formatters exist before onStart calls showReminder; patterns
		// come from resources and always format in English.
		sdfTime = new SimpleDateFormat(getString(R.string.date_format_h_mma), Locale.ENGLISH);
		sdfDate = new SimpleDateFormat(getString(R.string.date_format_EEE_dd_MM), Locale.ENGLISH);		
	}
	
	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onStart(intent, startId);     
         
		// A start with no intent or no extras posts nothing; a missing PROGRAM_ID would read as 0
		// from getLong.
		if (intent != null && intent.getExtras() != null)
		{
			showReminder(intent.getExtras().getLong("PROGRAM_ID"));
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) 
	{		
		return null;
	}
	
	@Override
	public boolean onUnbind(Intent intent)
	{
		return super.onUnbind(intent);
	}         
     
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
	}
	private void showReminder(long reminderId)
	{       	
		ReminderDetails reminderDetails = ReminderManager.getInstance().getReminder(reminderId);
				
		if (reminderDetails != null)
		{		
			// The notification is posted first; then every reminder sharing this start time is
			// removed, not only the one shown.
			showNotification(reminderDetails);			
			//Remove reminders by the start date of the item we are showing
			ReminderManager.getInstance().removeReminderByDate(reminderDetails.getStartTime());
		}		
	}	
	private String getProgramTime(ReminderDetails reminderDetails)
	{
		String result = null;
		
		//Start of tomorrow
		Calendar tomorrow = Calendar.getInstance();
		// The current time is truncated to midnight, then one day is added. Example: now Tue 15:20
		// gives Wed 00:00; a Wed 08:00 start uses the date form, while Tue 20:00, or any earlier
		// time, uses the "today at" form.
		tomorrow.set(Calendar.HOUR_OF_DAY, tomorrow.getMinimum(Calendar.HOUR_OF_DAY));
		tomorrow.set(Calendar.MINUTE, tomorrow.getMinimum(Calendar.MINUTE));
		tomorrow.set(Calendar.SECOND, tomorrow.getMinimum(Calendar.SECOND));
		tomorrow.set(Calendar.MILLISECOND, tomorrow.getMinimum(Calendar.MILLISECOND));				
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		
		String timeStr = sdfTime.format(reminderDetails.getStartTime());

		if (tomorrow.getTimeInMillis() <= (reminderDetails.getStartTime()).getTime()) {
			result = sdfDate.format(reminderDetails.getStartTime()) + " " + getString(R.string.at_label) + " " + timeStr;
		} else {
			result = getString(R.string.today_at_label) + " " + timeStr;
		}
		
		return result;
	}
	
	//Dropdown notification
	private void showNotification(ReminderDetails reminderDetails)
	{			
		//Setup
		notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);		
		notification =  new Notification(R.drawable.icon, getString(R.string.notification_reminder_title), System.currentTimeMillis());
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.vibrate = vibrate;
		
		itemIntent = new Intent(this, SplashScreenActivity.class);
		itemIntent.putExtra("PROGRAM_ID", reminderDetails.getProgramId());
		itemIntent.putExtra("CHANNEL_ID", reminderDetails.getChannelId());
		itemIntent.putExtra("PROGRAM_START_TIME", reminderDetails.getTimeStamp());
		// The program id cast to int is both the request code and the notify id, so a newer
		// reminder for the same program replaces the earlier notification.
		contentIntent = PendingIntent.getActivity(this, (int)reminderDetails.getProgramId(), itemIntent, 0);
		notification.setLatestEventInfo(this, getString(R.string.notification_reminder_title), 
				String.format(getString(R.string.notification_reminder_msg), reminderDetails.getTitle(), getProgramTime(reminderDetails)), contentIntent);

		//Trigger notification
		notificationManager.notify((int)reminderDetails.getProgramId(), notification);
	}
}
