// Backend stand-in (stubs/backend), not the real service: the web socket to the played set-top box.
package au.com.velriria.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * Stand-in for the backend's web socket (not the real service): the relay between the app and the
 * household's set-top box, with the box played here from BackendState. Commands come in as
 * {to, message:{type, ...}} and the box answers every connection of the household with
 * {sender, message:{frag, data}}; requests to the backend itself come in as {action, value} and
 * are answered with {__meta__:{message: action + "_RESPONSE"}, message}.
 */
public class BoxSocket extends WebSocketListener {

    private final Backend backend;
    private WebSocket socket;

    BoxSocket(Backend backend) {
        this.backend = backend;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        socket = webSocket;
        synchronized (backend.state) {
            backend.sockets.add(this);
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        JsonObject in = JsonParser.parseString(text).getAsJsonObject();
        synchronized (backend.state) {
            if (in.has("action")) {
                if (in.get("action").getAsString().equals("LOG_EVENT")) backend.state.loggedEvents.add(in.get("value").getAsString());
                backendRequest(in.get("action").getAsString(), in.has("value") && in.get("value").isJsonObject() ? in.getAsJsonObject("value") : new JsonObject());
                return;
            }
            JsonObject message = in.getAsJsonObject("message");
            String to = in.has("to") && !in.get("to").isJsonNull() ? in.get("to").getAsString() : "";
            if (message.get("type").getAsString().equals("WISHLISTS_CHANGED")) // for the household's other phones, not the box
                for (BoxSocket other : backend.sockets)
                    if (other != this) other.socket.send(Backend.obj("sender", "", "message", Backend.put(message.deepCopy(), "frag", "MESSAGE")).toString());
            List<String> boxes = backend.state.terminalIds();
            for (String box : to.equals(backend.state.householdId()) ? boxes : boxes.contains(to) ? List.of(to) : List.<String>of())
                boxCommand(backend, box, message.get("type").getAsString(), message);
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        webSocket.close(code, reason);
        onFailure(webSocket, null, null);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        synchronized (backend.state) {
            backend.sockets.remove(this);
        }
    }

    /** The wish list and bookmarks that the app reads and changes over the socket. */
    private void backendRequest(String action, JsonObject value) {
        BackendState state = backend.state;
        JsonObject message = new JsonObject();
        String id = value.has("id") && !value.get("id").isJsonNull() ? value.get("id").getAsString() : null;
        long now = System.currentTimeMillis();
        if (action.endsWith("WISHLIST") || action.equals("GET_WISHLISTS")) {
            if (action.equals("ADD_WISHLIST") && id != null) state.wishList.put(id, now);
            if (action.equals("REMOVE_WISHLIST")) state.wishList.remove(id);
            JsonObject list = new JsonObject();
            state.wishList.forEach((title, created) -> list.add(title, Backend.obj("created", created)));
            message.add("wishlists", Backend.obj("VOD_WISHLIST", list));
        } else if (action.endsWith("BOOKMARK") || action.equals("GET_BOOKMARKS")) {
            if (action.equals("ADD_BOOKMARK") && id != null) {
                JsonObject b = state.bookmarks.getOrDefault(id, Backend.obj("created", now / 1000));
                state.bookmarks.put(id, Backend.put(b, "label", value.has("label") ? value.get("label") : "VOD",
                        "position", value.has("position") ? value.get("position") : 0, "updated", now / 1000));
            }
            JsonObject list = new JsonObject();
            state.bookmarks.forEach(list::add);
            message.add("bookmarks", Backend.obj("", list));
        } else {
            return;
        }
        JsonObject answer = Backend.ok();
        answer.getAsJsonObject("__meta__").addProperty("message", action + "_RESPONSE");
        socket.send(Backend.put(answer, "message", message).toString());
    }

    /** What the box does with a command, and its answers. */
    static void boxCommand(Backend backend, String box, String type, JsonObject message) {
        BackendState state = backend.state;
        JsonObject settings = state.box;
        long now = System.currentTimeMillis();
        switch (type) {
            case "ARE_YOU_ALIVE":
                push(backend, box, "I_AM_ALIVE", alive(state, box));
                break;
            case "PING":
                push(backend, box, "PONG", new JsonObject());
                break;
            case "MEDIA_STATE":
                push(backend, box, "MEDIA_STATE", mediaState(state));
                break;
            case "WAKE_STB":
                settings.addProperty("standby", false);
                push(backend, box, "MEDIA_STATE", mediaState(state));
                break;
            case "PLAY_CHANNEL":
                tune(backend, box, message.get("channelId").getAsString());
                break;
            case "PLAY_ASSET":
                if (message.has("recordingId")) play(state, "RECORDING", message.get("recordingId").getAsString());
                else if (message.has("vodTitleId")) play(state, "VOD", message.get("vodTitleId").getAsString());
                else if (message.has("channelId")) tune(backend, box, message.get("channelId").getAsString());
                push(backend, box, "NOW_PLAYING", mediaState(state));
                break;
            case "SET_VOLUME":
                volume(backend, box, message.get("volume").getAsInt());
                break;
            case "KEYEVENT":
                key(backend, box, message.get("keyName").getAsString());
                break;
            case "KEYCODE": // a typed character goes into the box's own text field: nothing to answer
                settings.addProperty("text", (settings.has("text") ? settings.get("text").getAsString() : "") + (char) message.get("keyCode").getAsInt());
                break;
            case "RECORD_PROGRAM": {
                String programId = message.has("programId") ? message.get("programId").getAsString() : message.get("epgProgramId").getAsString();
                JsonObject programme = state.programme(programId);
                String failure = programme == null ? "PROGRAM_NOT_FOUND" : programme.get("end").getAsLong() <= now ? "PROGRAM_ENDED"
                        : recordingOf(state, programme.get("id").getAsLong()) != null ? "ALREADY_SCHEDULED" : null;
                if (failure != null) {
                    push(backend, box, "RECORD_PROGRAM_FAILURE", Backend.obj("programId", programId, "failureCause", failure));
                } else {
                    JsonObject recording = state.newRecording(programme, message);
                    state.recordings.add(recording);
                    push(backend, box, "RECORD_PROGRAM_SUCCESS", recording);
                }
                break;
            }
            case "RECORD_PROGRAM_CANCEL": {
                JsonObject recording = recordingOf(state, message.get("programId").getAsLong());
                if (recording != null) {
                    state.recordings.remove(recording);
                    push(backend, box, "RECORD_PROGRAM_CANCEL", recording);
                }
                break;
            }
            case "FUTURE_RECORDINGS_LIST":
                push(backend, box, "FUTURE_RECORDINGS_LIST", array(state.futureRecordings()));
                break;
            case "LIBRARY_LIST":
                push(backend, box, "RECORDINGS_UPDATE", recordingsUpdate(state.pastRecordings(), new JsonArray()));
                break;
            case "STB_SUMMARY":
            case "GET_RECORDINGS_SUMMARY":
                push(backend, box, type, Backend.obj("recordings", array(state.pastRecordings())));
                break;
            case "PENDING_DELETE_RECORDINGS_BY_ID":
            case "RESTORE_RECORDINGS_BY_ID": {
                boolean delete = type.startsWith("PENDING");
                JsonArray ids = new JsonArray(), timestamps = new JsonArray();
                for (JsonElement id : message.getAsJsonArray("recordingIds")) {
                    JsonObject recording = state.recording(id.getAsLong());
                    if (recording == null) continue;
                    Backend.put(recording, "pendingDelete", delete, "deleteRestorationTimestamp", delete ? now + 7 * BackendState.DAY : 0);
                    ids.add(id.getAsLong());
                    timestamps.add(recording.get("deleteRestorationTimestamp"));
                }
                push(backend, box, type + "_SUCCESS", Backend.obj("recordingsIds", ids, "restorationTimestamps", timestamps));
                break;
            }
            case "DELETE_RECORDINGS_BY_ID": {
                JsonArray deleted = new JsonArray();
                for (JsonElement id : message.getAsJsonArray("recordingIds"))
                    if (state.recordings.remove(state.recording(id.getAsLong()))) deleted.add(id.getAsLong());
                push(backend, box, "DELETE_RECORDINGS_BY_ID_END", Backend.obj("recordingsIdsDeleteSuccess", deleted));
                push(backend, box, "RECORDINGS_UPDATE", recordingsUpdate(new ArrayList<>(), deleted));
                break;
            }
            case "ENABLE_SERIES_TAG":
            case "ENABLE_TEAM_TAG": {
                boolean team = type.equals("ENABLE_TEAM_TAG");
                JsonObject c = team ? message.getAsJsonObject("data") : message;
                JsonObject programme = state.programme(c.has("epgProgramId") ? c.get("epgProgramId").getAsString() : "");
                JsonObject tag = Backend.obj("id", team ? "T-" + c.get("teamId").getAsString() : c.get("seriesLink").getAsString(),
                        "name", team ? c.get("teamName") : programme == null ? "" : programme.get("title"),
                        "episodesToKeep", c.has("episodesToKeep") ? c.get("episodesToKeep") : 0,
                        "leadTime", c.has("leadTime") ? c.get("leadTime").getAsLong() * 1000 : 0,
                        "lagTime", c.has("lagTime") ? c.get("lagTime").getAsLong() * 1000 : 0,
                        "pinned", c.has("pinned") && c.get("pinned").getAsBoolean(), "priority", state.seriesTags.size() + 1);
                if (programme != null) Backend.put(tag, "channelId", programme.get("channel_id").getAsLong(), "channelName", programme.get("channel_name"));
                if (team) Backend.put(tag, "type", "TEAM_TAG", "teamId", c.get("teamId"), "imageId", c.has("teamImage") ? c.get("teamImage") : "");
                state.seriesTags.removeIf(t -> t.get("id").equals(tag.get("id")));
                state.seriesTags.add(tag);
                push(backend, box, "SERIES_TAG_LIST", array(state.seriesTags));
                break;
            }
            case "DISABLE_SERIES_TAG":
            case "DISABLE_TEAM_TAG": {
                String id = type.equals("DISABLE_TEAM_TAG") ? "T-" + message.getAsJsonObject("data").get("teamId").getAsString() : message.get("seriesLinkId").getAsString();
                state.seriesTags.removeIf(t -> t.get("id").getAsString().equals(id));
                push(backend, box, "SERIES_TAG_LIST", array(state.seriesTags));
                break;
            }
            case "SERIES_TAG_LIST_REORDER": {
                int priority = 1;
                for (JsonElement id : message.getAsJsonArray("seriesLinkIdList"))
                    for (JsonObject t : state.seriesTags) if (t.get("id").equals(id)) t.addProperty("priority", priority++);
                state.seriesTags.sort((a, b) -> a.get("priority").getAsInt() - b.get("priority").getAsInt());
                push(backend, box, "SERIES_TAG_LIST", array(state.seriesTags));
                break;
            }
            case "SERIES_TAG_LIST":
                push(backend, box, "SERIES_TAG_LIST", array(state.seriesTags));
                break;
            default:
        }
    }

    /** A remote-control key as the box takes it; keys that only move the box's own menus answer nothing. */
    private static void key(Backend backend, String box, String key) {
        BackendState state = backend.state;
        switch (key) {
            case "POWER":
                state.box.addProperty("standby", !state.box.get("standby").getAsBoolean());
                push(backend, box, "MEDIA_STATE", mediaState(state));
                break;
            case "PLAY_PAUSE":
                state.paused = !state.paused;
                push(backend, box, state.paused ? "PAUSED" : "UNPAUSED", new JsonObject());
                break;
            case "VOLUME_UP":
            case "VOLUME_DOWN":
                volume(backend, box, state.box.get("volume").getAsInt() + (key.endsWith("UP") ? 5 : -5));
                break;
            case "CHANNEL_UP":
            case "CHANNEL_DOWN": {
                JsonArray channels = state.data.getAsJsonArray("channels");
                int i = 0;
                while (i < channels.size() && !channels.get(i).getAsJsonObject().get("channel_id").getAsString().equals(state.box.get("channel").getAsString())) i++;
                i = Math.floorMod(i + (key.endsWith("UP") ? 1 : -1), channels.size());
                tune(backend, box, channels.get(i).getAsJsonObject().get("channel_id").getAsString());
                break;
            }
            default:
        }
    }

    private static void tune(Backend backend, String box, String channelId) {
        BackendState state = backend.state;
        JsonObject channel = state.channel(channelId);
        if (channel == null) {
            push(backend, box, "CHANNEL_UNAVAILABLE", Backend.obj("channelId", channelNumber(channelId)));
            return;
        }
        state.box.addProperty("channel", channelId);
        state.box.addProperty("standby", false);
        play(state, "LIVE", channelId);
        push(backend, box, "CHANNEL_CHANGED", Backend.obj("channelId", channelNumber(channelId)));
        push(backend, box, "NOW_PLAYING", mediaState(state));
    }

    private static Long channelNumber(String id) {
        return Long.parseLong(id);
    }

    private static void volume(Backend backend, String box, int level) {
        backend.state.box.addProperty("volume", Math.max(0, Math.min(100, level)));
        push(backend, box, "VOLUME_SET", Backend.obj("current", backend.state.box.get("volume"), "mute", false));
    }

    private static void play(BackendState state, String what, String id) {
        state.playing = what;
        state.playingId = id;
        state.paused = false;
    }

    private static JsonObject recordingOf(BackendState state, long programId) {
        for (JsonObject r : state.recordings) if (r.has("programId") && r.get("programId").getAsLong() == programId) return r;
        return null;
    }

    private static JsonObject recordingsUpdate(List<JsonObject> recordings, JsonArray deleted) {
        JsonObject dlna = new JsonObject();
        for (JsonObject r : recordings) dlna.add(r.get("id").getAsString(), Backend.obj("dlnaId", "dlna-" + r.get("id").getAsString()));
        return Backend.obj("recordingUpdates", array(recordings),
                "recordingsDataDictionary", Backend.obj("deletedRecordingIds", deleted, "recordings", dlna));
    }

    private static JsonObject playbackMedia(BackendState state) {
        JsonObject media = new JsonObject();
        media.addProperty("playbackType", state.playing);
        String title = "";
        if (state.playing.equals("LIVE")) {
            media.addProperty("channelId", state.playingId);
            for (JsonObject p : state.currentProgrammes())
                if (p.get("channel_id").getAsString().equals(state.playingId)) title = p.get("title").getAsString();
        } else if (state.playing.equals("VOD")) {
            media.addProperty("vodTitleId", state.playingId);
            if (state.title(state.playingId) != null) title = state.title(state.playingId).get("title").getAsString();
        } else {
            media.addProperty("recordingId", state.playingId);
            JsonObject r = state.recording(Long.parseLong(state.playingId));
            if (r != null) title = r.get("name").getAsString();
        }
        media.addProperty("mediaTitle", title);
        return media;
    }

    private static JsonObject settings(BackendState state) {
        JsonObject s = new JsonObject();
        for (String key : new String[]{"volume", "standby", "recordLeadTime", "recordLagTime"}) s.add(key, state.box.get(key));
        s.addProperty("seriesLinkStorageSettings", 5);
        s.addProperty("seriesLinkSeasonVal", 0);
        for (String key : new String[]{"ftaChannels", "blockedChannels", "hiddenChannels"}) s.add(key, new JsonArray());
        return s;
    }

    private static JsonObject mediaState(BackendState state) {
        JsonObject data = Backend.obj("state", state.playing.equals("RECORDING") ? "DVB" : state.playing);
        if (state.playing.equals("LIVE")) data.addProperty("channelId", Long.parseLong(state.playingId));
        if (state.playing.equals("VOD")) data.addProperty("vodId", Long.parseLong(state.playingId));
        data.add("settings", settings(state));
        return Backend.put(data, "currentPlaybackMedia", playbackMedia(state));
    }

    private static JsonObject alive(BackendState state, String box) {
        JsonObject sysInfo = Backend.obj("terminalId", box, "label", state.box.get("label"), "hardwareName", state.box.get("hardwareName"),
                "ip", state.box.get("ip"), "standby", state.box.get("standby"), "suiVersion", "1.0", "hardwareCapabilities", Backend.obj("pvr", true));
        // The channels that the box tunes off air (a DVB source), as the app reads them (DvbChannel); the app takes these as free-to-air.
        JsonArray dvbChannels = new JsonArray();
        for (JsonElement c : state.data.getAsJsonArray("channels")) {
            JsonObject channel = c.getAsJsonObject();
            if (channel.getAsJsonArray("sources").toString().contains("\"type\":\"DVB\""))
                dvbChannels.add(Backend.obj("id", channel.get("channel_id").getAsString(), "epg_id", channel.get("epg_id").getAsString(),
                        "name", channel.get("name"), "entitled", channel.get("subscribed"), "number", channel.get("number")));
        }
        return Backend.put(settings(state), "currentFutureRecordings", array(state.futureRecordings()), "seriesTagList", array(state.seriesTags),
                "sysInfo", sysInfo, "currentPlaybackMedia", playbackMedia(state), "dvbChannels", dvbChannels);
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    /** A message from the box to every connection of the household. */
    private static void push(Backend backend, String box, String type, JsonElement data) {
        JsonObject envelope = Backend.obj("sender", box, "timestamp", System.currentTimeMillis(),
                "message", Backend.obj("frag", type, "type", type, "sender", box, "data", data));
        for (BoxSocket socket : backend.sockets) socket.socket.send(envelope.toString());
    }
}
