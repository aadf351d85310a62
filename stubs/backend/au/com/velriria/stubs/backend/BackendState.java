// Backend stand-in (stubs/backend), not the real service: the household and box state it serves.
package au.com.velriria.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's backend (not the real service): the state of the household that the
 * stand-in serves, read from backend.json beside it, and what the app changes in it: issued
 * sign-in cookies, bookmarks, the wish list, concurrency slots, and the set-top box (channel,
 * volume, standby, what plays, recordings, series tags). Programmes are laid out from each
 * channel's daily cycle in the data file, so any date and time has a schedule.
 */
public class BackendState {

    static final long MINUTE = 60000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR, BLOCK = 4 * HOUR, CYCLE_START = 10 * MINUTE;
    /** Programme ids count minutes from here (2024-01-01 UTC), times 100, plus the channel id. */
    static final long ID_EPOCH = 1704067200000L;

    final JsonObject data;
    final JsonObject account;
    final JsonObject box;
    final Set<String> cookies = ConcurrentHashMap.newKeySet();
    final Map<String, JsonObject> bookmarks = new LinkedHashMap<>();
    final Map<String, Long> wishList = new LinkedHashMap<>();
    final Map<String, Long> reservations = new LinkedHashMap<>();
    final List<JsonObject> recordings = new ArrayList<>();
    final List<JsonObject> seriesTags = new ArrayList<>();
    /** The analytics batches that the app logged over the socket (LOG_EVENT), each a JSON array as text. */
    final List<String> loggedEvents = new ArrayList<>();
    String playing = "LIVE";
    String playingId;
    boolean paused;

    BackendState() {
        data = JsonParser.parseReader(new InputStreamReader(
                BackendState.class.getClassLoader().getResourceAsStream("backend.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        account = data.getAsJsonObject("account");
        box = data.getAsJsonObject("box");
        playingId = box.get("channel").getAsString();
        // the sign-in of a phone that was activated on this household before
        cookies.add(account.get("activated_device_cookie").getAsString());
        long now = System.currentTimeMillis();
        for (JsonElement e : data.getAsJsonArray("recordings")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            long start = (now - r.remove("hoursAgo").getAsLong() * HOUR) / MINUTE * MINUTE;
            long end = start + r.remove("minutes").getAsLong() * MINUTE;
            recordings.add(Backend.put(r, "programId", programmeId(start, r.get("channelId").getAsLong()), "startDate", start, "endDate", end, "programStartDate", start, "programEndDate", end,
                    "creationDate", start, "diskId", 1, "sourceType", "dvb"));
        }
        for (JsonElement e : data.getAsJsonArray("series_tags")) seriesTags.add(e.getAsJsonObject().deepCopy());
    }

    String issueCookie() {
        String cookie = UUID.randomUUID().toString().replace("-", "");
        cookies.add(cookie);
        return cookie;
    }

    String householdId() {
        return account.getAsJsonObject("household").get("uuid").getAsString();
    }

    List<String> terminalIds() {
        List<String> ids = new ArrayList<>();
        for (JsonElement t : account.getAsJsonArray("terminals")) ids.add(t.getAsJsonObject().get("id").getAsString());
        return ids;
    }

    // Channels and programmes

    JsonObject channel(String id) {
        for (JsonElement e : data.getAsJsonArray("channels"))
            if (e.getAsJsonObject().get("channel_id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    JsonObject channelByNumber(int number) {
        for (JsonElement e : data.getAsJsonArray("channels"))
            if (e.getAsJsonObject().get("number").getAsInt() == number) return e.getAsJsonObject();
        return null;
    }

    /** The channel's programmes overlapping [from, to), from its daily cycle starting at 00:10 UTC: programmes change off the
     *  half hours that the guide snaps its start to, so the guide always shows the programme on now. */
    List<JsonObject> programmes(JsonObject channel, long from, long to) {
        List<JsonObject> out = new ArrayList<>();
        JsonArray cycle = channel.getAsJsonArray("programmes");
        for (long day = Math.floorDiv(from - CYCLE_START, DAY) * DAY + CYCLE_START; day < to; day += DAY) {
            long start = day;
            for (int i = 0; start < day + DAY; i++) {
                JsonObject template = cycle.get(i % cycle.size()).getAsJsonObject();
                long end = Math.min(start + template.get("minutes").getAsLong() * MINUTE, day + DAY);
                if (end > from && start < to) out.add(programme(channel, template, start, end));
                start = end;
            }
        }
        return out;
    }

    private JsonObject programme(JsonObject channel, JsonObject template, long start, long end) {
        JsonObject p = template.deepCopy();
        p.remove("minutes");
        String channelId = channel.get("channel_id").getAsString();
        long id = programmeId(start, channel.get("channel_id").getAsLong());
        if (!p.has("rating")) p.addProperty("rating", 0);
        return Backend.put(p, "id", id, "program_id", String.valueOf(id), "epg_program_id", String.valueOf(id), "start", start, "end", end,
                "channel_id", channelId, "channel_name", channel.get("name"), "channel_number", channel.get("number"), "flags", 2); // IsRecordable: the box records any programme
    }

    /** The id of the programme that starts then on the channel (see ID_EPOCH). */
    static long programmeId(long start, long channelId) {
        return (start - ID_EPOCH) / MINUTE * 100 + channelId;
    }

    /** The programme that an id names, or null. */
    JsonObject programme(String id) {
        try {
            long value = Long.parseLong(id.trim());
            JsonObject channel = channel(String.valueOf(value % 100));
            long start = ID_EPOCH + value / 100 * MINUTE;
            if (channel == null) return null;
            for (JsonObject p : programmes(channel, start, start + 1))
                if (p.get("id").getAsLong() == value) return p;
        } catch (NumberFormatException ignored) {
        }
        return null;
    }

    List<JsonObject> currentProgrammes() {
        long now = System.currentTimeMillis();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement c : data.getAsJsonArray("channels")) out.addAll(programmes(c.getAsJsonObject(), now, now + 1));
        return out;
    }

    // Titles

    JsonObject title(String id) {
        for (JsonElement e : data.getAsJsonArray("titles"))
            if (e.getAsJsonObject().get("id").getAsString().equals(id.trim())) return e.getAsJsonObject();
        return null;
    }

    /** The title as the titles API sends it: children filled in when recursive, stand-in keys left out. */
    JsonObject wireTitle(JsonObject title, boolean recursive) {
        JsonObject t = title.deepCopy();
        JsonElement childIds = t.remove("children_ids");
        t.remove("price_rule");
        t.addProperty("base_id", t.get("id").getAsString());
        t.addProperty("base_item_id", t.get("id").getAsLong());
        if (childIds != null) {
            t.addProperty("children_count", childIds.getAsJsonArray().size());
            if (recursive) {
                JsonArray children = new JsonArray();
                for (JsonElement c : childIds.getAsJsonArray()) children.add(wireTitle(title(c.getAsString()), true));
                t.add("children", children);
            }
        }
        return t;
    }

    // The set-top box

    JsonObject recording(long id) {
        for (JsonObject r : recordings) if (r.get("id").getAsLong() == id) return r;
        return null;
    }

    /** A recording of the programme as the box keeps it; future ones have no file yet. */
    JsonObject newRecording(JsonObject programme, JsonObject command) {
        long id = 9000 + recordings.size() + 1;
        while (recording(id) != null) id++;
        long lead = command.has("leadTime") ? command.get("leadTime").getAsLong() * 1000 : 0;
        long lag = command.has("lagTime") ? command.get("lagTime").getAsLong() * 1000 : 0;
        long start = programme.get("start").getAsLong(), end = programme.get("end").getAsLong();
        JsonObject r = Backend.obj("id", id, "diskId", 1, "name", programme.get("title"), "channelId", programme.get("channel_id"),
                "channelNumber", programme.get("channel_number"), "channelName", programme.get("channel_name"),
                "programId", programme.get("id").getAsLong(), "epgProgramId", programme.get("id").getAsString(),
                "programStartDate", start, "programEndDate", end, "startDate", start - lead, "endDate", end + lag,
                "creationDate", System.currentTimeMillis(), "description", programme.has("synopsis") ? programme.get("synopsis") : "",
                "protectedRecording", command.has("protected") && command.get("protected").getAsBoolean());
        String[][] keys = {{"genre", "genre"}, {"episode_title", "episodeTitle"}, {"series_link", "seriesLinkId"}};
        for (String[] key : keys) if (programme.has(key[0])) r.add(key[1], programme.get(key[0]));
        return Backend.put(r, "existsOnDisk", start <= System.currentTimeMillis());
    }

    List<JsonObject> futureRecordings() {
        long now = System.currentTimeMillis();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : recordings) if (r.get("endDate").getAsLong() > now) out.add(r);
        return out;
    }

    List<JsonObject> pastRecordings() {
        long now = System.currentTimeMillis();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : recordings) if (r.get("endDate").getAsLong() <= now) out.add(r);
        return out;
    }
}
