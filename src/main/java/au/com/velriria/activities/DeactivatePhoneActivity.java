/*
 * Offers one button that asks the user to confirm in a two-choice dialog. Confirming clears the
 * phone's device registration through the app's registration manager and closes the screen.
 * Cancelling only dismisses the dialog and leaves the screen open.
 */
package au.com.velriria.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import au.com.velriria.R;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.verimatrix.IVerimatrixManager;

public class DeactivatePhoneActivity extends FetchTvActivity {

	private Button deactivatePhoneButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.deactivate_phone);

		initializeComponents();
		attachListener();
	}

	private void initializeComponents() {
		deactivatePhoneButton = (Button) findViewById(R.id.deactivatePhoneButton);
	}

	private void attachListener() {

		deactivatePhoneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deactivatePhone();
			}
		});
	}

	private void deactivatePhone() {

		// The registration is cleared only from the confirm button, never from the button press
		// itself.
		DialogManager.getInstance().showConfirmationDialog(this, R.drawable.icon,
				getString(R.string.deactivate_phone_label),
				getString(R.string.deactivate_phone_msg),

				getString(R.string.deactivate_now_label), new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						IVerimatrixManager verimatrixManager = FetchTvAppBase
								.getInstance().getVerimatrixManager();

						// The registration is cleared before finish, so the screen closes only
						// after that call returns.
						verimatrixManager.clearRegistration();

						DeactivatePhoneActivity.this.finish();
					}
				}, getString(R.string.cancel_button_label),

				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

	}
}
