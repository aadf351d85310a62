// Backend stand-in (stubs/backend), not the real service: the HTTP server and the REST answers.
package au.com.velriria.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the app's backend (not the real service), on okhttp's MockWebServer at 127.0.0.1:
 * answers the app's REST calls (the Retrofit APIs and the older HTTP requests) from the household
 * in BackendState, routing by path, and opens the web socket through which the app commands the
 * set-top box (BoxSocket). Sign-in takes the activation code and PIN of backend.json, or a cookie
 * it knows (one it returned, or backend.json's activated_device_cookie, the session of a phone that
 * was activated before); every other call but the terms text (/eula) and the HLS streams (/streams/)
 * needs such a cookie.
 * Purchases and subscriptions are answered unpaid.
 * start() returns the base URL; it takes the port of the system property velriria.backend.port,
 * or a free one. Proxied requests (absolute URLs, through http.proxyHost) are answered the same.
 */
public class Backend {

    private static final String[] PROGRAM_FIELDS = {"id", "title", "start", "end", "synopsis_id", "rating", "warnings", "flags",
            "genre", "series_link", "episode_title", "series_no", "episode_no", "program_id", "epg_program_id", "team1", "team2",
            "match_id", "top_show_id"};

    final BackendState state = new BackendState();
    final List<BoxSocket> sockets = new ArrayList<>();
    private final MockWebServer server = new MockWebServer();
    private String baseUrl;

    public String start() throws IOException {
        return start(Integer.getInteger("velriria.backend.port", 0));
    }

    public String start(int port) throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return Backend.this.dispatch(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
        baseUrl = "http://127.0.0.1:" + server.getPort() + "/";
        return baseUrl;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** The analytics batches that the app logged over the socket, each a JSON array as text. */
    public List<String> loggedEvents() {
        synchronized (state) {
            return new ArrayList<>(state.loggedEvents);
        }
    }

    /** The box's setting under the key (channel, volume, standby, text typed into it), or null. */
    public String box(String key) {
        synchronized (state) {
            return state.box.has(key) ? state.box.get(key).getAsString() : null;
        }
    }

    /** The household's data that sign-in serves (backend.json's "account"), for a test to change what it answers. */
    public JsonObject account() {
        return state.account;
    }

    MockResponse dispatch(RecordedRequest request) {
        String line = request.getRequestLine();
        String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' ')).replace(" ", "%20");
        HttpUrl url = HttpUrl.parse(target.startsWith("/") ? "http://backend" + target : target);
        if (url == null) return new MockResponse().setResponseCode(400);
        String path = "/" + String.join("/", url.pathSegments());
        Map<String, String> query = new LinkedHashMap<>();
        for (String name : url.queryParameterNames()) query.put(name, url.queryParameter(name));
        String body = request.getBody().readUtf8();
        HttpUrl form = HttpUrl.parse("http://backend/?" + body);
        if (!body.isEmpty() && !body.startsWith("{") && form != null)
            for (String name : form.queryParameterNames()) query.putIfAbsent(name, form.queryParameter(name));

        synchronized (state) {
            if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade")))
                return state.cookies.contains(query.getOrDefault("auth", "")) ? new MockResponse().withWebSocketUpgrade(new BoxSocket(this))
                        : new MockResponse().setResponseCode(401);
            if (path.startsWith("/streams/")) return stream(path);
            if (path.equals("/eula")) return new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8").setBody(state.data.get("eula").getAsString());
            if (path.equals("/v3/authenticate")) return authenticate(query);
            if (path.equals("/v2/subscriber/authenticate_with_cookie"))
                return state.cookies.contains(query.getOrDefault("cookie", "")) ? signedIn(query.get("cookie"))
                        : answer(error("AUTH_FAILED", "Sign in again"));
            if (!state.cookies.contains(cookie(request))) return answer(error("NOT_AUTHENTICATED", "Not signed in"));
            JsonObject answer = route(path, query, cookie(request));
            return answer == null ? new MockResponse().setResponseCode(404) : answer(answer);
        }
    }

    private JsonObject route(String path, Map<String, String> query, String cookie) {
        JsonObject account = state.account;
        switch (path) {
            case "/v2/subscriber/invalidate_authentication":
                state.cookies.remove(cookie);
                return ok();
            case "/v3/subscriber/validate_pin":
                return query.getOrDefault("pin", "").equals(pin()) ? ok() : error("ERR_INCORRECT_PIN", "Incorrect PIN");
            case "/v2/subscriber/update":
                if (query.containsKey("pin")) account.getAsJsonObject("household").addProperty("pin", query.get("pin"));
                if (query.containsKey("household_bookmarks"))
                    account.getAsJsonObject("household").addProperty("use_household_bookmarks", "1".equals(query.get("household_bookmarks")));
                return ok();
            case "/v3/subscriber/transfer_household": {
                JsonObject other = account.getAsJsonObject("other_household");
                return other.get("activation_code").getAsString().equals(query.get("activation_code")) && other.get("pin").getAsString().equals(query.get("pin"))
                        ? ok() : error("MERGE_FAILED", "Accounts not merged");
            }
            case "/v4/bookmarks":
            case "/v4/bookmarks/add":
            case "/v4/bookmarks/remove":
                return bookmarks(path, query);
            case "/v4/epg/channels":
            case "/v3/epg/channels":
                return channels("1".equals(query.get("entitled_only")));
            case "/v2/epg/programslist":
            case "/v2/epg/programsby":
                return programsList(query);
            case "/v4/epg/programs_by_id":
                return programsById(query.getOrDefault("program_ids", ""));
            case "/v4/epg/reverse_catchup":
                return reverseCatchup(query.getOrDefault("channel_ids", ""));
            case "/v4/catalogue/deliverables_by_linked_id/mobile":
                return put(ok(), "items", new JsonArray());
            case "/v3/npvr/startover": {
                JsonObject p = state.programme(query.getOrDefault("program_id", ""));
                if (p == null || p.get("start").getAsLong() > System.currentTimeMillis()) return error("ERR_CONTENT_NOT_FOUND", "No start-over");
                return put(ok(), "startover_url", "{base}/streams/startover/" + p.get("id").getAsString() + ".m3u8",
                        "expiry", p.get("end").getAsLong() + 7 * BackendState.DAY);
            }
            case "/v3/epg/teams":
                return put(ok(), "teams", select(state.data.getAsJsonArray("teams"), "id", query.getOrDefault("team_ids", "")));
            case "/v3/avc/schedule_block":
                return obj("schedules", new JsonObject());
            case "/v3/vod/titles":
                return titles(ids(query.getOrDefault("title_ids", "")), query.containsKey("recursive"));
            case "/v3/vod/catalogue/tab":
                return catalogueTab(query);
            case "/v3/editorial/search":
            case "/v4/search":
                return search(query.getOrDefault("words", ""), path.startsWith("/v4"), parse(query.get("count"), 20));
            case "/v4/catalogue/integrated_title":
                return integratedTitle(query.getOrDefault("id", ""));
            case "/v4/catalogue/ways_to_watch":
                return waysToWatch(query.getOrDefault("id", query.getOrDefault("base_title_id", "")));
            case "/v4/catalogue/ways_to_watch/action":
            case "/v2/subscriber/RTEFacade_RIGHTV/Messages":
                return ok();
            case "/v4/catalogue/menu":
                return menu(query.getOrDefault("name", ""));
            case "/v4/catalogue/section":
                return section(query.getOrDefault("menu", ""), parse(query.get("section"), 0));
            case "/v4/catalogue/tab":
                return menuTab(query.getOrDefault("menu", ""), parse(query.get("section"), 0));
            case "/v4/catalogue/top_nav":
                return topNav(query.getOrDefault("menu", ""));
            case "/v2/vod/purchase":
                return error("ERR_ISP_PAYMENT_UNAVAILABLE", "Payment is not available");
            case "/v2/vod/activate":
            case "/v3/vod/bulk_activate":
            case "/v2/vod/bulk_activate":
                return activate(ids(query.getOrDefault("title_id", query.getOrDefault("title_ids", ""))), path.endsWith("bulk_activate"));
            case "/v2/subscriber/access/enable":
            case "/v3/subscriber/access/bulk_enable":
            case "/v2/subscriber/access/disable":
            case "/v3/subscriber/access/bulk_disable":
            case "/v2/concurrency/enable":
            case "/v2/concurrency/bulk_enable":
            case "/v2/concurrency/disable":
            case "/v2/concurrency/bulk_disable":
                return concurrency(!path.endsWith("disable"), query);
            case "/v4/text_commands/text":
                return voiceCommand(query.getOrDefault("command", ""), query.get("terminal_id"));
            default:
        }
        if (path.startsWith("/v3/editorial/recommendations/vod/")) return recommendations(path.substring(path.lastIndexOf('/') + 1));
        if (path.startsWith("/v3/vod/castandcrew/")) return castAndCrew(path.substring(path.lastIndexOf('/') + 1));
        if (path.matches("/v2/subscriber/plan/[^/]+/unsubscribe")) {
            account.getAsJsonObject("subscriptions").remove(path.split("/")[4]);
            return ok();
        }
        return null;
    }

    // Sign-in

    private String code() {
        return state.account.get("activation_code").getAsString();
    }

    private String pin() {
        return state.account.getAsJsonObject("household").get("pin").getAsString();
    }

    private MockResponse authenticate(Map<String, String> query) {
        String code = query.getOrDefault("activation_code", "");
        boolean defaultHousehold = code.equalsIgnoreCase(state.account.get("default_activation_code").getAsString());
        if (!defaultHousehold && !code.equals(code())) return answer(error("INVALID_AUTH", "Activation code not recognised"));
        String pin = query.getOrDefault("pin", "");
        if (!defaultHousehold && pin.isEmpty()) return answer(error("MISSING_PIN", "Enter the PIN"));
        if (!defaultHousehold && !pin.equals(pin())) return answer(error("ERR_INCORRECT_PIN", "Incorrect PIN"));
        return signedIn(defaultHousehold ? "default-" + state.issueCookie() : state.issueCookie());
    }

    /** The account, as sign-in returns it; the default household (cookie "default-…") has no box and no plans. */
    private MockResponse signedIn(String cookie) {
        state.cookies.add(cookie);
        JsonObject answer = ok();
        for (String key : new String[]{"isp", "release", "catalogue", "catalogue_menu_mapping", "household", "terminals", "plans", "subscriptions", "entitlements"})
            answer.add(key, state.account.get(key).deepCopy());
        if (cookie.startsWith("default-")) {
            answer.getAsJsonObject("household").addProperty("uuid", "default");
            answer.getAsJsonObject("household").remove("pin");
            for (String key : new String[]{"terminals", "subscriptions"}) answer.remove(key);
        }
        return answer(put(answer, "free_vod_count", 0, "free_episode_count", 0, "cookie", cookie)).addHeader("Set-Cookie", "auth=" + cookie + "; Path=/");
    }

    private static String cookie(RecordedRequest request) {
        String found = "";
        for (String header : request.getHeaders().values("Cookie"))
            for (String part : header.split(";"))
                if (part.trim().startsWith("auth=") && part.trim().length() > 5) found = part.trim().substring(5);
        return found;
    }

    // Account

    private JsonObject bookmarks(String path, Map<String, String> query) {
        String id = query.get("id");
        long now = System.currentTimeMillis() / 1000;
        if (path.endsWith("/add")) {
            JsonObject b = state.bookmarks.getOrDefault(id, obj("created", now));
            state.bookmarks.put(id, put(b, "updated", now, "position", parse(query.get("position"), 0),
                    "percent_watched", parse(query.get("percent_watched"), 0), "content_key", id, "label", query.getOrDefault("label", "VOD")));
        } else if (path.endsWith("/remove")) {
            state.bookmarks.remove(id);
        }
        JsonObject vod = new JsonObject();
        for (Map.Entry<String, JsonObject> e : state.bookmarks.entrySet())
            if (!path.equals("/v4/bookmarks") || !query.containsKey("label") || query.get("label").equals(e.getValue().get("label").getAsString()))
                vod.add(e.getKey(), e.getValue());
        return put(ok(), "bookmarks", obj("VOD", vod));
    }

    private JsonObject concurrency(boolean enable, Map<String, String> query) {
        String label = query.getOrDefault("label", "phone");
        int limit = 2;
        if (!enable) {
            state.reservations.remove(label);
            return ok();
        }
        for (String id : ids(query.getOrDefault("content_id", query.getOrDefault("title_ids", "")))) {
            JsonObject title = state.title(id), channel = state.channel(id);
            if (title != null ? title.has("price_rule") && !state.account.getAsJsonObject("entitlements").has(id)
                    : channel != null && !channel.get("subscribed").getAsBoolean())
                return error("ERR_CONTENT_NOT_FOUND", "Not entitled");
        }
        if (!state.reservations.containsKey(label) && state.reservations.size() >= limit) {
            if (query.containsKey("forced")) state.reservations.remove(query.get("forced"));
            else return put(error("ERR_CONCURRENCY_LIMIT", "Too many devices are playing"), "vod_concurrency_limit", limit, "devices", labels());
        }
        boolean added = !state.reservations.containsKey(label);
        state.reservations.put(label, System.currentTimeMillis());
        JsonArray current = new JsonArray();
        state.reservations.forEach((device, since) -> current.add(obj("label", device, "reservation", since)));
        return put(ok(), "new_registered", added, "vod_concurrency_limit", limit, "current_reservation", state.reservations.get(label),
                "devices", labels(), "current_devices", current, "remaining_mods", obj("yearly", 10, "monthly", 3));
    }

    private JsonArray labels() {
        JsonArray labels = new JsonArray();
        state.reservations.keySet().forEach(labels::add);
        return labels;
    }

    /** Only what the household is already entitled to activates: nothing is bought here. */
    private JsonObject activate(List<String> ids, boolean bulk) {
        JsonObject entitlements = new JsonObject();
        for (String id : ids)
            if (state.account.getAsJsonObject("entitlements").has(id)) entitlements.add(id, state.account.getAsJsonObject("entitlements").get(id));
        if (bulk) return put(ok(), "entitlements", entitlements);
        return entitlements.size() == 0 ? put(error("ERR_CONTENT_NOT_FOUND", "Not entitled"), "entitlement", new JsonObject())
                : put(ok(), "entitlement", entitlements.get(ids.get(0)));
    }

    // EPG

    private JsonObject channels(boolean entitledOnly) {
        JsonObject channels = new JsonObject();
        JsonArray ids = new JsonArray(), subscribed = new JsonArray();
        for (JsonElement e : state.data.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.remove("programmes");
            boolean entitled = c.get("subscribed").getAsBoolean();
            if (entitledOnly && !entitled) continue;
            channels.add(c.get("channel_id").getAsString(), c);
            ids.add(c.get("channel_id").getAsString());
            if (entitled) subscribed.add(c.get("channel_id").getAsString());
        }
        JsonObject answer = put(ok(), "channels", channels, "channel_ids", ids, "my_channel_ids", ids.deepCopy(),
                "hidden_channel_ids", new JsonArray(), "subscribed_channel_ids", subscribed);
        answer.getAsJsonObject("__meta__").addProperty("count", ids.size());
        return answer;
    }

    /** Programme rows of the asked channels over `count` four-hour blocks from block "4-N", or of the asked programme ids. */
    private JsonObject programsList(Map<String, String> query) {
        long now = System.currentTimeMillis();
        String[] block = query.getOrDefault("block", "4-" + now / BackendState.BLOCK).split("-");
        long from = Long.parseLong(block[block.length - 1]) * BackendState.BLOCK;
        long to = from + Math.min(Math.max(parse(query.get("count"), 1), 1), 42) * BackendState.BLOCK;
        boolean popular = "1".equals(query.get("popular"));
        List<JsonObject> programmes = new ArrayList<>();
        if (query.containsKey("epg_program_ids")) {
            for (String id : ids(query.get("epg_program_ids"))) if (state.programme(id) != null) programmes.add(state.programme(id));
        } else {
            for (String id : ids(query.getOrDefault("channel_ids", ""))) {
                JsonObject channel = state.channel(id);
                if (channel != null) programmes.addAll(state.programmes(channel, from, to));
            }
        }
        JsonObject channels = new JsonObject(), synopses = new JsonObject(), catchup = new JsonObject();
        for (JsonObject p : programmes) {
            if (popular && !p.has("top")) continue;
            String channelId = p.get("channel_id").getAsString(), id = p.get("id").getAsString();
            if (!channels.has(channelId)) channels.add(channelId, new JsonArray());
            JsonArray row = new JsonArray();
            for (String field : PROGRAM_FIELDS) {
                String key = field.equals("synopsis_id") || field.equals("top_show_id") ? "id" : field;
                row.add(field.equals("top_show_id") && !p.has("top") || !p.has(key) ? "" : p.get(key).getAsString());
            }
            channels.getAsJsonArray(channelId).add(row);
            if (p.has("synopsis")) synopses.add(id, p.get("synopsis"));
            if (p.get("end").getAsLong() < now && state.channel(channelId).has("catchup_items")) {
                if (!catchup.has(channelId)) catchup.add(channelId, new JsonObject());
                catchup.getAsJsonObject(channelId).addProperty(id, p.get("end").getAsLong() + 7 * BackendState.DAY);
            }
        }
        JsonArray fields = new JsonArray();
        Arrays.stream(PROGRAM_FIELDS).forEach(fields::add);
        JsonObject answer = put(ok(), "channels", channels, "synopses", synopses, "catchup", catchup);
        put(answer.getAsJsonObject("__meta__"), "program_fields", fields, "error", null, "message", null);
        return answer;
    }

    private JsonObject programsById(String ids) {
        JsonObject programs = new JsonObject();
        for (String id : ids(ids)) {
            JsonObject p = state.programme(id);
            if (p == null) continue;
            p.addProperty("program_id", p.get("id").getAsLong() % 100000);
            p.add("channel_ids", new JsonArray());
            p.getAsJsonArray("channel_ids").add(p.get("channel_id"));
            programs.add(id, p);
        }
        JsonObject answer = put(ok(), "programs", programs);
        answer.getAsJsonObject("__meta__").addProperty("count", programs.size());
        return answer;
    }

    /** For each channel, the programmes of the last day that can be watched again. */
    private JsonObject reverseCatchup(String channelIds) {
        long now = System.currentTimeMillis();
        JsonObject channels = new JsonObject();
        for (String id : ids(channelIds)) {
            JsonObject channel = state.channel(id);
            if (channel == null || !channel.has("catchup_items")) continue;
            JsonArray past = new JsonArray();
            for (JsonObject p : state.programmes(channel, now - BackendState.DAY, now))
                if (p.get("end").getAsLong() <= now) past.add(p.get("id").getAsLong());
            channels.add(id, past);
        }
        return put(ok(), "channels", channels, "data", obj("target", "/v2/epg/programsby", "target_parameter", "epg_program_ids"));
    }

    // Titles, catalogue, search

    private JsonObject titles(List<String> ids, boolean recursive) {
        JsonObject titles = new JsonObject(), variants = new JsonObject(), images = new JsonObject();
        JsonArray purchasable = new JsonArray();
        for (String id : ids) {
            JsonObject title = state.title(id);
            if (title == null) continue;
            titles.add(id, state.wireTitle(title, recursive));
            images.add(id, new JsonObject());
            if (title.has("price_rule")) {
                variants.add(id, new JsonArray());
                variants.getAsJsonArray(id).add(title.get("price_rule"));
                purchasable.add(id);
            }
        }
        return put(titles.size() == 0 ? error("ERR_CONTENT_NOT_FOUND", "No such title") : ok(), "titles", titles, "item_images", images,
                "title_price_variants", variants, "purchasable_titles", purchasable, "price_rules", state.data.get("price_rules"),
                "genres", state.data.get("genres"), "providers", state.data.get("providers"));
    }

    private List<JsonObject> titlesWhere(String field, String text) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : state.data.getAsJsonArray("titles")) {
            JsonObject t = e.getAsJsonObject();
            boolean top = !t.has("parent_id");
            if (text == null ? top : t.has(field) && t.get(field).getAsString().toLowerCase(Locale.ROOT).contains(text.toLowerCase(Locale.ROOT)) && top)
                out.add(state.wireTitle(t, false));
        }
        return out;
    }

    private JsonObject recommendations(String id) {
        JsonObject title = state.title(id);
        JsonArray titles = new JsonArray();
        if (title != null)
            for (JsonObject t : titlesWhere("type", title.get("type").getAsString()))
                if (!t.get("id").getAsString().equals(id)) titles.add(t);
        return put(ok(), "titles", titles);
    }

    /** One page (start, max) of the titles of each tab asked for ("a|b": tabs a and b): "movies", "shows", a home section's name, or all. */
    private JsonObject catalogueTab(Map<String, String> query) {
        int start = parse(query.get("start"), 0), max = parse(query.get("max"), 50);
        JsonObject tabs = new JsonObject(), byId = new JsonObject();
        JsonArray page = new JsonArray();
        for (String tab : query.getOrDefault("tab", "").split("\\|")) {
            List<JsonObject> titles = titlesWhere("type", tab.equals("movies") || tab.equals("shows") ? tab : "");
            for (Map.Entry<String, JsonElement> menu : state.data.getAsJsonObject("home").entrySet())
                for (JsonElement s : menu.getValue().getAsJsonArray())
                    if (s.getAsJsonObject().get("name").getAsString().equals(tab)) titles = sectionTitles(s.getAsJsonObject());
            JsonArray itemIds = new JsonArray();
            for (int i = start; i < Math.min(titles.size(), start + max); i++) {
                page.add(titles.get(i));
                byId.add(titles.get(i).get("id").getAsString(), titles.get(i)); // as_dict=1: the titles keyed by their ids
                itemIds.add(titles.get(i).get("id").getAsString());
            }
            JsonArray layout = new JsonArray(); // each tab laid out as a grid
            layout.add("grid");
            tabs.add(tab, obj("title", tab, "tab_layout", layout, "item_ids", itemIds, "count", titles.size(), "limit", max));
        }
        return put(ok(), "tabs", tabs, "titles", "1".equals(query.get("as_dict")) ? byId : page);
    }

    private JsonObject castAndCrew(String name) {
        JsonArray titles = new JsonArray(), ids = new JsonArray();
        List<JsonObject> found = titlesWhere("cast", name);
        found.addAll(titlesWhere("director", name));
        for (JsonObject t : found) {
            titles.add(t);
            ids.add(t.get("id").getAsString());
        }
        return put(ok(), "titles", titles, "credits", obj(name, obj("title_ids", ids, "count", String.valueOf(ids.size()), "bio", "")));
    }

    /** Titles, cast and crew and the programmes of the coming day whose names hold the words; no words: the top titles. */
    private JsonObject search(String words, boolean integrated, int count) {
        JsonArray items = new JsonArray();
        List<JsonObject> found = titlesWhere("title", words.isEmpty() ? null : words);
        for (JsonObject t : found) {
            String id = t.get("id").getAsString(), type = t.get("type").getAsString();
            items.add(put(links(t), "type", integrated ? ("movies".equals(type) ? "MovieTitle" : "SeriesTitle") : type,
                    "access_link", "/v4/catalogue/integrated_title?id=" + id, "start", 0, "end", 0));
        }
        if (integrated && !words.isEmpty()) {
            Set<String> people = new TreeSet<>();
            for (JsonElement t : state.data.getAsJsonArray("titles"))
                for (String field : new String[]{"cast", "director"})
                    if (t.getAsJsonObject().has(field))
                        for (String name : t.getAsJsonObject().get(field).getAsString().split(",\\s*"))
                            if (name.toLowerCase(Locale.ROOT).contains(words.toLowerCase(Locale.ROOT))) people.add(name);
            for (String name : people) items.add(obj("id", name, "primary_title", name, "type", "CastAndCrew"));
            long now = System.currentTimeMillis();
            for (JsonElement c : state.data.getAsJsonArray("channels"))
                for (JsonObject p : state.programmes(c.getAsJsonObject(), now, now + BackendState.DAY))
                    if (p.get("title").getAsString().toLowerCase(Locale.ROOT).contains(words.toLowerCase(Locale.ROOT)))
                        items.add(put(p, "type", "EPGProgram", "primary_title", p.get("title")));
        }
        while (items.size() > count) items.remove(items.size() - 1);
        JsonObject answer = put(ok(), "items", items), counts = new JsonObject();
        for (JsonElement item : items) {
            String type = item.getAsJsonObject().get("type").getAsString();
            counts.addProperty(type, counts.has(type) ? counts.get(type).getAsInt() + 1 : 1);
        }
        answer.getAsJsonObject("__meta__").add("item_counts", counts);
        return answer;
    }

    private JsonObject integratedTitle(String id) {
        JsonObject title = state.title(id);
        if (title == null) return error("ERR_CONTENT_NOT_FOUND", "No such title");
        boolean entitled = !title.has("price_rule") || state.account.getAsJsonObject("entitlements").has(id);
        JsonObject information = obj("base_title_id", id, "vod_title_id", id, "title", title.get("title"), "synopsis", title.get("synopsis"),
                "ways_to_watch_icons", new JsonArray());
        if (title.has("price_rule")) {
            String rule = title.get("price_rule").getAsString();
            information.add("price_rules", obj(rule, state.data.getAsJsonObject("price_rules").get(rule)));
        }
        JsonObject way = obj("type", "vod", "vod_title_id", id, "details", obj("vod_title_id", id, "fully_entitled", entitled));
        JsonObject button = obj("type", entitled ? "PLAY" : "RENT", "entitled", entitled, "prepared_text", obj("primary", entitled ? "Watch" : "Rent"),
                "way_to_watch", way);
        return put(ok(), "type", title.get("type"), "information", information, "ways_to_watch", obj("target", "/v4/catalogue/ways_to_watch?id=" + id),
                "household_data", obj("bookmarks", new JsonArray()), "action_button", button);
    }

    private JsonObject waysToWatch(String id) {
        JsonObject title = state.title(id);
        if (title == null) return error("ERR_CONTENT_NOT_FOUND", "No such title");
        JsonObject details = obj("vod_title_id", id, "deliverable_title", title.get("title"), "start", 0, "end", 0, "catchup_service", "",
                "mobile_access_link", "", "channel_entitled", false, "title_in_movie_box", false, "movie_box_entitled", false,
                "title_type", "movies".equals(title.get("type").getAsString()) ? "MovieTitle" : "SeriesTitle");
        if (title.has("children_ids")) put(details, "vod_series_id", title.get("id"), "season_count", title.getAsJsonArray("children_ids").size());
        JsonArray ways = new JsonArray();
        ways.add(obj("type", "vod", "source", "vod", "details", details));
        return put(ok(), "base_title_id", id, "ways_to_watch", ways,
                "meta_display", obj("primary_title", title.get("title"), "integrated_title_url", "/v4/catalogue/integrated_title?id=" + id));
    }

    // Home menus

    private JsonObject menu(String name) {
        JsonArray sections = state.data.getAsJsonObject("home").getAsJsonArray(name);
        if (sections == null) return error("ERR_NO_TAB", "No such menu");
        JsonObject tabs = new JsonObject();
        JsonArray order = new JsonArray();
        for (int i = 0; i < sections.size(); i++) {
            String sectionName = sections.get(i).getAsJsonObject().get("name").getAsString();
            HttpUrl target = HttpUrl.parse("http://backend/v4/catalogue/section").newBuilder()
                    .addQueryParameter("menu", name).addQueryParameter("section", String.valueOf(i)).build();
            tabs.add(String.valueOf(i + 1), put(tab(i + 1, sectionName), "layout", obj("type", "carousel"),
                    "data", obj("type", "carousel", "target", target.encodedPath() + "?" + target.encodedQuery())));
            order.add(String.valueOf(i + 1));
        }
        JsonArray topNav = state.data.getAsJsonObject("top_nav").getAsJsonArray(name);
        if (topNav != null) {
            HttpUrl target = HttpUrl.parse("http://backend/v4/catalogue/top_nav").newBuilder().addQueryParameter("menu", name).build();
            tabs.add("0", put(tab(0, "Top Nav Bar"), "path", name + "/Top Nav Bar", "layout", obj("type", "top_nav"),
                    "data", obj("type", "top_nav", "target", target.encodedPath() + "?" + target.encodedQuery())));
        }
        return put(ok(), "menu", name, "structure", put(tab(1, name), "tabs", tabs, "tab_order", order, "default_tab", 0));
    }

    /** The home's top navigation: one item per menu that backend.json lists under top_nav, with that menu's structure. */
    private JsonObject topNav(String name) {
        JsonArray menus = state.data.getAsJsonObject("top_nav").getAsJsonArray(name);
        if (menus == null) return error("ERR_NO_TAB", "No such menu");
        JsonArray items = new JsonArray();
        for (JsonElement menu : menus) {
            JsonObject structure = menu(menu.getAsString()).getAsJsonObject("structure");
            // Each tab of a top navigation menu opens its tab page (/v4/catalogue/tab).
            for (Map.Entry<String, JsonElement> tab : structure.getAsJsonObject("tabs").entrySet()) {
                JsonObject data = tab.getValue().getAsJsonObject().getAsJsonObject("data");
                data.addProperty("target", data.get("target").getAsString().replace("/section?", "/tab?"));
            }
            items.add(put(obj("id", menu.getAsString(), "type", "menu", "title", menu.getAsString()), "linked_menu_structure", structure));
        }
        return put(ok(), "items", items, "tab", tab(0, "Top Nav Bar"));
    }

    /** A top navigation tab page: a grid of its section (marked "grid" in backend.json), or one item whose linked menu shows the section as a carousel. */
    private JsonObject menuTab(String menu, int index) {
        JsonObject section = section(menu, index);
        if (section.getAsJsonObject("__meta__").has("error")) return section;
        HttpUrl url = HttpUrl.parse("http://backend/v4/catalogue/section").newBuilder()
                .addQueryParameter("menu", menu).addQueryParameter("section", String.valueOf(index)).build();
        String target = url.encodedPath() + "?" + url.encodedQuery();
        JsonObject tab = section.getAsJsonObject("tab");
        if (state.data.getAsJsonObject("home").getAsJsonArray(menu).get(index).getAsJsonObject().has("grid"))
            return put(ok(), "tab", put(tab, "data", obj("type", "catalogue_tab_grid", "target", target, "total_pages", 1)));
        JsonArray items = new JsonArray();
        items.add(obj("id", tab.get("id"), "title", tab.get("name"),
                "linked_menu_structure", obj("tabs", obj("1", put(tab.deepCopy(), "data", obj("type", "carousel", "target", target))))));
        return put(ok(), "tab", tab, "items", items);
    }

    private static JsonObject tab(int id, String name) {
        return obj("id", id, "name", name, "title", name, "status", 1);
    }

    private List<JsonObject> sectionTitles(JsonObject section) {
        List<JsonObject> titles = new ArrayList<>();
        for (JsonElement id : section.getAsJsonArray("titles")) titles.add(state.wireTitle(state.title(id.getAsString()), false));
        return titles;
    }

    private JsonObject section(String menu, int index) {
        JsonArray sections = state.data.getAsJsonObject("home").getAsJsonArray(menu);
        if (sections == null || index >= sections.size()) return error("ERR_EMPTY_TAB", "No such section");
        JsonObject section = sections.get(index).getAsJsonObject();
        JsonArray items = new JsonArray();
        for (JsonObject t : sectionTitles(section)) items.add(put(links(t), "images", new JsonObject()));
        if (section.has("items")) items.addAll(section.getAsJsonArray("items"));
        return put(ok(), "items", items, "tab", tab(index + 1, section.get("name").getAsString()));
    }

    /** A title as search and carousels list it, with the addresses of its detail and ways to watch. */
    private static JsonObject links(JsonObject title) {
        String id = title.get("id").getAsString();
        return put(title, "title_id", id, "primary_title", title.get("title"), "integrated_title_url", "/v4/catalogue/integrated_title?id=" + id,
                "ways_to_watch_url", "/v4/catalogue/ways_to_watch?id=" + id);
    }

    // The voice service: a spoken channel name or number changes the box's channel.

    private JsonObject voiceCommand(String command, String terminalId) {
        String text = command.toLowerCase(Locale.ROOT);
        for (JsonElement e : state.data.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            if (text.contains(c.get("name").getAsString().toLowerCase(Locale.ROOT)) || text.matches(".*\\bchannel " + c.get("number").getAsInt() + "\\b.*")) {
                BoxSocket.boxCommand(this, terminalId == null ? state.terminalIds().get(0) : terminalId, "PLAY_CHANNEL", obj("channelId", c.get("channel_id")));
                return ok();
            }
        }
        return error("ERR_BAD_INPUT", "Command not understood");
    }

    // Streams: HLS media playlists of 10-second segments, each segment a few MPEG-TS null packets (no picture).

    /** /streams/{channel}.m3u8 (live: the last three segments), /streams/vod/{title}.m3u8 (a master playlist of two bitrates, /streams/vod/{title}/{bitrate}.m3u8), /streams/startover/{programme}.m3u8, and their segments. */
    private MockResponse stream(String path) {
        if (path.endsWith(".ts")) {
            byte[] segment = new byte[188 * 8];
            Arrays.fill(segment, (byte) 0xff);
            for (int i = 0; i < segment.length; i += 188) {
                segment[i] = 0x47;
                segment[i + 1] = 0x1f;
                segment[i + 3] = 0x10;
            }
            return new MockResponse().setHeader("Content-Type", "video/mp2t").setBody(new okio.Buffer().write(segment));
        }
        String[] name = path.substring("/streams/".length(), path.length() - ".m3u8".length()).split("/");
        String id = name[name.length == 3 ? 1 : name.length - 1];
        long now = System.currentTimeMillis(), first = 0, length;
        boolean ended = true;
        if (name.length == 2 && name[0].equals("vod") && state.title(id) != null)
            return new MockResponse().setHeader("Content-Type", "application/vnd.apple.mpegurl")
                    .setBody("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=800000\n" + id + "/800000.m3u8\n#EXT-X-STREAM-INF:BANDWIDTH=2500000\n" + id + "/2500000.m3u8\n");
        if (name.length == 1 && state.channel(id) != null) {
            first = now / 10000 - 3;
            length = 30;
            ended = false;
        } else if (name[0].equals("vod") && state.title(id) != null && state.title(id).has("duration")) {
            length = state.title(id).get("duration").getAsLong();
        } else if (name[0].equals("startover") && state.programme(id) != null) {
            JsonObject p = state.programme(id);
            ended = p.get("end").getAsLong() <= now;
            length = (Math.min(now, p.get("end").getAsLong()) - p.get("start").getAsLong()) / 1000;
        } else {
            return new MockResponse().setResponseCode(404);
        }
        StringBuilder m3u8 = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:" + first + "\n");
        for (long s = 0; s < length; s += 10) m3u8.append("#EXTINF:").append(Math.min(10, length - s)).append(".0,\nsegment-").append(first + s / 10).append(".ts\n");
        if (ended) m3u8.append("#EXT-X-ENDLIST\n");
        return new MockResponse().setHeader("Content-Type", "application/vnd.apple.mpegurl").setBody(m3u8.toString());
    }

    // Answers

    private MockResponse answer(JsonObject json) {
        String base = baseUrl == null ? "" : baseUrl.substring(0, baseUrl.length() - 1);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(json.toString().replace("{base}", base));
    }

    static JsonObject ok() {
        return obj("__meta__", obj("timestamp", System.currentTimeMillis()));
    }

    static JsonObject error(String error, String message) {
        JsonObject answer = ok();
        answer.getAsJsonObject("__meta__").addProperty("error", error);
        answer.getAsJsonObject("__meta__").addProperty("message", message);
        return answer;
    }

    /** Adds the pairs key, value (JSON, text, number, boolean or null) to the object. */
    static JsonObject put(JsonObject object, Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            object.add((String) pairs[i], v instanceof JsonElement ? (JsonElement) v : v == null ? JsonNull.INSTANCE
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return object;
    }

    static JsonObject obj(Object... pairs) {
        return put(new JsonObject(), pairs);
    }

    private static JsonArray select(JsonArray items, String key, String ids) {
        JsonArray out = new JsonArray();
        List<String> wanted = ids(ids);
        for (JsonElement e : items) if (wanted.contains(e.getAsJsonObject().get(key).getAsString())) out.add(e);
        return out;
    }

    static List<String> ids(String list) {
        List<String> ids = new ArrayList<>();
        for (String id : list.split("[,|]")) if (!id.trim().isEmpty()) ids.add(id.trim());
        return ids;
    }

    static int parse(String number, int fallback) {
        try {
            return number == null ? fallback : (int) Double.parseDouble(number);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
