/*
 * Shows one mailbox message, found by the id in the starting intent, and marks it read. The dpad
 * shortcut appears only when a set-top box is configured. The activity listens to the pairing
 * manager from creation to destruction. If the device is unpaired at creation, or an unpair event
 * arrives later, a single disconnect dialog appears, and tapping OK returns a disconnected result
 * code and closes the screen.
 */
package au.com.velriria.activities.mystuff;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.FetchTvActivity;
import au.com.velriria.activities.dpad.DPadActivity;
import au.com.valvaza.Constants;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.common.AppConfigEntity;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.mail.IMailMessageManager;
import au.com.valvaza.components.managers.pairing.IPairingManager;
import au.com.valvaza.model.MailboxMessage;

public class MessageActivity extends FetchTvActivity implements IPairingManager.IPairingManagerListener
{
	/**
	 * Set while a disconnect dialog is showing so that repeated unpair events don't stack dialogs;
	 * only that dialog's OK button clears it.
	 */
	private boolean pairMsgShown = false;
	private IPairingManager pairingManager;
	private ImageView dpadImageView;
	private ImageView dividerOneImageView;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // Retrieve arguments passed in
        long messageID = -1;
        // If the extras or the MESSAGE_ID key are absent, messageID stays -1 and is passed to
        // getMessageById unchanged.
        Bundle extras = getIntent().getExtras();
    	if (extras != null) 
    	{
    		if(extras.containsKey("MESSAGE_ID")) {
    			messageID = extras.getLong("MESSAGE_ID");
    		}
    	}
    	
        setContentView(R.layout.messagedetails);
        
        IMailMessageManager messageManager = FetchTvAppBase.getInstance().getMailboxMessagesManager();
        MailboxMessage msg = messageManager.getMessageById(messageID);
        
        TextView subject = (TextView)findViewById(R.id.MessageSubject);
        subject.setText(msg.subject);
        
        // The date is optional; the pattern gives day, short month name and 12-hour time with an
        // am/pm marker.
        if (msg.date != null) 
        {
	        TextView date = (TextView)findViewById(R.id.MessageDate);
	        date.setText(DateFormat.format("dd MMM, h:mma", msg.date));
        }
        
        TextView body = (TextView)findViewById(R.id.MessageBody);
        // The body holds HTML markup, shown as styled text.
        body.setText(Html.fromHtml(msg.getBody()));
        
        messageManager.markMessageAsRead(msg);
        
        dpadImageView = (ImageView)findViewById(R.id.dpadImageView);
        dividerOneImageView = (ImageView)findViewById(R.id.dividerOneImageView);
        
        // The icon and its divider are hidden together so no divider is left on its own.
        if(!AppConfigEntity.hasSetTopBox) {
        	dpadImageView.setVisibility(View.GONE);
        	dividerOneImageView.setVisibility(View.GONE);
        }
        
        attachListener();
        
        // Runs before the listener is registered, so a device that is already unpaired gets the
        // dialog at once.
        checkDevicePaired();
        
        pairingManager = FetchTvAppBase.getInstance().getPairingManager();
        pairingManager.addListener(this);
    }
    
    @Override 
    public void onDestroy()
    {
    	super.onDestroy();
    	// Removes the listener added in onCreate so the manager stops calling back into a
    	// destroyed activity.
    	pairingManager.removeListener(this);
    }
    
    private void attachListener() {
		dpadImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(MessageActivity.this, DPadActivity.class));
			}
		});
    }

	public void onPairSuccess()
	{
		// Don't Care
	}


	public void onUnpair()
	{
		// Of the pairing callbacks, only unpair can raise the dialog.
		checkDevicePaired();
	}


	public void onPairFail()
	{
		// Don't Care	
	}
	private void checkDevicePaired() {
		if(!FetchTvAppBase.getInstance().getConfigManager().isDevicePaired() && !pairMsgShown) {
			pairMsgShown = true;
			DialogManager.getInstance().showDialog(MessageActivity.this,
					R.drawable.icon,
					getText(R.string.disconnected_title).toString(),
					getText(R.string.disconnected_msg).toString(),
					getString(R.string.ok_button_label),
					new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which)
				{
					// Cleared before finishing, so the guard matches the dialog's state.
					pairMsgShown = false;
					dialog.dismiss();
					// Result code signalling the device got disconnected
					MessageActivity.this.setResult(Constants.DisconnectedFromSTB);
					// setResult comes first so the calling activity receives
					// Constants.DisconnectedFromSTB when this one finishes.
					MessageActivity.this.finish();
				}
			});
		}
		
	}

	public void onEulaReceived(String url) 
	{
		// Do nothing
	}

	public void onStbDataReceived()
	{
		// Don't Care
	}

}
