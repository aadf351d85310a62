/*
 * Lets the user pick a middleware URL from a spinner of named presets or type one by hand, then
 * saves it to the config manager after a confirmation dialog. onCreate puts the saved URL in the
 * text box and preselects the matching preset. The selection listener copies a newly picked
 * preset's URL into the text box, and the OK listener saves whatever the text box holds.
 */
package au.com.velriria.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import au.com.velriria.R;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.config.IConfigManager;

public class MiddlewareSelectionActivity extends FetchTvActivity {

	private Spinner middlewareSpinner;
	private EditText middlewareText;
	private Button okButton;

	IConfigManager configMgr;
	String selectedUrl;
	/**
	 * Spinner position when onCreate ends; the selection listener ignores one callback at this
	 * position, so the saved URL in the text box is not replaced by a preset.
	 */
	private int initialSelection = AdapterView.INVALID_POSITION;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.middleware_selection);

		configMgr = FetchTvAppBase.getInstance().getConfigManager();

		middlewareSpinner = (Spinner) findViewById(R.id.spinnerMiddlewareEnvironment);
		middlewareText = (EditText) findViewById(R.id.textboxMiddlewareEnvironment);
		okButton = (Button) findViewById(R.id.buttonMiddlewareOk);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.middleware_name_array,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		middlewareSpinner.setAdapter(adapter);
		
		middlewareSpinner.setOnItemSelectedListener(selectionMadeListener);
		
		String[] values = getResources().getStringArray(R.array.middleware_value_array);
		
		String currentMiddlewareUrl = configMgr.getMiddlewareUrl();
		middlewareText.setText(currentMiddlewareUrl);
		
		// There is no break, so with duplicate values the last match is selected; with no match
		// the spinner keeps its default position while the text box still shows the saved URL.
		for (int i = 0;i < values.length;i++) {
			if (values[i].equals(currentMiddlewareUrl)) {
				middlewareSpinner.setSelection(i);
			}
		}
		initialSelection = middlewareSpinner.getSelectedItemPosition();
		
		okButton.setOnClickListener(okClickedListener);

	}


	private AdapterView.OnItemSelectedListener selectionMadeListener = new AdapterView.OnItemSelectedListener()	{

		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			boolean isInitial = position == initialSelection;
			// Cleared after the first callback, so picking that same preset again later does copy
			// its URL.
			initialSelection = AdapterView.INVALID_POSITION;
			if (isInitial) {
				return;
			}
			String[] values = parent.getResources().getStringArray(R.array.middleware_value_array);
			// Uses the spinner position as the index, so this array must list URLs in the same
			// order as middleware_name_array and have at least as many entries.
			String url = values[position];
			
			middlewareText.setText(url);
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};

	private View.OnClickListener okClickedListener = new View.OnClickListener() {
		public void onClick(View v) {

			String message = "Saving the changes requires a restart. You must restart the application yourself with a force quit. Continue?";
			String title = "WARNING";
			String yes = "Yes";
			String no = "Cancel";
			
			DialogManager.getInstance().showDialog(
					MiddlewareSelectionActivity.this, R.drawable.icon,
					title, message, yes, no,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// Saves the text box rather than the spinner choice, so a hand-edited
							// URL wins over the preset.
							configMgr.setMiddlewareUrl(middlewareText.getText().toString());
							configMgr.save();
							
							finish();
						
							dialog.dismiss();
						}
					},
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});
		}
	};
}
