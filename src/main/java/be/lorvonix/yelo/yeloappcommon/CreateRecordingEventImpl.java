/*
 * Builds one JSON client event of type "create-recording" and queues it on submit. The constructor
 * records the hardware type and the capability list, sending null capabilities as an empty array.
 * Each fluent setter writes one string property through put, and a second call with the same key
 * replaces the first value.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.ArrayList;

/** The client event of a planned recording: the box that records it, the channel and the content. */
final class CreateRecordingEventImpl extends CreateRecordingEvent {
    private final com.google.gson.JsonObject event = ClientEventImpl.event("create-recording");

    CreateRecordingEventImpl(@Nullable String stbHardwareType, @Nullable ArrayList<CapabilitiesEnum> capabilities) {
        event.addProperty("stbHardwareType", stbHardwareType);
        event.add("stbCapabilities", Core.GSON.toJsonTree(capabilities == null ? new ArrayList<CapabilitiesEnum>() : capabilities));
    }

    /**
     * Returns this so the setters chain. A null value is stored as JSON null rather than omitted.
     */
    private CreateRecordingEvent put(String key, @Nullable String value) {
        event.addProperty(key, value);
        return this;
    }

    @Nullable
    @Override
    public CreateRecordingEvent contentId(@Nullable String id) {
        return put("contentId", id);
    }

    @Nullable
    @Override
    public CreateRecordingEvent channelName(@Nullable String name) {
        return put("channelName", name);
    }

    @Nullable
    @Override
    public CreateRecordingEvent channelShortName(@Nullable String shortName) {
        return put("channelShortName", shortName);
    }

    @Nullable
    @Override
    public CreateRecordingEvent contentTitle(@Nullable String title) {
        return put("contentTitle", title);
    }

    @Nullable
    @Override
    public CreateRecordingEvent stbMAC(@Nullable String mac) {
        return put("stbMAC", mac);
    }

    @Nullable
    @Override
    public CreateRecordingEvent stbCAS(@Nullable String cas) {
        return put("stbCAS", cas);
    }

    @Override
    public boolean submit() {
        // Returns false and queues nothing when client events are disabled in the global config.
        return ClientEventImpl.submit(event);
    }
}
