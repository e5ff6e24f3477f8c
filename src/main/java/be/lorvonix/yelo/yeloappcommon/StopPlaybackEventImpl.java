/*
 * Builds the stop-playback client event as JSON through chained setters, each returning this, and
 * hands it to ClientEventImpl.submit.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

/** The client event of a stopped playback: how long it was watched, where it ended, its session. */
final class StopPlaybackEventImpl extends StopPlaybackEvent {
    /**
     * There is one event per instance, so calling a setter again replaces that property.
     */
    private final JsonObject event = ClientEventImpl.event("stop-playback");

    StopPlaybackEventImpl(int watchDuration) {
        // The watch duration is set at construction, so every event carries it, unlike the
        // optional fields.
        event.addProperty("watchDuration", watchDuration);
    }

    @Nullable
    @Override
    public StopPlaybackEvent casted(boolean v) {
        event.addProperty("casted", v);
        return this;
    }

    @Nullable
    @Override
    public StopPlaybackEvent method(@Nullable String v) {
        // Gson stores a null value as JSON null.
        event.addProperty("method", v);
        return this;
    }

    @Nullable
    @Override
    public StopPlaybackEvent playbackOffsetEnd(int v) {
        event.addProperty("playbackOffsetEnd", v);
        return this;
    }

    @Nullable
    @Override
    public StopPlaybackEvent streamSessionId(@Nullable String v) {
        event.addProperty("streamSessionId", v);
        return this;
    }

    @Override
    public boolean submit() {
        return ClientEventImpl.submit(event);
    }
}
