/*
 * Requests programme guide data for a list of channels over a run of four-hour time blocks. Each
 * constructor fixes a start time and a block count: derived from a time span, two blocks from the
 * server's current time, 43 blocks for a week, or 43 blocks for a single channel with popularity
 * and top-show flags. The query parameters and the cache key are both built from the block index
 * of the start time and that count, so requests for the same channels and window share a key.
 * Parsed results and failures go to the EPG callback.
 */
package au.com.velriria.library.communication.request.core;

import android.text.TextUtils;
import android.util.Log;

import au.com.velriria.library.communication.entity.EpgDataResponse;
import au.com.velriria.library.communication.notification.IEpgDataCallback;
import au.com.velriria.library.communication.parser.EpgDataReader;
import au.com.velriria.library.communication.type.HttpRequestMethod;
import au.com.velriria.library.communication.type.RequestState;
import au.com.velriria.library.communication.type.TaskEvent;
import au.com.velriria.library.utility.common.Functionality;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EpgData extends FetchHttpRequest {
    private static final String TAG = "EpgData";

    private final String CACHE_MAIN_KEY = "epgdata";

    private final List<String> channelIdList;
    private final IEpgDataCallback epgDataCallback;
    private boolean popular = false;
    /**
     * Never changed in this class, so include_catchup=1 is always sent.
     */
    private boolean shouldIncludeCatchUp = true;
    private boolean includeTopShows = false;
    private int durationBlocks;
    private long startTime;

    public EpgData(final List<String> pChannelIdList, boolean pUseCache, long startTime, long milliSeconds, IEpgDataCallback pEpgDataCallback) {
        super(pUseCache);
        epgDataCallback = pEpgDataCallback;
        channelIdList = pChannelIdList;
        this.startTime = startTime;
        final long milliInFourHour = 3600000 * 4;

        // The count is the start's offset within its four-hour block plus the span plus one,
        // rounded up to whole blocks. Example: a start one hour into a block and a three-hour span
        // give 3,600,000 + 10,800,000 + 1 = 14,400,001, which is one full block with a remainder,
        // so durationBlocks becomes 2.
        long count = startTime + milliSeconds - (startTime / milliInFourHour) * milliInFourHour + 1;
        this.durationBlocks = (int) (count / milliInFourHour);

        if (count % milliInFourHour > 0)
            this.durationBlocks += 1;
    }

    public EpgData(final List<String> pChannelIdList, boolean pUseCache, IEpgDataCallback pEpgDataCallback) {
        super(pUseCache);
        epgDataCallback = pEpgDataCallback;
        channelIdList = pChannelIdList;
        startTime = Functionality.currentTimeAccordingToServer();
        durationBlocks = 2; // ~ 8 hours
    }

    public EpgData(final List<String> pChannelIdList, boolean pUseCache, boolean isForSevenDays,
                   IEpgDataCallback pEpgDataCallback) {
        super(pUseCache);
        epgDataCallback = pEpgDataCallback;
        channelIdList = pChannelIdList;
        startTime = Functionality.currentTimeAccordingToServer();
        durationBlocks = isForSevenDays ? 43 : 2; // ~ 7 days + 4 hours
    }

    public EpgData(final String pChannelId, boolean onlyTopShows, boolean includeTopShowId,
                   IEpgDataCallback pEpgDataCallback) {
        // Never cached, since the base constructor is given false.
        super(false);
        epgDataCallback = pEpgDataCallback;
        channelIdList = new ArrayList<String>() {{
            add(pChannelId);
        }};
        startTime = Functionality.currentTimeAccordingToServer();
        durationBlocks = 43;
        popular = onlyTopShows;
        includeTopShows = includeTopShowId;
    }

    private void processResponse(final InputStream is) {
        try {
            EpgDataReader guideResponseModel = new EpgDataReader();
            EpgDataResponse metaResponse = guideResponseModel.parse(is);
            // Validity comes from the reader's check of the meta part, independent of the
            // Completed event sent next.
            responseValid = guideResponseModel.isResponseValid(metaResponse.getMetaResponse());
            epgDataCallback.onEvent(TaskEvent.Completed, RequestState.Successful, metaResponse);
        } catch (Exception ex) {
            Log.e(TAG, ex.toString());
            epgDataCallback.onEvent(TaskEvent.Error, RequestState.UnexpectedException, null);
            responseValid = false;
        }
    }

    public String getUrlAddress() {
        return String.format("/v2/epg/programslist?" + getParams());
    }

    public String getDataKey() {
        StringBuilder key = new StringBuilder();
        // Example: a start in block 5, 2 blocks, channels "a" and "b" and not popular give
        // "epgdata_4-5_2_ab_0"; channel ids are joined here with no separator.
        key.append(CACHE_MAIN_KEY).append("_").append(getCurrentTimeBlock())
                .append("_").append(getBlockCount())
                .append("_").append(TextUtils.join("", channelIdList.toArray()))
                .append(popular ? "_1" : "_0");
        return key.toString();
    }

    public HttpRequestMethod getHttpRequestMethod() {
        return HttpRequestMethod.GET;
    }

    public void onRequestEvent(TaskEvent requestEvent, RequestState state) {
        epgDataCallback.onEvent(requestEvent, state, null);
    }

    public void parseResponse(final InputStream is) {
        processResponse(is);
    }

    private String getCurrentTimeBlock() {
        // index of the four hour block containing the start time
        return "4-" + String.valueOf(startTime / (3600000 * 4));
    }

    private int getBlockCount() {
        return durationBlocks;
    }

    private String getParams() {

        String address = "channel_ids=%s" + "&" +
                "block=%s" + "&" + "count=%d" + "&" + "extended=1" + "&" + "off_air_catchup=1";

        // Channel ids are comma-joined here, e.g. "a,b" with block "4-5" and count 2 give
        // channel_ids=a,b&block=4-5&count=2&extended=1&off_air_catchup=1, and the optional flags
        // follow.
        address = String.format(address,
                TextUtils.join(",", channelIdList.toArray()),
                getCurrentTimeBlock(), getBlockCount());

        if (shouldIncludeCatchUp) {
            address += "&include_catchup=1";
        }

        if (popular) {
            address += "&popular=1";
        }
        if (includeTopShows) {
            address += "&include_topshows=1";
        }
        return address;
    }

    @Override
    public int getDataIdentifier() {
        return 99;
    }
}
