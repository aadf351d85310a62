/*
 * Parses the box's I_AM_ALIVE status message into a response holding recordings, series tags,
 * volume, channel lists, recording defaults, blocked and hidden channel ids, system info and what
 * is playing. Static helpers build the channel objects and id lists, turning an absent array into
 * an empty list. A second static entry point uses the same helpers to read a nested settings
 * object into BoxSettings. Scalar fields use opt getters, so absent values fall back to 0, false
 * or empty strings.
 */
package au.com.velriria.library.communication.commands.incoming;

import android.util.Log;

import au.com.velriria.library.communication.commands.JSONCommand;
import au.com.velriria.library.communication.commands.parameters.incoming.IAmAliveResponse;
import au.com.velriria.library.communication.entity.BoxSettings;
import au.com.velriria.library.communication.entity.PlayingContent;
import au.com.velriria.library.communication.entity.epg.Channel;
import au.com.velriria.library.communication.entity.epg.Recording;
import au.com.velriria.library.communication.parser.RecordingReader;
import au.com.velriria.library.communication.parser.SeriesTagsReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onlyPairedSetTopBox is false, so status from boxes other than the paired target is still
 * reported.
 */
@JSONCommand(JSONTypeName="I_AM_ALIVE", onlyPairedSetTopBox = false, requiresSetTopBox = true)
public class IAmAliveCommand extends IncomingCommand<IAmAliveResponse> {
    private static final String TAG = "IAmAliveCommand";

    @Override
    protected IAmAliveResponse doProcess(JSONObject msgJSON, final String msgFrag) throws IOException, JSONException {
        IAmAliveResponse response = new IAmAliveResponse();
        Log.d(TAG, "STB-receive I_AM_ALIVE command.");
        JSONObject dataJSON = msgJSON.optJSONObject("data");
        // Without data the response is returned with none of its setters called.
        if(dataJSON != null) {
            // The recording and series-tag readers receive the raw arrays, which are null when
            // those keys are absent.
            response.setScheduledRecordingItemList(new RecordingReader().getScheduledRecordings(
                    dataJSON.optJSONArray("currentFutureRecordings")));
            response.setSeriesTagList(new SeriesTagsReader().getSeriesTag(
                    dataJSON.optJSONArray("seriesTagList")));
            // Absent volume, lead, lag and series-link values read as 0 through optInt.
            response.setVolumeLevel(dataJSON.optInt("volume"));
            response.setFtaChannelsList(getChannelsList(dataJSON.optJSONArray("ftaChannels")));
            // The DVB channel list is parsed from the serialized data text, not from the JSON
            // object itself.
            response.setFtaDvbChannelList(IAmAliveCommandKt.parseFtaDvbTriplets(dataJSON.toString()));
            response.setDefaultRecordingLeadTimeInSeconds(dataJSON.optInt("recordLeadTime"));
            response.setDefaultRecordingLagTimeInSeconds(dataJSON.optInt("recordLagTime"));
            response.setDefaultSeriesLinkStorageSetting(dataJSON.optInt("seriesLinkStorageSettings"));
            response.setDefaultSeriesLinkSeasonVal(dataJSON.optInt("seriesLinkSeasonVal"));
            response.setBlockedChannels(getChannelIdsList(dataJSON.optJSONArray("blockedChannels")));
            response.setHiddenChannels(getChannelIdsList(dataJSON.optJSONArray("hiddenChannels")));
            // System info is optional; without it, the name, address, type, DLNA and IP fields
            // stay unset.
            JSONObject sysInfo = dataJSON.optJSONObject("sysInfo");
            if(sysInfo != null) {
                response.setSetTopBoxName(sysInfo.optString("label"));
                response.setSetTopBoxAddress(sysInfo.optString("terminalId"));
                response.setSetTopBoxType(sysInfo.optString("hardwareName"));
                response.setDlnaURL(sysInfo.optString("dlnaURL"));
                response.setDlnaPort(sysInfo.optString("dlnaPort"));
                response.setIpAddress(sysInfo.optString("ip"));
                response.setSuiVersion(sysInfo.optString("suiVersion"));
                final JSONObject hardwareCapabilities = sysInfo.optJSONObject("hardwareCapabilities");
                // The PVR flag is set only when a capabilities object exists.
                if(hardwareCapabilities != null)
                    response.setIsPVR(hardwareCapabilities.optBoolean("pvr"));
                // The has checks leave standby and the linked id unset when absent, instead of
                // writing false or an empty string.
                if(sysInfo.has("standby"))
                    response.setStandBy(sysInfo.optBoolean("standby"));
                if(sysInfo.has("linkedDeviceId"))
                    response.setLinkedDeviceId(sysInfo.optString("linkedDeviceId"));
            }

            // Reads now-playing from the whole message, not from data, and sets playing content
            // only when something was parsed.
            PlayingContent nowPlayingContent = NowPlayingCommand.parseNowPlaying(msgJSON);
            if(nowPlayingContent != null)
                response.setCurrentlyPlayingContent(nowPlayingContent);
        }
        return response;
    }

    /**
     * Precondition: dataJSON must contain a settings object, since it is dereferenced without a
     * check; unlike doProcess, this does not read the series-link season value or the DVB list.
     */
    public static BoxSettings parseSettings(JSONObject dataJSON) throws IOException,JSONException{
        BoxSettings boxSettings = new BoxSettings();
        JSONObject settings = dataJSON.optJSONObject("settings");
        boxSettings.volume = settings.optInt("volume");
        boxSettings.isStandBy = settings.optBoolean("standby");
        boxSettings.ftaChannels = getChannelsList(settings.optJSONArray("ftaChannels"));
        boxSettings.blockedChannels = getChannelIdsList(settings.optJSONArray("blockedChannels"));
        boxSettings.hiddenChannels = getChannelIdsList(settings.optJSONArray("hiddenChannels"));
        boxSettings.recordLeadTime = settings.optInt("recordLeadTime");
        boxSettings.recordLagTime = settings.optInt("recordLagTime");
        boxSettings.seriesLinkStorageSettings = settings.optInt("seriesLinkStorageSettings");
        return boxSettings;
    }

    private void setDlna(final List<Recording> scheduledRecordingsList, final JSONObject extraData) {
        if(extraData != null) {
            for(Recording recording : scheduledRecordingsList) {
                final JSONObject dlnaInfo = extraData.optJSONObject("" + recording.getId());
                if(dlnaInfo != null)
                    recording.setDlnaId(dlnaInfo.optString("dlnaId"));
            }
        }
    }

    /**
     * A null array gives an empty list rather than null, with ids kept in array order.
     */
    private static List<String> getChannelIdsList(final JSONArray jsonArray) throws JSONException{
        List<String> channelIds = new ArrayList<>();
        if(jsonArray != null) {
            for(int i = 0; i < jsonArray.length(); ++i)
                channelIds.add(jsonArray.getString(i));
        }
        return channelIds;
    }

    /**
     * getJSONObject throws JSONException for an element that is not an object, which aborts the
     * whole list.
     */
    private static List<Channel> getChannelsList(final JSONArray jsonChannelsArray) throws JSONException {
        List<Channel> channelsList = new ArrayList<>();
        if(jsonChannelsArray != null) {
            for(int i = 0; i < jsonChannelsArray.length(); ++i)
                channelsList.add(getChannel(jsonChannelsArray.getJSONObject(i)));
        }
        return channelsList;
    }

    /**
     * Missing fields become empty strings, and a missing number becomes 0, through the opt
     * getters.
     */
    private static Channel getChannel(final JSONObject jsonObject) throws JSONException{
        return new Channel(jsonObject.optString("id"),
                jsonObject.optString("epg_id"),
                jsonObject.optInt("number"),
                jsonObject.optString("name"),
                jsonObject.optString("image"));
    }
}
