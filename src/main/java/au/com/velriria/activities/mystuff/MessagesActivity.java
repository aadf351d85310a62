package au.com.velriria.activities.mystuff;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.FetchTvTitledListActivity;
import au.com.valvaza.Constants;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.mail.IMailMessageManager;
import au.com.valvaza.components.managers.mail.IMailMessageManagerListener;
import au.com.valvaza.components.managers.pairing.IPairingManager;
import au.com.valvaza.model.MailboxMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * List of mailbox messages with an unread-count badge. It closes with result 8 when the device is
 * or becomes unpaired.
 */
public class MessagesActivity extends FetchTvTitledListActivity implements IPairingManager.IPairingManagerListener, IMailMessageManagerListener
{
	private MyMessagesListAdapter adapter;
	private boolean pairMsgShown = false;
	private IPairingManager pairingManager;
	private IMailMessageManager messagesManager;
	private LinearLayout numOfMsgLinearLayout;
	private TextView numOfMsgTextView;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setFetchTitle(getString(R.string.messages_label));
        
        adapter = new MyMessagesListAdapter(this, -1, FetchTvAppBase.getInstance().getMailboxMessagesManager().getAllMessages());
        
        this.getListView().setAdapter(adapter);
        this.getListView().setCacheColorHint(Color.WHITE);
        
        super.setSearchButtonVisibility(View.GONE);
        
        numOfMsgLinearLayout = (LinearLayout) findViewById(R.id.numOfMsgLinearLayout); 
        numOfMsgTextView = (TextView) findViewById(R.id.numOfMsgTextView);
        
        // checkDevicePaired reads only the config manager, so it can run before messagesManager is
        // assigned.
        checkDevicePaired();
        
        messagesManager = FetchTvAppBase.getInstance().getMailboxMessagesManager();
        pairingManager = FetchTvAppBase.getInstance().getPairingManager();
        pairingManager.addListener(this);
        messagesManager.addListener(this);
    }
    
    public void onResume() {
    	super.onResume();
    	
    	// Refreshed on each resume because the detail screen marks messages read while this list
    	// is paused. messagesManager is always set by onCreate before this runs.
    	setNumberOfUnreadMessage();
    }
    
    @Override 
    public void onDestroy()
    {
    	super.onDestroy();
    	pairingManager.removeListener(this);
    	messagesManager.removeListener(this);
    }
    
    /**
     * Only result 8 is handled. It is passed up with setResult so every screen in the chain closes
     * on disconnect. Other result codes leave the list open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 8 signals the device got disconnected
        if (resultCode == Constants.DisconnectedFromSTB)
        {
        	this.setResult(Constants.DisconnectedFromSTB);
            finish(); 
        }
    }
    
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// The item's id is taken from the adapter, and the message is looked up again by that id
		// in the manager.
		long messageID = ((MailboxMessage)this.getListView().getAdapter().getItem(position)).id;
		
		// Mark the message as read and open its details
		IMailMessageManager messageManager = FetchTvAppBase.getInstance().getMailboxMessagesManager();
        MailboxMessage msg = messageManager.getMessageById(messageID);
        
        messageManager.markMessageAsRead(msg);
        
        // Redraws the row grey before the details screen opens.
        adapter.notifyDataSetChanged();
        
		Intent intent = new Intent(this, MessageActivity.class); 
		intent.putExtra("MESSAGE_ID", messageID);
		// Started for a result so that result 8 from the details screen reaches onActivityResult.
		this.startActivityForResult(intent, 0);
	}


	public void onStbDataReceived()
	{
		// Not Used
	}


	public void onPairSuccess()
	{
		// Don't Care
	}


	public void onUnpair()
	{
		checkDevicePaired();
	}


	public void onPairFail()
	{
		// Don't Care	
	}
	
	private void checkDevicePaired() {
		if(!FetchTvAppBase.getInstance().getConfigManager().isDevicePaired() && !pairMsgShown) {
			pairMsgShown = true;
			DialogManager.getInstance().showDialog(MessagesActivity.this,
					R.drawable.icon,
					getText(R.string.disconnected_title).toString(),
					getText(R.string.disconnected_msg).toString(),
					getString(R.string.ok_button_label),
					new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which)
				{
					pairMsgShown = false;
					dialog.dismiss();
					MessagesActivity.this.setResult(Constants.DisconnectedFromSTB);
					MessagesActivity.this.finish();
				}
			});
		}
		
	}

	public void onEulaReceived(String url) 
	{
		// Do nothing
	}
	
	private final class MyMessageHolder
    {
		public TextView Header;
		public TextView Details;
    }
	
	/**
	 * The badge is hidden when nothing is unread. The count text is updated only when it is
	 * greater than zero.
	 */
	private void setNumberOfUnreadMessage() {
		int visibility = View.GONE;
		
		// If there are un-read messages then set its visibility to VISIBLE
		if(messagesManager.getUnreadMessages().length > 0) {
			numOfMsgTextView.setText("" + messagesManager.getUnreadMessages().length);
			
			visibility = View.VISIBLE;
		}
		
		numOfMsgLinearLayout.setVisibility(visibility);
	}
	
	private final class MyMessagesListAdapter extends ArrayAdapter<MailboxMessage> implements IMailMessageManagerListener
    {
        public MyMessagesListAdapter(Context context, int textViewResourceId, ArrayList<MailboxMessage> objects) 
        {
                super(context,  textViewResourceId, objects);
        }

        public View getView(int position, View convertView, ViewGroup parent) 
        {
                View row = convertView;
                MyMessageHolder holder = null;
                MailboxMessage msg = this.getItem(position);
                
                // A new row is inflated only when there is no recycled view. The holder kept in
                // the tag lets reused rows skip findViewById.
                if(row == null)
                {
                    LayoutInflater inflater=getLayoutInflater();
                    row = inflater.inflate(R.layout.mystuff_list_item, null);
                    
                    holder = new MyMessageHolder();
                    holder.Header = (TextView)row.findViewById(R.id.titleTextView);
                    holder.Details = (TextView)row.findViewById(R.id.infoTextView);
            
                    row.setTag(holder);
                }
                else
                {
                	holder = (MyMessageHolder)row.getTag();
                }
                
                // Both colours are set on every call because rows are reused: grey for read, black
                // for unread.
                holder.Header.setTextColor(msg.isRead ? Color.GRAY : Color.BLACK);
                holder.Details.setTextColor(msg.isRead ? Color.GRAY : Color.BLACK);
                
                holder.Header.setText(msg.subject);
                
                if (msg.date != null) 
                {
                	// Day and short month only, with no time.
                	holder.Details.setText(DateFormat.format("dd MMM", msg.date));
                }

                return row;
        }

		public void onNewMailMessage(MailboxMessage newMessage)
		{
			this.notifyDataSetChanged();
		}

		/**
		 * Replaces all adapter contents with the given list, then redraws once.
		 */
		public void onMailMessagesListRefresh(List<MailboxMessage> messages)
		{
			this.clear();
			
			for (MailboxMessage m : messages)
			{
				this.add(m);
			}
			
			this.notifyDataSetChanged();
		}
    }

	public void onNewMailMessage(MailboxMessage newMessage)
	{
		// Do nothing
	}

	/**
	 * Only the unread badge is refreshed here.
	 */
	public void onMailMessagesListRefresh(List<MailboxMessage> messages)
	{
		setNumberOfUnreadMessage();
	}
}
