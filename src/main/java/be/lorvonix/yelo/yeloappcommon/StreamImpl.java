package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Java core behind {@link Stream}. One stream session at a time: a start asks the backend for a
 * session (POST api/v1/streams), whose answer the delegate gets and the stream/* settings keep;
 * while it runs the session is kept alive every half "streamParameters.streamIdleTimeout" seconds
 * with the player's position, which the backend keeps as the bookmark of a replay, VOD or
 * recording (the bookmark-updated notification fires); after "streamParameters.robustness" failed
 * keep-alives in a row {@link Stream#STREAMKEEPALIVEFAILED} is posted with the error code. Stop ends
 * the session at the backend with the last position. While HDB is enabled a start asks for the
 * selected quality.
 */
final class StreamImpl {
    private static final Object LOCK = new Object();
    private static Session sSession;

    private StreamImpl() {
    }

    /** A running stream session: its id, what it plays (the asset class and id its bookmark is for). */
    private static final class Session {
        final String id;
        final String type;
        final String itemId;
        final Timer timer = new Timer("StreamKeepalive", true);
        int failures;

        Session(String id, String type, String itemId) {
            this.id = id;
            this.type = type;
            this.itemId = itemId;
        }
    }

    static StreamStarter createStreamStarter() {
        return new StreamStarter() {
            @Override
            public boolean submitLive(@NonNull EpgChannel channel, @Nullable ActionSource source, @NonNull StreamTarget target, @Nullable StreamStarterDelegate delegate) {
                JsonObject body = body("live", String.valueOf(channel.getId()), null, source, target);
                body.addProperty("channelId", channel.getId());
                return submit(this, body, delegate);
            }

            @Override
            public boolean submitRecording(@NonNull Recording recording, @Nullable Integer offset, @Nullable ActionSource source, @NonNull StreamTarget target, @Nullable StreamStarterDelegate delegate) {
                return submit(this, body("recording", recording.getRecordingId(), offset, source, target), delegate);
            }

            @Override
            public boolean submitReplay(@NonNull EpgBroadcast broadcast, @Nullable Integer offset, @Nullable ActionSource source, @NonNull StreamTarget target, @Nullable StreamStarterDelegate delegate) {
                JsonObject body = body("replay", broadcast.getCridImii(), offset, source, target);
                body.addProperty("channelId", broadcast.getChannelid());
                body.addProperty("starttime", broadcast.getStarttime().toInstant().toString());
                return submit(this, body, delegate);
            }

            @Override
            public boolean submitTrailer(@NonNull Vod vod, @Nullable ActionSource source, @NonNull StreamTarget target, @Nullable StreamStarterDelegate delegate) {
                return submit(this, body("trailer", vod.getLysisid(), null, source, target), delegate);
            }

            @Override
            public boolean submitVod(@NonNull Vod vod, @Nullable Integer offset, @Nullable ActionSource source, @NonNull StreamTarget target, @Nullable StreamStarterDelegate delegate) {
                return submit(this, body("vod", vod.getLysisid(), offset, source, target), delegate);
            }
        };
    }

    private static JsonObject body(String type, String id, Integer offset, ActionSource source, StreamTarget target) {
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        body.addProperty("id", id);
        if (offset != null) body.addProperty("offset", offset);
        if (source != null) body.addProperty("source", source.name());
        body.addProperty("target", target.name());
        if (Hdb.isEnabled()) body.addProperty("quality", Hdb.getSelectedQuality());
        return body;
    }

    private static Date date(JsonObject o, String key) {
        String value = Core.string(o, key);
        return value == null ? null : Date.from(Instant.parse(value));
    }

    /** Asks the backend for the session; the delegate hears on the main thread. */
    private static boolean submit(final StreamStarter starter, final JsonObject body, final StreamStarterDelegate delegate) {
        Core.postJson(YeloBackend.getApiBaseUrl() + "v1/streams", body, new Core.JsonResult() {
            @Override
            public void onSuccess(@NonNull JsonElement json, @Nullable HttpHeaderResponse headers) {
                JsonObject o = json.getAsJsonObject();
                String location = Core.string(o, "location");
                final StreamStarterResult result = new StreamStarterResult(Core.string(o, "streamId"),
                        Core.string(o, "streamUrl"), Core.string(o, "streamCertificate"),
                        o.has("offset") ? o.get("offset").getAsInt() : 0, date(o, "replayStartTime"),
                        date(o, "replayEndTime"), date(o, "actualStartTime"), date(o, "actualEndTime"),
                        location == null ? LocationClass.ONNET : LocationClass.valueOf(location),
                        Core.string(o, "contentOwner"), Core.string(o, "castLoggingEvent"),
                        !o.has("ffAllowed") || o.get("ffAllowed").getAsBoolean(),
                        new HashSet<>(Core.strings(o.get("deviceCapabilities"))));
                if (StreamTarget.LOCAL.name().equals(Core.string(body, "target"))) {
                    begin(result, Core.string(body, "type"), Core.string(body, "id"));
                }
                if (delegate != null) Core.post(() -> delegate.onStreamStartSuccess(starter, result));
            }

            @Override
            public void onFailure(@NonNull final ArrayList<Error> errors) {
                if (delegate != null) Core.post(() -> delegate.onStreamStartFailure(starter, errors.get(0).getCode(), errors));
            }
        });
        return true;
    }

    /** Keeps the new local session (ending any earlier one) and starts its keep-alive. */
    private static void begin(StreamStarterResult result, String type, String itemId) {
        stopStream();
        Settings settings = YeloApi.instance().getSettings();
        settings.put(Stream.SETTINGSSTREAMID, result.getStreamId());
        settings.put(Stream.SETTINGSSTREAMURL, result.getStreamUrl());
        settings.put(Stream.SETTINGSSTREAMTYPE, type);
        settings.put(Stream.SETTINGSSTREAMOFFSET, String.valueOf(result.getOffset()));
        settings.put(Stream.SETTINGSSTREAMITEMID, itemId);
        if (result.getStreamCertificate() != null) settings.put(Stream.SETTINGSSTREAMCERTIFICATE, result.getStreamCertificate());
        final Session session = new Session(result.getStreamId(), type, itemId);
        synchronized (LOCK) {
            sSession = session;
        }
        YeloGlobalConfig config = YeloApi.instance().getGlobalConfig();
        long period = 500L * config.integerForKey(Stream.GLOBALCONFIGSTREAMKEEPALIVETIMEOUT, 60);
        final int retries = config.integerForKey(Stream.GLOBALCONFIGSTREAMKEEPALIVERETRIES, 3);
        session.timer.schedule(new TimerTask() {
            @Override
            public void run() {
                keepAlive(session, retries);
            }
        }, period, period);
    }

    /** The position the player is at, in seconds, or null without a player. */
    private static JsonObject position() {
        JsonObject body = new JsonObject();
        PlayerInfo info = YeloApi.instance().getPlayerInfo();
        Long seconds = info == null ? null : info.getPositionInSeconds();
        if (seconds != null) body.addProperty("position", seconds);
        return body;
    }

    private static void keepAlive(final Session session, final int retries) {
        Core.postJson(YeloBackend.getApiBaseUrl() + "v1/streams/" + session.id + "/keepalive", position(), new Core.JsonResult() {
            @Override
            public void onSuccess(@NonNull JsonElement body, @Nullable HttpHeaderResponse headers) {
                session.failures = 0;
                bookmarkUpdated(session);
            }

            @Override
            public void onFailure(@NonNull ArrayList<Error> errors) {
                if (++session.failures < retries) return;
                synchronized (LOCK) {
                    if (sSession != session) return;
                    sSession = null;
                }
                session.timer.cancel();
                HashMap<String, String> data = new HashMap<>();
                data.put(Stream.STREAMKEEPALIVEFAILEDERROR, errors.get(0).getCode());
                YeloApi.instance().getNotificationCenter().notify(Stream.STREAMKEEPALIVEFAILED, data);
            }
        });
    }

    /** After the backend kept a replay's or a VOD's position, its bookmark-updated notification. */
    private static void bookmarkUpdated(Session session) {
        String name = "replay".equals(session.type) ? Stream.EPGBOOKMARKUPDATED
                : "vod".equals(session.type) ? Stream.VODBOOKMARKUPDATED : null;
        if (name == null) return;
        HashMap<String, String> data = new HashMap<>();
        data.put(Stream.SETTINGSSTREAMITEMID, session.itemId);
        YeloApi.instance().getNotificationCenter().notify(name, data);
    }

    /** Ends the running session at the backend with the player's last position. */
    static void stopStream() {
        final Session session;
        synchronized (LOCK) {
            session = sSession;
            sSession = null;
        }
        if (session == null) return;
        session.timer.cancel();
        Core.postJson(YeloBackend.getApiBaseUrl() + "v1/streams/" + session.id + "/stop", position(), new Core.JsonResult() {
            @Override
            public void onSuccess(@NonNull JsonElement body, @Nullable HttpHeaderResponse headers) {
                bookmarkUpdated(session);
                // A recording's bookmark is kept with the recording: the cache is loaded again.
                if ("recording".equals(session.type)) Core.background("recordings-load", ((RecordingsCacheImpl) Recordings.cache())::load);
            }

            @Override
            public void onFailure(@NonNull ArrayList<Error> errors) {
            }
        });
    }
}
