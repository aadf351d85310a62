/*
 * Lets the user drag a list of series tags into a new priority order and returns that order to the
 * fragment that opened it. newInstance copies the given tags; onCreateView builds the header and,
 * only when an EPG wrapper is present, the RecyclerView with drag support and the Done button. The
 * adapter gets this fragment as its listener, so onListViewDataChanged enables Done and
 * onStartDrag hands drags to the ItemTouchHelper. Done returns the adapter's list as a SeriesTag
 * array under "SERIES_TAG_LIST" with RESULT_OK; back returns RESULT_CANCELED with no data.
 */
package au.com.velriria.app.fragment.epg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import au.com.velriria.app.CoreActivity;
import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.adapter.SeriesTagPriorityAdapter;
import au.com.velriria.app.recyclerviewobject.adapter.ListViewAdapter;
import au.com.velriria.app.recyclerviewobject.helper.SimpleItemTouchHelperCallback;
import au.com.velriria.app.wrapper.EPGDetailWrapper;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.communication.entity.SeriesTag;
import au.com.velriria.library.utility.widget.ButtonFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class SeriesTagPriorityOptions extends EpgOptionsParentFragment implements ListViewAdapter.ListViewListener {
	private CoreActivity activity;
	private View fragmentView = null;
	protected int requestCode = 0;
	private int selectedTime = 0;
	private ButtonFetchTv seriesReorderButton = null;
	private List<SeriesTag> seriesTags;
	private String selectedSeriesLinkId;
	private Class<?> resultTargetFragment;
	private RecyclerView listView;
	private SeriesTagPriorityAdapter arrayAdapter;
	private EPGDetailWrapper epgDetailWrapper;
	private String teamImageUrl;
	private ItemTouchHelper mItemTouchHelper;
	private SimpleItemTouchHelperCallback itemTouchHelperCallback;


	public SeriesTagPriorityOptions() {
	}

	@Override
	public void onListViewDataChanged(List<VisualDataEntity> entity) {
		// Any change reported by the adapter enables Done; nothing here disables it again.
		seriesReorderButton.setEnabled(true);
	}


	public static CoreFragment newInstance(final Class<?> resultTargetFragment, final List<SeriesTag> seriesTags,
										   final String selectedSeriesLinkId, final int requestCode, EPGDetailWrapper data,
										   String teamLogoUrl ) {
		SeriesTagPriorityOptions instance = new SeriesTagPriorityOptions();
		instance.requestCode = requestCode;
		instance.resultTargetFragment = resultTargetFragment;
		instance.selectedSeriesLinkId = selectedSeriesLinkId;
		// Tags go into a fresh list; a null argument leaves it empty rather than null.
		instance.seriesTags = new ArrayList<>();
		instance.epgDetailWrapper = data;
		instance.teamImageUrl = teamLogoUrl;

		if ( seriesTags != null ){
			instance.seriesTags.addAll( seriesTags );
		}
		return instance;
	}


	@Override
	@Nullable
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
		this.activity = getCoreActivity();
		if ( fragmentView == null ) {
			this.fragmentView = inflater.inflate( R.layout.fragment_series_tag_priority, container, false );

			// Without a wrapper, the inflated layout is returned with no list or Done button
			// wired.
			if (epgDetailWrapper != null) {
				// Small devices get a titled toolbar; others get a top image, the team logo for a
				// match with a logo URL, else the program image.
				if (isSmallDevice()) {
					setCustomizedToolbar(epgDetailWrapper.currentProgramName, R.id.toolbar, R.layout.options_dialog_actionbar, R.id.imageView_goback,
							R.id.imageView_goback_parent, R.id.textview_title, R.drawable.ic_header_left_arrow, fragmentView );
				}
				else {
					if (epgDetailWrapper.isMatch && teamImageUrl != null) {
						resetTeamImageSize(fragmentView, (SimpleDraweeView) fragmentView.findViewById(R.id.image_tv_program));
						setProgramTopLayout(fragmentView, teamImageUrl);
					}
					else {
						resetTopImageSize(fragmentView, (SimpleDraweeView) fragmentView.findViewById(R.id.image_tv_program));
						setProgramTopLayout(fragmentView, epgDetailWrapper);
					}
					setViewCloseButtonToBackIcon(fragmentView);
				}
				setupListView(resultTargetFragment, requestCode);
				seriesReorderButton = (ButtonFetchTv)fragmentView.findViewById( R.id.fragment_series_tag_priority_done );
				seriesReorderButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onSeriesTagReorderDone(v);
					}
				});
			}
		}

		return fragmentView;
	}


	@Override
	protected boolean onBackPressed() {
		getCoreActivity().removeQuaternaryFragment(true);
		result( resultTargetFragment, requestCode, Activity.RESULT_CANCELED, null );
		return true;
	}


	private void setupListView(Class<?> resultTargetFragment, final int requestCode) {
		listView = (RecyclerView) fragmentView.findViewById(R.id.listview_series_tags_priority);
		arrayAdapter = new SeriesTagPriorityAdapter(getContext(), seriesTags, this, selectedSeriesLinkId );
		listView.setAdapter(arrayAdapter);

		LinearLayoutManager viewManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);

		listView.setLayoutManager(viewManager);

		// The callback wraps the adapter so ItemTouchHelper's drag gestures reach it; onStartDrag
		// starts drags through the same helper.
		itemTouchHelperCallback = new SimpleItemTouchHelperCallback(arrayAdapter);
		mItemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
		mItemTouchHelper.attachToRecyclerView(listView);
		listView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
	}


	public void onSeriesTagReorderDone(View v) {
		// The fragment is removed before the result is sent.
		getCoreActivity().removeQuaternaryFragment(false);
		// Snapshot of the adapter's current order, e.g. after dragging the third tag to the top
		// the array begins with that tag.
		SeriesTag[] result = arrayAdapter.getData().toArray( new SeriesTag[arrayAdapter.getData().size()] );
		Intent data = new Intent();
		data.putExtra( "SERIES_TAG_LIST", result );
		result( resultTargetFragment, requestCode, Activity.RESULT_OK, data );
	}


	@Override
	public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
		// The helper exists only after setupListView has run.
		if (mItemTouchHelper != null) {
			mItemTouchHelper.startDrag(viewHolder);
		}
	}
}
