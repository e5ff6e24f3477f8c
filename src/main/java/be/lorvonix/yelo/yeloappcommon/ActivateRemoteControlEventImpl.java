/*
 * Builds one JSON client event of type "activate-remote-control" and queues it on submit. The
 * constructor fills the hardware fields, and the fluent setters write CAS and MAC into the same
 * object, so they count only if called before submit.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

import java.util.ArrayList;

/** The client event of a remote control opened on a box: the box's hardware, capabilities and MAC. */
final class ActivateRemoteControlEventImpl extends ActivateRemoteControlEvent {
    private final JsonObject event = ClientEventImpl.event("activate-remote-control");

    ActivateRemoteControlEventImpl(@Nullable String stbHardwareType, @Nullable ArrayList<CapabilitiesEnum> capabilities) {
        event.addProperty("stbHardwareType", stbHardwareType);
        // A null capability list is sent as an empty JSON array rather than omitted, so the field
        // is always present.
        event.add("stbCapabilities", Core.GSON.toJsonTree(capabilities == null ? new ArrayList<CapabilitiesEnum>() : capabilities));
    }

    @Override
    public boolean submit() {
        return ClientEventImpl.submit(event);
    }

    @Nullable
    @Override
    public ActivateRemoteControlEvent stbCAS(@Nullable String stbCAS) {
        event.addProperty("stbCAS", stbCAS);
        return this;
    }

    @Nullable
    @Override
    public ActivateRemoteControlEvent stbMAC(@Nullable String stbMAC) {
        event.addProperty("stbMAC", stbMAC);
        return this;
    }
}
