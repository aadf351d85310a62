/*
 * Lists program items for a channel under the watch label. Each row and a divider after it are
 * added straight into a LinearLayout, with a TopShowsAdapter supplying the row views. Creation
 * goes through newInstance, which stores the list, channel and selection listener. onCreateView
 * inflates once and reuses the same view afterwards. Every view creation and updateData call
 * rebuilds the adapter. refresh, which both Otto event handlers call, keeps the adapter and
 * redraws the rows. A tapped row is passed on to the listener's epgItemSelected.
 */
package au.com.velriria.app.fragment.detail;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import au.com.velriria.app.R;
import au.com.velriria.app.activity.NotificationHandler;
import au.com.velriria.app.adapter.TopShowsAdapter;
import au.com.velriria.library.app.common.RecordingManager;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.TVProgramItem;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.squareup.otto.Subscribe;

import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("unused")
public final class VirtualProgramFragment extends DetailsUtilityFragment implements TopShowsAdapter.AdapterItemClickedListener{

    private final static String TAG = "VirtualProgramFragment";
    /**
     * Cached view; null until the first onCreateView, after which the same instance is returned on
     * each later call.
     */
    private View fragmentView = null;
    private LinearLayout listLayout;
    private List<TVProgramItem> programItemList = new LinkedList<>();
    private TopShowsAdapter tvGuideAdapter;
    private ChannelEntity channelEntity;
    /**
     * Taken from getActivity when first inflated, then passed to the adapter and the divider
     * factory.
     */
    private Activity activity;
    private VirtualProgramFragmentInterface virtualProgramFragmentInterface;

    /**
     * Stores the arguments in fields; the listener parameter named topShowsFragmentInterface
     * becomes virtualProgramFragmentInterface.
     */
    public static VirtualProgramFragment newInstance(List<TVProgramItem> programItemList, ChannelEntity channelEntity, VirtualProgramFragmentInterface topShowsFragmentInterface){
        VirtualProgramFragment virtualProgramFragment = new VirtualProgramFragment();
        virtualProgramFragment.programItemList = programItemList;
        virtualProgramFragment.channelEntity = channelEntity;
        virtualProgramFragment.virtualProgramFragmentInterface = topShowsFragmentInterface;
        return virtualProgramFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_catchup_thumbnails, container, false);
            listLayout = fragmentView.findViewById(R.id.linearLayout_episodeList);
            activity = getActivity();
        } else {
            // Removes the cached view from its previous parent so it can be returned and attached
            // again without an IllegalStateException from the framework.
            ViewGroup parent = (ViewGroup) fragmentView.getParent();
            if (parent != null) {
                parent.removeView(fragmentView);
            }

        }
        // Runs whether the view was new or reused, so each view creation gives a new adapter and
        // freshly drawn rows.
        setData();

        return fragmentView;
    }

    public void updateData(List<TVProgramItem> programItemList, ChannelEntity channelEntity){
        // Only an attached fragment takes the new list and channel; otherwise the call leaves the
        // old fields unchanged.
        if(isAdded()) {
            this.programItemList = programItemList;
            this.channelEntity = channelEntity;
            setData();
        }
    }

    /**
     * The adapter must be rebuilt before the rows, since generateListView reads tvGuideAdapter.
     */
    private void setData(){
        setTitle();
        createAdapter();
        generateListView();
    }

    public void refresh(){

        // A null adapter means setData has not run yet, so there is nothing to redraw. Rows live
        // directly in the LinearLayout, so they are rebuilt after notifying the adapter.
        if(tvGuideAdapter != null){
            tvGuideAdapter.notifyDataSetChanged();
            generateListView();
        }
    }

    /**
     * Shows the title with the watch label and hides the see-more text and indicator image that
     * the shared layout contains.
     */
    private void setTitle(){
        TextViewFetchTv title = fragmentView.findViewById(R.id.textView_title);
        title.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.label_watch));

        View touchToPlay = fragmentView.findViewById(R.id.textView_seeMore);
        touchToPlay.setVisibility(View.GONE);

        View imageIndicator = fragmentView.findViewById(R.id.imageview_indicator);
        imageIndicator.setVisibility(View.GONE);
    }


    private void createAdapter(){
        // Built against whatever list and channel are current, with this fragment handling row
        // clicks.
        tvGuideAdapter = new TopShowsAdapter(activity, programItemList, channelEntity, this);
    }

    private void generateListView(){

        // Starts from an empty layout so each call draws the list once.
        listLayout.removeAllViews();

        int divider_size = getResources().getDimensionPixelSize(R.dimen.size_divider);
        //add a divider on top of list view
        View separatorView = Functionality.getDividerView(activity, R.color.divider,-1, divider_size, 0, 0);
        listLayout.addView(separatorView);

        //add list items one by one
        for(int i = 0; i < programItemList.size(); i++){
            // No view is recycled here; the adapter builds every row anew. With 2 items the layout
            // holds 5 children: divider, row, divider, row, divider.
            View view = tvGuideAdapter.getView(i,null,listLayout);
            listLayout.addView(view);
            // A separate divider instance each time, as one view cannot sit in the layout twice.
            separatorView = Functionality.getDividerView(activity, R.color.divider,-1, divider_size,0,0);
            listLayout.addView(separatorView);
        }
    }

    @Subscribe
    public void onRecordingsListUpdated(RecordingManager.RecordingListUpdated recordingListUpdated){
        Log.d(TAG,"Virtual channels fragment updated");
        // Redraws only while the fragment is attached to an activity.
        if(getActivity() != null && isAdded()) {
            refresh();
        }
    }

    @Subscribe
    public void onNotificationCreated(NotificationHandler.NotificationCreated notificationCreated){
        Log.d(TAG,"Notification created");
        // Relies on refresh's own adapter null check, with no attached check here.
        refresh();
    }

    @Override
    public void adapterItemClicked(TVProgramItem programItem) {
        virtualProgramFragmentInterface.epgItemSelected(programItem);
    }

    /**
     * Receives the program chosen in this list.
     */
    public interface VirtualProgramFragmentInterface{

        void epgItemSelected(TVProgramItem programItem);

    }

}
