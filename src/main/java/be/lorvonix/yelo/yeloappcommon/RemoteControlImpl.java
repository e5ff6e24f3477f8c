/*
 * Each Handler targets one box id and builds its URLs from the API base URL. Swipe and command
 * POST a JSON body, and status is a GET. send runs every request through Core.background and hands
 * the result back through Core.post. A status body is parsed into a view model on the worker
 * thread, and that model goes to the box's status delegate rather than to the request's own
 * answer. Polling is a daemon Timer owned by the handler, and each start replaces the previous
 * timer.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The core side of RemoteControl: a handler per set-top box that sends it content (swipe) and
 * remote commands, and asks for its status once or every interval. Each answer reaches its
 * delegate on the main thread.
 */
final class RemoteControlImpl {

    private RemoteControlImpl() {
    }

    /**
     * Each call gets its own handler, so each has its own polling timer and id.
     */
    static RemoteControlHandler createRemoteControlForStb(String stbId, ActionSource source, RemoteControlStbStatusDelegate delegate) {
        return new Handler(stbId, delegate);
    }

    private static final class Handler extends RemoteControlHandler {
        /**
         * Volatile because url() reads it on worker threads while setStbId may run on another
         * thread. A change made before a queued request runs redirects that request.
         */
        private volatile String mStbId;
        private final RemoteControlStbStatusDelegate mDelegate;
        /**
         * Only touched inside the synchronized start and stop methods.
         */
        private Timer mTimer;

        Handler(String stbId, RemoteControlStbStatusDelegate delegate) {
            mStbId = stbId;
            mDelegate = delegate;
        }

        /**
         * With what "status" and id "abc", this gives the base URL followed by
         * "v1/stbs/abc/status".
         */
        private String url(String what) {
            return YeloBackend.getApiBaseUrl() + "v1/stbs/" + mStbId + "/" + what;
        }

        /** What a request answers: its body, or the errors of its failure. */
        private interface Answer {
            void done(@Nullable JsonElement body, @Nullable ArrayList<Error> errors);
        }

        /** POSTs the body (or GETs when there is none) on a worker thread; answers on the main thread. */
        private void send(final String what, @Nullable final JsonObject body, final Answer answer) {
            Core.background("remoteControl-" + what, new Runnable() {
                @Override
                public void run() {
                    JsonElement result = null;
                    ArrayList<Error> errors = null;
                    try {
                        // A null body means a GET, which in this class is only the status request.
                        // A Core.Failure becomes the answer's errors.
                        result = body == null ? SessionLookupImpl.authorizedGet(url(what), true)
                                : SessionLookupImpl.authorizedPost(url(what), body);
                    } catch (Core.Failure f) {
                        errors = f.errors;
                    }
                    final JsonElement b = result;
                    final ArrayList<Error> e = errors;
                    // Only a successful status answer is parsed. This happens here, off the main
                    // thread, because viewmodel may fetch EPG and VOD details.
                    final RemoteControlViewmodel model = b == null || !what.equals("status") ? null : viewmodel(b.getAsJsonObject());
                    Core.post(new Runnable() {
                        @Override
                        public void run() {
                            // When a model was built, the answer gets a null body and the model
                            // then goes to the status delegate. A failure gives the answer its
                            // errors and no model.
                            answer.done(model == null ? b : null, e);
                            if (model != null && mDelegate != null) mDelegate.onRemoteControlStatusDetails(Handler.this, model);
                        }
                    });
                }
            });
        }

        @Nullable
        @Override
        public String getStbId() {
            return mStbId;
        }

        @Override
        public void setStbId(@Nullable String stbId) {
            mStbId = stbId;
        }

        @Override
        public void doSwipe(@NonNull RemoteControlSwipeData data, @Nullable final RemoteControlSwipeDelegate delegate) {
            JsonObject o = new JsonObject();
            o.addProperty("liveChannelShortName", data.getLiveChannelShortName());
            o.addProperty("replayBroadcastCridImiid", data.getReplayBroadcastCridImiid());
            o.addProperty("replayBroadcastPreTime", data.getReplayBroadcastPreTime());
            o.addProperty("vodCrid", data.getVodCrid());
            o.addProperty("trailerCrid", data.getTrailerCrid());
            o.addProperty("recordingId", data.getRecordingId());
            o.addProperty("recordingStbId", data.getRecordingStbId());
            o.addProperty("offset", data.getOffset());
            o.addProperty("duration", data.getDuration());
            // Fields the data leaves null are sent as JSON null.
            send("swipe", o, new Answer() {
                @Override
                public void done(@Nullable JsonElement body, @Nullable ArrayList<Error> errors) {
                    // Without a delegate the swipe is still sent, but its outcome is dropped.
                    if (delegate == null) return;
                    // Success means only that no errors came back; the response body is ignored.
                    if (errors == null) delegate.onRemoteControlSwipeSuccess();
                    else delegate.onRemoteControlSwipeFailure(errors);
                }
            });
        }

        @Override
        public void doRemoteControlAction(@NonNull final RemoteControlAction action, @Nullable final RemoteControlActionDelegate delegate) {
            JsonObject o = new JsonObject();
            // For example, TN_ADJUSTVOLUME is sent as "TN_ADJUSTVOLUME" together with its volume
            // parameter.
            o.addProperty("command", action.getCommand().name());
            o.addProperty("parameter", action.getParameter());
            send("command", o, new Answer() {
                @Override
                public void done(@Nullable JsonElement body, @Nullable ArrayList<Error> errors) {
                    if (delegate == null) return;
                    if (errors == null) delegate.onRemoteControlActionSuccess(action);
                    else delegate.onRemoteControlActionFailure(action, errors);
                }
            });
        }

        @Override
        public void pollStatusOnce() {
            send("status", null, new Answer() {
                @Override
                public void done(@Nullable JsonElement body, @Nullable ArrayList<Error> errors) {
                    // A successful status reaches the delegate through
                    // onRemoteControlStatusDetails in send, so this answer only reports failures.
                    if (errors != null && mDelegate != null) mDelegate.onRemoteControlStatusFailure(Handler.this, errors);
                }
            });
        }

        @Override
        public synchronized void startPollingRemoteStatusWithInterval(int intervalMs) {
            // Stopping first means repeated starts leave exactly one timer.
            stopPollingRemoteStatus();
            // A daemon timer, so it does not keep the process alive.
            mTimer = new Timer("remoteControlStatus", true);
            // The first poll runs one interval after starting, not at once. With 5000 ms the polls
            // come at 5 s, 10 s and so on. Each tick only queues background work, so a slow
            // request never holds up the timer thread.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    pollStatusOnce();
                }
            }, intervalMs, intervalMs);
        }

        @Override
        public synchronized void stopPollingRemoteStatus() {
            // Cancelling stops future ticks only. A status request already queued still answers.
            if (mTimer != null) mTimer.cancel();
            mTimer = null;
        }

        /** The status with what it plays: the broadcast, channel, recording, title and buttons. */
        private static RemoteControlViewmodel viewmodel(JsonObject o) {
            // Volume may be missing or JSON null, and then it is passed as null.
            JsonElement volume = o.get("volume");
            // The status string must name a DeviceOnlineInfoStatus constant, or valueOf throws.
            DeviceOnlineInfoStatus state = DeviceOnlineInfoStatus.valueOf(Core.string(o, "status"));
            // Position, duration, speed and minimumAge are read unconditionally, so each must be
            // present.
            RemoteControlStatus status = new RemoteControlStatus(state, o.get("position").getAsInt(),
                    o.get("duration").getAsInt(), o.get("speed").getAsDouble(), o.get("minimumAge").getAsInt(),
                    volume == null || volume.isJsonNull() ? null : volume.getAsDouble());
            String channelName = Core.string(o, "channel");
            EpgChannel channel = channelName == null ? null : EpgImpl.getChannelFromStbName(channelName);
            EpgBroadcast epg = null;
            // Live content is the broadcast on the channel at this moment. A lookup failure leaves
            // the broadcast null.
            if (state == DeviceOnlineInfoStatus.TN_LIVE && channel != null) {
                try {
                    epg = EpgImpl.getBroadcastForChannelAtTime(channel, new Date());
                } catch (RuntimeException e) {
                    // shown without the broadcast
                }
            }
            String cridImiid = Core.string(o, "cridImiid");
            // Replay content is split at the first comma: "a,b" gives crid "a" and imi "b". The
            // cache is tried first and the network second, and the channel is taken from the
            // broadcast when the status named none that matched.
            if (state == DeviceOnlineInfoStatus.TN_REPLAY && cridImiid != null && cridImiid.contains(",")) {
                String crid = cridImiid.substring(0, cridImiid.indexOf(',')), imi = cridImiid.substring(cridImiid.indexOf(',') + 1);
                epg = EpgImpl.getBroadcastFromCridImiFromCache(crid, imi);
                try {
                    if (epg == null) epg = EpgImpl.getBroadcastFromCridImi(crid, imi);
                } catch (RuntimeException e) {
                    // shown without the broadcast
                }
                if (epg != null && channel == null && epg.getChannelid() != null) channel = EpgImpl.getChannel(epg.getChannelid());
            }
            String vodCrid = Core.string(o, "vodCrid");
            // The VOD is also looked up in the cache first and fetched only on a miss.
            Vod vod = vodCrid == null ? null : VodServiceImpl.getVODDetailsFromCacheForCrid(vodCrid);
            try {
                if (vod == null && vodCrid != null) vod = VodServiceImpl.getVODDetailsForCrid(vodCrid);
            } catch (RuntimeException e) {
                // shown without the VOD
            }
            String recordingId = Core.string(o, "recordingId");
            Recording rec = recordingId == null ? null : Recordings.createRecordingsHandler().recordingWithId(recordingId);
            // The title comes from the broadcast, then the recording, then the VOD, and is empty
            // when none is found.
            String title = epg != null ? epg.getTitle() : rec != null ? rec.getEventTitle() : vod != null ? vod.getTitle() : "";
            RemoteButtonState trick = RemoteButtonState.ENABLED;
            RemoteButtonState forward = RemoteButtonState.ENABLED;
            // Only live content limits the buttons. Replay, VOD and recordings keep every button
            // enabled.
            if (state == DeviceOnlineInfoStatus.TN_LIVE) {
                // Live can be paused and wound back on a channel the box replays and the user may
                // replay, never ahead.
                trick = channel == null || !channel.getReplayableStb() ? RemoteButtonState.NONREPLAYCONTENT
                        : EpgImpl.isUserReplayEntitledForChannel(channel) ? RemoteButtonState.ENABLED
                        : RemoteButtonState.NOTREPLAYENTITLED;
                // When trick play is allowed, forward still is not, so it becomes
                // NOFORWARDALLOWED. Otherwise forward shares trick's reason: a channel the box
                // does not replay gives NONREPLAYCONTENT for both.
                forward = trick == RemoteButtonState.ENABLED ? RemoteButtonState.NOFORWARDALLOWED : trick;
            }
            // The channel name is empty when no channel was resolved.
            return new RemoteControlViewmodel(status, epg, channel, rec, vod, title,
                    channel == null ? "" : channel.getName(), null, null, forward, trick, trick);
        }
    }
}
