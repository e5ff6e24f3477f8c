/*
 * One mutable JsonObject per instance, created by ClientEventImpl.event("drm") and tagged with the
 * reason id in the constructor. Each setter adds one property through put. submit passes the
 * object to ClientEventImpl.submit.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

/** The client event of a DRM event or error: its reason, the stream's manifest, the player and DRM versions. */
final class DrmEventImpl extends DrmEvent {
    private final JsonObject event = ClientEventImpl.event("drm");

    DrmEventImpl(String drmReasonId) {
        event.addProperty("drmReasonId", drmReasonId);
    }

    /**
     * addProperty replaces an earlier value under the same key, so the last call wins, and Gson
     * stores a null value as JSON null.
     */
    private DrmEvent put(String key, @Nullable String value) {
        event.addProperty(key, value);
        return this;
    }

    @Nullable
    @Override
    public DrmEvent description(@Nullable String value) {
        return put("description", value);
    }

    @Nullable
    @Override
    public DrmEvent error(@Nullable String value) {
        return put("error", value);
    }

    @Nullable
    @Override
    public DrmEvent manifest(@Nullable String value) {
        return put("manifest", value);
    }

    @Nullable
    @Override
    public DrmEvent playerVersion(@Nullable String value) {
        return put("playerVersion", value);
    }

    @Nullable
    @Override
    public DrmEvent drmVersion(@Nullable String value) {
        return put("drmVersion", value);
    }

    @Override
    public boolean submit() {
        // Returns ClientEventImpl.submit's result for this event's JSON object.
        return ClientEventImpl.submit(event);
    }
}
