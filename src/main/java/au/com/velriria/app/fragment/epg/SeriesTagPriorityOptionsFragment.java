/*
 * Shows the programme's series tags in a drag-to-reorder list and returns the new order to the
 * parent fragment. newInstance copies the tags into a new list, so reordering does not touch the
 * caller's list, and a null list becomes empty. On the first onCreateView the top area is set up
 * in one of two ways: a toolbar on small devices, or otherwise a top image that uses the team
 * image for matches. The list and the Done button are wired only when epgDetailWrapper is
 * non-null. The adapter calls back through onStartDrag to begin drags and through
 * onListViewDataChanged to enable Done; Done sends the reordered array with RESULT_OK under
 * requestCode, and back sends RESULT_CANCELED.
 */
package au.com.velriria.app.fragment.epg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.velriria.app.CoreFragment;
import au.com.velriria.app.R;
import au.com.velriria.app.adapter.SeriesTagPriorityAdapter;
import au.com.velriria.app.recyclerviewobject.adapter.ListViewAdapter;
import au.com.velriria.app.recyclerviewobject.helper.SimpleItemTouchHelperCallback;
import au.com.velriria.app.wrapper.EPGDetailWrapper;
import au.com.velriria.library.app.wrapper.entity.VisualDataEntity;
import au.com.velriria.library.utility.type.SeriesTag;
import au.com.velriria.library.utility.widget.ButtonFetchTv;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class SeriesTagPriorityOptionsFragment extends EpgOptionsParentFragment implements ListViewAdapter.ListViewListener  {
    private View fragmentView = null;
    protected int requestCode = 0;
    private Class<?> resultTargetFragment;
    private EPGDetailWrapper epgDetailWrapper;
    private String selectedSeriesLinkId;
    private List<SeriesTag> seriesTags;
    private RecyclerView listView;
    private AppCompatActivity activity;
    private String teamImageUrl;
    private SeriesTagPriorityAdapter arrayAdapter;
    private ItemTouchHelper mItemTouchHelper;
    private SimpleItemTouchHelperCallback itemTouchHelperCallback;
    private int  selectedTime= 0;
    private ButtonFetchTv seriesReorderButton = null;

    public static CoreFragment newInstance(Class<?> resultTargetFrag, List<SeriesTag> seriesTags, String selectedSeriesLinkId, int reqCode, EPGDetailWrapper epgDetailWrapper, String teamImageUrl) {
        SeriesTagPriorityOptionsFragment seriesTagPriorityOptionsFragment = new SeriesTagPriorityOptionsFragment();

        seriesTagPriorityOptionsFragment.requestCode = reqCode;
        seriesTagPriorityOptionsFragment.resultTargetFragment = resultTargetFrag;
        seriesTagPriorityOptionsFragment.selectedSeriesLinkId = selectedSeriesLinkId;
        seriesTagPriorityOptionsFragment.seriesTags = new ArrayList<SeriesTag>();
        seriesTagPriorityOptionsFragment.epgDetailWrapper = epgDetailWrapper;
        seriesTagPriorityOptionsFragment.teamImageUrl = teamImageUrl;
        if (seriesTags != null) {
            seriesTagPriorityOptionsFragment.seriesTags.addAll(seriesTags);
        }

        return seriesTagPriorityOptionsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (AppCompatActivity) getActivity();

        // Inflated once and kept, so list and listener setup are not repeated on later
        // onCreateView calls.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_series_tag_priority, container, false);
            if (epgDetailWrapper != null) {
                if (isSmallDevice()) {
                    setCustomizedToolbar(this, epgDetailWrapper.currentProgramName, R.id.toolbar, R.layout.options_dialog_actionbar, R.id.imageView_goback_parent, R.id.textview_title, fragmentView, false);
                    // The toolbar's back replaces the top view's close button, as in setScrollingBehaviourFor1ft.
                    fragmentView.findViewById(R.id.imageButton_close).setVisibility(View.INVISIBLE);
                } else {
                    SimpleDraweeView topImageView;
                    // top image
                    if (epgDetailWrapper.isMatch && teamImageUrl != null) {
                        topImageView = (SimpleDraweeView) fragmentView.findViewById(R.id.image_tv_program);
                        resetTeamImageSize(fragmentView, topImageView);
                        setProgramTopLayout(this, fragmentView, teamImageUrl, false);
                    } else {
                        topImageView = (SimpleDraweeView) fragmentView.findViewById(R.id.image_tv_program);
                        resetRecordingTopImageSize(fragmentView, topImageView);
                        setProgramTopLayout(this, fragmentView, epgDetailWrapper, false);
                    }
                    setCloseButtonToBackIconAndListener(this, fragmentView, false);
                }

                // The Done button is looked up after the list is built; onListViewDataChanged
                // needs it set before the first reorder callback arrives.
                setupListView(resultTargetFragment, requestCode);
                seriesReorderButton = (ButtonFetchTv) fragmentView.findViewById(R.id.fragment_series_tag_priority_done);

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
        //Reset result

        result(getParentFragment(), this, requestCode, Activity.RESULT_CANCELED, null);
        return true;
    }

    private void setupListView(final Class<?> resultTargetFrag, final int reqCode) {
        listView = (RecyclerView) fragmentView.findViewById(R.id.listview_series_tags_priority);

        // The adapter gets this fragment as its listener, which is how drag starts and data
        // changes reach onStartDrag and onListViewDataChanged.
        arrayAdapter = new SeriesTagPriorityAdapter(getContext(), seriesTags, this, this.selectedSeriesLinkId);
        listView.setAdapter(arrayAdapter);
        LinearLayoutManager linearLayout = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(linearLayout);

        // Drag to reorder
        itemTouchHelperCallback = new SimpleItemTouchHelperCallback(arrayAdapter);
        mItemTouchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        mItemTouchHelper.attachToRecyclerView(listView);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(),DividerItemDecoration.VERTICAL);
        listView.addItemDecoration(dividerItemDecoration);

    }

    public void onSeriesTagReorderDone(View v) {
        // Reads the order as the adapter holds it now, after any drags, and turns it into an array
        // for the Intent.
        List<SeriesTag> seriesTags = arrayAdapter.getData();
        SeriesTag[] array = seriesTags.toArray(new SeriesTag[arrayAdapter.getData().size()]);


        Intent data = new Intent();
        data.putExtra("SERIES_TAG_LIST", array);

        result(getParentFragment(), this, requestCode, Activity.RESULT_OK, data);
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        if(mItemTouchHelper != null){
            mItemTouchHelper.startDrag(viewHolder);
        }
    }

    @Override
    public void onListViewDataChanged(List<VisualDataEntity> data) {
        // Done becomes enabled on the first change and is never disabled again here.
        seriesReorderButton.setEnabled(true);
    }
}
