// Stand-in for the app's backend (the "api", "ssm" and "pubba" services the core and the app talk
// to) and for the OpenID sign-in service. One small HTTP server; its state is seeded from
// stubs/backend/data.json (made-up data) and every answer is computed from that state.
//
// The protocol (the core's own, plain JSON; errors are {"errors":[{"code","title","detail"}]} with a
// 4xx/5xx status; "Bearer" is the access token from the token endpoint):
//   GET  /api/v1/masterdata              masterdata: the shipped masterdata_fallback.json with this
//                                        server's base URLs in "backend"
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
//                                        customerSegment,deviceId}; 401 TokenExpired/InvalidToken
//   DELETE /api/v1/session    Bearer     log-out: ends the session, revokes the tokens
//   GET  /api/v1/devices      Bearer     {"devices":[{deviceId,name}]}: the user's authorized devices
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
//   POST /api/v1/recordings/<stop|cancel|delete>  Bearer  {"recordingIds":[..]}: stop ends an ongoing
//                                        recording now, cancel removes planned ones, delete removes any;
//                                        404 UnknownRecording, 503 StbNotReachable
//   GET  /api/v1/stbs/<stbId>/freespace  Bearer  {stbId,freeDiskSpace}; 503 StbNotReachable
//                                        Each box plays something or nothing: "power" on|standby,
//                                        "inHome", "reachable", "volume" and "playing" {kind, channel|
//                                        cridImiid|recordingId|vodCrid|trailerCrid, duration, position (s)
//                                        at "since", speed}; the position moves with the clock.
//   GET  /api/v1/stbs/<stbId>/status     Bearer  {status (TN_LIVE|TN_REPLAY|TN_REC|TN_VOD|TN_TRAILER|
//                                        TN_STANDBY),position,duration,speed,minimumAge,volume,channel,
//                                        cridImiid,recordingId,vodCrid,trailerCrid}; live follows the
//                                        channel's broadcast running now
//   POST /api/v1/stbs/<stbId>/swipe      Bearer  {liveChannelShortName|replayBroadcastCridImiid|vodCrid|
//                                        trailerCrid|recordingId, offset, duration}: the box plays it
//                                        -> status; 409 StbStandby
//   POST /api/v1/stbs/<stbId>/command    Bearer  {command (RemoteCommandActionRemoteCommand), parameter}:
//                                        TN_POWERON, TN_PLAY, TN_PAUSE, TN_SKIPFWD/TN_SKIPBACK (s),
//                                        TN_FASTFORWARD/TN_REWIND, TN_MUTE/TN_UNMUTE, TN_ADJUSTVOLUME
//                                        -> status; 409 StbStandby (all but TN_POWERON)
//                                        All three: 503 StbNotReachable, 403 NotInHome (detail
//                                        INHOME_CHECK_FAILED)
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
//                                        cridImiid,channelid,channelname,channelpvrid,eventpvrid,title,
//                                        starttime,endtime,durationInSeconds,flagreplayott,
//                                        endreplaywindowott,flagreplaystb,endreplaywindowstb}]}}: the
//                                        broadcasts of the UTC day holding the time; a channel's titles
//                                        ("schedule") follow each other in slots of "slotMinutes"
//   GET  /pubba/v1/cms/app-start-page/.../device/<phone|tablet>/   {"logon":{background,
//                                        termsandconditions,welcome,whatsnew}}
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
        switch (method + " " + path) {
            case "GET /api/v1/schedules":
                return schedules(query(ex.getRequestURI()));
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
                JsonArray titles = c.getAsJsonArray("schedule");
                long slot = c.get("slotMinutes").getAsLong() * 60_000L;
                JsonArray list = new JsonArray();
                for (long start = from; start < from + day; start += slot) {
                    String title = titles.get((int) ((start / slot) % titles.size())).getAsString();
                    JsonObject b = new JsonObject();
                    b.addProperty("crid", "crid://example/" + id + "/" + title.toLowerCase().replace(' ', '-'));
                    b.addProperty("imiid", "imi-" + id + "-" + start / 60_000L);
                    b.addProperty("cridImiid", b.get("crid").getAsString() + "#" + b.get("imiid").getAsString());
                    b.addProperty("channelid", c.get("id").getAsInt());
                    b.addProperty("channelname", c.get("name").getAsString());
                    b.addProperty("channelpvrid", c.get("pvrid").getAsString());
                    b.addProperty("eventpvrid", "ev-" + id + "-" + start / 60_000L);
                    b.addProperty("title", title);
                    b.addProperty("starttime", Instant.ofEpochMilli(start).toString());
                    b.addProperty("endtime", Instant.ofEpochMilli(start + slot).toString());
                    b.addProperty("durationInSeconds", slot / 1000);
                    b.addProperty("seriescrid", "crid://example/series/" + title.toLowerCase().replace(' ', '-'));
                    for (String kind : new String[]{"Ott", "Stb"}) {
                        boolean replay = c.has("replayable" + kind) && c.get("replayable" + kind).getAsBoolean();
                        String k = kind.toLowerCase();
                        b.addProperty("flagreplay" + k, replay);
                        if (replay) b.addProperty("endreplaywindow" + k, Instant.ofEpochMilli(start + slot
                                + c.get("replayperiod" + k).getAsLong() * 3600_000L).toString());
                    }
                    list.add(b);
                }
                schedules.add(id, list);
            }
        }
        JsonObject o = new JsonObject();
        o.add("schedules", schedules);
        return o;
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
                    if (start <= first || start >= until || !seriesCrid.equals(b.get("seriescrid").getAsString())) continue;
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
            for (String key : new String[]{"recordBeforeMargin", "recordAfterMargin"}) if (!rec.has(key)) rec.addProperty(key, 0);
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

    /** stop, cancel or delete the given recordings, each on a box that can be reached. */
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
        if (refused != null) return refused;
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
        o.addProperty("minimumAge", 0);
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
