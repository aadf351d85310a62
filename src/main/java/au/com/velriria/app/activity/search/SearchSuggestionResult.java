/*
 * Shows live search suggestions while the user types in the toolbar's edit text, and picks a list,
 * empty view or error view from each search result. Each keystroke updates the title and clear
 * button, stores the processed text in searchTerm and restarts a 500 ms delay. When the delay
 * expires, searchRunnable logs analytics and asks mSearchObject for suggestions, and the search
 * callback drives mRecyclerViewHelper. Pressing the keyboard's search action opens the full
 * results screen instead. Setup runs once per inflated view, guarded by viewJustInstantiated, and
 * an empty-term search starts on first display.
 */
package au.com.velriria.app.activity.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.CoreActivity;
import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.fetchepg.EPGDetailsFragment;
import au.com.velriria.app.navigation.IntentManager;
import au.com.velriria.app.navigation.UtilityFragment;
import au.com.velriria.app.recyclerviewobject.RecyclerViewHelper;
import au.com.velriria.app.recyclerviewobject.Refreshable;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.notification.IContentViewSearchCallback;
import au.com.velriria.library.app.task.ContentViewSearch;
import au.com.velriria.library.app.task.DeviceAnalytics;
import au.com.velriria.library.app.type.AnalyticsDataKey;
import au.com.velriria.library.app.type.AnalyticsEvent;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.utility.common.ObjectTool;
import au.com.velriria.library.utility.common.Runnables;
import au.com.velriria.library.utility.common.SimpleTextWatcher;

import java.util.List;

public class SearchSuggestionResult extends UtilityFragment
		implements Refreshable {

	public static String LOG_PREFIX = "";
	public static boolean DEBUG;

	private RecyclerViewHelper mRecyclerViewHelper;
	private EditText mSearchEditText;
	private TextView mSearchTitle;
	private ImageView mClearSearchText;
	private String searchTerm;

	private ContentViewSearch mSearchObject;
	private View fragmentView = null;
	/**
	 * Used only to debounce typing: searchRunnable is removed and posted again on each text
	 * change.
	 */
	private Handler handler = new Handler();
	/**
	 * Reads searchTerm when it runs rather than when it was posted, so it always searches the
	 * latest text. An empty term skips the analytics event but is still searched, which refreshes
	 * suggestions after the box is cleared.
	 */
	private Runnable searchRunnable = new Runnable() {
		@Override
		public void run() {
			if(!ObjectTool.isNullOrEmpty(searchTerm)) {
				DeviceAnalytics.add(AnalyticsEvent.RealTimeSearched, AnalyticsDataKey.SearchTerm, searchTerm);
			}

			mSearchObject.searchSuggestions(searchTerm);
		}
	};

	/**
	 * True only between inflating a new view and finishing its setup in onViewCreated.
	 */
	private boolean viewJustInstantiated = false;

	public static CoreFragment newInstance() {
		return new SearchSuggestionResult();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if(fragmentView == null) {
			fragmentView = inflater.inflate(R.layout.fragment_search_suggestion, container, false);
			viewJustInstantiated = true;
		}

		return fragmentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// A cached fragmentView comes back here on later lifecycle passes; skipping setup then
		// avoids adding a second text watcher and rebuilding mSearchObject and
		// mRecyclerViewHelper.
		if(viewJustInstantiated) {
			final CoreActivity coreActivity = getCoreActivity();
			//Set customized toolbar

			Toolbar toolbar = coreActivity.findViewById(R.id.toolbar);
			coreActivity.setSupportActionBar(toolbar);

			toolbar.findViewById(R.id.imageView_goback).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					coreActivity.onBackPressed();
				}
			});

			// Small devices get three units of left padding and one on the right, other devices
			// six and one and a half, each converted to pixels.
			int leftAndRight_dimenResId;
			if(coreActivity.isSmallDevice()) {
				leftAndRight_dimenResId = R.dimen.padding_three_unit;
			} else {
				leftAndRight_dimenResId = R.dimen.padding_six_unit;
			}
			int leftAndRight = getResources().getDimensionPixelOffset(leftAndRight_dimenResId);

			int right_dimenResId;
			if(coreActivity.isSmallDevice()) {
				right_dimenResId = R.dimen.padding_one_unit;
			} else {
				right_dimenResId = R.dimen.padding_one_half_unit;
			}
			int right = getResources().getDimensionPixelOffset(right_dimenResId);

			mClearSearchText = toolbar.findViewById(R.id.imageView_search_clear);
			mClearSearchText.setPadding(leftAndRight, 0, right, 0);
			// Hidden until the box holds text; the text watcher toggles it from then on.
			mClearSearchText.setVisibility(View.GONE);

			mSearchTitle = view.findViewById(R.id.search_title);
			// An empty format argument gives the bare title before anything is typed.
			mSearchTitle.setText(String.format(getResources().getString(R.string.search_title), ""));

			mSearchEditText = toolbar.findViewById(R.id.edittext_search_words);
			mSearchEditText.addTextChangedListener(new SimpleTextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					mClearSearchText.setVisibility(s.length() == 0? View.GONE : View.VISIBLE);
					// Typing news, for example, formats the title with a space and "news" in
					// quotes; an empty box returns to the bare title.
					mSearchTitle.setText(String.format(getResources().getString(R.string.search_title), (s.length() == 0 ? "" : " \"" + s.toString() + "\"")));
					// searchTerm holds the processed text for the delayed search, while the title
					// shows the raw text.
					searchTerm = replaceSpecialCharacter(s.toString());
					// Cancelling the pending run before posting again means only the last
					// keystroke within 500 ms fires a search. Typing abc quickly gives one search
					// for abc, half a second after the c.
					handler.removeCallbacks(searchRunnable);
					handler.postDelayed(searchRunnable, 500);
				}
			});
			mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						// The raw text is sent here, not the processed searchTerm field, which
						// this local hides. An empty box still opens full results; only the
						// analytics event is skipped.
						final String searchTerm = mSearchEditText.getText().toString();

						if(!ObjectTool.isNullOrEmpty(searchTerm)) {
							DeviceAnalytics.add(AnalyticsEvent.FullSearched, AnalyticsDataKey.SearchTerm, searchTerm);
						}

						IntentManager.getInstance().intentFullSearchResults(getCoreActivity(), searchTerm);

						// Returning true consumes the search action; other editor actions are left
						// to default handling.
						return true;
					}
					return false;
				}
			});
			mSearchEditText.requestFocus();

			toolbar.findViewById(R.id.imageView_search_clear).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Clearing fires the text watcher with empty text, which hides this button,
					// resets the title and schedules an empty-term search.
					mSearchEditText.setText(null);
				}
			});

			// The callback reads mRecyclerViewHelper, which is assigned only after this builder,
			// so no result may arrive before that assignment runs.
			mSearchObject = new ContentViewSearch.Builder(coreActivity)
					.setContentViewSearchCallback(new IContentViewSearchCallback() {
						@Override
						public void onEvent(TaskCallback taskCallback, String mainMessage, String detailMessage, List<VisualDataEntity> data) {

							// The messages are stored for every callback type before the view type
							// is chosen.
							mRecyclerViewHelper.setDetailErrorMessage(mainMessage, detailMessage);
							switch (taskCallback) {
								case InvalidCookie:
									mSearchTitle.setVisibility(View.GONE);
									mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.AuthenticationErrorView);
									mRecyclerViewHelper.setDetailErrorMessage(mainMessage, detailMessage);
									break;
								case Successful:
									// Null data leaves the current view unchanged; an empty list
									// shows the empty view and hides the title.
									if (data != null) {
										if (data.size() > 0) {
											mSearchTitle.setVisibility(View.VISIBLE);
											mRecyclerViewHelper.load(data);
											mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.ListView);
										}else {
											mSearchTitle.setVisibility(View.GONE);
											mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.GeneralEmptyView);
										}
									}
									break;
								case Error:
									mSearchTitle.setVisibility(View.GONE);
									// Account state separates a missing connection from a
									// middleware auth failure; any other state falls back to the
									// empty view.
									switch (StateManager.getInstance().getAccountState()) {
										case NO_CONNECTION:
											mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.ConnectionErrorView);
											break;
										case MW_AUTH_ERROR:
											mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.CommunicationErrorView);
											break;
										default:
											mSearchTitle.setVisibility(View.GONE);
											mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.GeneralEmptyView);
											break;
									}
									break;
							}
						}
					})
					.setCastandcrew(true)
					.setChannel(true)
					.setFilter(null).setCached(false)
					.build();

			mRecyclerViewHelper = new RecyclerViewHelper(coreActivity, (RecyclerView) view.findViewById(R.id.recyclerView_search), this, false);
			mRecyclerViewHelper.setFetchData(new RecyclerViewHelper.onAction() {
				@Override
				public void action() {
					// A retry fetches again with the box's raw text, not the processed searchTerm.
					Runnables.post(1, new Runnable() {
						@Override
						public void run() {
							mSearchObject.searchSuggestions(mSearchEditText.getText().toString());
						}
					});
				}
			});
			mRecyclerViewHelper.setRefresh(new RecyclerViewHelper.onAction() {
				@Override
				public void action() {
					Runnables.post(1, new Runnable() {
						@Override
						public void run() {
							onRefreshAction();
						}
					});
				}
			});
			mRecyclerViewHelper.setOpenDownloads(new RecyclerViewHelper.onAction() {
				@Override
				public void action() {
					IntentManager.getInstance().intentLaunchDownloadLandingPage(coreActivity);
				}
			});

			// Shows the loading view while the helper holds no data, then starts an empty-term
			// search to fill the first list.
			loadingView();
			Runnables.post(1, new Runnable() {
				@Override
				public void run() {
					mSearchObject.searchSuggestions("");
				}
			});

			viewJustInstantiated = false;
		}
	}

	@Override
	protected void refreshData(TaskCallback taskCallback, String mainMessage, String detailedMessage) {
		// Does nothing until onViewCreated has built the helper.
		if(mRecyclerViewHelper != null) {
			mRecyclerViewHelper.setDetailErrorMessage(mainMessage, detailedMessage);
			switch (taskCallback) {
				case InvalidCookie:
					mSearchTitle.setVisibility(View.GONE);
					mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.AuthenticationErrorView);
					mRecyclerViewHelper.setDetailErrorMessage(mainMessage, detailedMessage);
					break;
				case Successful:
					// Success runs suggestions again for the current raw text and lets the search
					// callback pick the view; the other branches mirror that callback.
					mSearchObject.searchSuggestions(mSearchEditText.getText().toString());
					break;
				case Error:
					mSearchTitle.setVisibility(View.GONE);
					switch (StateManager.getInstance().getAccountState()) {
						case NO_CONNECTION:
							mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.ConnectionErrorView);
							break;
						case MW_AUTH_ERROR:
							mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.CommunicationErrorView);
							break;
						default:
							mSearchTitle.setVisibility(View.GONE);
							mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.GeneralEmptyView);
							break;
					}
					break;
			}
		}
	}

	@Override
	public void onRefreshAction() {
		refreshFragment();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		final CoreActivity coreActivity = getCoreActivity();
		// The keyboard comes back each time the fragment resumes, and onPause hides it again.
		coreActivity.showKeyboard(mSearchEditText);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		hideKeyboardOnWindow(fragmentView);
	}

	@Override
	protected void onResult(int requestCode, int resultCode, Intent data) {
		if (!this.isAdded()) {
			return;
		}
		final CoreActivity coreActivity = getCoreActivity();

		// 17004: request code of the quaternary fragment
		if (resultCode == Activity.RESULT_CANCELED && requestCode == 17004) {
			coreActivity.removeQuaternaryFragment(false);
			// On cancel the keyboard is shown again only when the returned intent names
			// EPGDetailsFragment as its class; OK always shows it after removing all quaternary
			// fragments.
			if(data != null &&
					data.getStringExtra(getString(R.string.label_class_name)).equalsIgnoreCase(EPGDetailsFragment.class.getName())) {
				coreActivity.showKeyboard(mSearchEditText);
			}
		}else if (resultCode == Activity.RESULT_OK && requestCode == 17004){
			coreActivity.removeAllQuaternaryFragmentsWithAnimation();
			coreActivity.showKeyboard(mSearchEditText);
		}
	}

	@Override
	public View getFragmentView() {
		return fragmentView;
	}

	private void loadingView() {
		// Leaves existing results on screen rather than covering them with the loading view.
		if(mRecyclerViewHelper != null && mRecyclerViewHelper.getDataCount() == 0) {
			mRecyclerViewHelper.setViewType(RecyclerViewHelper.VIEWTYPE.LoadingView);
		}

	}

	@Override
	public void onStop() {
		super.onStop();

		// Fires a page-viewed event each time the fragment stops.
		generatePageViewedEvent("SearchSuggestionResult", null,"");
	}
}
