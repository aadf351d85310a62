package au.com.velriria.library.app.task.server;

import android.os.AsyncTask;

import au.com.velriria.library.app.common.ChannelFetcher;
import au.com.velriria.library.app.common.IChannelProgramResultsReceiver;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This task makes a single EPG request for a channel list and delivers the
 * data to the caller through a callback.
 */
public class MultiChannelEPGTask extends AsyncTask<Void, Void, TaskCallback> {
    private BaseActivity mBaseActivity;
    private List<ChannelEntity> channelEntityList;
    private Map<String, ChannelEntity> channelList = new HashMap<>();
    private List<String> channelIds = new LinkedList<>();
    private List<ChannelEntity> virtualChannelPath = new ArrayList<>();
    /**
     * Starts as Error and changes only when the EPG request reports Successful, so any other
     * request state leaves Error.
     */
    private TaskCallback taskCallback = TaskCallback.Error;
    private IChannelProgramResultsReceiver tvProgramCallback;
    private Map<String, List<TVProgramItem>> mProgramItems = new HashMap<>();
    private HashMap<String, List<TVProgramItem>> mVirtualProgramItems = new HashMap<>();
    private long startTime;
    private long duration;

    /**
     * @param channelEntityList    Channel Entity List for which EPG data will be fetched
     * @param virtualChannelPath   VirtualChannels entity list.
     * @param startTime            Start time of program
     * @param endTime              End time of program
     * @param tvProgramCallback    Callback handler to deliver EPG data to calling object.
     */
    public MultiChannelEPGTask(final BaseActivity baseActivity, final List<ChannelEntity> channelEntityList,
                               final List<ChannelEntity> virtualChannelPath, final long startTime,
                               final long endTime, IChannelProgramResultsReceiver tvProgramCallback) {
        mBaseActivity = baseActivity;
        this.tvProgramCallback = tvProgramCallback;
        this.startTime = startTime;
        // Window length in the same units as the times; for example, start 1000 and end 4600 give
        // a duration of 3600.
        this.duration = endTime - startTime;
        this.channelEntityList = channelEntityList;
        this.virtualChannelPath = virtualChannelPath;
    }

    @Override
    protected TaskCallback doInBackground(Void... params) {
        // Null entries and entries without a channel id are skipped. A repeated id keeps the last
        // entity in the map but appears twice in the id list.
        for (ChannelEntity channelEntity : channelEntityList) {
            if (channelEntity != null && channelEntity.getChannelId() != null) {
                channelList.put(channelEntity.getChannelId(), channelEntity);
                channelIds.add(channelEntity.getChannelId());
            }
        }

        fetchEPGData(channelIds, startTime, duration);

        return taskCallback;
    }

    @Override
    protected void onPostExecute(TaskCallback taskCallback) {
        // Results are delivered whatever the task result, so on failure the receiver gets whatever
        // the maps hold.
        super.onPostExecute(taskCallback);

        // Execute callback and provide EPG list
        tvProgramCallback.onResultsReceived(mProgramItems, mVirtualProgramItems);
    }

    /**
     * Fetches EPG data using api wrapper
     *
     * @param channelIds      list of channelIds for which EPG needs to be fetched
     * @param startTime       Start time of program
     * @param duration        Length of the requested time window
     */
    private void fetchEPGData(final List<String> channelIds, final long startTime, final long duration) {
        // The request covers the same window that the program filter below uses.
        final EpgData epgData = new EpgData(channelIds, false, startTime, duration, new IEpgDataCallback() {
            @Override
            public void onEvent(TaskEvent taskEvent, RequestState requestState, EpgDataResponse epgDataResponse) {
                if (requestState == RequestState.Successful) {
                    // Walk the channels returned for the requested channelIds
                    for (Channel channel : epgDataResponse.getChannels().getChannelList()) {
                        // Null when the response holds a channel id that was not requested. The
                        // epg id step below guards against that.
                        ChannelEntity channelEntity = channelList.get(channel.getChannelId());
                        List<TVProgramItem> programEntities = new ArrayList<>();
                        List<Program> programs = channel.getProgramList();

                        // A channel with no program list still gets an empty list stored for it
                        // below.
                        if (programs != null) {
                            // Create program item for programs list and fill in data
                            for (int i = 0; i < programs.size(); i++) {
                                Program program = programs.get(i);

                                // Keeps programs that overlap the window. For a window 1000–4600,
                                // a program at 900–1100 is kept. Programs ending exactly at 1000
                                // or starting at 4600 are dropped.
                                if (program.getEnd() > startTime && program.getStart() < (startTime + duration)) {
                                    program.setChannelId(channel.getChannelId());
                                    TVProgramItem tvProgramItem = ChannelFetcher.programItemFactory(program, channelEntity, null);
                                    tvProgramItem.setChannelId(channel.getChannelId());
                                    programEntities.add(tvProgramItem);

                                    if (channelEntity != null && channelEntity.getEpgChannelId() != null) {
                                        tvProgramItem.setEpgChannelId(channelEntity.getEpgChannelId());
                                    }
                                }
                            }

                            // Sort programs by end time
                            Collections.sort(programEntities, new Comparator<TVProgramItem>()
                            {
                                public int compare(TVProgramItem TVProgramItem1, TVProgramItem TVProgramItem2)
                                {
                                    // Ascending by end time: the result is negative when the first
                                    // item ends earlier.
                                    return (int) (TVProgramItem1.getCurrentProgramEndTime() - TVProgramItem2.getCurrentProgramEndTime());
                                }
                            });
                        }

                        // If the response lists a channel twice, the later list replaces the
                        // earlier one.
                        mProgramItems.put(channel.getChannelId(), programEntities);
                    }

                    taskCallback = TaskCallback.Successful;
                }
            }
        });

        // Execute async task
        epgData.execute();
    }
}
