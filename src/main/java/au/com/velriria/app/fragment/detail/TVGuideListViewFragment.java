/*
 * Shows one channel's upcoming programs in a sticky-header list with a tappable side index.
 * newInstance stores the channel, the host activity, the time to scroll to and the callbacks;
 * onCreateView builds the views once and calls loadChannelData. loadChannelData shows a spinner
 * and asks the view model for either a virtual channel's week of schedules or a regular channel's
 * EPG. The observers then either call setupListView or show an empty view with a refresh button.
 * setupListView builds the adapter and side index and reports the top program's start time through
 * OnEPGScrolledListener. While resumed, event-bus events refresh the adapter or replace the
 * virtual program list.
 */
package au.com.velriria.app.fragment.detail;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import au.com.velriria.app.CoreActivity;
import au.com.velriria.app.R;
import au.com.velriria.app.activity.NotificationHandler;
import au.com.velriria.app.fetchepg.TVGuideFragment;
import au.com.velriria.app.fetchepg.TVGuideFragmentKt;
import au.com.velriria.app.fetchepg.list.TVGuideStickyHeaderListAdapter;
import au.com.velriria.app.service.TVGuideListViewFragmentViewModel;
import au.com.velriria.app.widget.stickyheader.StickyListHeadersListView;
import au.com.velriria.library.app.common.RecordingManager;
import au.com.velriria.library.app.common.StateManager;
import au.com.velriria.library.app.common.VirtualChannelManager;
import au.com.velriria.library.app.common.VirtualChannelManagerKt;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.TVProgramItem;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.events.EventBus;
import au.com.velriria.library.utility.widget.CircularProgressView;
import au.com.velriria.library.utility.widget.TextViewFetchTv;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Presents channel programs in a list
 */

public class TVGuideListViewFragment extends DetailsUtilityFragment implements TVGuideStickyHeaderListAdapter.AdapterItemClickedListener {

    private String TAG = "TVGuideListViewFrag";

    /**
     * Set only by newInstance; onCreateView and setupListView dereference it for drawables,
     * inflation and runOnUiThread.
     */
    private CoreActivity activity;

    /**
     * Receives the start time of the top visible program; updateScrollLocation calls it without a
     * null check once an adapter exists.
     */
    private OnEPGScrolledListener mScrollCallback;

    /**
     * When null, onCreateView builds nothing and returns null.
     */
    public ChannelEntity channelEntity;
    /**
     * Optional; adapterItemClicked forwards only when it is non-null.
     */
    private ListAdapterClickInterface adapterClickInterface;

    private TVGuideStickyHeaderListAdapter tvGuideAdapter;
    private StickyListHeadersListView listView;
    private LinearLayout emptyProgramLayout;
    private CircularProgressView progressView;
    private LinearLayout indexLayout;
    /**
     * Non-null once the views are built, so later onCreateView calls return the same view without
     * loading data again.
     */
    private View fragmentView = null;
    private TVGuideListViewFragmentViewModel viewModel;
    // Data model
    private List<TVProgramItem> programItemList = new LinkedList<>();
    /**
     * Holds a virtual channel's programs from the one currently airing onward; setupListView
     * prefers it whenever it is non-empty.
     */
    private List<TVProgramItem> virtualProgramItemList = new LinkedList<>();

    // Keep track of the current index of the program at the top of the view
    private int firstVisible = 0;

    // Time the list scrolls to once it has been set up
    private long scrollToTime = 0;

    /**
     * Load start and end times are stamped into this shared object and sent by
     * addLoadingEPGSplunkEvent after each response.
     */
    private TVGuideFragment.LoadingEPGEventParams loadingEPGEventParams;

    public interface ListAdapterClickInterface{
        void adapterItemClicked(TVProgramItem tvProgramItem, ChannelEntity selectedChannel);
    }

    /**
     * Fields are assigned straight onto the new instance; onCreateView needs channelEntity and
     * activity, and loadChannelData needs loadingEPGEventParams.
     */
    public static TVGuideListViewFragment newInstance(CoreActivity activity, ChannelEntity channelEntity, long scrollToTime, OnEPGScrolledListener scrollCallback, ListAdapterClickInterface adapterClickInterface, TVGuideFragment.LoadingEPGEventParams loadingEPGEventParams) {
        TVGuideListViewFragment tvGuideFragment = new TVGuideListViewFragment();
        tvGuideFragment.activity = activity;
        tvGuideFragment.mScrollCallback = scrollCallback;
        tvGuideFragment.adapterClickInterface = adapterClickInterface;
        tvGuideFragment.channelEntity = channelEntity;
        tvGuideFragment.scrollToTime = scrollToTime;
        tvGuideFragment.loadingEPGEventParams = loadingEPGEventParams;
        return tvGuideFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so the @Subscribe handlers below get no events while
        // paused; onPause undoes this.
        EventBus.getInstance().registerOnMainThread(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getInstance().unregisterOnMainThread(this);
    }

    /**
     * Does nothing before setupListView has created the adapter or while the fragment is detached
     * from an activity.
     */
    public void notifyAdapter(){
        if (tvGuideAdapter != null && getActivity() != null){
            tvGuideAdapter.notifyDataSetChanged();
        }
    }

    public interface OnEPGScrolledListener {
        void onScrollLocationChanged(long timeInMilliseconds);
    }

    /**
     * Filters programItemList, then sends message code 1 to the given handler so the handler's
     * thread can react once filtering is done.
     */
    public class FilterProgramsTask implements Runnable {

        Handler handler;

        FilterProgramsTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            filterPrograms();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Same pattern as FilterProgramsTask, but for the virtual program list.
     */
    public class FilterVirtualProgramsTask implements Runnable {

        Handler handler;

        FilterVirtualProgramsTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            filterVirtualPrograms();
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (fragmentView == null && channelEntity != null) {
            fragmentView = inflater.inflate(R.layout.fragment_tv_guide_list, container, false);
            listView = (StickyListHeadersListView) fragmentView.findViewById(R.id.listview_tv_guide);

            emptyProgramLayout = (LinearLayout) fragmentView.findViewById(R.id.linearLayout_noProgram);
            progressView = (CircularProgressView) fragmentView.findViewById(R.id.progressBar_loading);
            viewModel = ViewModelProviders.of(this).get(TVGuideListViewFragmentViewModel.class);
            // Touch handler for the side index: every touch event, including moves, is tested
            // against each letter view. The section index stored in the matching view's tag jumps
            // the list to that section's first item, and the new location is reported. Returning
            // true consumes all touches, so dragging along the index scrolls continuously.
            indexLayout = new LinearLayout(getActivity()) {


                @Override
                public boolean dispatchTouchEvent(MotionEvent ev) {
                    int x = Math.round(ev.getX());
                    int y = Math.round(ev.getY());

                    for (int i = 0; i < indexLayout.getChildCount(); i++) {
                        TextViewFetchTv view = (TextViewFetchTv) indexLayout.getChildAt(i);
                        if (view != null) {
                            // The bounds use strict inequalities, so a point exactly on a letter's
                            // edge matches no letter.
                            if ((x > view.getLeft() && x < view.getRight()) && (y > view.getTop() && y < view.getBottom())) {
                                Integer position = (Integer) view.getTag();
                                if (position != null) {
                                    // Letters exist only after displayIndex has run in
                                    // setupListView, so tvGuideAdapter is already set when a tag
                                    // is found.
                                    listView.setSelection(tvGuideAdapter.getPositionForSection(position));
                                    updateScrollLocation();
                                }
                            }
                        }
                    }
                    return true;
                }
            };
            RelativeLayout.LayoutParams scrollerLayoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            scrollerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // The width from padding_two_unit replaces WRAP_CONTENT; the height still wraps the
            // letters.
            scrollerLayoutParams.width = (int) getResources().getDimension(R.dimen.padding_two_unit);
            indexLayout.setLayoutParams(scrollerLayoutParams);
            indexLayout.setGravity(Gravity.CENTER);
            indexLayout.setOrientation(LinearLayout.VERTICAL);
            indexLayout.setBackground(activity.getDrawable(R.drawable.day_selector_background));
            ((RelativeLayout) fragmentView.findViewById(R.id.day_selector)).addView(indexLayout);
            // Runs only on the first creation, because fragmentView is cached above.
            loadChannelData();
        }
        return fragmentView;
    }
    /**
     * Needs the views from onCreateView; also called at the start of each load, which hides the
     * side index.
     */
    public void hideListAndShowProgress() {
        listView.setVisibility(View.GONE);
        emptyProgramLayout.setVisibility(View.GONE);
        indexLayout.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    @Subscribe
    public void virtualChannelsUpdated(VirtualChannelManager.VirutalChannelsUpdated virutalChannelsUpdated) {
        if (channelEntity != null && virutalChannelsUpdated.channelId.equals(channelEntity.getChannelId())) {
            List<TVProgramItem> updatedVirtualProgramItemList = VirtualChannelManager.getInstance().getShiftedVirtualProgramList(channelEntity.getChannelId());
            for (TVProgramItem tvProgramItem : updatedVirtualProgramItemList) {
                if (tvProgramItem.getProgramStartTimeInMilliseconds() >= System.currentTimeMillis()) {
                    channelEntity.setCurrentProgram(tvProgramItem);
                    break;
                }
            }
            virtualProgramItemList = updatedVirtualProgramItemList;
            // The adapter is created only in setupListView, so it is updated only once the list
            // has been set up.
            if (tvGuideAdapter != null) {
                tvGuideAdapter.setDataList(updatedVirtualProgramItemList);
            }
            notifyAdapter();
        }
    }

    /**
     * Compares the day of month of the last program with the day of month six days from today. If
     * it is larger, every program with that day of month is removed. For example, if today is the
     * 10th the limit is 16, so a list ending on the 17th loses all of its items for the 17th.
     */
    private void filterPrograms() {
        // Look for item at end of day
        if (programItemList != null && !programItemList.isEmpty()){
            int endDayValue = programItemList.get(programItemList.size() - 1).getProgramDayOfMonth();

            Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(new Date());

            calendar.add(Calendar.DAY_OF_YEAR, 6);
            int maxDateValue = calendar.get(Calendar.DAY_OF_MONTH);

            if (endDayValue > maxDateValue){
                Iterator<TVProgramItem> iterator = programItemList.iterator();

                while (iterator.hasNext()){
                    TVProgramItem programItem = iterator.next();
                    if (programItem.getProgramDayOfMonth() == endDayValue){
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Replaces the list with the manager's shifted list and drops that list's first entry;
     * List.remove(0) throws on an empty list.
     */
    private void filterVirtualPrograms(){
        virtualProgramItemList = VirtualChannelManager.getInstance().getShiftedVirtualProgramList(channelEntity.getChannelId());
        virtualProgramItemList.remove(0);
    }

    /**
     * The work is posted with runOnUiThread because it touches views and the adapter.
     */
    private void setupListView() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing first keeps a reload from the refresh button from adding the letters
                // twice.
                clearSideIndex();
                tvGuideAdapter = new TVGuideStickyHeaderListAdapter(activity, virtualProgramItemList.isEmpty() ? programItemList : virtualProgramItemList, channelEntity, TVGuideListViewFragment.this);
                listView.setAdapter(tvGuideAdapter);
                listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        // Reports only when scrolling settles, while onScroll just records the top
                        // index, so the callback is not fired on every frame.
                        if (scrollState == SCROLL_STATE_IDLE) {
                            updateScrollLocation();
                        }
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        firstVisible = firstVisibleItem;
                    }
                });
                hideProgressAndShowList();
                // The index is built from the adapter's sections and the list is scrolled to its
                // target only after the adapter has been attached.
                displayIndex(tvGuideAdapter);
                scrollTo(scrollToTime);
            }
        });
    }

    /**
     * Uses firstVisible as last recorded by onScroll; does nothing until the adapter exists.
     */
    public void updateScrollLocation() {
        if (tvGuideAdapter != null) {
            TVProgramItem tvProgramItem = tvGuideAdapter.getItemForPosition(firstVisible);
            mScrollCallback.onScrollLocationChanged(tvProgramItem.getProgramStartTimeInMilliseconds());
        }
    }

    /**
     * Does nothing before setupListView has run; the first scroll target instead comes from the
     * scrollToTime field.
     */
    public void scrollTo(long timeInMilliseconds) {
        if (tvGuideAdapter != null) {
            int measuredPosition = tvGuideAdapter.getPositionOfItemClosestToTime(timeInMilliseconds);
            listView.setSelection(measuredPosition);
        }
    }

    private void hideProgressAndShowList() {
        progressView.setVisibility(View.GONE);
        emptyProgramLayout.setVisibility(View.GONE);
        indexLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Each call first shows the spinner, stamps the start time and issues a request. It then
     * observes the matching LiveData, whose callback either builds the list or falls back to the
     * empty view.
     */
    private void loadChannelData() {
        hideListAndShowProgress();
        if (channelEntity.isVirtualChannel()) {
            Log.e("TVGuideList", "Request Virtual Channel " + channelEntity.getChannelName());
            // The start and end times here bracket the virtual channel request for the loading
            // event.
            loadingEPGEventParams.loadAVCStartTime = System.currentTimeMillis();
            // One week in milliseconds
            Long timeSpan = 1000L * 60 * 60 * 24 * 7;
            String cookies = StateManager.getInstance().getCookie();
            String deviceCapabilities = VirtualChannelManagerKt.getHttpCapabilities(BaseActivity.getTopActivity());
            // Requests a span of one week starting from now.
            viewModel.requestVirtualChannelsWithBlockCount(cookies, deviceCapabilities, channelEntity.getVirtualChannelTabPath(), System.currentTimeMillis(), timeSpan);
            viewModel.getVirtualChannelProgram().observe(this, virtualChannelProgram -> {
                // A null program or null schedules fall straight through to the empty view, and no
                // loading event is sent.
                if (virtualChannelProgram != null && virtualChannelProgram.getSchedules() != null){
                    loadingEPGEventParams.loadAVCEndTime = System.currentTimeMillis();
                    addLoadingEPGSplunkEvent();
                    List<ChannelEntity> channelEntities = new ArrayList<>();
                    channelEntities.add(channelEntity);
                    Map<String, List<TVProgramItem>> channelPrograms = VirtualChannelManager.getInstance().convertToTVProgramItem(channelEntities, virtualChannelProgram.getSchedules(), true);
                    List<TVProgramItem> virutalProgramList = channelPrograms.get(channelEntity.getChannelId());
                    // The position found here is where the filtered list starts. For example, with
                    // 48 items and position 5, items 5 to 47 (43 items) are kept.
                    int currentProgramPosition = VirtualChannelManagerKt.getCurrentVirtualProgramPositionForNewAPI(VirtualChannelManager.getInstance(), virutalProgramList);
                    // subList is a view backed by the converted list rather than a separate list.
                    List<TVProgramItem> filteredProgramList = channelPrograms.get(channelEntity.getChannelId()).subList(currentProgramPosition, channelPrograms.get(channelEntity.getChannelId()).size());
                    virtualProgramItemList = filteredProgramList;
                    if (virtualProgramItemList != null && !virtualProgramItemList.isEmpty()) {
                        setupListView();
                        return;
                    }
                }
                hideProgressAndShowEmptyProgramView();
            });
        } else {
            loadingEPGEventParams.loadProgramsStartTime = System.currentTimeMillis();
            String cookies = StateManager.getInstance().getCookie();
            String deviceCapabilities = VirtualChannelManagerKt.getHttpCapabilities(BaseActivity.getTopActivity());
            viewModel.requestEPGForSingleChannel(channelEntity.getChannelId(), cookies, deviceCapabilities);
            viewModel.getEpgResponse().observe(this, epgParser -> {
                // The end time and loading event are recorded even when the response is null.
                loadingEPGEventParams.loadProgramsEndTime = System.currentTimeMillis();
                addLoadingEPGSplunkEvent();
                if (epgParser != null) {
                    programItemList = viewModel.getProgramListFromEPGResponse(channelEntity, epgParser, false);
                    if (programItemList != null && !programItemList.isEmpty()) {
                        setupListView();
                        return;
                    }
                }
                // Reached when the response is null or yields no programs.
                hideProgressAndShowEmptyProgramView();
            });
        }
    }

    /**
     * The refresh button reruns the whole load, which shows the spinner again. The side index
     * stays as hideListAndShowProgress left it.
     */
    private void hideProgressAndShowEmptyProgramView() {
        progressView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        emptyProgramLayout.setVisibility(View.VISIBLE);
        emptyProgramLayout.findViewById(R.id.button_refresh).setOnClickListener(view -> {
            loadChannelData();
        });
    }

    /**
     * Sends the timing params with "list" as the view label.
     */
    private void addLoadingEPGSplunkEvent() {
        TVGuideFragmentKt.addLoadingEPGSplunkEvent("list", loadingEPGEventParams);
    }

    /**
     * Adds one letter view per section character, tagged with its section index starting at 0, for
     * the touch handler above. The cast needs getSections to return a Character array; a null
     * array adds nothing.
     */
    private void displayIndex(TVGuideStickyHeaderListAdapter adapter) {
        Character[] character = (Character[]) adapter.getSections();
        if (character != null) {
            int position = 0;
            for (Character characterValue : character) {
                TextView textView = (TextView) activity.getLayoutInflater().inflate(R.layout
                        .side_index_item, null);
                textView.setText("" + characterValue);
                textView.setTag(position++);
                indexLayout.addView(textView);
            }
        }
    }

    private void clearSideIndex() {
        indexLayout.removeAllViews();
    }

    @Override
    public void adapterItemClicked(TVProgramItem tvProgramItem,  ChannelEntity channelEntity) {
        if (adapterClickInterface != null){
            adapterClickInterface.adapterItemClicked(tvProgramItem, channelEntity);
        }
    }

    @Subscribe
    public void onNotificationConsumed(final NotificationHandler.NotificationRemoved notificationRemoved){
        Log.d(TAG, "Notification consumed");
        if (getActivity() == null || !isAdded()) return;

        notifyAdapter();
    }

    @Subscribe
    public void onNotificationCreated(final NotificationHandler.NotificationCreated notificationCreated){
        Log.d(TAG, "Notification created");
        notifyAdapter();
    }

    @Subscribe
    public void onRecordingsListUpdated(final RecordingManager.RecordingListUpdated recordingListUpdated){
        Log.d(TAG, "TV guide list updated");
        if (getActivity() == null || !isAdded()) return;

        notifyAdapter();
    }
}
