/*
 * Shows a continue button that starts the connect screen for a result, and closes this screen once
 * that screen reports success.
 */
package au.com.velriria.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import au.com.velriria.R;

public class LinkMyAccountActivity extends FetchTvActivity  
{
	// button
	private Button continueButton;

	// request types
	public static final int ACTIVATE_REQUEST = Activity.RESULT_FIRST_USER;
	/**
	 * Request codes and result codes are compared separately in onActivityResult, so sharing
	 * RESULT_FIRST_USER does not make them collide.
	 */
	public static final int ACTIVATE_SUCCESSFULLY = Activity.RESULT_FIRST_USER;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.link_my_account);

		initializeComponents();
		attachListener();
    }
	
	/**
	 * Method for handling results from other activity results
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Any other request or result, including a cancel, leaves this screen open.
		if (requestCode == ACTIVATE_REQUEST) {

			if (resultCode == ACTIVATE_SUCCESSFULLY) {

				finish();
			}
		}
	}
	
	private void initializeComponents() 
	{
		// button
		continueButton = (Button)findViewById(R.id.continueButton);
	}

	private void attachListener()
	{
		// button
		continueButton.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	startActivityForResult(new Intent(LinkMyAccountActivity.this, ConnectActivity.class), ACTIVATE_REQUEST);
		    }
		});
	}
}
