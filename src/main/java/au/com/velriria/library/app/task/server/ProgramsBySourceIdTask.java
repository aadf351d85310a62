/*
 * Fetches programme data for a source id and picks the single soonest programme that has not yet
 * started. It then hands a list holding that item, or an empty list, to an ITVProgramCallback on
 * the UI thread. The request callback scans every channel in the response, filtered by
 * channelEntity when one is given, and keeps the earliest start later than the server's current
 * time. The chosen programme is converted through ChannelFetcher. A successful request is flagged
 * Successful whether or not a programme was found.
 */
package au.com.velriria.library.app.task.server;

import android.app.Activity;
import android.os.AsyncTask;

import au.com.velriria.library.app.common.ChannelFetcher;
import au.com.velriria.library.app.notification.ITVProgramCallback;
import au.com.velriria.library.app.type.TaskCallback;
import au.com.velriria.library.app.wrapper.entity.ChannelEntity;
import au.com.velriria.library.app.wrapper.entity.TVProgramItem;
import au.com.velriria.library.communication.entity.EpgDataResponse;
import au.com.velriria.library.communication.entity.epg.Channel;
import au.com.velriria.library.communication.entity.epg.Channels;
import au.com.velriria.library.communication.entity.epg.Program;
import au.com.velriria.library.communication.notification.IEpgDataCallback;
import au.com.velriria.library.communication.request.core.ProgramsBySourceId;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.common.Functionality;
import au.com.velriria.library.utility.common.ObjectTool;

import java.util.ArrayList;
import java.util.List;

public class ProgramsBySourceIdTask extends AsyncTask<Void, Void, TaskCallback> {
    private Activity activity;
    private ITVProgramCallback tvProgramCallback;
    private String sourceId;
    private TaskCallback taskCallback = TaskCallback.Error;
    /**
     * Null when the three-argument constructor is used; a null entity matches every channel and is
     * passed as null to programItemFactory.
     */
    private ChannelEntity channelEntity;
    /**
     * Holds at most one item and is read by onPostExecute.
     */
    List<TVProgramItem> programItemList = new ArrayList<>();


    public ProgramsBySourceIdTask(Activity activity, ChannelEntity channelEntity, String sourceId, ITVProgramCallback tvProgramCallback) {
        this.sourceId = sourceId;
        this.activity = activity;
        this.tvProgramCallback = tvProgramCallback;
        this.channelEntity = channelEntity;
    }

    public ProgramsBySourceIdTask(Activity activity, String sourceId, ITVProgramCallback tvProgramCallback) {
        this.sourceId = sourceId;
        this.activity = activity;
        this.tvProgramCallback = tvProgramCallback;

    }

    @Override
    protected TaskCallback doInBackground(Void... params) {
        fetchPrograms();
        return taskCallback;
    }

    private void fetchPrograms() {
        ProgramsBySourceId programsBySourceId = new ProgramsBySourceId(sourceId, true, new IEpgDataCallback() {
            @Override
            public void onEvent(TaskEvent type, RequestState requestState, EpgDataResponse epgDataResponse) {
                // Any other request state leaves the result as Error with an empty list.
                if (requestState == RequestState.Successful) {
                    TVProgramItem nextTVProgramItem = null;
                    Channels channels = epgDataResponse.getChannels();
                    // Long.MAX_VALUE is the starting bound, so the first future programme always
                    // qualifies.
                    long upcomingProgram = Long.MAX_VALUE;
                    long actualCurrentServerTime = Functionality.currentTimeAccordingToServer();

                    for (Channel channel : channels.getChannelList()) {
                        // A missing entity, or a null or empty channel id on it, matches every channel in the
                        // response. Otherwise ids are compared ignoring case.
                        if (channel.getProgramList() != null && (channelEntity == null || ObjectTool.isNullOrEmpty(channelEntity.getChannelId()) || channel.getChannelId().equalsIgnoreCase(channelEntity.getChannelId()))) {
                            for (Program program : channel.getProgramList()) {
                                // Uses <=, so a programme that ties the current best replaces it.
                                // Example with now 1000 and starts 900, 1500, 1200: 900 is skipped
                                // as not after now, 1500 is taken, then 1200 replaces it.
                                if ((program.getStart() <= upcomingProgram) && (program.getStart() > actualCurrentServerTime)) {
                                    nextTVProgramItem = ChannelFetcher.programItemFactory(program, channelEntity, null);
                                    upcomingProgram = program.getStart();
                                }
                            }
                        }
                    }
                    if(nextTVProgramItem!=null){
                    programItemList.add(nextTVProgramItem);}
                    // Set even when no programme qualified; the caller then receives an empty
                    // list.
                    taskCallback = TaskCallback.Successful;
                }
            }
        }
        );

        programsBySourceId.execute();
    }

    @Override
    protected void onPostExecute(final TaskCallback callback) {
        // Skipped when either the activity or the callback is missing.
        if (activity != null && tvProgramCallback != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the list carries data; the strings are empty, the other arguments are
                    // null, and the last is -1.
                    tvProgramCallback.onEvent(callback, "", "", null, programItemList, null, -1);
                }
            });
        }
    }


}
