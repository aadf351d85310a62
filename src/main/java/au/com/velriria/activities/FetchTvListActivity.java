/*
 * Runs the logon step for list screens on every resume. It registers the activity as current and
 * subscribes it to account events if it implements the listener interface. When not logged on, it
 * authenticates a registered device, triggers the VOD load for an authenticated one, or else calls
 * login(). Unlike the plain activity there is no run-once gate, no dialog check and no pairing
 * subscription.
 */
package au.com.velriria.activities;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.common.AppConfigEntity;
import au.com.valvaza.components.managers.ISuccessListener;
import au.com.valvaza.components.managers.account.IAccountManagerListener;
import au.com.valvaza.components.managers.verimatrix.IVerimatrixManager;

public class FetchTvListActivity extends ListActivity{

	private boolean verimatrixDeviceRegistered;
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
    	MenuUtil.SetMenu(this, menu);
    	return super.onCreateOptionsMenu(menu);
    }

	/**
	 * Holds the title, info, price, artwork and purchased-marker views of one movie row; it has no
	 * behaviour of its own.
	 */
	public final class MovieListItemHolder
	{
		public TextView movieTitle;
		public TextView movieInfo;
		public TextView moviePrice;
		public ImageView movieImage;
		public ImageView moviePurchased;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A subclass can replace this layout by calling setContentView again after super.onCreate.
		setContentView(R.layout.listview_header_notification);

	}
	
	
	@Override
	public void onResume() {
		super.onResume();

		FetchTvAppBase.getInstance().setCurrentActivity(this);
		// Reset on every resume; still false at the end means login() below is called, which also
		// happens whenever a set-top box is configured.
		verimatrixDeviceRegistered = false;
		//if the class implements this interface then pass itself as the listener
		final IAccountManagerListener accountListener;
		if (this instanceof IAccountManagerListener) {
			accountListener = (IAccountManagerListener)this;
		}
		else accountListener = null;
		
		if (accountListener != null){
			FetchTvAppBase.getInstance().getAccountManager().addListener(accountListener);
		}
		
		if (!FetchTvAppBase.getInstance().getAccountManager().hasLoggedOn()){
			
			if (!AppConfigEntity.hasSetTopBox) {
				final IVerimatrixManager verimatrixManager = FetchTvAppBase.getInstance().getVerimatrixManager();
				verimatrixDeviceRegistered = verimatrixManager.hasDeviceRegistered();
				if(verimatrixDeviceRegistered && !verimatrixManager.hasDeviceAuthenticated()){
					final IAccountManagerListener listener = accountListener;
					String activationCode = FetchTvAppBase.getInstance().getConfigManager().getActivationCode();
					verimatrixManager.authenticateDevice(activationCode,new ISuccessListener(){
						@Override
						public void success(){
							verimatrixManager.postAuthenticateVodLoad(true);
						}
						
						@Override
						public void failure(){
							verimatrixManager.clearRegistration();
							// Failure clears the registration and, unlike the plain activity, is
							// reported to the listener as an unsuccessful logon.
							if (listener != null) listener.logonUnsuccessful();
						}
					});
				}
				else if(verimatrixDeviceRegistered) {
					verimatrixManager.postAuthenticateVodLoad(false);
				}
			}
			
			if(!verimatrixDeviceRegistered) {
				FetchTvAppBase.getInstance().getAccountManager().login();
			}
		}
	}
}
