/*
 * Builds one swipe-action client event as a Gson JsonObject. The constructor records the content
 * type, box hardware type and capabilities. Each chained setter adds one property and returns
 * this, and submit hands the finished object to ClientEventImpl.submit. Setters may run in any
 * order before submit, and calling one twice keeps the last value.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/** The client event of content sent to a box: what kind, the box, the content and where it starts. */
final class SwipeActionEventImpl extends SwipeActionEvent {
    private final JsonObject event = ClientEventImpl.event("swipe-action");

    SwipeActionEventImpl(ContentType contentType, @Nullable String stbHardwareType, @Nullable ArrayList<CapabilitiesEnum> capabilities) {
        // A null content type is stored as a JSON null property, not a missing key, because
        // addProperty turns null into JsonNull.
        event.addProperty("contentType", contentType == null ? null : contentType.name());
        event.addProperty("stbHardwareType", stbHardwareType);
        // A null capabilities list is serialised as an empty array, so stbCapabilities never holds
        // null.
        event.add("stbCapabilities", Core.GSON.toJsonTree(capabilities == null ? new ArrayList<CapabilitiesEnum>() : capabilities));
    }

    private SwipeActionEvent put(String key, @Nullable String value) {
        event.addProperty(key, value);
        return this;
    }

    @Override
    public boolean submit() {
        return ClientEventImpl.submit(event);
    }

    @Override
    public SwipeActionEvent contentId(@Nullable String value) {
        return put("contentId", value);
    }

    @Override
    public SwipeActionEvent contentTitle(@Nullable String value) {
        return put("contentTitle", value);
    }

    @Override
    public SwipeActionEvent channelName(@Nullable String value) {
        return put("channelName", value);
    }

    @Override
    public SwipeActionEvent channelShortName(@Nullable String value) {
        return put("channelShortName", value);
    }

    @Override
    public SwipeActionEvent stbMAC(@Nullable String value) {
        return put("stbMAC", value);
    }

    @Override
    public SwipeActionEvent playbackOffset(int value) {
        // The offset stays numeric in the JSON, so it cannot go through put, which takes only
        // strings.
        event.addProperty("playbackOffset", value);
        return this;
    }
}
