/*
 * Shows a titled vertical list of program items for one channel, drawing every row up front into a
 * LinearLayout from a TopShowsAdapter instead of using a scrolling adapter view. newInstance
 * stores the list, channel and selection callback in fields. onCreateView inflates the layout once
 * and reuses it on later calls, then setData sets the title, builds a fresh adapter and redraws
 * the rows. updateData swaps in new data while the fragment is attached, and refresh plus the two
 * bus handlers redraw with the existing adapter. Row clicks come back through adapterItemClicked
 * and go to the callback.
 */
package au.com.velriria.app.fragment.detail;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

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
public final class TopShowsFragment extends DetailsUtilityFragment implements TopShowsAdapter.AdapterItemClickedListener{

    private final static String TAG = "TopShowsFragment";
    /**
     * Kept across onCreateView calls so the layout is inflated only once; null means it has not
     * been inflated yet.
     */
    private View fragmentView = null;
    private LinearLayout listLayout;
    /**
     * Starts empty, so with no supplied list generateListView draws only the top divider;
     * newInstance and updateData replace this reference with the caller's list.
     */
    private List<TVProgramItem> programItemList = new LinkedList<>();
    private TopShowsAdapter tvGuideAdapter;
    private ChannelEntity channelEntity;
    private AppCompatActivity activity;
    private TopShowsFragmentInterface topShowsFragmentInterface;

    /**
     * Values are assigned straight to fields, not to the arguments bundle; the callback is the one
     * that adapterItemClicked forwards to.
     */
    public static TopShowsFragment newInstance(List<TVProgramItem> programItemList, ChannelEntity channelEntity, TopShowsFragmentInterface topShowsFragmentInterface){
        TopShowsFragment topShowsFragment = new TopShowsFragment();
        topShowsFragment.programItemList = programItemList;
        topShowsFragment.channelEntity = channelEntity;
        topShowsFragment.topShowsFragmentInterface = topShowsFragmentInterface;
        return topShowsFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_catchup_thumbnails, container, false);
            listLayout = fragmentView.findViewById(R.id.linearLayout_episodeList);
            activity = (AppCompatActivity)getActivity();
        } else {
            // A view can have only one parent, so the retained view is detached from its old
            // container before being returned again; adding a view that still has a parent throws
            // IllegalStateException.
            ViewGroup parent = (ViewGroup) fragmentView.getParent();
            if (parent != null) {
                parent.removeView(fragmentView);
            }

        }
        // Runs on both paths, so each view creation rebuilds the adapter from the current fields
        // and redraws all rows.
        setData();

        return fragmentView;
    }

    public void updateData(List<TVProgramItem> programItemList, ChannelEntity channelEntity){
        // When the fragment is not attached, nothing happens and the passed list and channel are
        // not stored, because setData needs the view, resources and activity.
        if(isAdded()) {
            this.programItemList = programItemList;
            this.channelEntity = channelEntity;
            setData();
        }
    }

    /**
     * createAdapter must run before generateListView, which asks tvGuideAdapter for each row view.
     */
    private void setData(){
        setTitle();
        createAdapter();
        generateListView();
    }

    public void refresh(){

        // Does nothing until setData has created an adapter. The rows are plain children of
        // listLayout, not of an AdapterView, so notifyDataSetChanged alone redraws nothing and the
        // rows are rebuilt.
        if(tvGuideAdapter != null){
            tvGuideAdapter.notifyDataSetChanged();
            generateListView();
        }
    }

    /**
     * The shared thumbnail layout also holds a see-more text and an indicator image, which are
     * hidden here while the title shows the top shows label.
     */
    private void setTitle(){
        TextViewFetchTv title = fragmentView.findViewById(R.id.textView_title);
        title.setVisibility(View.VISIBLE);
        title.setText(getString(R.string.label_top_shows));

        View touchToPlay = fragmentView.findViewById(R.id.textView_seeMore);
        touchToPlay.setVisibility(View.GONE);

        View imageIndicator = fragmentView.findViewById(R.id.imageview_indicator);
        imageIndicator.setVisibility(View.GONE);
    }


    private void createAdapter(){
        tvGuideAdapter = new TopShowsAdapter(activity, programItemList, channelEntity, this);
    }

    private void generateListView(){

        // Clears the old rows first so repeated calls do not stack duplicates.
        listLayout.removeAllViews();

        int divider_size = getResources().getDimensionPixelSize(R.dimen.size_divider);
        //add a divider on top of list view
        View separatorView = Functionality.getDividerView(activity, R.color.divider,-1, divider_size, 0, 0);
        listLayout.addView(separatorView);

        //add list items one by one
        for(int i = 0; i < programItemList.size(); i++){
            // convertView is null, so each position gets a newly built row; n items leave 2n+1
            // children, for example 3 items give 7: a divider, then row and divider three times.
            View view = tvGuideAdapter.getView(i,null,listLayout);
            listLayout.addView(view);
            // A new divider for every row, because one view instance can be added to only one
            // parent.
            separatorView = Functionality.getDividerView(activity, R.color.divider,-1, divider_size,0,0);
            listLayout.addView(separatorView);
        }
    }

    @Subscribe
    public void onRecordingsListUpdated(RecordingManager.RecordingListUpdated recordingListUpdated){
        Log.d(TAG,"Top shows fragment updated");
        // Skips the redraw while detached, since generateListView needs resources and the inflated
        // layout.
        if(getActivity() != null && isAdded()) {
            refresh();
        }
    }

    @Subscribe
    public void onNotificationCreated(NotificationHandler.NotificationCreated notificationCreated){
        Log.d(TAG,"Notification created");
        // Calls refresh directly; refresh itself only checks that an adapter exists.
        refresh();
    }

    @Override
    public void adapterItemClicked(TVProgramItem programItem) {
        topShowsFragmentInterface.epgItemSelected(programItem);
    }

    /**
     * Implemented by whoever creates the fragment, to receive the program picked from the list.
     */
    public interface TopShowsFragmentInterface{

        void epgItemSelected(TVProgramItem programItem);

    }

}
