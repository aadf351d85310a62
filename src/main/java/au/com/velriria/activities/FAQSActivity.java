/*
 * Shows the FAQ layout. When AppConfigEntity.showRecordingsDownload is set, three answers are
 * replaced with alternative strings, and one text view gets clickable links. Tapping the d-pad
 * image opens DPadActivity.
 */
package au.com.velriria.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.dpad.DPadActivity;
import au.com.valvaza.common.AppConfigEntity;

public class FAQSActivity extends FetchTvActivity {

	private ImageView dpadImageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.faqs_dlna);

		dpadImageView = (ImageView) findViewById(R.id.dpadImageView);

		// Without this flag the three answers keep the texts from the layout.
		if (AppConfigEntity.showRecordingsDownload) {

			((TextView) findViewById(R.id.notAvailableDescTextView))
					.setText(getString(R.string.subscription_not_available_desc));
			((TextView) findViewById(R.id.outOfHomeDescTextView)).setText(getString(R.string.out_of_home_desc));
			((TextView) findViewById(R.id.recordingWontPlayDescTextView))
					.setText(getString(R.string.recording_wont_play_desc));
		}

		((TextView) findViewById(R.id.cantSeeAnythingTextView)).setMovementMethod(LinkMovementMethod.getInstance());

		addListeners();
	}

	private void addListeners() {
		// This screen is not finished, so back returns to the FAQ from the d-pad screen.
		dpadImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FAQSActivity.this, DPadActivity.class));
			}
		});
	}

}
