package au.com.velriria.stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the app's backend (not the real service), on okhttp's MockWebServer at 127.0.0.1:
 * answers the app's REST calls (the Retrofit APIs and the older HTTP requests) from the household
 * in BackendState, routing by path, and opens the web socket through which the app commands the
 * set-top box (BoxSocket). Sign-in takes the activation code and PIN of backend.json; every other
 * call needs the cookie that sign-in returned. Purchases and subscriptions are answered unpaid.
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

    MockResponse dispatch(RecordedRequest request) {
        String line = request.getRequestLine();
        String target = line.substring(line.indexOf(' ') + 1, line.lastIndexOf(' ')).replace(" ", "%20");
        HttpUrl url = HttpUrl.parse(target.startsWith("/") ? "http://backend" + target : target);
        if (url == null) return new MockResponse().setResponseCode(400);
        String path = "/" + String.join("/", url.pathSegments());
        Map<String, String> q = new LinkedHashMap<>();
        for (String name : url.queryParameterNames()) q.put(name, url.queryParameter(name));
        String body = request.getBody().readUtf8();
        HttpUrl form = HttpUrl.parse("http://backend/?" + body);
        if (!body.isEmpty() && !body.startsWith("{") && form != null)
            for (String name : form.queryParameterNames()) q.putIfAbsent(name, form.queryParameter(name));

        synchronized (state) {
            if ("websocket".equalsIgnoreCase(request.getHeader("Upgrade")))
                return state.cookies.contains(q.getOrDefault("auth", "")) ? new MockResponse().withWebSocketUpgrade(new BoxSocket(this))
                        : new MockResponse().setResponseCode(401);
            if (path.equals("/v3/authenticate")) return authenticate(q);
            if (path.equals("/v2/subscriber/authenticate_with_cookie"))
                return state.cookies.contains(q.getOrDefault("cookie", "")) ? signedIn(q.get("cookie"))
                        : answer(error("AUTH_FAILED", "Sign in again"));
            if (!state.cookies.contains(cookie(request))) return answer(error("NOT_AUTHENTICATED", "Not signed in"));
            JsonObject answer = route(path, q, cookie(request));
            return answer == null ? new MockResponse().setResponseCode(404) : answer(answer);
        }
    }

    private JsonObject route(String path, Map<String, String> q, String cookie) {
        JsonObject account = state.account;
        switch (path) {
            case "/v2/subscriber/invalidate_authentication":
                state.cookies.remove(cookie);
                return ok();
            case "/v3/subscriber/validate_pin":
                return q.getOrDefault("pin", "").equals(pin()) ? ok() : error("ERR_INCORRECT_PIN", "Incorrect PIN");
            case "/v2/subscriber/update":
                if (q.containsKey("pin")) account.getAsJsonObject("household").addProperty("pin", q.get("pin"));
                if (q.containsKey("household_bookmarks"))
                    account.getAsJsonObject("household").addProperty("use_household_bookmarks", "1".equals(q.get("household_bookmarks")));
                return ok();
            case "/v3/subscriber/transfer_household":
                return code().equals(q.get("activation_code")) && pin().equals(q.get("pin")) ? ok() : error("MERGE_FAILED", "Accounts not merged");
            case "/v4/bookmarks":
            case "/v4/bookmarks/add":
            case "/v4/bookmarks/remove":
                return bookmarks(path, q);
            case "/v4/epg/channels":
            case "/v3/epg/channels":
                return channels("1".equals(q.get("entitled_only")));
            case "/v2/epg/programslist":
            case "/v2/epg/programsby":
                return programsList(q);
            case "/v4/epg/programs_by_id":
                return programsById(q.getOrDefault("program_ids", ""));
            case "/v4/epg/reverse_catchup":
                return reverseCatchup(q.getOrDefault("channel_ids", ""));
            case "/v4/catalogue/deliverables_by_linked_id/mobile":
                return with(ok(), "items", new JsonArray());
            case "/v3/npvr/startover": {
                JsonObject p = state.programme(q.getOrDefault("program_id", ""));
                if (p == null || p.get("start").getAsLong() > System.currentTimeMillis()) return error("ERR_CONTENT_NOT_FOUND", "No start-over");
                JsonObject answer = ok();
                answer.addProperty("startover_url", "{base}/streams/startover/" + p.get("id").getAsString() + ".m3u8");
                answer.addProperty("expiry", p.get("end").getAsLong() + 7 * BackendState.DAY);
                return answer;
            }
            case "/v3/epg/teams":
                return with(ok(), "teams", select(state.data.getAsJsonArray("teams"), "id", q.getOrDefault("team_ids", "")));
            case "/v3/avc/schedule_block":
                return with(new JsonObject(), "schedules", new JsonObject());
            case "/v3/vod/titles":
                return titles(ids(q.getOrDefault("title_ids", "")), q.containsKey("recursive"));
            case "/v3/vod/catalogue/tab":
                return catalogueTab(q);
            case "/v3/editorial/search":
            case "/v4/search":
                return search(q.getOrDefault("words", ""), path.startsWith("/v4"), parse(q.get("count"), 20));
            case "/v4/catalogue/integrated_title":
                return integratedTitle(q.getOrDefault("id", ""));
            case "/v4/catalogue/ways_to_watch":
                return waysToWatch(q.getOrDefault("id", ""));
            case "/v4/catalogue/ways_to_watch/action":
            case "/v2/subscriber/RTEFacade_RIGHTV/Messages":
                return ok();
            case "/v4/catalogue/menu":
                return menu(q.getOrDefault("name", ""));
            case "/v4/catalogue/section":
                return section(q.getOrDefault("menu", ""), parse(q.get("section"), 0));
            case "/v2/vod/purchase":
                return error("ERR_ISP_PAYMENT_UNAVAILABLE", "Payment is not available");
            case "/v2/vod/activate":
            case "/v3/vod/bulk_activate":
            case "/v2/vod/bulk_activate":
                return activate(ids(q.getOrDefault("title_id", q.getOrDefault("title_ids", ""))), path.endsWith("bulk_activate"));
            case "/v2/subscriber/access/enable":
            case "/v3/subscriber/access/bulk_enable":
            case "/v2/subscriber/access/disable":
            case "/v3/subscriber/access/bulk_disable":
            case "/v2/concurrency/enable":
            case "/v2/concurrency/bulk_enable":
            case "/v2/concurrency/disable":
            case "/v2/concurrency/bulk_disable":
                return concurrency(!path.endsWith("disable"), q);
            case "/v4/text_commands/text":
                return voiceCommand(q.getOrDefault("command", ""), q.get("terminal_id"));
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

    private MockResponse authenticate(Map<String, String> q) {
        String code = q.getOrDefault("activation_code", "");
        boolean defaultHousehold = code.equalsIgnoreCase(state.account.get("default_activation_code").getAsString());
        if (!defaultHousehold && !code.equals(code())) return answer(error("INVALID_AUTH", "Activation code not recognised"));
        String pin = q.getOrDefault("pin", "");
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
        answer.addProperty("free_vod_count", 0);
        answer.addProperty("free_episode_count", 0);
        answer.addProperty("cookie", cookie);
        return answer(answer).addHeader("Set-Cookie", "auth=" + cookie + "; Path=/");
    }

    private static String cookie(RecordedRequest request) {
        String found = "";
        for (String header : request.getHeaders().values("Cookie"))
            for (String part : header.split(";"))
                if (part.trim().startsWith("auth=") && part.trim().length() > 5) found = part.trim().substring(5);
        return found;
    }

    // Account

    private JsonObject bookmarks(String path, Map<String, String> q) {
        String id = q.get("id");
        long now = System.currentTimeMillis() / 1000;
        if (path.endsWith("/add")) {
            JsonObject b = state.bookmarks.getOrDefault(id, new JsonObject());
            if (!b.has("created")) b.addProperty("created", now);
            b.addProperty("updated", now);
            b.addProperty("position", parse(q.get("position"), 0));
            b.addProperty("percent_watched", parse(q.get("percent_watched"), 0));
            b.addProperty("content_key", id);
            b.addProperty("label", q.getOrDefault("label", "VOD"));
            state.bookmarks.put(id, b);
        } else if (path.endsWith("/remove")) {
            state.bookmarks.remove(id);
        }
        JsonObject vod = new JsonObject();
        for (Map.Entry<String, JsonObject> e : state.bookmarks.entrySet())
            if (!path.equals("/v4/bookmarks") || !q.containsKey("label") || q.get("label").equals(e.getValue().get("label").getAsString()))
                vod.add(e.getKey(), e.getValue());
        return with(ok(), "bookmarks", with(new JsonObject(), "VOD", vod));
    }

    private JsonObject concurrency(boolean enable, Map<String, String> q) {
        String label = q.getOrDefault("label", "phone");
        int limit = 2;
        if (!enable) {
            state.reservations.remove(label);
            return ok();
        }
        if (!state.reservations.containsKey(label) && state.reservations.size() >= limit) {
            if (q.containsKey("forced")) state.reservations.remove(q.get("forced"));
            else {
                JsonObject answer = error("ERR_CONCURRENCY_LIMIT", "Too many devices are playing");
                answer.addProperty("vod_concurrency_limit", limit);
                answer.add("devices", labels());
                return answer;
            }
        }
        boolean added = !state.reservations.containsKey(label);
        state.reservations.put(label, System.currentTimeMillis());
        JsonObject answer = ok();
        answer.addProperty("new_registered", added);
        answer.addProperty("vod_concurrency_limit", limit);
        answer.addProperty("current_reservation", state.reservations.get(label));
        answer.add("devices", labels());
        JsonArray current = new JsonArray();
        for (Map.Entry<String, Long> e : state.reservations.entrySet()) {
            JsonObject device = new JsonObject();
            device.addProperty("label", e.getKey());
            device.addProperty("reservation", e.getValue());
            current.add(device);
        }
        answer.add("current_devices", current);
        JsonObject mods = new JsonObject();
        mods.addProperty("yearly", 10);
        mods.addProperty("monthly", 3);
        return with(answer, "remaining_mods", mods);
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
        if (bulk) return with(ok(), "entitlements", entitlements);
        return entitlements.size() == 0 ? with(error("ERR_CONTENT_NOT_FOUND", "Not entitled"), "entitlement", new JsonObject())
                : with(ok(), "entitlement", entitlements.get(ids.get(0)));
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
        JsonObject answer = with(ok(), "channels", channels);
        answer.getAsJsonObject("__meta__").addProperty("count", ids.size());
        answer.add("channel_ids", ids);
        answer.add("my_channel_ids", ids.deepCopy());
        answer.add("hidden_channel_ids", new JsonArray());
        return with(answer, "subscribed_channel_ids", subscribed);
    }

    /** Programme rows of the asked channels over `count` four-hour blocks from block "4-N", or of the asked programme ids. */
    private JsonObject programsList(Map<String, String> q) {
        long now = System.currentTimeMillis();
        String[] block = q.getOrDefault("block", "4-" + now / BackendState.BLOCK).split("-");
        long from = Long.parseLong(block[block.length - 1]) * BackendState.BLOCK;
        long to = from + Math.min(Math.max(parse(q.get("count"), 1), 1), 42) * BackendState.BLOCK;
        boolean popular = "1".equals(q.get("popular"));
        List<JsonObject> programmes = new ArrayList<>();
        if (q.containsKey("epg_program_ids")) {
            for (String id : ids(q.get("epg_program_ids"))) if (state.programme(id) != null) programmes.add(state.programme(id));
        } else {
            for (String id : ids(q.getOrDefault("channel_ids", ""))) {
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
        JsonObject answer = with(ok(), "channels", channels);
        JsonArray fields = new JsonArray();
        Arrays.stream(PROGRAM_FIELDS).forEach(fields::add);
        answer.getAsJsonObject("__meta__").add("program_fields", fields);
        answer.add("synopses", synopses);
        return with(answer, "catchup", catchup);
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
        JsonObject answer = with(ok(), "programs", programs);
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
        JsonObject data = new JsonObject();
        data.addProperty("target", "/v2/epg/programsby");
        data.addProperty("target_parameter", "epg_program_ids");
        return with(with(ok(), "channels", channels), "data", data);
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
        JsonObject answer = titles.size() == 0 ? error("ERR_CONTENT_NOT_FOUND", "No such title") : ok();
        answer.add("titles", titles);
        answer.add("item_images", images);
        answer.add("title_price_variants", variants);
        answer.add("purchasable_titles", purchasable);
        for (String key : new String[]{"price_rules", "genres", "providers"}) answer.add(key, state.data.get(key));
        return answer;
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
        return with(ok(), "titles", titles);
    }

    /** One page (start, max) of the titles of a tab: "movies", "shows", a home section's name, or all. */
    private JsonObject catalogueTab(Map<String, String> q) {
        String tab = q.getOrDefault("tab", "");
        List<JsonObject> titles = titlesWhere("type", tab.equals("movies") || tab.equals("shows") ? tab : "");
        for (Map.Entry<String, JsonElement> menu : state.data.getAsJsonObject("home").entrySet())
            for (JsonElement s : menu.getValue().getAsJsonArray())
                if (s.getAsJsonObject().get("name").getAsString().equals(tab)) titles = sectionTitles(s.getAsJsonObject());
        int start = parse(q.get("start"), 0), max = parse(q.get("max"), 50);
        JsonArray page = new JsonArray(), itemIds = new JsonArray();
        for (int i = start; i < Math.min(titles.size(), start + max); i++) {
            page.add(titles.get(i));
            itemIds.add(titles.get(i).get("id").getAsString());
        }
        JsonObject tabItem = new JsonObject();
        tabItem.addProperty("title", tab);
        tabItem.add("item_ids", itemIds);
        tabItem.addProperty("count", titles.size());
        tabItem.addProperty("limit", max);
        JsonObject answer = with(ok(), "tabs", with(new JsonObject(), tab, tabItem));
        return with(answer, "titles", page);
    }

    private JsonObject castAndCrew(String name) {
        JsonArray titles = new JsonArray(), ids = new JsonArray();
        List<JsonObject> found = titlesWhere("cast", name);
        found.addAll(titlesWhere("director", name));
        for (JsonObject t : found) {
            titles.add(t);
            ids.add(t.get("id").getAsString());
        }
        JsonObject credit = new JsonObject();
        credit.add("title_ids", ids);
        credit.addProperty("count", String.valueOf(ids.size()));
        credit.addProperty("bio", "");
        return with(with(ok(), "titles", titles), "credits", with(new JsonObject(), name, credit));
    }

    /** Titles, cast and crew and the programmes of the coming day whose names hold the words; no words: the top titles. */
    private JsonObject search(String words, boolean integrated, int count) {
        JsonArray items = new JsonArray();
        List<JsonObject> found = titlesWhere("title", words.isEmpty() ? null : words);
        for (JsonObject t : found) {
            JsonObject item = t.deepCopy();
            String id = t.get("id").getAsString();
            item.addProperty("primary_title", t.get("title").getAsString());
            item.addProperty("title_id", id);
            item.addProperty("type", integrated ? ("movies".equals(t.get("type").getAsString()) ? "MovieTitle" : "SeriesTitle") : t.get("type").getAsString());
            item.addProperty("integrated_title_url", "/v4/catalogue/integrated_title?id=" + id);
            item.addProperty("access_link", "/v4/catalogue/integrated_title?id=" + id);
            item.addProperty("ways_to_watch_url", "/v4/catalogue/ways_to_watch?id=" + id);
            item.addProperty("start", 0);
            item.addProperty("end", 0);
            items.add(item);
        }
        if (integrated && !words.isEmpty()) {
            long now = System.currentTimeMillis();
            for (JsonElement c : state.data.getAsJsonArray("channels"))
                for (JsonObject p : state.programmes(c.getAsJsonObject(), now, now + BackendState.DAY))
                    if (p.get("title").getAsString().toLowerCase(Locale.ROOT).contains(words.toLowerCase(Locale.ROOT))) {
                        p.addProperty("type", "EPGProgram");
                        p.addProperty("primary_title", p.get("title").getAsString());
                        items.add(p);
                    }
        }
        while (items.size() > count) items.remove(items.size() - 1);
        JsonObject answer = with(ok(), "items", items);
        JsonObject counts = new JsonObject();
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
        JsonObject information = new JsonObject();
        information.addProperty("base_title_id", id);
        information.addProperty("vod_title_id", id);
        information.addProperty("title", title.get("title").getAsString());
        information.addProperty("synopsis", title.get("synopsis").getAsString());
        information.add("ways_to_watch_icons", new JsonArray());
        JsonObject button = new JsonObject(), text = new JsonObject(), way = new JsonObject(), details = new JsonObject();
        boolean entitled = !title.has("price_rule") || state.account.getAsJsonObject("entitlements").has(id);
        text.addProperty("primary", entitled ? "Watch" : "Rent");
        details.addProperty("vod_title_id", id);
        details.addProperty("fully_entitled", entitled);
        way.addProperty("type", "vod");
        way.addProperty("vod_title_id", id);
        way.add("details", details);
        button.addProperty("type", entitled ? "PLAY" : "RENT");
        button.addProperty("entitled", entitled);
        button.add("prepared_text", text);
        button.add("way_to_watch", way);
        JsonObject answer = with(ok(), "information", information);
        answer.addProperty("type", title.get("type").getAsString());
        answer.add("ways_to_watch", with(new JsonObject(), "target", new JsonPrimitive("/v4/catalogue/ways_to_watch?id=" + id)));
        answer.add("household_data", with(new JsonObject(), "bookmarks", new JsonArray()));
        return with(answer, "action_button", button);
    }

    private JsonObject waysToWatch(String id) {
        JsonObject title = state.title(id);
        if (title == null) return error("ERR_CONTENT_NOT_FOUND", "No such title");
        JsonObject way = new JsonObject(), details = new JsonObject(), display = new JsonObject();
        details.addProperty("vod_title_id", id);
        details.addProperty("deliverable_title", title.get("title").getAsString());
        details.addProperty("start", 0);
        details.addProperty("end", 0);
        details.addProperty("catchup_service", "");
        details.addProperty("mobile_access_link", "");
        for (String flag : new String[]{"channel_entitled", "title_in_movie_box", "movie_box_entitled"}) details.addProperty(flag, false);
        way.addProperty("type", "vod");
        way.addProperty("source", "vod");
        way.add("details", details);
        display.addProperty("primary_title", title.get("title").getAsString());
        display.addProperty("integrated_title_url", "/v4/catalogue/integrated_title?id=" + id);
        JsonObject answer = with(ok(), "meta_display", display);
        answer.addProperty("base_title_id", id);
        JsonArray ways = new JsonArray();
        ways.add(way);
        return with(answer, "ways_to_watch", ways);
    }

    // Home menus

    private JsonObject menu(String name) {
        JsonArray sections = state.data.getAsJsonObject("home").getAsJsonArray(name);
        if (sections == null) return error("ERR_NO_TAB", "No such menu");
        JsonObject tabs = new JsonObject();
        JsonArray order = new JsonArray();
        for (int i = 0; i < sections.size(); i++) {
            String sectionName = sections.get(i).getAsJsonObject().get("name").getAsString();
            JsonObject tab = tab(i + 1, sectionName), data = new JsonObject(), layout = new JsonObject();
            data.addProperty("type", "carousel");
            HttpUrl target = HttpUrl.parse("http://backend/v4/catalogue/section").newBuilder()
                    .addQueryParameter("menu", name).addQueryParameter("section", String.valueOf(i)).build();
            data.addProperty("target", target.encodedPath() + "?" + target.encodedQuery());
            layout.addProperty("type", "carousel");
            tab.add("data", data);
            tab.add("layout", layout);
            tabs.add(String.valueOf(i + 1), tab);
            order.add(String.valueOf(i + 1));
        }
        JsonObject structure = tab(1, name);
        structure.add("tabs", tabs);
        structure.add("tab_order", order);
        structure.addProperty("default_tab", 0);
        JsonObject answer = with(ok(), "structure", structure);
        answer.addProperty("menu", name);
        return answer;
    }

    private static JsonObject tab(int id, String name) {
        JsonObject tab = new JsonObject();
        tab.addProperty("id", id);
        tab.addProperty("name", name);
        tab.addProperty("title", name);
        tab.addProperty("status", 1);
        return tab;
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
        for (JsonObject t : sectionTitles(section)) {
            String id = t.get("id").getAsString();
            t.addProperty("title_id", id);
            t.addProperty("primary_title", t.get("title").getAsString());
            t.addProperty("integrated_title_url", "/v4/catalogue/integrated_title?id=" + id);
            t.addProperty("ways_to_watch_url", "/v4/catalogue/ways_to_watch?id=" + id);
            t.add("images", new JsonObject());
            items.add(t);
        }
        return with(with(ok(), "items", items), "tab", tab(index + 1, section.get("name").getAsString()));
    }

    // The voice service: a spoken channel name or number changes the box's channel.

    private JsonObject voiceCommand(String command, String terminalId) {
        String text = command.toLowerCase(Locale.ROOT);
        for (JsonElement e : state.data.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            if (text.contains(c.get("name").getAsString().toLowerCase(Locale.ROOT)) || text.matches(".*\\bchannel " + c.get("number").getAsInt() + "\\b.*")) {
                JsonObject play = new JsonObject();
                play.addProperty("channelId", c.get("channel_id").getAsLong());
                BoxSocket.boxCommand(this, terminalId == null ? state.terminalIds().get(0) : terminalId, "PLAY_CHANNEL", play);
                return ok();
            }
        }
        return error("ERR_BAD_INPUT", "Command not understood");
    }

    // Answers

    private MockResponse answer(JsonObject json) {
        String base = baseUrl == null ? "" : baseUrl.substring(0, baseUrl.length() - 1);
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(json.toString().replace("{base}", base));
    }

    static JsonObject ok() {
        JsonObject meta = new JsonObject();
        meta.addProperty("timestamp", System.currentTimeMillis());
        return with(new JsonObject(), "__meta__", meta);
    }

    static JsonObject error(String error, String message) {
        JsonObject answer = ok();
        answer.getAsJsonObject("__meta__").addProperty("error", error);
        answer.getAsJsonObject("__meta__").addProperty("message", message);
        return answer;
    }

    static JsonObject with(JsonObject object, String key, JsonElement value) {
        object.add(key, value);
        return object;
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
