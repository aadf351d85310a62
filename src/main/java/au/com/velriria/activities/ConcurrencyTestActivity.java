/*
 * A bare test screen built in code. One button runs a check through a new ConcurrencyManager on
 * the app's shared HTTP client, and the answer is written to a text view. The activity is its own
 * listener: it supplies the content type, content id and DRM identifier the check asks for, and it
 * receives either the go-ahead or an error.
 */
package au.com.velriria.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.components.managers.concurrency.ConcurrencyManager;
import au.com.valvaza.components.managers.concurrency.IConcurrencyListener;
import au.com.velriria.library.video.util.VisualOnCommonFunctionality;

/**
 * Hidden test screen (from the manage screen): asks the server whether this phone may start a
 * stream now, with the testing retry on, and shows the answer.
 */
public class ConcurrencyTestActivity extends Activity implements IConcurrencyListener {

	private TextView resultTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		Button checkButton = new Button(this);
		checkButton.setText("Can play?");
		resultTextView = new TextView(this);
		layout.addView(checkButton);
		layout.addView(resultTextView);
		setContentView(layout);

		checkButton.setOnClickListener(v -> {
			resultTextView.setText("Checking...");
			// Each tap builds a fresh manager, so quick repeated taps each run their own check
			// against this same listener.
			new ConcurrencyManager(FetchTvAppBase.getInstance().getHttp(), true).canPlay(this);
		});
	}

	@Override
	public String getContentType() {
		return "vod";
	}

	@Override
	public void onError(ConcurrencyManager.ErrorCode internalErrorCode, String message, List<String> devices) {
		// devices may be null, and the list is appended only when it is present.
		resultTextView.setText(internalErrorCode + ": " + message + (devices != null ? " " + devices : ""));
	}

	@Override
	public void onOkToPlay(boolean firstPlay) {
		resultTextView.setText("OK to play" + (firstPlay ? " (first play)" : ""));
	}

	@Override
	public Long getContentId() {
		return -1L;
	}

	@Override
	public String getDRMUniqueIdentifier() {
		return VisualOnCommonFunctionality.getDRMUniqueIdentifier(this);
	}
}
