// Stand-in for the app's backend (the "api", "ssm" and "pubba" services the core and the app talk
// to) and for the OpenID sign-in service. One small HTTP server; its state is seeded from
// stubs/backend/data.json (made-up data) and every answer is computed from that state.
//
// The protocol (the core's own, plain JSON; errors are {"errors":[{"code","title","detail"}]} with a
// 4xx/5xx status; "Bearer" is the access token from the token endpoint):
//   GET  /api/v1/masterdata              masterdata: the shipped masterdata_fallback.json with this
//                                        server's base URLs in "backend"; the state's "config"
//                                        ({section:{key:value}}) changes its config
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
//   POST /api/v1/devices/verifydrm  Bearer  {deviceId,generatedId}: this device's DRM registration is
//                                        verified: {} for one of the user's authorized devices, else
//                                        403 DeviceNotRegistered
//   GET  /api/v1/stbs         Bearer     {"stbs":[{stbId,name,macAddress,hardwareType,capabilities,
//                                        freeDiskSpace}]}, the user's set-top boxes
//   GET  /api/v1/recordings   Bearer     {"recordings":[{recordingId,stbId,eventPvrId,eventCrid,eventImiid,
//                                        eventTitle,eventChannel,recordingState,recordingStartTime,...}]},
//                                        the recordings on the user's set-top boxes (times ISO-8601)
//                                        A box {..,capacityMinutes,tuners,reachable} records into its
//                                        capacity; freeDiskSpace is the percentage its recordings leave.
//                                        A recording's state follows the clock from its broadcast's times
//                                        and margins: TN_PENDING -> TN_PROGRESS -> TN_COMPLETED (stopped:
//                                        TN_INCOMPLETE); one that overlaps more earlier recordings on its
//                                        box than the box has tuners is a conflict: TN_PENDING_CONFLICT ->
//                                        TN_PROGRESS_ERROR -> TN_FAILED. "failedStbIds" lists the boxes
//                                        that can't be reached (their recordings are left out).
//   POST /api/v1/recordings   Bearer     {stbId,eventPvrId,eventCrid,eventImiid,eventTitle,eventChannel,
//                                        eventPrintedStartTime,eventDuration,eventSeriesCrid,recordBeforeMargin,
//                                        recordAfterMargin,recordRate,recordProtect,recordKeep,..} ->
//                                        {"recordings":[..],"conflict":bool}; recordRate "Series" with a
//                                        series crid also plans the series' later broadcasts on that channel
//                                        within "seriesPlanningHours"; 503 StbNotReachable, 404 UnknownStb
//                                        (a new recording's bookmark, its position in s, is 0)
//   POST /api/v1/recordings/<stop|cancel|delete|update>  Bearer  {"recordingIds":[..]}: stop ends an
//                                        ongoing recording now, cancel removes planned ones, delete removes
//                                        any, update stores the other fields given (a recording's, as
//                                        its bookmark);
//                                        404 UnknownRecording, 503 StbNotReachable
//   GET  /api/v1/stbs/<stbId>/freespace  Bearer  {stbId,freeDiskSpace}; 503 StbNotReachable
//                                        Each box plays something or nothing: "power" on|standby,
//                                        "inHome", "reachable", "volume" and "playing" {kind, channel|
//                                        cridImiid|recordingId|vodCrid|trailerCrid, duration, position (s)
//                                        at "since", speed}; the position moves with the clock.
//   GET  /api/v1/stbs/<stbId>/status     Bearer  {status (TN_LIVE|TN_REPLAY|TN_REC|TN_VOD|TN_TRAILER|
//                                        TN_STANDBY),position,duration,speed,minimumAge,volume,channel,
//                                        cridImiid,recordingId,vodCrid,trailerCrid}; live follows the
//                                        channel's broadcast running now; minimumAge is the played VOD's
//                                        (or trailer's) kijkwijzerAge, else 0
//   POST /api/v1/stbs/<stbId>/swipe      Bearer  {liveChannelShortName|replayBroadcastCridImiid|vodCrid|
//                                        trailerCrid|recordingId, offset, duration}: the box plays it
//                                        -> status; 409 StbStandby
//   POST /api/v1/stbs/<stbId>/command    Bearer  {command (RemoteCommandActionRemoteCommand), parameter}:
//                                        TN_POWERON, TN_PLAY, TN_PAUSE, TN_SKIPFWD/TN_SKIPBACK (s),
//                                        TN_FASTFORWARD/TN_REWIND, TN_MUTE/TN_UNMUTE, TN_ADJUSTVOLUME
//                                        -> status; 409 StbStandby (all but TN_POWERON)
//                                        All three: 503 StbNotReachable; swipe and command: 403
//                                        NotInHome (detail INHOME_CHECK_FAILED) for a box not "inHome"
//   GET  /api/v1/userinfo     Bearer     {"lastAgreedDisclaimerVersion":n,"channelFavorites":[channel ids]}
//                                        and "recordingSettings" {recordBefore,recordAfter,recordProtect,
//                                        recordRate,recordKeep,defaultRecorder} once stored
//   POST /api/v1/userinfo     Bearer     the same fields, each one given is stored
//   POST /api/v1/events                  {"events":[{"type",...}]} -> {"accepted":n}
//   GET  /api/v1/vod/categories          {"categories":[{id,name,fullurl,...,"subCategories":[..]}]}
//   GET  /api/v1/channels                {"channels":[{id,name,stbuniquename,pvrid,priority,squarelogo,
//                                        streamingEnabledForLive,replayable,...,tags}],
//                                        "channelTags":[{label,tag}]}, the channel line-up
//   GET  /api/v1/schedules?channelIds=1,2&time=<epoch ms>   {"schedules":{"<channel id>":[{crid,imiid,
//                                        cridImiid ("<crid>,<imiid>"),channelid,channelname,channelpvrid,eventpvrid,title,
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
//                                        A series' broadcasts also carry seriemmcode "mm-<serieid>", which
//                                        its recordings keep as eventLegacyMasterId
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
//   POST /api/v1/streams      Bearer     {type:live|replay|vod|trailer|recording, id, channelId, starttime,
//                                        offset, target, quality} -> a stream session {streamId,streamUrl,offset,
//                                        replayStartTime,replayEndTime,actualStartTime,actualEndTime,ffAllowed,
//                                        quality (the one asked for, kept with the session)}
//                                        computed from the channel (live streaming, the user's segment),
//                                        the broadcast's OTT replay window, the VOD ("vods") or the
//                                        recording; refused: 403 NotEntitled / OutOfReplayWindow, 404 NotFound
//   GET  /api/v1/streams/<id>/manifest   what the player reads: {duration (ms),live,audioTracks,subtitleTracks}
//   POST /api/v1/streams/<id>/keepalive|stop  Bearer  {position (s)}: the position is the bookmark of a
//                                        replay, VOD or recording; after stop the session is gone (404)
//   GET  /api/v1/broadcast?pvrid=<eventpvrid>   one broadcast, as in the schedules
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
//   GET  /api/v1/urlmapping?url=<yelo://yelotv/..>   {resolvedUrl,contentScope,contentId,contentReference,
//                                        seriesCrid,action:{actionType,favoriteAction,startOffset,autoPlay},
//                                        validForSeconds}; 404 UrlNotMapped. Paths: search; my-lists[/continue-
//                                        watching|/recorded|/planned]; watch-tv[/<channel id>]; tv-guide[/<channel
//                                        id>]; settings[/recordings|/devices]; vod/<category fullurl after /vod/>;
//                                        movie/<crid>; series/<series crid>[/<episode crid>] (crids URL-encoded);
//                                        program/<imiid of a broadcast>; article/<id>; list/<id>. Query: action=
//                                        watch|trailer|favorite, startoffset=<s>, autoplay=true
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
import java.util.Objects;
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

    /** The running stream sessions: what each plays, the quality asked for. */
    public synchronized List<JsonObject> streams() {
        return new ArrayList<>(streams.values());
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
        if (path.startsWith("/api/v1/streams") || path.equals("/api/v1/broadcast")) {
            return playback(ex, method, path, body);
        }
        switch (method + " " + path) {
            case "GET /api/v1/schedules":
                return schedules(query(ex.getRequestURI()));
            case "GET /api/v1/sports/upcoming":
                return upcomingSports(query(ex.getRequestURI()));
            case "GET /api/v1/discover":
                return discover(query(ex.getRequestURI()).get("segment"));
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
            case "GET /api/v1/urlmapping":
                return urlMapping(query(ex.getRequestURI()).getOrDefault("url", ""));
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
                || path.equals("/api/v1/stbs") || path.startsWith("/api/v1/devices") || path.equals("/api/v1/recordings")
                || path.startsWith("/api/v1/watchlist/") || path.equals("/api/v1/search")
                || path.startsWith("/api/v1/recordings/") || path.startsWith("/api/v1/stbs/");
        if (!userPath) return error(404, "NotFound", method + " " + path);
        if (expiry == null) return error(401, "InvalidToken", "Unknown or revoked access token");
        if (expiry < System.currentTimeMillis()) return error(401, "TokenExpired", "The access token has expired");
        JsonObject user = state.getAsJsonObject("user");
        if (path.startsWith("/api/v1/recordings/") && method.equals("POST")) {
            return editRecordings(path.substring("/api/v1/recordings/".length()), JsonParser.parseString(body).getAsJsonObject());
        }
        if (path.startsWith("/api/v1/stbs/") && path.endsWith("/freespace") && method.equals("GET")) {
            return freespace(path.substring("/api/v1/stbs/".length(), path.length() - "/freespace".length()));
        }
        if (path.matches("/api/v1/stbs/[^/]+/(status|swipe|command)")) {
            return box(method, path.substring("/api/v1/stbs/".length()), body);
        }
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
                for (JsonElement stb : o.getAsJsonArray("stbs")) {
                    stb.getAsJsonObject().addProperty("freeDiskSpace", freeDiskSpace(stb.getAsJsonObject()));
                }
                return o;
            }
            case "GET /api/v1/devices": {
                JsonObject o = new JsonObject();
                o.add("devices", state.get("devices").deepCopy());
                return o;
            }
            case "POST /api/v1/devices/verifydrm": {
                String deviceId = string(JsonParser.parseString(body), "deviceId");
                for (JsonElement device : state.getAsJsonArray("devices")) {
                    if (string(device, "deviceId").equals(deviceId)) return new JsonObject();
                }
                return error(403, "DeviceNotRegistered", "No authorized device " + deviceId);
            }
            case "GET /api/v1/search":
                return search(query(ex.getRequestURI()).get("term").toLowerCase());
            case "GET /api/v1/recordings":
                return recordings();
            case "POST /api/v1/recordings":
                return createRecording(JsonParser.parseString(body).getAsJsonObject());
            case "GET /api/v1/userinfo": {
                JsonObject o = new JsonObject();
                o.add("lastAgreedDisclaimerVersion", user.get("lastAgreedDisclaimerVersion"));
                o.add("channelFavorites", user.get("channelFavorites").deepCopy());
                if (user.has("recordingSettings")) o.add("recordingSettings", user.get("recordingSettings").deepCopy());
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
                for (String key : new String[]{"lastAgreedDisclaimerVersion", "channelFavorites", "recordingSettings"}) {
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
            b.addProperty("seriemmcode", "mm-" + series.get("serieid").getAsString());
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

    // ---- Recordings on the user's set-top boxes ----

    private JsonObject stb(String stbId) {
        for (JsonElement e : state.getAsJsonArray("stbs")) {
            if (e.getAsJsonObject().get("stbId").getAsString().equals(stbId)) return e.getAsJsonObject();
        }
        return null;
    }

    private static boolean reachable(JsonObject stb) {
        return !stb.has("reachable") || stb.get("reachable").getAsBoolean();
    }

    private static long millis(JsonObject o, String key) {
        return Instant.parse(o.get(key).getAsString()).toEpochMilli();
    }

    /** When the recording starts: the broadcast's start less the margin before (minutes). */
    private static long recStart(JsonObject r) {
        return millis(r, "eventPrintedStartTime") - r.get("recordBeforeMargin").getAsLong() * 60_000L;
    }

    /** When it ends: when it was stopped, else the broadcast's end plus the margin after. */
    private static long recEnd(JsonObject r) {
        if (r.has("stoppedAt")) return millis(r, "stoppedAt");
        return millis(r, "eventPrintedStartTime") + r.get("eventDuration").getAsLong() * 1000L
                + r.get("recordAfterMargin").getAsLong() * 60_000L;
    }

    /**
     * The recordings that find no free tuner: taken in the order they were planned, each one whose
     * box's earlier recordings with a tuner already use all of its tuners at some moment of its time.
     */
    private java.util.Set<JsonObject> conflicts() {
        java.util.Set<JsonObject> out = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        List<JsonObject> seen = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("recordings")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject stb = stb(r.get("stbId").getAsString());
            int tuners = stb == null || !stb.has("tuners") ? 1 : stb.get("tuners").getAsInt();
            long start = recStart(r);
            long end = recEnd(r);
            List<JsonObject> earlier = new ArrayList<>();
            for (JsonObject o : seen) {
                if (o.get("stbId").equals(r.get("stbId")) && recStart(o) < end && recEnd(o) > start) earlier.add(o);
            }
            List<Long> moments = new ArrayList<>();
            moments.add(start);
            for (JsonObject o : earlier) if (recStart(o) > start) moments.add(recStart(o));
            boolean conflict = false;
            for (long t : moments) {
                int busy = 0;
                for (JsonObject o : earlier) if (recStart(o) <= t && recEnd(o) > t) busy++;
                conflict |= busy >= tuners;
            }
            if (conflict) out.add(r);
            else seen.add(r);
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

    /** The content a yelo:// deep link names, looked up in the seed (see the protocol above). */
    private JsonObject urlMapping(String url) throws IOException {
        URI uri;
        try {
            uri = new URI(url);
        } catch (java.net.URISyntaxException e) {
            return error(404, "UrlNotMapped", url);
        }
        String path = uri.getRawPath() == null ? "" : uri.getRawPath().replaceAll("^/+|/+$", "");
        String[] p = path.split("/");
        for (int i = 0; i < p.length; i++) p[i] = URLDecoder.decode(p[i], "UTF-8");
        JsonObject m = new JsonObject();
        String scope = null;
        switch ("yelo".equals(uri.getScheme()) && "yelotv".equals(uri.getHost()) ? p[0] : "") {
            case "search":
                scope = p.length == 1 ? "TN_APP_SEARCH" : null;
                break;
            case "my-lists":
                String tab = p.length == 1 ? "continue-watching" : p[1];
                scope = tab.equals("continue-watching") ? "TN_RECORDING_CONTINUEWATCHING"
                        : tab.equals("recorded") ? "TN_RECORDING_RECORDED" : tab.equals("planned") ? "TN_RECORDING_PLANNED" : null;
                break;
            case "watch-tv":
            case "tv-guide":
                if (p.length > 1) {
                    if (seedItem("channels", "id", p[1]) == null) break;
                    m.addProperty("contentId", p[1]);
                }
                scope = p[0].equals("watch-tv") ? "TN_SERVICE_CHANNEL" : "TN_SERVICE_TVGUIDE";
                break;
            case "settings":
                scope = p.length == 1 ? "TN_SETTING_USER" : p[1].equals("recordings") ? "TN_SETTING_RECORDING"
                        : p[1].equals("devices") ? "TN_SETTING_DEVICES" : null;
                break;
            case "vod":
                for (JsonElement e : state.getAsJsonArray("vodCategories")) {
                    JsonObject top = e.getAsJsonObject();
                    if (top.get("fullurl").getAsString().equals("/" + path)) {
                        scope = "TN_VODCAT_VERTICAL";
                        m.add("contentId", top.get("id"));
                    }
                    for (JsonElement sub : top.getAsJsonArray("subCategories")) {
                        if (!sub.getAsJsonObject().get("fullurl").getAsString().equals("/" + path)) continue;
                        scope = "TN_VODCAT_GENRE";
                        m.add("contentId", sub.getAsJsonObject().get("id"));
                    }
                }
                break;
            case "movie":
                if (p.length != 2) break;
                scope = "TN_VOD_ITEM";
                m.addProperty("contentReference", p[1]);
                break;
            case "series":
                if (p.length < 2 || p.length > 3) break;
                scope = p.length == 2 ? "TN_VOD_SERIES" : "TN_VOD_EPISODE";
                m.addProperty(p.length == 2 ? "contentReference" : "seriesCrid", p[1]);
                if (p.length == 3) m.addProperty("contentReference", p[2]);
                break;
            case "program": {
                // The broadcast with that imiid in its channel's schedule of the day.
                String[] imi = p.length == 2 ? p[1].split("-") : new String[0];
                if (imi.length != 3 || !imi[0].equals("imi") || !imi[2].matches("\\d+")) break;
                Map<String, String> q = new HashMap<>();
                q.put("channelIds", imi[1]);
                q.put("time", String.valueOf(Long.parseLong(imi[2]) * 60_000L));
                JsonArray day = schedules(q).getAsJsonObject("schedules").getAsJsonArray(imi[1]);
                for (JsonElement b : day == null ? new JsonArray() : day) {
                    if (!b.getAsJsonObject().get("imiid").getAsString().equals(p[1])) continue;
                    scope = "TN_EPG_EVENT";
                    m.addProperty("contentReference", b.getAsJsonObject().get("crid").getAsString() + ", imi=" + p[1]);
                }
                break;
            }
            case "article":
            case "list":
                if (p.length != 2) break;
                scope = p[0].equals("article") ? "TN_CMS_EDITORIALARTICLE" : "TN_CMS_LISTARTICLE";
                m.addProperty("contentId", p[1]);
                break;
            default:
                break;
        }
        if (scope == null) return error(404, "UrlNotMapped", url);
        m.addProperty("resolvedUrl", "yelo://yelotv/" + path);
        m.addProperty("contentScope", scope);
        Map<String, String> q = query(uri);
        if (q.containsKey("action") || q.containsKey("startoffset") || q.containsKey("autoplay")) {
            JsonObject action = new JsonObject();
            String type = q.get("action");
            if ("watch".equals(type)) action.addProperty("actionType", "TN_WATCH");
            if ("trailer".equals(type)) action.addProperty("actionType", "TN_WATCHTRAILER");
            if ("favorite".equals(type)) {
                action.addProperty("actionType", "TN_FAVORITE");
                action.addProperty("favoriteAction", "TN_ADD");
            }
            if (q.containsKey("startoffset")) action.addProperty("startOffset", Integer.parseInt(q.get("startoffset")));
            action.addProperty("autoPlay", "true".equals(q.get("autoplay")));
            m.add("action", action);
        }
        m.add("validForSeconds", state.get("urlMappingValiditySeconds"));
        return m;
    }

    /** The seed item of a list whose field has that value, or null. */
    private JsonObject seedItem(String list, String field, String value) {
        for (JsonElement e : state.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The recording as the backend answers it, with its state and times at this moment. */
    private JsonObject answer(JsonObject r, java.util.Set<JsonObject> conflicts) {
        long now = System.currentTimeMillis();
        long start = recStart(r);
        long end = recEnd(r);
        boolean conflict = conflicts.contains(r);
        String state;
        if (now < start) state = conflict ? "TN_PENDING_CONFLICT" : "TN_PENDING";
        else if (now < end) state = conflict ? "TN_PROGRESS_ERROR" : "TN_PROGRESS";
        else state = conflict ? "TN_FAILED" : r.has("stoppedAt") ? "TN_INCOMPLETE" : "TN_COMPLETED";
        JsonObject o = r.deepCopy();
        o.remove("stoppedAt");
        o.addProperty("recordingState", state);
        o.addProperty("recordingStartTime", Instant.ofEpochMilli(start).toString());
        o.addProperty("recordingEndTime", Instant.ofEpochMilli(end).toString());
        return o;
    }

    private JsonObject recordings() {
        JsonArray list = new JsonArray();
        JsonArray failed = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("stbs")) {
            if (!reachable(e.getAsJsonObject())) failed.add(e.getAsJsonObject().get("stbId"));
        }
        java.util.Set<JsonObject> conflicts = conflicts();
        for (JsonElement e : state.getAsJsonArray("recordings")) {
            JsonObject r = e.getAsJsonObject();
            if (!failed.contains(r.get("stbId"))) list.add(answer(r, conflicts));
        }
        JsonObject o = new JsonObject();
        o.add("recordings", list);
        o.add("failedStbIds", failed);
        return o;
    }

    /** The percentage of the box's capacity that its recordings (as far as recorded) leave free. */
    private double freeDiskSpace(JsonObject stb) {
        long capacity = stb.has("capacityMinutes") ? stb.get("capacityMinutes").getAsLong() * 60_000L : 0;
        if (capacity <= 0) return 0;
        long now = System.currentTimeMillis();
        long used = 0;
        java.util.Set<JsonObject> conflicts = conflicts();
        for (JsonElement e : state.getAsJsonArray("recordings")) {
            JsonObject r = e.getAsJsonObject();
            if (!r.get("stbId").equals(stb.get("stbId")) || conflicts.contains(r)) continue;
            used += Math.max(0, Math.min(now, recEnd(r)) - recStart(r));
        }
        return Math.max(0, 100.0 * (capacity - used) / capacity);
    }

    private JsonObject freespace(String stbId) {
        JsonObject stb = stb(stbId);
        if (stb == null) return error(404, "UnknownStb", stbId);
        if (!reachable(stb)) return error(503, "StbNotReachable", stbId);
        JsonObject o = new JsonObject();
        o.addProperty("stbId", stbId);
        o.addProperty("freeDiskSpace", freeDiskSpace(stb));
        return o;
    }

    /**
     * Plans the recording asked for; a series recording also plans the series' later broadcasts
     * on the same channel within the planning window.
     */
    private JsonObject createRecording(JsonObject in) {
        String stbId = Objects.toString(in.has("stbId") ? in.get("stbId").getAsString() : null);
        JsonObject stb = stb(stbId);
        if (stb == null) return error(404, "UnknownStb", stbId);
        if (!reachable(stb)) return error(503, "StbNotReachable", stbId);
        List<JsonObject> planned = new ArrayList<>();
        planned.add(in);
        String seriesCrid = in.has("eventSeriesCrid") ? in.get("eventSeriesCrid").getAsString() : null;
        if ("Series".equals(in.has("recordRate") ? in.get("recordRate").getAsString() : null) && seriesCrid != null) {
            long first = millis(in, "eventPrintedStartTime");
            long until = System.currentTimeMillis() + state.get("seriesPlanningHours").getAsLong() * 3600_000L;
            JsonObject channel = null;
            for (JsonElement e : state.getAsJsonArray("channels")) {
                if (e.getAsJsonObject().get("stbuniquename").getAsString().equals(in.get("eventChannel").getAsString())) {
                    channel = e.getAsJsonObject();
                }
            }
            for (long day = first; channel != null && day < until + 24 * 3600_000L; day += 24 * 3600_000L) {
                Map<String, String> query = new HashMap<>();
                query.put("channelIds", channel.get("id").getAsString());
                query.put("time", String.valueOf(day));
                for (JsonElement e : schedules(query).getAsJsonObject("schedules").getAsJsonArray(channel.get("id").getAsString())) {
                    JsonObject b = e.getAsJsonObject();
                    long start = millis(b, "starttime");
                    if (start <= first || start >= until || !seriesCrid.equals(string(b, "seriescrid"))) continue;
                    JsonObject episode = in.deepCopy();
                    episode.add("eventPvrId", b.get("eventpvrid"));
                    episode.add("eventCrid", b.get("crid"));
                    episode.add("eventImiid", b.get("imiid"));
                    episode.add("eventTitle", b.get("title"));
                    episode.add("eventPrintedStartTime", b.get("starttime"));
                    episode.add("eventDuration", b.get("durationInSeconds"));
                    if (!planned.contains(episode)) planned.add(episode);
                }
            }
        }
        List<JsonObject> added = new ArrayList<>();
        for (JsonObject r : planned) {
            boolean known = false;
            for (JsonElement e : state.getAsJsonArray("recordings")) {
                JsonObject o = e.getAsJsonObject();
                known |= o.get("stbId").getAsString().equals(stbId) && o.get("eventPvrId").equals(r.get("eventPvrId"));
            }
            if (known) continue;
            JsonObject rec = r.deepCopy();
            rec.addProperty("recordingId", "rec-" + UUID.randomUUID().toString().substring(0, 8));
            for (String key : new String[]{"recordBeforeMargin", "recordAfterMargin", "bookmark"}) if (!rec.has(key)) rec.addProperty(key, 0);
            state.getAsJsonArray("recordings").add(rec);
            added.add(rec);
        }
        java.util.Set<JsonObject> conflicts = conflicts();
        JsonArray created = new JsonArray();
        boolean conflict = false;
        for (JsonObject rec : added) {
            conflict |= conflicts.contains(rec);
            created.add(answer(rec, conflicts));
        }
        JsonObject o = new JsonObject();
        o.add("recordings", created);
        o.addProperty("conflict", conflict);
        return o;
    }

    /** stop, cancel, delete or update the given recordings, each on a box that can be reached. */
    private JsonObject editRecordings(String action, JsonObject in) {
        JsonArray all = state.getAsJsonArray("recordings");
        List<JsonObject> targets = new ArrayList<>();
        for (JsonElement id : in.getAsJsonArray("recordingIds")) {
            JsonObject found = null;
            for (JsonElement e : all) if (e.getAsJsonObject().get("recordingId").equals(id)) found = e.getAsJsonObject();
            if (found == null) return error(404, "UnknownRecording", id.getAsString());
            JsonObject stb = stb(found.get("stbId").getAsString());
            if (stb == null || !reachable(stb)) return error(503, "StbNotReachable", found.get("stbId").getAsString());
            targets.add(found);
        }
        long now = System.currentTimeMillis();
        for (JsonObject r : targets) {
            switch (action) {
                case "stop":
                    if (recStart(r) <= now && now < recEnd(r)) r.addProperty("stoppedAt", Instant.ofEpochMilli(now).toString());
                    break;
                case "cancel":
                    if (now < recStart(r)) all.remove(r);
                    break;
                case "delete":
                    all.remove(r);
                    break;
                case "update":
                    for (String key : in.keySet()) if (!key.equals("recordingIds") && !in.get(key).isJsonNull()) r.add(key, in.get(key));
                    break;
                default:
                    return error(404, "NotFound", action);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("changed", targets.size());
        return o;
    }

    // ---- The boxes themselves: what each plays, and the commands it takes ----

    /** The box's current position (s) in what it plays: it moves with the clock at its speed. */
    private static double position(JsonObject playing) {
        double at = playing.get("position").getAsDouble()
                + (System.currentTimeMillis() - playing.get("since").getAsLong()) / 1000.0 * playing.get("speed").getAsDouble();
        double duration = playing.get("duration").getAsDouble();
        return Math.max(0, duration > 0 ? Math.min(at, duration) : at);
    }

    /** Sets what the box plays, from the position (s), at normal speed. */
    private static void play(JsonObject playing, double position) {
        playing.addProperty("position", position);
        playing.addProperty("since", System.currentTimeMillis());
        playing.addProperty("speed", 1.0);
    }

    /** The broadcast on the channel (by its box name) at the time, from the schedules. */
    private JsonObject broadcastAt(String channelStbName, long time) {
        for (JsonElement e : state.getAsJsonArray("channels")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("stbuniquename").getAsString().equals(channelStbName)) continue;
            Map<String, String> query = new HashMap<>();
            query.put("channelIds", c.get("id").getAsString());
            query.put("time", String.valueOf(time));
            for (JsonElement b : schedules(query).getAsJsonObject("schedules").getAsJsonArray(c.get("id").getAsString())) {
                if (millis(b.getAsJsonObject(), "starttime") <= time && time < millis(b.getAsJsonObject(), "endtime")) {
                    return b.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** A box the user has, that can be reached and is at home; else the error that says why not. */
    private JsonObject boxError(JsonObject stb, String stbId) {
        if (stb == null) return error(404, "UnknownStb", stbId);
        if (!reachable(stb)) return error(503, "StbNotReachable", stbId);
        if (stb.has("inHome") && !stb.get("inHome").getAsBoolean()) return error(403, "NotInHome", "INHOME_CHECK_FAILED");
        return null;
    }

    private Object box(String method, String rest, String body) {
        String stbId = rest.substring(0, rest.indexOf('/'));
        String action = rest.substring(rest.indexOf('/') + 1);
        JsonObject stb = stb(stbId);
        JsonObject refused = boxError(stb, stbId);
        // A box away from home still tells its status; it only takes swipes and commands at home.
        if (refused != null && !(action.equals("status") && stb != null && reachable(stb))) return refused;
        boolean standby = "standby".equals(stb.get("power").getAsString());
        JsonObject in = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        for (String key : new ArrayList<>(in.keySet())) if (in.get(key).isJsonNull()) in.remove(key);
        switch (method + " " + action) {
            case "GET status":
                return status(stb);
            case "POST swipe": {
                if (standby) return error(409, "StbStandby", stbId);
                JsonObject playing = new JsonObject();
                long now = System.currentTimeMillis();
                if (in.has("liveChannelShortName")) {
                    JsonObject b = broadcastAt(in.get("liveChannelShortName").getAsString(), now);
                    playing.addProperty("kind", "TN_LIVE");
                    playing.add("channel", in.get("liveChannelShortName"));
                    playing.addProperty("duration", b == null ? 0 : b.get("durationInSeconds").getAsLong());
                    play(playing, b == null ? 0 : (now - millis(b, "starttime")) / 1000.0);
                } else if (in.has("replayBroadcastCridImiid")) {
                    playing.addProperty("kind", "TN_REPLAY");
                    playing.add("cridImiid", in.get("replayBroadcastCridImiid"));
                    playing.addProperty("duration", in.has("duration") ? in.get("duration").getAsLong() : 0);
                    play(playing, in.has("offset") ? in.get("offset").getAsDouble() : 0);
                } else if (in.has("recordingId")) {
                    playing.addProperty("kind", "TN_REC");
                    playing.add("recordingId", in.get("recordingId"));
                    playing.addProperty("duration", in.has("duration") ? in.get("duration").getAsLong() : 0);
                    play(playing, in.has("offset") ? in.get("offset").getAsDouble() : 0);
                } else if (in.has("vodCrid") || in.has("trailerCrid")) {
                    boolean vod = in.has("vodCrid");
                    playing.addProperty("kind", vod ? "TN_VOD" : "TN_TRAILER");
                    playing.add(vod ? "vodCrid" : "trailerCrid", in.get(vod ? "vodCrid" : "trailerCrid"));
                    playing.addProperty("duration", in.has("duration") ? in.get("duration").getAsLong() : 0);
                    play(playing, in.has("offset") ? in.get("offset").getAsDouble() : 0);
                } else {
                    return error(400, "NothingToPlay", stbId);
                }
                stb.add("playing", playing);
                return status(stb);
            }
            case "POST command": {
                String command = in.has("command") ? in.get("command").getAsString() : "";
                int parameter = in.has("parameter") && !in.get("parameter").isJsonNull() ? in.get("parameter").getAsInt() : 0;
                if (command.equals("TN_POWERON")) {
                    stb.addProperty("power", "on");
                    if (!stb.has("playing")) {
                        // A box turns on to the first channel, live.
                        JsonObject playing = new JsonObject();
                        playing.addProperty("kind", "TN_LIVE");
                        playing.add("channel", state.getAsJsonArray("channels").get(0).getAsJsonObject().get("stbuniquename"));
                        playing.addProperty("duration", 0);
                        play(playing, 0);
                        stb.add("playing", playing);
                    }
                    return status(stb);
                }
                if (standby) return error(409, "StbStandby", stbId);
                JsonObject playing = stb.has("playing") ? stb.getAsJsonObject("playing") : null;
                switch (command) {
                    case "TN_MUTE":
                        stb.addProperty("muted", true);
                        return status(stb);
                    case "TN_UNMUTE":
                        stb.addProperty("muted", false);
                        return status(stb);
                    case "TN_ADJUSTVOLUME":
                        stb.addProperty("volume", parameter);
                        return status(stb);
                    default:
                        break;
                }
                if (playing == null) return error(409, "NothingPlaying", stbId);
                double at = position(playing);
                switch (command) {
                    case "TN_PLAY":
                        play(playing, at);
                        break;
                    case "TN_PAUSE":
                        play(playing, at);
                        playing.addProperty("speed", 0.0);
                        break;
                    case "TN_SKIPFWD":
                    case "TN_SKIPBACK": {
                        // A skip moves the position and keeps the speed (a paused box stays paused).
                        JsonElement speed = playing.get("speed");
                        play(playing, Math.max(0, at + (command.equals("TN_SKIPFWD") ? parameter : -parameter)));
                        playing.add("speed", speed);
                        break;
                    }
                    case "TN_FASTFORWARD":
                    case "TN_REWIND":
                        play(playing, at);
                        playing.addProperty("speed", (command.equals("TN_REWIND") ? -1 : 1) * Math.max(2, parameter));
                        break;
                    default:
                        return error(400, "UnknownCommand", command);
                }
                return status(stb);
            }
            default:
                return error(405, "MethodNotAllowed", method + " " + action);
        }
    }

    /** What the box plays now, where and how fast; a live channel plays the broadcast running now. */
    private JsonObject status(JsonObject stb) {
        JsonObject o = new JsonObject();
        JsonObject playing = stb.has("playing") ? stb.getAsJsonObject("playing") : null;
        boolean standby = "standby".equals(stb.get("power").getAsString());
        o.addProperty("status", standby || playing == null ? "TN_STANDBY" : playing.get("kind").getAsString());
        o.addProperty("volume", stb.get("volume").getAsDouble());
        // The age rating of what the box plays: a VOD's or its trailer's (broadcasts carry none).
        JsonObject vod = playing == null || standby ? null : vod(string(playing, playing.has("vodCrid") ? "vodCrid" : "trailerCrid"));
        o.addProperty("minimumAge", vod != null && vod.has("kijkwijzerAge") ? vod.get("kijkwijzerAge").getAsInt() : 0);
        if (standby || playing == null) {
            o.addProperty("position", 0);
            o.addProperty("duration", 0);
            o.addProperty("speed", 0);
            return o;
        }
        if (playing.get("kind").getAsString().equals("TN_LIVE")) {
            // Live follows the channel: once a broadcast is over, the next one plays.
            JsonObject b = broadcastAt(playing.get("channel").getAsString(), System.currentTimeMillis());
            if (b != null) {
                long offset = (System.currentTimeMillis() - millis(b, "starttime")) / 1000;
                if (position(playing) >= playing.get("duration").getAsDouble() || playing.get("duration").getAsLong() != b.get("durationInSeconds").getAsLong()) {
                    playing.addProperty("duration", b.get("durationInSeconds").getAsLong());
                    play(playing, offset);
                }
                o.add("cridImiid", b.get("cridImiid"));
            }
        }
        for (String key : new String[]{"channel", "cridImiid", "recordingId", "vodCrid", "trailerCrid"}) {
            if (playing.has(key)) o.add(key, playing.get(key));
        }
        o.addProperty("position", (int) position(playing));
        o.addProperty("duration", playing.get("duration").getAsInt());
        o.addProperty("speed", playing.get("speed").getAsDouble());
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
        // The served config's sections, as the state's "config" changes them (tests do).
        if (state.has("config")) {
            for (Map.Entry<String, JsonElement> e : state.getAsJsonObject("config").entrySet()) {
                for (Map.Entry<String, JsonElement> k : e.getValue().getAsJsonObject().entrySet()) {
                    md.getAsJsonObject("config").getAsJsonObject(e.getKey()).add(k.getKey(), k.getValue());
                }
            }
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
        // Only redirect_uri and state are checked here, and a request without state is refused.
        // Under OpenID Connect the authorize request also needs client_id, response_type and
        // scope, which this stub ignores, while state there is only recommended.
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
            // A refused grant is answered in this server's errors array with the 400 status. An
            // OAuth 2.0 token endpoint would give the code as a top-level "error" member instead.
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
        // This is not the signed JWT that OpenID Connect requires as an ID token. It is just "i"
        // followed by the access token's hash in hex, so a client can read or verify no claims
        // from it.
        o.addProperty("id_token", "i" + Integer.toHexString(access.hashCode()));
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", lifetime);
        o.addProperty("given_name", user.get("givenName").getAsString());
        o.addProperty("user_id", user.get("userId").getAsString());
        o.addProperty("scope", user.get("scope").getAsString());
        return o;
    }

    /** Stream sessions by id: what each plays ({type,id,channelId,duration,live,tracks,..}). */
    private final Map<String, JsonObject> streams = new HashMap<>();

    /** Stream sessions, the player's manifest, keep-alive and stop, and the bookmarks they keep. */
    private Object playback(HttpExchange ex, String method, String path, String body) throws IOException {
        String[] parts = path.split("/");
        if (path.equals("/api/v1/broadcast")) {
            // The broadcast's pvr id names its channel and start ("ev-<channel>-<epoch minute>").
            Map<String, String> q = query(ex.getRequestURI());
            String[] imi = String.valueOf(q.get("pvrid")).split("-");
            if (imi.length != 3) return error(404, "NotFound", "No broadcast " + q.get("pvrid"));
            Map<String, String> sq = new HashMap<>();
            sq.put("channelIds", imi[1]);
            sq.put("time", String.valueOf(Long.parseLong(imi[2]) * 60_000L));
            JsonArray day = schedules(sq).getAsJsonObject("schedules").getAsJsonArray(imi[1]);
            for (JsonElement e : day == null ? new JsonArray() : day) {
                JsonObject b = e.getAsJsonObject();
                if (b.get("eventpvrid").getAsString().equals(q.get("pvrid"))) return b;
            }
            return error(404, "NotFound", "No broadcast " + q.get("pvrid"));
        }
        if (method.equals("GET") && parts.length == 6 && parts[5].equals("manifest")) {
            JsonObject s = streams.get(parts[4]);
            return s == null ? error(404, "NotFound", path) : s.getAsJsonObject("manifest");
        }
        String token = ex.getRequestHeaders().getFirst("Authorization");
        Long expiry = accessTokens.get(token != null && token.startsWith("Bearer ") ? token.substring(7) : "");
        if (expiry == null || expiry < System.currentTimeMillis()) return error(401, "InvalidToken", "No valid access token");
        JsonArray bookmarks = state.has("bookmarks") ? state.getAsJsonArray("bookmarks") : new JsonArray();
        state.add("bookmarks", bookmarks);
        if (method.equals("POST") && parts.length == 6) {
            JsonObject s = streams.get(parts[4]);
            if (s == null) return error(404, "StreamNotFound", "No stream session " + parts[4]);
            JsonObject in = JsonParser.parseString(body).getAsJsonObject();
            String type = s.get("type").getAsString();
            if (in.has("position") && !type.equals("live") && !type.equals("trailer")) {
                String assetType = type.equals("vod") ? "TN_VOD" : type.equals("replay") ? "TN_EPG" : "TN_RECORDING";
                JsonObject b = bookmark(assetType, s.get("id").getAsString());
                if (b == null) {
                    b = new JsonObject();
                    b.addProperty("assetType", assetType);
                    b.addProperty("assetId", s.get("id").getAsString());
                    b.addProperty("dateCreated", Instant.now().toString());
                    if (s.has("title")) b.addProperty("title", s.get("title").getAsString());
                    if (s.has("duration")) b.addProperty("duration", s.get("duration").getAsLong() / 1000);
                    if (s.has("channelId")) b.addProperty("channelId", s.get("channelId").getAsInt());
                    if (s.has("starttime")) b.addProperty("starttime", s.get("starttime").getAsString());
                    bookmarks.add(b);
                }
                b.addProperty("offset", in.get("position").getAsLong());
                b.addProperty("actionTime", Instant.now().toString());
                for (JsonElement e : state.getAsJsonArray("recordings")) {
                    JsonObject r = e.getAsJsonObject();
                    if (assetType.equals("TN_RECORDING") && r.get("recordingId").getAsString().equals(s.get("id").getAsString())) {
                        r.addProperty("bookmark", in.get("position").getAsLong());
                    }
                }
            }
            if (parts[5].equals("stop")) streams.remove(parts[4]);
            return new JsonObject();
        }
        if (!method.equals("POST") || parts.length != 4) return error(405, "MethodNotAllowed", method + " " + path);
        JsonObject in = JsonParser.parseString(body).getAsJsonObject();
        String type = in.get("type").getAsString();
        String id = in.get("id").getAsString();
        String segment = state.getAsJsonObject("user").get("customerSegment").getAsString();
        JsonObject s = new JsonObject();
        s.addProperty("type", type);
        s.addProperty("id", id);
        if (in.has("quality")) s.addProperty("quality", in.get("quality").getAsString());
        JsonObject manifest = new JsonObject();
        JsonObject answer = new JsonObject();
        Instant now = Instant.now();
        if (type.equals("live") || type.equals("replay")) {
            JsonObject c = null;
            for (JsonElement e : state.getAsJsonArray("channels")) {
                if (e.getAsJsonObject().get("id").getAsInt() == in.get("channelId").getAsInt()) c = e.getAsJsonObject();
            }
            if (c == null) return error(404, "NotFound", "No channel " + in.get("channelId"));
            if (!c.getAsJsonArray("segments").contains(new com.google.gson.JsonPrimitive(segment))) {
                return error(403, "NotEntitled", "The channel is not in the user's subscription");
            }
            s.addProperty("channelId", c.get("id").getAsInt());
            manifest.add("audioTracks", tracks(c.get("mainlanguage")));
            manifest.add("subtitleTracks", new JsonArray());
            if (type.equals("live")) {
                if (!c.has("streamingEnabledForLive") || !c.get("streamingEnabledForLive").getAsBoolean()) {
                    return error(403, "NotEntitled", "The channel does not stream live");
                }
                manifest.addProperty("live", true);
                manifest.addProperty("duration", c.get("slotMinutes").getAsLong() * 60_000L);
            } else {
                Map<String, String> q = new HashMap<>();
                q.put("channelIds", c.get("id").getAsString());
                q.put("time", String.valueOf(Instant.parse(in.get("starttime").getAsString()).toEpochMilli()));
                JsonObject b = null;
                for (JsonElement e : schedules(q).getAsJsonObject("schedules").getAsJsonArray(c.get("id").getAsString())) {
                    if (e.getAsJsonObject().get("cridImiid").getAsString().equals(id)) b = e.getAsJsonObject();
                }
                if (b == null) return error(404, "NotFound", "No broadcast " + id);
                Instant start = Instant.parse(b.get("starttime").getAsString());
                Instant end = Instant.parse(b.get("endtime").getAsString());
                if (!b.get("flagreplayott").getAsBoolean() || !c.has("streamingEnabledForReplay")
                        || !c.get("streamingEnabledForReplay").getAsBoolean() || now.isBefore(start)
                        || !now.isBefore(Instant.parse(b.get("endreplaywindowott").getAsString()))) {
                    return error(403, "OutOfReplayWindow", "The broadcast is not in its replay window");
                }
                // A running broadcast replays up to now; a past one whole.
                Instant until = now.isBefore(end) ? now : end;
                for (String k : new String[]{"replayStartTime", "actualStartTime"}) answer.addProperty(k, start.toString());
                for (String k : new String[]{"replayEndTime", "actualEndTime"}) answer.addProperty(k, end.toString());
                manifest.addProperty("duration", until.toEpochMilli() - start.toEpochMilli());
                s.addProperty("title", b.get("title").getAsString());
                s.addProperty("starttime", start.toString());
            }
        } else if (type.equals("vod") || type.equals("trailer")) {
            JsonObject v = null;
            for (JsonElement e : state.has("vods") ? state.getAsJsonArray("vods") : new JsonArray()) {
                if (e.getAsJsonObject().get("lysisid").getAsString().equals(id)) v = e.getAsJsonObject();
            }
            if (v == null || (type.equals("trailer") && !v.has("trailerurlhss"))) return error(404, "NotFound", "No " + type + " " + id);
            if (type.equals("vod") && v.has("segments") && !v.getAsJsonArray("segments").contains(new com.google.gson.JsonPrimitive(segment))) {
                return error(403, "NotEntitled", "The VOD is not in the user's subscription");
            }
            manifest.addProperty("duration", 1000L * (type.equals("vod") ? v.get("proplength").getAsLong() : v.get("trailerlength").getAsLong()));
            manifest.add("audioTracks", tracks(v.get("audioTracks")));
            manifest.add("subtitleTracks", tracks(v.get("subtitleTracks")));
            s.addProperty("title", v.get("title").getAsString());
        } else if (type.equals("recording")) {
            JsonObject r = null;
            for (JsonElement e : state.getAsJsonArray("recordings")) {
                if (e.getAsJsonObject().get("recordingId").getAsString().equals(id)) r = e.getAsJsonObject();
            }
            String recState = r == null ? "" : r.get("recordingState").getAsString();
            if (!recState.equals("TN_COMPLETED") && !recState.equals("TN_INCOMPLETE")) return error(404, "NotFound", "No recorded recording " + id);
            manifest.addProperty("duration", Instant.parse(r.get("recordingEndTime").getAsString()).toEpochMilli()
                    - Instant.parse(r.get("recordingStartTime").getAsString()).toEpochMilli());
            manifest.add("audioTracks", new JsonArray());
            manifest.add("subtitleTracks", new JsonArray());
        } else {
            return error(400, "BadRequest", "Unknown stream type " + type);
        }
        String streamId = "st-" + UUID.randomUUID().toString().replace("-", "");
        s.add("manifest", manifest);
        if (manifest.has("duration")) s.addProperty("duration", manifest.get("duration").getAsLong());
        streams.put(streamId, s);
        answer.addProperty("streamId", streamId);
        answer.addProperty("streamUrl", "http://127.0.0.1:" + port + "/api/v1/streams/" + streamId + "/manifest");
        answer.addProperty("offset", in.has("offset") && !type.equals("replay") ? in.get("offset").getAsInt() : 0);
        answer.addProperty("ffAllowed", !type.equals("live"));
        if (s.has("quality")) answer.addProperty("quality", s.get("quality").getAsString());
        return answer;
    }

    private static JsonArray tracks(JsonElement e) {
        if (e != null && e.isJsonArray()) return e.getAsJsonArray().deepCopy();
        JsonArray a = new JsonArray();
        if (e != null && !e.isJsonNull()) a.add(e.getAsString());
        return a;
    }

    private JsonObject bookmark(String assetType, String assetId) {
        for (JsonElement e : state.getAsJsonArray("bookmarks")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("assetType").getAsString().equals(assetType) && b.get("assetId").getAsString().equals(assetId)) return b;
        }
        return null;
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
