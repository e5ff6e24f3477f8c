package be.lorvonix.yelo.yeloappcommon;

import com.google.gson.JsonObject;

/** The client event of a change of network: the location and network type before it. */
final class NetworkChangeEventImpl extends NetworkChangeEvent {
    private final JsonObject event = ClientEventImpl.event("network-change");

    NetworkChangeEventImpl(Location location, NetworkType networkType) {
        if (location != null) event.addProperty("locationClass", location.getLocationClass().name());
        if (networkType != null) event.addProperty("networkType", networkType.name());
    }

    @Override
    public boolean submit() {
        return ClientEventImpl.submit(event);
    }
}
