/*
 * Shows one channel's programs for a day chosen from a seven-day spinner, and is opened with
 * CHANNEL_ID and TITLE extras. Choosing a day, by the spinner or the arrow buttons, calls
 * requestData. That method either shows the day's cached array or fetches the programs on a worker
 * thread through the program manager, then posts the result back to the UI thread through handler.
 * cachedChannelData holds one array per spinner position and is recreated by setDays.
 * Recording-manager events arrive only between onResume and onPause, and clear the adapter's
 * recording or series lists so the rows redraw.
 */
package au.com.velriria.activities.tv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import au.com.velriria.R;
import au.com.velriria.activities.FetchTvActivity;
import au.com.velriria.activities.dpad.DPadActivity;
import au.com.velriria.ui.adapter.ChannelProgramAdapter;
import au.com.valvaza.FetchTvAppBase;
import au.com.valvaza.Logger;
import au.com.valvaza.common.AppConfigEntity;
import au.com.valvaza.common.GeneralFunctionality;
import au.com.valvaza.components.http.json.ITvProgramProducer;
import au.com.valvaza.components.managers.DialogManager;
import au.com.valvaza.components.managers.recordings.IRecordingsManager;
import au.com.valvaza.components.managers.recordings.IRecordingsManagerListener;
import au.com.valvaza.components.managers.tvPrograms.ITvProgramManager;
import au.com.valvaza.model.Channel;
import au.com.valvaza.model.Recording;
import au.com.valvaza.model.TvProgram;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TvGuideChannelListActivity extends FetchTvActivity implements IRecordingsManagerListener {
    private final Logger log = Logger.TvGuideController;
    private Bundle bundle;
	private Channel channel;
	private TvProgram tvProgram;
	private TextView titleTextView;
	private Spinner selectedDaySpinner;
	private ImageView previewsDayImageView;
	private ImageView nextDayImageView;
	private ImageView dpadImageView, dividerOneImageView;
	private ListView programListView;
	private Date[] dayList;
	private Calendar calendar;
	private ChannelProgramAdapter adapter;
	private ITvProgramManager tvProgramManager;
	private IRecordingsManager recordingsManager;
	/**
	 * Created when the activity is constructed on the main thread, so runnables posted from the
	 * request thread run on the UI thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Stays false through the first onResume so the initial load comes only from the spinner
	 * selection made in setDays; later resumes reload the selected day.
	 */
	private boolean runOnResume = false;

	// Cached program lists, one per day in the spinner
	private TvProgram[][] cachedChannelData = null;
	
	//================
	//*** Activity ***
	//================
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
        recordingsManager = FetchTvAppBase.getInstance().getRecordingsManager();

		super.onCreate(savedInstanceState);
		setContentView(R.layout.tv_guide_channel_list);
		
		bundle = this.getIntent().getExtras();

		if(bundle != null){
			// Both extras are required; without either one the activity closes before any view is
			// set up.
			if( ! bundle.containsKey("CHANNEL_ID") || ! bundle.containsKey("TITLE")){
				this.finish();
			}else{
				channel 		= new Channel();
				channel.id 		= bundle.getLong("CHANNEL_ID");
				channel.name 	= bundle.getString("TITLE");

                initializeComponents();
                // Cleared here so the onResume that follows onCreate does not request data a
                // second time.
                runOnResume = false;
			}
		}else{
			this.finish();
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();

		if(runOnResume) {
			// requestData shows the cached array when the selected day already has one, so
			// returning to the screen only fetches days that were never loaded or whose fetch
			// failed.
			requestData(selectedDaySpinner.getSelectedItemPosition());
		}

        // Registration is paired with removal in onPause, so recording events reach this screen
        // only while it is in the foreground.
        recordingsManager.addListener(this);

        runOnResume = true;
	}

    @Override
    public void onPause() {
        super.onPause();

        recordingsManager.removeListener(this);
    }

    //==============
	//*** Events ***
	//==============

	/**
	 * Initialize components to interact with
	 */
	private void initializeComponents(){
		tvProgramManager		= FetchTvAppBase.getInstance().getTvProgramsManager();
		titleTextView 			= (TextView) findViewById(R.id.titleTextView);
		dpadImageView			= (ImageView) findViewById(R.id.dpadImageView);
		dividerOneImageView 	= (ImageView) findViewById(R.id.dividerOneImageView);

		// Without a set-top box the d-pad button and its divider are hidden; their click listener
		// is still attached in attachListener.
		if (!AppConfigEntity.hasSetTopBox){
			dpadImageView.setVisibility(View.GONE);
			dividerOneImageView.setVisibility(View.GONE);
		}

		programListView			= (ListView) findViewById(R.id.programListView);
		previewsDayImageView 	= (ImageView) findViewById(R.id.previewsDayImageView);
		nextDayImageView 		= (ImageView) findViewById(R.id.nextDayImageView);
		selectedDaySpinner 		= (Spinner) findViewById(R.id.selectedDaySpinner);
		// Views must be found before attachListener and setDays, since setDays selects position 0
		// on the spinner those listeners watch.
		titleTextView			.setText(channel.name);

		/** Attach Listener to the events on the controls */
		attachListener();

		/** Generate a seven-day list */
		setDays( GeneralFunctionality.getInstance().getSevenDays(Calendar.getInstance().getTime()) );
	}
	
	/**
	 * Requests data via the manager
	 * @param day in the spinner to jump to via index
	 */
	private void requestData(final int day){
		// The dialog is dismissed either by displayPrograms or by the producer's error callback.
		DialogManager.getInstance().showProgressDialog(TvGuideChannelListActivity.this, "", false);
		//=============================
		if(day == 0){
			// Day 0 starts at the current moment rather than the start of the day, so together
			// with the producer filter today's list begins at programs still running.
			calendar = Calendar.getInstance();
		}else{
			calendar = GeneralFunctionality.getInstance().getNextDayDate(day);
		}
		
		final Date startTime 	= calendar.getTime();
		// getEndOfDayDate returns milliseconds, wrapped here as the request's upper bound.
		final Date endTime 		= new Date(GeneralFunctionality.getInstance().getEndOfDayDate(calendar));
		
		if(cachedChannelData[selectedDaySpinner.getSelectedItemPosition()] != null) {
			displayPrograms(cachedChannelData[day]);
		}else{
			Runnable programRequestRunnable = new Runnable() {
				@Override
				public void run() {
					// The producer gathers programs one callback at a time into its own list and
					// hands the finished array to the UI thread only in onComplete.
					ITvProgramProducer producer = new ITvProgramProducer() {

						List<TvProgram> programs = new ArrayList<>();

						@Override
						public void onTvProgramCreated(TvProgram program) {
							// A program is kept only if it ends after startTime. For example, with
							// a start of 20:15, a show from 19:30 to 20:00 is dropped while one
							// from 20:00 to 21:00 is kept.
							if (program.endTime.getTime() > startTime.getTime()) {
								// only add programs that have not finished.
								programs.add(program);
							}
						}

						@Override
						public void onComplete() {
							handler.post(new Runnable() {
								@Override
								public void run() {
									// The result is cached under the requested day even when the
									// user has moved on, so coming back to that day needs no new
									// fetch.
									cachedChannelData[day] = programs.toArray(new TvProgram[programs.size()]);
									// Results for a day that is no longer selected are cached but
									// not shown, so a slow reply cannot replace the list of a
									// newer selection.
									if (day == selectedDaySpinner.getSelectedItemPosition()) {
										displayPrograms(cachedChannelData[day]);
									}
								}
							});
						}

						@Override
						public void error(String errorMsg) {
							// Nothing is cached on error, so selecting the day again sends a new
							// request.
							DialogManager.getInstance().dismissProgressDialog();
							log.error(errorMsg);
						}
					};
					tvProgramManager.requestTvPrograms(startTime, endTime, channel, producer);
				}
			};
			// The manager call runs off the UI thread; only the handler posts touch views.
			new Thread(programRequestRunnable).start();
		}
	}
	/**
	 * Attach listeners to interact with UI component
	 */
	private void attachListener()
	{
		previewsDayImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The arrows step the spinner by one position; onItemSelected disables each arrow
				// at its end of the list, which keeps the index within range.
				selectedDaySpinner.setSelection(selectedDaySpinner.getSelectedItemPosition()-1);
			}
		});

		nextDayImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectedDaySpinner.setSelection(selectedDaySpinner.getSelectedItemPosition()+1);
			}
		});

		selectedDaySpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> arg0, View arg1, int selectPosition, long arg3)
			{
				previewsDayImageView.setEnabled(!(selectPosition == 0));
				// Next is disabled on the last position, for example position 6 of a seven-entry
				// list.
				nextDayImageView.setEnabled(!((selectedDaySpinner.getCount()-1) == selectPosition));

				// Every selection, including the setSelection(0) made by setDays, goes through
				// requestData.
				requestData(selectPosition);
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		programListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
			{
				// The clicked row position indexes the adapter's current array.
				loadProgramDetails(position);
			}
		});
		
		//*******************
		//* Header Controls *
		//*******************
		dpadImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                startActivity(new Intent(TvGuideChannelListActivity.this, DPadActivity.class));
			}
		});

	}
	
	private void displayPrograms(TvProgram[] tvPrograms){
		// The adapter is created on the first display and reused afterwards, with setData swapping
		// in the day's array.
		if(adapter == null)
		{
			adapter 		= new ChannelProgramAdapter(this, tvPrograms);
			programListView.setAdapter(adapter);
		}else{
			adapter.setData(tvPrograms);
		}

		// The progress dialog is closed here both for cached and for freshly fetched data.
		DialogManager.getInstance().dismissProgressDialog();
	}

	/**
	 * Sets the days in the Spinner control
	 * @param dayList a list of seven days (seperated by 24 hours)
	 */
	public void setDays(Date[] dayList)
	{
		this.dayList 			= dayList;
		// The cache is sized to the number of days and recreated empty each time the day list is
		// set.
		cachedChannelData		= new TvProgram[dayList.length][];
		ArrayAdapter<String> spinnerArrayAdapter;
		SimpleDateFormat dateFormat;

		spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.spinner_epg_day);
		dateFormat 		= new SimpleDateFormat(getString(R.string.date_format_EEE_dd_MMM));

		for(int day=0;day<this.dayList.length;day++){
			if(day == 0)
			{
				// The first entry is labelled with the "today" string; the others are formatted
				// from their dates.
				spinnerArrayAdapter.add(getString(R.string.today));
			}else{
				spinnerArrayAdapter.add(dateFormat.format(this.dayList[day]));
			}
		}

		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		selectedDaySpinner.setPrompt(getString(R.string.tv_guide_select_day));
		selectedDaySpinner.setAdapter(spinnerArrayAdapter);
		// Selecting position 0 makes the spinner report a selection, which loads the first day's
		// programs.
		selectedDaySpinner.setSelection(0);
	}
	
	private void loadProgramDetails(int position)
	{
		// Programs without a channel or start time cannot be identified, so clicking them opens
		// nothing.
		tvProgram = adapter.getItem(position);
		if(tvProgram.channel != null && tvProgram.startTime != null){
			Intent i = new Intent(TvGuideChannelListActivity.this, ProgramDetailsActivity.class);
			
			/** Add Parameters */
			i.putExtra("PROGRAM_ID", tvProgram.id);
			i.putExtra("CHANNEL_ID", tvProgram.channel.id);
			// The start time is sent as epoch milliseconds, together with the program and channel
			// ids.
			i.putExtra("PROGRAM_START_TIME", tvProgram.startTime.getTime());
			
			/** Start Activity **/
			TvGuideChannelListActivity.this.startActivity(i);
		}
	}

    private void refreshRecordingList() {
        if(adapter != null) {
            // The adapter's recording list is cleared, then rows are redrawn so their recording
            // state is rebuilt.
            adapter.clearRecordingList();
            adapter.notifyDataSetChanged();
        }
    }

    private void refreshSeriesList() {
        if(adapter != null) {
            // Same as refreshRecordingList, but for the adapter's series-link list.
            adapter.clearSeriesLinkList();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRecordingSucceed(Recording recording) {
    }

    @Override
    public void onRecordingCancelled(Recording recording) {
        // A cancelled recording and newly arrived recording details both refresh the recording
        // list; the other recording events are ignored here.
        refreshRecordingList();
    }

    @Override
    public void onRecordingStarted(long programUID) {

    }

    @Override
    public void onRecordingStopped(long programUID) {

    }

    @Override
    public void onRecordingFailed(long programUID, boolean isConflict) {

    }

    @Override
    public void onLibraryListReceived() {

    }

    @Override
    public void onFutureRecordingListReceived() {

    }

    @Override
    public void onSeriesLinkListReceived() {
        // A newly received series-link list clears the adapter's copy so the rows pick it up.
        refreshSeriesList();
    }

    @Override
    public void onRecordingDetailsArrived(Recording recording) {
        refreshRecordingList();
    }
}
