// Stand-in for the app's backend (the "api", "ssm" and "pubba" services the core and the app talk
// to) and for the OpenID sign-in service. One small HTTP server; its state is seeded from
// stubs/backend/data.json (made-up data) and every answer is computed from that state.
//
// The protocol (the core's own, plain JSON; errors are {"errors":[{"code","title","detail"}]} with a
// 4xx/5xx status; "Bearer" is the access token from the token endpoint):
//   GET  /api/v1/masterdata              masterdata: the shipped masterdata_fallback.json with this
//                                        server's base URLs in "backend"; each entry of the state's
//                                        "masterdataConfig" replaces the "config" entry of its name
//   GET  /api/v1/bootstrap               {"maintenance":{"active","message"},"serverTime":<epoch ms>,
//                                        "messages":[<service messages valid now>]}
//   GET  /api/v1/messages                {"messages":[...]}; a message is {messageId,title,subtitle,
//                                        helpLabel,helpUrl}
//   GET  /api/v1/location                {locationClass,ipAddress,isp,country}
//   GET  /ssm/openid/authorize?redirect_uri=..&state=..   302 to <redirect_uri>?code=<code>&state=<state>
//   POST /ssm/openid/token               {"grant_type":"authorization_code","code"} or
//                                        {"grant_type":"refresh_token","refresh_token"} ->
//                                        {access_token,refresh_token,id_token,token_type,expires_in,
//                                        given_name,user_id,scope}; 400 invalid_grant
//   GET  /api/v1/session      Bearer     the user's session {sessionId,userId,customerId,regions,
//                                        customerSegment,deviceId,selfServiceOTTDeviceConfig (whether
//                                        the user may manage his devices)}; 401 TokenExpired/InvalidToken
//   DELETE /api/v1/session    Bearer     log-out: ends the session, revokes the tokens
//   GET  /api/v1/devices      Bearer     {"devices":[{deviceId,name}]}: the user's authorized devices
//   GET  /api/v1/stbs         Bearer     {"stbs":[{stbId,name,macAddress,hardwareType,capabilities,
//                                        freeDiskSpace}]}, the user's set-top boxes
//   GET  /api/v1/recordings   Bearer     {"recordings":[{recordingId,stbId,eventPvrId,eventCrid,eventImiid,
//                                        eventTitle,eventChannel,recordingState,recordingStartTime,...}]},
//                                        the recordings on the user's set-top boxes (times ISO-8601)
//   GET  /api/v1/userinfo     Bearer     {"lastAgreedDisclaimerVersion":n,"channelFavorites":[channel ids]}
//   POST /api/v1/userinfo     Bearer     the same fields, each one given is stored
//   POST /api/v1/events                  {"events":[{"type",...}]} -> {"accepted":n}
//   GET  /api/v1/vod/categories          {"categories":[{id,name,fullurl,...,"subCategories":[..]}]}
//   GET  /api/v1/channels                {"channels":[{id,name,stbuniquename,pvrid,priority,squarelogo,
//                                        streamingEnabledForLive,replayable,...,tags}],
//                                        "channelTags":[{label,tag}]}, the channel line-up
//   GET  /api/v1/schedules?channelIds=1,2&time=<epoch ms>   {"schedules":{"<channel id>":[{crid,imiid,
//                                        cridImiid,channelid,channelname,channelpvrid,eventpvrid,title,
//                                        starttime,endtime,durationInSeconds,flagreplayott,
//                                        endreplaywindowott,flagreplaystb,endreplaywindowstb}]}}: the
//                                        broadcasts of the UTC day holding the time; a channel's titles
//                                        ("schedule") follow each other in slots of "slotMinutes"
//                                        (a broadcast's "type" is its title's entry in the channel's
//                                        "eventTypes", e.g. LIVE_SPORT)
//   GET  /api/v1/sports/upcoming?count=n[&from=<epoch ms>]   {"broadcasts":[..]}: the LIVE_SPORT
//                                        broadcasts starting after "from" (without it: not yet ended),
//                                        by start time then channel, at most n, within 7 days
//   GET  /api/v1/discover?segment=..     the segment's discover page {spotlight:{title,usp,logo,banner,
//                                        vod|category|broadcast},vods,categories:[{category,vodid}],
//                                        order,broadcasts,suggestions:[{image,vod|category|broadcast}],
//                                        articles,lanes:[{title,vods,categories,order}],numRecordings};
//                                        order: true takes the next category (an id), false the next vod;
//                                        a broadcast is the next airing of a channel's title; 404 if none
//   GET  /api/v1/vod?id=..               one VOD item {lysisid,title,segments,fvod,svod,tvod,ppvprice,..}
//   GET  /api/v1/vod/catalog?categoryId=..&filterSubscription=..&segments=a,b&excludedSegments=a,b
//                                        &tvod=..&svod=..   {vods,categories:[ids],order,backgrounds}: a
//                                        category's series sub-categories, then its VOD items by
//                                        popularity; excluded segments' items are left out; with
//                                        filterSubscription an item the segments (or fvod) don't hold
//                                        stays only if it is tvod and tvod=true, or svod and svod=true
//   GET  /api/v1/vod/details?crid=..     a VOD's details {lysisid,title,assettype,mapurl,imageposter,
//                                        synopsisshort,...,segments,fvod,svod,tvod,assetlivefor,...}; 404
//                                        NotFound for an unknown crid
//   GET  /api/v1/vod/series?crid=..      {"vods":[..]}: a VOD series' episodes by season and episode
//   GET  /api/v1/broadcasts?crid=..&imi=..   {"broadcast":{..},"airings":[..]}: the broadcast (as in
//                                        schedules) and every airing of its crid from yesterday to two
//                                        days ahead; 404 NotFound when the imi has no broadcast of that crid
//   GET  /api/v1/series?crid=..          {"seriesInfo":{serieid,crid,name,title,type,shortsynopsis,..}}
//                                        of a broadcast series (a schedule title of "seriesInfos"; its
//                                        broadcasts carry seriescrid, season = year, episode = day of
//                                        year and an episode crid); 404 NotFound
//   GET  /api/v1/series/catalog?crid=..  {"broadcasts":[..]}: the series' airings from yesterday to two
//                                        days ahead
//   GET  /api/v1/watchlist/bookmarks?assetType=..&assetId=..&assetGroup=..   Bearer  {"bookmarks":[..]}:
//                                        the user's visible bookmarks {assetType,assetId,offset (s),
//                                        reference,actionTime,dateCreated,state,assetGroup}, filtered by
//                                        the given fields
//   GET  /api/v1/watchlist/favorites?assetType=..&assetId=..   Bearer  {"favorites":[..]}: the user's
//                                        favourites {assetType,assetId,grouping,channelShortName,
//                                        actionTime,dateCreated}, filtered likewise
//   POST /api/v1/watchlist/favorites     Bearer  a favourite {assetType,assetId,grouping,...} is added
//                                        (one per asset); 409 FavoritesLimitReached once the user has
//                                        "favoritesLimit" of them
//   DELETE /api/v1/watchlist/favorites?assetType=..&assetId=..   Bearer  the favourite is removed
//   POST /api/v1/watchlist/bookmarks/hide   Bearer  {"bookmarks":[{assetType,assetId}]}: they are
//                                        hidden (state TN_HIDDEN) and stay so
//   GET  /pubba/v1/cms/app-start-page/.../device/<phone|tablet>/   {"logon":{background,
//                                        termsandconditions,welcome,whatsnew}}
//   GET  /pubba/v1/cms/article/.../id/<id>/   {"article":{id,type ("list" or editorial),title,
//                                        subtitle,introduction,text,url,image_2x2,publisher,asset,blocks,
//                                        panels,...}} from "articles"; 404 NotFound for an unknown id
//   GET  /api/v1/search?term=..  Bearer  {"results":[{"type":"vod","vod":{..}} | {"type":"broadcast",
//                                        "broadcast":{..}} | {"type":"article","article":{..}}],
//                                        "recordings":[..]}: case-insensitive matches of the term in
//                                        the "vods" (title, actors, directors, genre), the broadcasts
//                                        of today and tomorrow not yet ended (title; each title's next
//                                        airing per channel), the "articles" (title) and the user's
//                                        recordings (eventTitle)
//   A "broadcast-msg-ack" event acknowledges its messageId: that message is no longer answered.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StandInBackend {
    private static final Gson GSON = new Gson();

    private final JsonObject state;
    private final List<JsonObject> events = new ArrayList<>();
    /** code -> state of the authorize request it answered; a code is used once. */
    private final Map<String, String> codes = new HashMap<>();
    /** access token -> expiry (epoch ms). */
    private final Map<String, Long> accessTokens = new HashMap<>();
    private final Map<String, Boolean> refreshTokens = new HashMap<>();
    private String sessionId;
    private final java.util.Set<String> acknowledgedMessages = new java.util.HashSet<>();
    private volatile HttpServer server;
    private volatile java.util.concurrent.ExecutorService executor;
    private int port;

    public StandInBackend() {
        this(Paths.get("stubs/backend/data.json").toString());
    }

    public StandInBackend(String dataFile) {
        try {
            state = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new RuntimeException("Cannot read " + dataFile, e);
        }
    }

    /** The live state; tests change it (maintenance flag, versions, clock skew...). */
    public JsonObject state() {
        return state;
    }

    /** The client events received so far. */
    public synchronized List<JsonObject> events() {
        return new ArrayList<>(events);
    }

    /** Whether a session is open (signed in and not logged out). */
    public synchronized boolean hasSession() {
        return sessionId != null;
    }

    public void start(int port) throws IOException {
        this.port = port;
        // A server stopped just before may hold the port for a moment.
        for (int attempt = 0; server == null; attempt++) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (java.net.BindException e) {
                if (attempt == 50) throw e;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException interrupted) {
                    throw new IOException(interrupted);
                }
            }
        }
        server.createContext("/", this::handle);
        executor = java.util.concurrent.Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
        if (executor != null) executor.shutdownNow();
        server = null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new StandInBackend().start(port);
        System.out.println("Stand-in backend on http://127.0.0.1:" + port + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object answer;
            synchronized (this) {
                answer = route(ex, method, path, body);
            }
            if (answer instanceof Integer) {
                ex.sendResponseHeaders((Integer) answer, -1);
            } else {
                JsonElement json = (JsonElement) answer;
                int status = json.isJsonObject() && json.getAsJsonObject().has("errors")
                        ? json.getAsJsonObject().get("status").getAsInt() : 200;
                if (status != 200) json.getAsJsonObject().remove("status");
                send(ex, status, GSON.toJson(json));
            }
        } catch (RuntimeException e) {
            send(ex, 500, GSON.toJson(error(500, "ServerError", String.valueOf(e))));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(HttpExchange ex, String method, String path, String body) throws IOException {
        if (path.startsWith("/pubba/v1/cms/app-start-page/") && method.equals("GET")) {
            JsonObject logon = new JsonObject();
            logon.add("logon", state.getAsJsonObject("startPage").deepCopy());
            return logon;
        }
        if (path.startsWith("/pubba/v1/cms/article/") && method.equals("GET")) {
            String id = path.replaceAll(".*/id/([^/]+)/?$", "$1");
            for (JsonElement e : state.getAsJsonArray("articles")) {
                if (!e.getAsJsonObject().get("id").getAsString().equals(id)) continue;
                JsonObject o = new JsonObject();
                o.add("article", e.deepCopy());
                return o;
            }
            return error(404, "NotFound", "No article " + id);
        }
        switch (method + " " + path) {
            case "GET /api/v1/schedules":
                return schedules(query(ex.getRequestURI()));
            case "GET /api/v1/sports/upcoming":
                return upcomingSports(query(ex.getRequestURI()));
            case "GET /api/v1/discover":
                return discover(query(ex.getRequestURI()).get("segment"));
            case "GET /api/v1/vod": {
                JsonObject vod = vod(query(ex.getRequestURI()).get("id"));
                return vod != null ? vod : error(404, "NotFound", "No such VOD item");
            }
            case "GET /api/v1/vod/catalog":
                return catalog(query(ex.getRequestURI()));
            case "GET /api/v1/vod/details": {
                JsonObject vod = vod(query(ex.getRequestURI()).get("crid"));
                return vod != null ? vod : error(404, "NotFound", "No VOD " + query(ex.getRequestURI()).get("crid"));
            }
            case "GET /api/v1/vod/series": {
                List<JsonElement> sorted = new ArrayList<>();
                String crid = query(ex.getRequestURI()).get("crid");
                for (JsonElement e : state.getAsJsonArray("vods")) {
                    if (crid.equals(string(e, "seriescrid"))) sorted.add(e.deepCopy());
                }
                sorted.sort(java.util.Comparator.comparingInt((JsonElement e) -> e.getAsJsonObject().get("seriesseason").getAsInt())
                        .thenComparingInt(e -> e.getAsJsonObject().get("seriesepisode").getAsInt()));
                JsonObject o = new JsonObject();
                o.add("vods", GSON.toJsonTree(sorted));
                return o;
            }
            case "GET /api/v1/broadcasts":
                return broadcast(query(ex.getRequestURI()));
            case "GET /api/v1/series": {
                JsonObject series = seriesInfo(query(ex.getRequestURI()).get("crid"));
                if (series == null) return error(404, "NotFound", "No series " + query(ex.getRequestURI()).get("crid"));
                JsonObject o = new JsonObject();
                o.add("seriesInfo", series.deepCopy());
                return o;
            }
            case "GET /api/v1/series/catalog": {
                JsonObject series = seriesInfo(query(ex.getRequestURI()).get("crid"));
                JsonObject o = new JsonObject();
                o.add("broadcasts", series == null ? new JsonArray()
                        : airings(series.get("channelid").getAsString(), "seriescrid", series.get("crid").getAsString()));
                return o;
            }
            case "GET /api/v1/masterdata":
                return masterdata();
            case "GET /api/v1/bootstrap": {
                JsonObject o = new JsonObject();
                o.add("maintenance", state.get("maintenance").deepCopy());
                o.addProperty("serverTime", System.currentTimeMillis()
                        + state.get("clockSkewSeconds").getAsLong() * 1000);
                o.add("messages", currentMessages());
                return o;
            }
            case "GET /api/v1/messages": {
                JsonObject o = new JsonObject();
                o.add("messages", currentMessages());
                return o;
            }
            case "GET /api/v1/location":
                return state.get("location").deepCopy();
            case "GET /api/v1/vod/categories": {
                JsonObject o = new JsonObject();
                o.add("categories", state.get("vodCategories").deepCopy());
                return o;
            }
            case "GET /api/v1/channels": {
                JsonObject o = new JsonObject();
                o.add("channels", state.get("channels").deepCopy());
                o.add("channelTags", state.get("channelTags").deepCopy());
                return o;
            }
            case "POST /api/v1/events": {
                JsonArray list = JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("events");
                for (JsonElement e : list) events.add(e.getAsJsonObject());
                for (JsonElement e : list) {
                    if (e.getAsJsonObject().get("type").getAsString().equals("broadcast-msg-ack")) {
                        acknowledgedMessages.add(e.getAsJsonObject().get("messageId").getAsString());
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("accepted", list.size());
                return o;
            }
            case "GET /ssm/openid/authorize":
                return authorize(ex);
            case "POST /ssm/openid/token":
                return token(JsonParser.parseString(body).getAsJsonObject());
            default:
                break;
        }
        // The user's own resources need a valid access token.
        String token = ex.getRequestHeaders().getFirst("Authorization");
        token = token != null && token.startsWith("Bearer ") ? token.substring(7) : "";
        Long expiry = accessTokens.get(token);
        boolean userPath = path.equals("/api/v1/session") || path.equals("/api/v1/userinfo")
                || path.equals("/api/v1/stbs") || path.equals("/api/v1/devices") || path.equals("/api/v1/recordings")
                || path.startsWith("/api/v1/watchlist/") || path.equals("/api/v1/search");
        if (!userPath) return error(404, "NotFound", method + " " + path);
        if (expiry == null) return error(401, "InvalidToken", "Unknown or revoked access token");
        if (expiry < System.currentTimeMillis()) return error(401, "TokenExpired", "The access token has expired");
        JsonObject user = state.getAsJsonObject("user");
        switch (method + " " + path) {
            case "GET /api/v1/session": {
                if (sessionId == null) sessionId = "s-" + UUID.randomUUID().toString().replace("-", "");
                JsonObject o = new JsonObject();
                o.addProperty("sessionId", sessionId);
                o.addProperty("userId", user.get("userId").getAsString());
                o.addProperty("customerId", user.get("customerId").getAsString());
                o.add("regions", user.get("regions").deepCopy());
                o.addProperty("customerSegment", user.get("customerSegment").getAsString());
                o.add("selfServiceOTTDeviceConfig", user.get("selfServiceOTTDeviceConfig").deepCopy());
                String deviceId = ex.getRequestHeaders().getFirst("X-Yelo-DeviceId");
                o.addProperty("deviceId", deviceId != null && !deviceId.isEmpty()
                        ? deviceId : "d-" + Integer.toHexString(token.hashCode()));
                return o;
            }
            case "DELETE /api/v1/session":
                sessionId = null;
                accessTokens.clear();
                refreshTokens.clear();
                return new JsonObject();
            case "GET /api/v1/stbs": {
                JsonObject o = new JsonObject();
                o.add("stbs", state.get("stbs").deepCopy());
                return o;
            }
            case "GET /api/v1/devices": {
                JsonObject o = new JsonObject();
                o.add("devices", state.get("devices").deepCopy());
                return o;
            }
            case "GET /api/v1/recordings": {
                JsonObject o = new JsonObject();
                o.add("recordings", state.get("recordings").deepCopy());
                return o;
            }
            case "GET /api/v1/search":
                return search(query(ex.getRequestURI()).get("term").toLowerCase());
            case "GET /api/v1/userinfo": {
                JsonObject o = new JsonObject();
                o.add("lastAgreedDisclaimerVersion", user.get("lastAgreedDisclaimerVersion"));
                o.add("channelFavorites", user.get("channelFavorites").deepCopy());
                return o;
            }
            case "GET /api/v1/watchlist/bookmarks":
            case "GET /api/v1/watchlist/favorites": {
                String kind = path.substring(path.lastIndexOf('/') + 1);
                Map<String, String> filter = query(ex.getRequestURI());
                JsonArray list = new JsonArray();
                for (JsonElement e : state.getAsJsonArray(kind)) {
                    boolean match = !"TN_HIDDEN".equals(string(e, "state"));
                    for (Map.Entry<String, String> f : filter.entrySet()) match &= f.getValue().equals(string(e, f.getKey()));
                    if (match) list.add(e.deepCopy());
                }
                JsonObject o = new JsonObject();
                o.add(kind, list);
                return o;
            }
            case "POST /api/v1/watchlist/favorites": {
                JsonObject favorite = JsonParser.parseString(body).getAsJsonObject();
                JsonArray favorites = state.getAsJsonArray("favorites");
                if (favorites.size() >= state.get("favoritesLimit").getAsInt()) {
                    return error(409, "FavoritesLimitReached", "The list holds " + favorites.size() + " favourites");
                }
                removeFavorite(string(favorite, "assetType"), string(favorite, "assetId"));
                favorites.add(favorite);
                return new JsonObject();
            }
            case "DELETE /api/v1/watchlist/favorites": {
                Map<String, String> q = query(ex.getRequestURI());
                removeFavorite(q.get("assetType"), q.get("assetId"));
                return new JsonObject();
            }
            case "POST /api/v1/watchlist/bookmarks/hide": {
                for (JsonElement hide : JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("bookmarks")) {
                    for (JsonElement b : state.getAsJsonArray("bookmarks")) {
                        if (string(b, "assetType").equals(string(hide, "assetType")) && string(b, "assetId").equals(string(hide, "assetId"))) {
                            b.getAsJsonObject().addProperty("state", "TN_HIDDEN");
                        }
                    }
                }
                return new JsonObject();
            }
            case "POST /api/v1/userinfo": {
                JsonObject in = JsonParser.parseString(body).getAsJsonObject();
                for (String key : new String[]{"lastAgreedDisclaimerVersion", "channelFavorites"}) {
                    if (in.has(key)) user.add(key, in.get(key));
                }
                return new JsonObject();
            }
            default:
                return error(405, "MethodNotAllowed", method + " " + path);
        }
    }

    /** Each asked channel's broadcasts on the UTC day that holds the time, computed from its titles. */
    private JsonObject schedules(Map<String, String> query) {
        long day = 24 * 3600_000L;
        long from = Long.parseLong(query.get("time")) / day * day;
        JsonObject schedules = new JsonObject();
        for (String id : query.get("channelIds").split(",")) {
            for (JsonElement e : state.getAsJsonArray("channels")) {
                JsonObject c = e.getAsJsonObject();
                if (!c.get("id").getAsString().equals(id)) continue;
                long slot = c.get("slotMinutes").getAsLong() * 60_000L;
                JsonArray list = new JsonArray();
                for (long start = from; start < from + day; start += slot) list.add(airing(c, start));
                schedules.add(id, list);
            }
        }
        JsonObject o = new JsonObject();
        o.add("schedules", schedules);
        return o;
    }

    private void removeFavorite(String assetType, String assetId) {
        JsonArray favorites = state.getAsJsonArray("favorites");
        for (int i = favorites.size() - 1; i >= 0; i--) {
            if (assetType.equals(string(favorites.get(i), "assetType")) && assetId.equals(string(favorites.get(i), "assetId"))) favorites.remove(i);
        }
    }

    /** Whether any of the texts holds the (lower-case) term. */
    private static boolean matches(String term, JsonElement... texts) {
        for (JsonElement t : texts) {
            if (t == null || t.isJsonNull()) continue;
            if (t.isJsonArray() ? matches(term, toArray(t.getAsJsonArray())) : t.getAsString().toLowerCase().contains(term)) {
                return true;
            }
        }
        return false;
    }

    private static JsonElement[] toArray(JsonArray a) {
        JsonElement[] out = new JsonElement[a.size()];
        for (int i = 0; i < a.size(); i++) out[i] = a.get(i);
        return out;
    }

    private static JsonObject result(String type, JsonElement item) {
        JsonObject r = new JsonObject();
        r.addProperty("type", type);
        r.add(type, item.deepCopy());
        return r;
    }

    /** Search over the seed: VODs, then broadcasts, then articles; the recordings apart. */
    private JsonObject search(String term) {
        JsonArray results = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("vods")) {
            JsonObject v = e.getAsJsonObject();
            if (matches(term, v.get("title"), v.get("actors"), v.get("directors"), v.get("genre"))) results.add(result("vod", v));
        }
        long now = System.currentTimeMillis();
        StringBuilder ids = new StringBuilder();
        for (JsonElement e : state.getAsJsonArray("channels")) ids.append(ids.length() > 0 ? "," : "").append(e.getAsJsonObject().get("id").getAsString());
        java.util.Set<String> seen = new java.util.HashSet<>();
        for (long day : new long[]{now, now + 24 * 3600_000L}) {
            Map<String, String> q = new HashMap<>();
            q.put("channelIds", ids.toString());
            q.put("time", String.valueOf(day));
            for (Map.Entry<String, JsonElement> channel : schedules(q).getAsJsonObject("schedules").entrySet()) {
                for (JsonElement e : channel.getValue().getAsJsonArray()) {
                    JsonObject b = e.getAsJsonObject();
                    if (Instant.parse(b.get("endtime").getAsString()).toEpochMilli() <= now
                            || !matches(term, b.get("title"))
                            || !seen.add((b.has("seriescrid") ? b.get("seriescrid") : b.get("crid")).getAsString())) continue;
                    results.add(result("broadcast", b));
                }
            }
        }
        for (JsonElement e : state.getAsJsonArray("articles")) {
            if (matches(term, e.getAsJsonObject().get("title"))) results.add(result("article", e));
        }
        JsonArray recordings = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("recordings")) {
            if (matches(term, e.getAsJsonObject().get("eventTitle"))) recordings.add(e.deepCopy());
        }
        JsonObject o = new JsonObject();
        o.add("results", results);
        o.add("recordings", recordings);
        return o;
    }

    /** The broadcast of the channel in the slot that starts at the time, computed from its titles. */
    private JsonObject airing(JsonObject c, long start) {
        String id = c.get("id").getAsString();
        JsonArray titles = c.getAsJsonArray("schedule");
        long slot = c.get("slotMinutes").getAsLong() * 60_000L;
        String title = titles.get((int) ((start / slot) % titles.size())).getAsString();
        JsonObject b = new JsonObject();
        b.addProperty("crid", "crid://example/" + id + "/" + title.toLowerCase().replace(' ', '-'));
        b.addProperty("imiid", "imi-" + id + "-" + start / 60_000L);
        b.addProperty("cridImiid", b.get("crid").getAsString() + "," + b.get("imiid").getAsString());
        b.addProperty("channelid", c.get("id").getAsInt());
        b.addProperty("channelname", c.get("name").getAsString());
        b.addProperty("channelpvrid", c.get("pvrid").getAsString());
        b.addProperty("eventpvrid", "ev-" + id + "-" + start / 60_000L);
        b.addProperty("title", title);
        b.addProperty("starttime", Instant.ofEpochMilli(start).toString());
        b.addProperty("endtime", Instant.ofEpochMilli(start + slot).toString());
        b.addProperty("durationInSeconds", slot / 1000);
        for (JsonElement si : state.getAsJsonArray("seriesInfos")) {
            JsonObject series = si.getAsJsonObject();
            if (!series.get("title").getAsString().equals(title) || !series.get("channelid").getAsString().equals(id)) continue;
            java.time.ZonedDateTime day0 = Instant.ofEpochMilli(start).atZone(java.time.ZoneOffset.UTC);
            b.addProperty("seriescrid", series.get("crid").getAsString());
            b.addProperty("season", day0.getYear());
            b.addProperty("episode", day0.getDayOfYear());
            b.addProperty("crid", series.get("crid").getAsString() + "/" + day0.toLocalDate());
            b.addProperty("cridImiid", b.get("crid").getAsString() + "," + b.get("imiid").getAsString());
        }
        for (String kind : new String[]{"Ott", "Stb"}) {
            boolean replay = c.has("replayable" + kind) && c.get("replayable" + kind).getAsBoolean();
            String k = kind.toLowerCase();
            b.addProperty("flagreplay" + k, replay);
            if (replay) b.addProperty("endreplaywindow" + k, Instant.ofEpochMilli(start + slot
                    + c.get("replayperiod" + k).getAsLong() * 3600_000L).toString());
        }
        JsonObject types = c.getAsJsonObject("eventTypes");
        if (types != null && types.has(title)) b.addProperty("type", types.get(title).getAsString());
        return b;
    }

    private JsonObject channel(long id) {
        for (JsonElement e : state.getAsJsonArray("channels")) {
            if (e.getAsJsonObject().get("id").getAsLong() == id) return e.getAsJsonObject();
        }
        return null;
    }

    /** A channel's broadcasts whose field has the value, from yesterday to two days ahead (UTC days). */
    private JsonArray airings(String channelId, String field, String value) {
        long day = 24 * 3600_000L;
        JsonArray out = new JsonArray();
        for (int d = -1; d <= 2; d++) {
            Map<String, String> q = new HashMap<>();
            q.put("channelIds", channelId);
            q.put("time", String.valueOf(System.currentTimeMillis() + d * day));
            JsonObject schedules = schedules(q).getAsJsonObject("schedules");
            if (!schedules.has(channelId)) continue;
            for (JsonElement b : schedules.getAsJsonArray(channelId)) {
                if (value.equals(string(b, field))) out.add(b);
            }
        }
        return out;
    }

    /** The broadcast an imi ("imi-<channel id>-<start in minutes>") names, if it has the crid, and its airings. */
    private JsonObject broadcast(Map<String, String> query) {
        String crid = query.get("crid");
        String[] imi = String.valueOf(query.get("imi")).split("-");
        if (crid == null || imi.length != 3) return error(404, "NotFound", "No broadcast " + crid + "," + query.get("imi"));
        Map<String, String> q = new HashMap<>();
        q.put("channelIds", imi[1]);
        q.put("time", String.valueOf(Long.parseLong(imi[2]) * 60_000L));
        JsonObject schedules = schedules(q).getAsJsonObject("schedules");
        if (schedules.has(imi[1])) {
            for (JsonElement b : schedules.getAsJsonArray(imi[1])) {
                if (!crid.equals(string(b, "crid")) || !query.get("imi").equals(string(b, "imiid"))) continue;
                JsonObject o = new JsonObject();
                o.add("broadcast", b);
                o.add("airings", airings(imi[1], "crid", crid));
                return o;
            }
        }
        return error(404, "NotFound", "No broadcast " + crid + "," + query.get("imi"));
    }

    private static String string(JsonElement e, String key) {
        JsonElement v = e.getAsJsonObject().get(key);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    private JsonObject seriesInfo(String crid) {
        for (JsonElement e : state.getAsJsonArray("seriesInfos")) {
            if (e.getAsJsonObject().get("crid").getAsString().equals(crid)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The next airing of a title on a channel: running now or later, within two days. */
    private JsonObject nextAiring(long channelId, String title) {
        JsonObject c = channel(channelId);
        long slot = c.get("slotMinutes").getAsLong() * 60_000L;
        long now = System.currentTimeMillis();
        for (long start = now / slot * slot; start < now + 2 * 24 * 3600_000L; start += slot) {
            JsonObject b = airing(c, start);
            if (b.get("title").getAsString().equals(title)) return b;
        }
        return null;
    }

    private JsonObject upcomingSports(Map<String, String> query) {
        long now = System.currentTimeMillis();
        Long from = query.containsKey("from") ? Long.valueOf(query.get("from")) : null;
        long begin = from != null ? from : now;
        List<JsonObject> events = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.has("eventTypes")) continue;
            long slot = c.get("slotMinutes").getAsLong() * 60_000L;
            for (long start = begin / slot * slot; start < begin + 7 * 24 * 3600_000L; start += slot) {
                JsonObject b = airing(c, start);
                boolean upcoming = from != null ? start > from : start + slot > now;
                if (upcoming && b.has("type") && "LIVE_SPORT".equals(b.get("type").getAsString())) events.add(b);
            }
        }
        events.sort(java.util.Comparator.<JsonObject>comparingLong(b -> Instant.parse(b.get("starttime").getAsString()).toEpochMilli())
                .thenComparingInt(b -> b.get("channelid").getAsInt()));
        JsonArray list = new JsonArray();
        for (JsonObject b : events.subList(0, Math.min(events.size(), Integer.parseInt(query.get("count"))))) list.add(b);
        JsonObject o = new JsonObject();
        o.add("broadcasts", list);
        return o;
    }

    private JsonObject vod(String id) {
        for (JsonElement e : state.getAsJsonArray("vods")) {
            if (e.getAsJsonObject().get("lysisid").getAsString().equals(id)) return e.getAsJsonObject().deepCopy();
        }
        return null;
    }

    /** Items named as {vod} or {category, vod} into "vods", "categories" and "order". */
    private void items(JsonArray items, JsonObject into) {
        JsonArray vods = new JsonArray();
        JsonArray categories = new JsonArray();
        JsonArray order = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            boolean category = item.has("category");
            if (category) {
                JsonObject dc = new JsonObject();
                dc.add("category", item.get("category"));
                dc.add("vodid", item.get("vod"));
                categories.add(dc);
            } else {
                vods.add(vod(item.get("vod").getAsString()));
            }
            order.add(category);
        }
        into.add("vods", vods);
        into.add("categories", categories);
        into.add("order", order);
    }

    /** A spotlight or suggestion's target: a vod, a category id or the next airing of a title. */
    private void target(JsonObject item, JsonObject into) {
        if (item.has("vod")) into.add("vod", vod(item.get("vod").getAsString()));
        if (item.has("category")) into.add("category", item.get("category"));
        if (item.has("broadcast")) {
            JsonObject b = item.getAsJsonObject("broadcast");
            into.add("broadcast", nextAiring(b.get("channel").getAsLong(), b.get("title").getAsString()));
        }
    }

    private JsonObject discover(String segment) {
        JsonObject pages = state.getAsJsonObject("discover");
        if (segment == null || !pages.has(segment)) return error(404, "NotFound", "No discover page for " + segment);
        JsonObject page = pages.getAsJsonObject(segment);
        JsonObject o = new JsonObject();
        if (page.has("spotlight")) {
            JsonObject spotlight = page.getAsJsonObject("spotlight").deepCopy();
            target(page.getAsJsonObject("spotlight"), spotlight);
            o.add("spotlight", spotlight);
        }
        items(page.getAsJsonArray("popular"), o);
        JsonArray broadcasts = new JsonArray();
        for (JsonElement e : page.getAsJsonArray("bestOfTv")) {
            JsonObject b = nextAiring(e.getAsJsonObject().get("channel").getAsLong(), e.getAsJsonObject().get("title").getAsString());
            if (b != null) broadcasts.add(b);
        }
        o.add("broadcasts", broadcasts);
        JsonArray suggestions = new JsonArray();
        for (JsonElement e : page.getAsJsonArray("suggestions")) {
            JsonObject suggestion = new JsonObject();
            suggestion.add("image", e.getAsJsonObject().get("image"));
            target(e.getAsJsonObject(), suggestion);
            suggestions.add(suggestion);
        }
        o.add("suggestions", suggestions);
        o.add("articles", page.get("articles").deepCopy());
        JsonArray lanes = new JsonArray();
        for (JsonElement e : page.getAsJsonArray("lanes")) {
            JsonObject lane = new JsonObject();
            lane.add("title", e.getAsJsonObject().get("title"));
            items(e.getAsJsonObject().getAsJsonArray("items"), lane);
            lanes.add(lane);
        }
        o.add("lanes", lanes);
        o.add("numRecordings", page.get("numRecordings"));
        return o;
    }

    private static JsonObject findCategory(JsonArray categories, long id) {
        for (JsonElement e : categories) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("id").getAsLong() == id) return c;
            JsonObject found = c.has("subCategories") ? findCategory(c.getAsJsonArray("subCategories"), id) : null;
            if (found != null) return found;
        }
        return null;
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    /** Whether the catalogue filter keeps an item (a VOD item or a series category). */
    private static boolean kept(JsonObject item, Map<String, String> query) {
        List<String> segments = new ArrayList<>();
        if (item.has("segments")) for (JsonElement s : item.getAsJsonArray("segments")) segments.add(s.getAsString());
        for (String excluded : String.valueOf(query.get("excludedSegments")).split(",")) {
            if (segments.contains(excluded)) return false;
        }
        if (!"true".equals(query.get("filterSubscription")) || flag(item, "fvod")) return true;
        for (String held : String.valueOf(query.get("segments")).split(",")) {
            if (segments.contains(held)) return true;
        }
        return flag(item, "tvod") && "true".equals(query.get("tvod")) || flag(item, "svod") && "true".equals(query.get("svod"));
    }

    private JsonObject catalog(Map<String, String> query) {
        long id = Long.parseLong(query.get("categoryId"));
        JsonObject category = findCategory(state.getAsJsonArray("vodCategories"), id);
        if (category == null) return error(404, "NotFound", "No such category");
        JsonArray categories = new JsonArray();
        JsonArray order = new JsonArray();
        if (category.has("subCategories")) {
            for (JsonElement e : category.getAsJsonArray("subCategories")) {
                JsonObject sub = e.getAsJsonObject();
                if (sub.has("seriescrid") && kept(sub, query)) {
                    categories.add(sub.get("id"));
                    order.add(true);
                }
            }
        }
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("vods")) {
            JsonObject v = e.getAsJsonObject();
            if (v.has("categoryId") && v.get("categoryId").getAsLong() == id && kept(v, query)) items.add(v.deepCopy());
        }
        items.sort(java.util.Comparator.comparingInt(v -> -v.get("popularity").getAsInt()));
        JsonArray vods = new JsonArray();
        JsonArray backgrounds = new JsonArray();
        for (JsonObject v : items) {
            vods.add(v);
            order.add(false);
            if (v.has("backdrop")) backgrounds.add(v.get("backdrop"));
        }
        JsonObject o = new JsonObject();
        o.add("vods", vods);
        o.add("categories", categories);
        o.add("order", order);
        o.add("backgrounds", backgrounds);
        return o;
    }

    /** The shipped masterdata, pointed at this server. */
    private JsonObject masterdata() throws IOException {
        JsonObject md = JsonParser.parseString(new String(Files.readAllBytes(
                Paths.get("src/main/assets/json/masterdata_fallback.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        String base = "http://127.0.0.1:" + port + "/";
        JsonObject backend = new JsonObject();
        backend.addProperty("apiBaseUrl", base + "api/");
        backend.addProperty("ssmBaseUrl", base + "ssm/");
        backend.addProperty("pubbaBaseUrl", base + "pubba/");
        md.add("backend", backend);
        for (Map.Entry<String, JsonElement> e : state.getAsJsonObject("masterdataConfig").entrySet()) {
            md.getAsJsonObject("config").add(e.getKey(), e.getValue().deepCopy());
        }
        return md;
    }

    /** Service messages whose from..until window holds the current time, newest first. */
    private JsonArray currentMessages() {
        JsonArray out = new JsonArray();
        Instant now = Instant.now();
        for (JsonElement e : state.getAsJsonArray("serviceMessages")) {
            JsonObject m = e.getAsJsonObject();
            if (now.isBefore(Instant.parse(m.get("from").getAsString()))
                    || !now.isBefore(Instant.parse(m.get("until").getAsString()))) continue;
            if (acknowledgedMessages.contains(m.get("messageId").getAsString())) continue;
            JsonObject copy = m.deepCopy();
            copy.remove("from");
            copy.remove("until");
            out.add(copy);
        }
        JsonArray newestFirst = new JsonArray();
        for (int i = out.size() - 1; i >= 0; i--) newestFirst.add(out.get(i));
        return newestFirst;
    }

    /** The sign-in page: the stand-in signs the seeded user in at once and redirects back. */
    private Object authorize(HttpExchange ex) throws IOException {
        Map<String, String> query = query(ex.getRequestURI());
        String redirect = query.get("redirect_uri");
        String requestState = query.get("state");
        if (redirect == null || requestState == null) {
            return error(400, "invalid_request", "redirect_uri and state are required");
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        codes.put(code, requestState);
        ex.getResponseHeaders().set("Location", redirect + "?code=" + code + "&state=" + requestState);
        return 302;
    }

    private JsonObject token(JsonObject in) {
        String grant = in.has("grant_type") ? in.get("grant_type").getAsString() : "";
        String refresh;
        if (grant.equals("authorization_code")) {
            String code = in.has("code") ? in.get("code").getAsString() : "";
            if (codes.remove(code) == null) return error(400, "invalid_grant", "Unknown or used code");
            refresh = "r" + UUID.randomUUID().toString().replace("-", "");
            refreshTokens.put(refresh, true);
        } else if (grant.equals("refresh_token")) {
            refresh = in.has("refresh_token") ? in.get("refresh_token").getAsString() : "";
            if (!refreshTokens.containsKey(refresh)) return error(400, "invalid_grant", "Unknown or revoked refresh token");
        } else {
            return error(400, "unsupported_grant_type", grant);
        }
        long lifetime = state.get("accessTokenLifetimeSeconds").getAsLong();
        String access = "a" + UUID.randomUUID().toString().replace("-", "");
        accessTokens.put(access, System.currentTimeMillis() + lifetime * 1000);
        JsonObject user = state.getAsJsonObject("user");
        JsonObject o = new JsonObject();
        o.addProperty("access_token", access);
        o.addProperty("refresh_token", refresh);
        o.addProperty("id_token", "i" + Integer.toHexString(access.hashCode()));
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", lifetime);
        o.addProperty("given_name", user.get("givenName").getAsString());
        o.addProperty("user_id", user.get("userId").getAsString());
        o.addProperty("scope", user.get("scope").getAsString());
        return o;
    }

    private static Map<String, String> query(URI uri) throws IOException {
        Map<String, String> out = new HashMap<>();
        String raw = uri.getRawQuery();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                    URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return out;
    }

    private static JsonObject error(int status, String code, String detail) {
        JsonObject e = new JsonObject();
        e.addProperty("code", code);
        e.addProperty("title", code);
        e.addProperty("detail", detail);
        JsonArray list = new JsonArray();
        list.add(e);
        JsonObject o = new JsonObject();
        o.add("errors", list);
        o.addProperty("status", status);
        return o;
    }
}
