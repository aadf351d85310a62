/*
 * Loads the guide for one channel on a worker thread and delivers programme items to an
 * ITVProgramCallback in onPostExecute. The EpgData request callback keeps programmes that have not
 * ended by server time. Each is turned into a TVProgramItem filled in from channelEntity, and the
 * one that ends first is recorded as the channel's live item. Items are sorted by end time unless
 * only top shows were requested. With no channel entity nothing is fetched, and the callback gets
 * Error with a null list.
 */
package au.com.velriria.library.app.task.server;

import android.os.AsyncTask;
import android.util.Log;

import au.com.velriria.library.app.common.ChannelFetcher;
import au.com.velriria.library.app.notification.ITVProgramCallback;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.TVProgramItem;
import au.com.velriria.library.communication.entity.EpgDataResponse;
import au.com.velriria.library.communication.entity.epg.Channel;
import au.com.velriria.library.communication.entity.epg.Program;
import au.com.velriria.library.communication.notification.IEpgDataCallback;
import au.com.velriria.library.communication.request.core.EpgData;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.app.BaseActivity;
import au.com.velriria.library.utility.common.Functionality;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This class handles the asynchronous task  of getting the epg guide for a single channel.
 **/

public class SingleChannelEPGTask extends AsyncTask<Void, Void, TaskCallback> {
    private BaseActivity mBaseActivity;
    private ITVProgramCallback tvProgramCallback;
    /**
     * mProgramItems stays null until a successful response with exactly one channel;
     * mVirtualProgramItems is never assigned here, so it is delivered as null.
     */
    private List<TVProgramItem> mProgramItems, mVirtualProgramItems;
    private TaskCallback taskCallback = TaskCallback.Error;
    private ChannelEntity channelEntity;
    /**
     * Also passed to the request; when true, items keep the order of the response.
     */
    private boolean onlyFetchTopShows = false;
    private boolean includeTopShowId;

    /**
     * Instantiates a new Single channel epg task.
     *
     * @param mBaseActivity               the m base activity
     * @param channelEntity               the channel entity
     * @param iTVProgramCallback the tv program callback
     */
    public SingleChannelEPGTask(BaseActivity mBaseActivity, ChannelEntity channelEntity, ITVProgramCallback iTVProgramCallback) {
        this.mBaseActivity = mBaseActivity;
        this.tvProgramCallback = iTVProgramCallback;
        this.channelEntity = channelEntity;
    }

    /**
     * Instantiates a new Single channel epg task.
     *
     * @param mBaseActivity               the m base activity
     * @param channelEntity               the channel entity
     * @param onlyFetchTopShows           the only fetch top shows
     * @param includeTopShowId the include top show id
     * @param iTVProgramCallback the tv program callback
     */
    public SingleChannelEPGTask(BaseActivity mBaseActivity, ChannelEntity channelEntity, boolean onlyFetchTopShows, boolean includeTopShowId, ITVProgramCallback iTVProgramCallback) {
        this.mBaseActivity = mBaseActivity;
        this.tvProgramCallback = iTVProgramCallback;
        this.onlyFetchTopShows = onlyFetchTopShows;
        this.channelEntity = channelEntity;
        this.includeTopShowId = includeTopShowId;
    }

    @Override
    protected TaskCallback doInBackground(Void... params) {
        // A null entity skips the request, so the result stays Error.
        if (channelEntity != null) {
            fetchEPGData(channelEntity.getChannelId());
        }

        return taskCallback;
    }

    @Override
    protected void onPostExecute(TaskCallback taskCallback) {
        super.onPostExecute(taskCallback);
        // tvProgramCallback is called without a null check, so it must be set.
        tvProgramCallback.onEvent(taskCallback, null, null, null, mProgramItems, mVirtualProgramItems,-1);
    }

    private void fetchEPGData(final String channelId) {
        EpgData epgData = new EpgData(channelId,onlyFetchTopShows,includeTopShowId, new IEpgDataCallback() {
            @Override
            public void onEvent(TaskEvent type, RequestState requestState, EpgDataResponse epgDataResponse) {
                if (requestState == RequestState.Successful) {
                    List<Channel> channels = epgDataResponse.getChannels().getChannelList();

                    // Exactly one channel is expected; zero or several are logged and still
                    // flagged Successful, with mProgramItems unchanged.
                    if(channels.size() == 1) {
                        List<TVProgramItem> programItems = new ArrayList<>();
                        TVProgramItem liveItem = null;
                        List<Program> programList = channels.get(0).getProgramList();
                        for (int i = 0; i < programList.size(); i++) {
                            Program program = programList.get(i);
                            // Keeps programmes ending after now, including the one airing; server
                            // time is read again for each programme.
                            if (program.getEnd() > Functionality.currentTimeAccordingToServer()) {
                                // The requested channel id is set on both the programme and its
                                // item.
                                program.setChannelId(channelId);
                                TVProgramItem tvProgramItem = ChannelFetcher.programItemFactory(program, channelEntity, null);
                                tvProgramItem.setChannelId(channelId);
                                tvProgramItem.setChannelName(channelEntity.getChannelName());
                                tvProgramItem.setHlsURL(channelEntity.getHlsUrl());
                                tvProgramItem.setTopShowId(program.getTopShowId());
                                // The kept programme that ends first is the one currently airing.
                                if (liveItem == null || tvProgramItem.getCurrentProgramEndTime() < liveItem.getCurrentProgramEndTime()) {
                                    liveItem = tvProgramItem;
                                }
                                // The item's EPG channel id is only overwritten when the entity
                                // has one.
                                if (channelEntity.getEpgChannelId() != null) {
                                    tvProgramItem.setEpgChannelId(channelEntity.getEpgChannelId());
                                }
                                programItems.add(tvProgramItem);
                            }
                        }

                        // Stored on the shared entity so holders of it see the live programme; the
                        // entity is left unchanged when no programme remains.
                        if (liveItem != null) {
                            channelEntity.setLiveTVProgramItem(liveItem);
                        }

                        if(!onlyFetchTopShows) {
                            // Sorts by end time, earliest first: items ending at 2000 and 1500
                            // come out as 1500, then 2000.
                            Collections.sort(programItems, new Comparator<TVProgramItem>() {
                                public int compare(TVProgramItem item1, TVProgramItem item2) {
                                    return (int) (item1.getCurrentProgramEndTime() - item2.getCurrentProgramEndTime());
                                }
                            });
                        }
                        mProgramItems = programItems;
                    } else {
                        Log.e("SingleChannelEPGTask", "We have more than one channel when we asked for only one.");
                    }

                    // Reached by both the single-channel and the mismatched-count branches.
                    taskCallback = TaskCallback.Successful;
                }
            }
        });
        epgData.execute();
    }
}
