/*
 * Requests EPG programs for one source id as a POST to a fixed path, with a body of
 * epg_program_ids=<id>. Each parsed program gets setBugged(true) before the response goes to an
 * IEpgDataCallback. The data key ties a cached result to the source id and to the current
 * four-hour block of server time, so the key changes every four hours.
 */
package au.com.velriria.library.communication.request.core;

import android.util.Log;

import au.com.velriria.library.communication.entity.EpgDataResponse;
import au.com.velriria.library.communication.entity.epg.Channel;
import au.com.velriria.library.communication.entity.epg.Program;
import au.com.velriria.library.communication.notification.IEpgDataCallback;
import au.com.velriria.library.communication.parser.EpgDataReader;
import au.com.velriria.library.communication.type.HttpRequestMethod;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.common.Functionality;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class ProgramsBySourceId extends FetchHttpRequest {
    private static final String TAG = "ProgramsBy";
    private final String dataKey = "programs_by";
    private String sourceId;
    private IEpgDataCallback epgDataCallback;

    public ProgramsBySourceId(String sourceId, boolean useCache, IEpgDataCallback epgDataCallback) {
        super(useCache);

        this.sourceId = sourceId;
        this.epgDataCallback = epgDataCallback;
    }

    @Override
    public String getUrlAddress() {
        return "/v2/epg/programsby";
    }

    @Override
    public HttpRequestMethod getHttpRequestMethod() {
        return HttpRequestMethod.POST;
    }

    @Override
    public String getDataKey() {
        // For source id "s1" at server time 28,800,000 ms the block is 28,800,000 / 14,400,000 =
        // 2, giving "programs_bys14-2".
        return dataKey + sourceId + getCurrentTimeBlock();
    }

    @Override
    public void onRequestEvent(TaskEvent taskEvent, RequestState requestState) {
        epgDataCallback.onEvent(taskEvent, requestState, null);
    }

    @Override
    public void parseResponse(InputStream in) {
        // A null channel container or list throws inside the try and is reported as an Error
        // event; the flag is set on every program before validity is checked or the callback runs.
        try {
            EpgDataReader reader = new EpgDataReader();
            EpgDataResponse response = reader.parse(in);
            for (Channel channel : response.getChannels().getChannelList())
                for (Program program : channel.getProgramList())
                    program.setBugged(true);

            super.responseValid = reader.isResponseValid(response.getMetaResponse());
            epgDataCallback.onEvent(TaskEvent.Completed, RequestState.Successful, response);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
            epgDataCallback.onEvent(TaskEvent.Error, RequestState.UnexpectedException, null);
            super.responseValid = false;
        }
    }

    @Override
    public Map<String, Object> getBodyParameters() {
        return new HashMap<String, Object>() {{
            put("epg_program_ids", sourceId);
        }};
    }

    // Index of the current four-hour block of server time
    private String getCurrentTimeBlock() {
        // Integer division drops the remainder, so all times within one block give the same index.
        return "4-" + (Functionality.currentTimeAccordingToServer() / 14400000L);
    }

    @Override
    public int getDataIdentifier() {
        return 24;
    }
}
