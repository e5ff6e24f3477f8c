/*
 * Keeps the user's set-top box list in one static field shared by every instance, and answers the
 * other device questions with backend calls. stbs and stbWithId read that list at once and see it
 * empty until an updateStbs call succeeds. The other methods run their request through
 * Core.background and hand the outcome to the delegate through Core.post. A null delegate hears
 * nothing, but the request still runs, and updateStbs still replaces the list.
 * authorizedDeviceCount reports only success; every other method also reports failures with the
 * backend's errors.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/** The user's set-top boxes as the backend last listed them (none until updateStbs answers). */
final class DeviceHandlerImpl extends DeviceHandler {
    /**
     * Volatile and never changed in place: updateStbs builds a whole new list and swaps the
     * reference, so a reader holding the old list keeps a complete one.
     */
    private static volatile ArrayList<Stb> sStbs = new ArrayList<>();

    @Override
    public ArrayList<Stb> stbs() {
        // A copy, so callers can add to or sort the result without touching the shared list; the
        // Stb objects themselves are shared.
        return new ArrayList<>(sStbs);
    }

    @Override
    public Stb stbWithId(@NonNull String stbId) {
        // Linear scan that returns the first box with an equal id, or null when none matches or
        // the list has not been loaded yet.
        for (Stb stb : sStbs) {
            if (stb.getStbId().equals(stbId)) return stb;
        }
        return null;
    }

    @Override
    public void updateStbs(@Nullable final StbUpdateListDelegate delegate) {
        Core.background("updateStbs", new Runnable() {
            @Override
            public void run() {
                try {
                    // The new list is filled first and swapped in only at the end, so a
                    // Core.Failure partway leaves the previous list in place.
                    ArrayList<Stb> stbs = new ArrayList<>();
                    for (JsonElement e : SessionLookupImpl.authorizedGet(YeloBackend.getApiBaseUrl() + "v1/stbs", true)
                            .getAsJsonObject().getAsJsonArray("stbs")) {
                        JsonObject o = e.getAsJsonObject();
                        ArrayList<CapabilitiesEnum> capabilities = new ArrayList<>();
                        // valueOf needs an exact, case-sensitive constant name: "TN_SWIPE" maps to
                        // CapabilitiesEnum.TN_SWIPE, while "tn_swipe" or an unknown name is
                        // dropped.
                        for (String c : Core.strings(o.get("capabilities"))) {
                            try {
                                capabilities.add(CapabilitiesEnum.valueOf(c));
                            } catch (IllegalArgumentException unknown) {
                                // A capability this version does not know is left out.
                            }
                        }
                        // Free disk space is null when the answer has no "freeDiskSpace" key.
                        stbs.add(new Stb(Core.string(o, "stbId"), Core.string(o, "name"), Core.string(o, "macAddress"),
                                Core.string(o, "hardwareType"), capabilities,
                                o.has("freeDiskSpace") ? o.get("freeDiskSpace").getAsDouble() : null));
                    }
                    sStbs = stbs;
                    // The delegate gets its own copy, so whatever it does to the list cannot alter
                    // sStbs.
                    final ArrayList<Stb> answer = new ArrayList<>(stbs);
                    Core.post(new Runnable() {
                        @Override
                        public void run() {
                            if (delegate != null) delegate.onStbListReceived(DeviceHandlerImpl.this, answer);
                        }
                    });
                } catch (final Core.Failure f) {
                    Core.post(new Runnable() {
                        @Override
                        public void run() {
                            // The failure callback gets the operation name "updateStbs" with the
                            // failure's error list, and no message.
                            if (delegate != null) delegate.onStbListFailure(DeviceHandlerImpl.this, "updateStbs", f.errors);
                        }
                    });
                }
            }
        });
    }

    /** Asks the backend to verify this device's DRM registration: its device id and the id it registered with. */
    @Override
    public void verifyDrm(@Nullable final VerifyDrmDelegate delegate) {
        Core.background("verifyDrm", new Runnable() {
            @Override
            public void run() {
                // The registration body is built from the secure settings before the request; the
                // two ids go in as they are, null included.
                Settings secure = YeloApi.instance().getSecureSettings();
                JsonObject registration = new JsonObject();
                registration.addProperty("deviceId", secure.get("session/deviceId"));
                registration.addProperty("generatedId", secure.get(Settings.YELOGENERATEDID));
                try {
                    // The response body is not read: success means only that no Core.Failure was
                    // thrown.
                    SessionLookupImpl.authorizedPost(YeloBackend.getApiBaseUrl() + "v1/devices/verifydrm", registration);
                    Core.post(new Runnable() {
                        @Override
                        public void run() {
                            if (delegate != null) delegate.onVerifyDrmSuccess(DeviceHandlerImpl.this);
                        }
                    });
                } catch (final Core.Failure f) {
                    Core.post(new Runnable() {
                        @Override
                        public void run() {
                            if (delegate != null) delegate.onVerifyDrmFailure(DeviceHandlerImpl.this, f.getMessage(), f.errors);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void authorizedDeviceCount(@Nullable final AuthorizedDeviceCountDelegate delegate) {
        Core.background("authorizedDeviceCount", new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the size of the "devices" array is used, so an empty array reports 0.
                    final int count = SessionLookupImpl.authorizedGet(YeloBackend.getApiBaseUrl() + "v1/devices", true)
                            .getAsJsonObject().getAsJsonArray("devices").size();
                    Core.post(new Runnable() {
                        @Override
                        public void run() {
                            if (delegate != null) delegate.onAuthorizedDeviceCount(DeviceHandlerImpl.this, count);
                        }
                    });
                } catch (Core.Failure ignored) {
                    // The delegate has no failure callback: the summary keeps its placeholder.
                }
            }
        });
    }

    @Override
    public void getFreespaceForStb(@NonNull final String stbId, @Nullable final FreespaceDelegate delegate) {
        Core.background("freespace", new Runnable() {
            @Override
            public void run() {
                try {
                    // The box id is put into the path as given, and the answer's "freeDiskSpace"
                    // is read as a double.
                    final double free = SessionLookupImpl.authorizedGet(YeloBackend.getApiBaseUrl() + "v1/stbs/" + stbId
                            + "/freespace", true).getAsJsonObject().get("freeDiskSpace").getAsDouble();
                    Core.post(new Runnable() {
                        @Override
                        public void run() {
                            // stbId is passed back in both callbacks, so a caller asking about
                            // several boxes can match each answer to its box.
                            if (delegate != null) delegate.onFreespaceSuccess(DeviceHandlerImpl.this, stbId, free);
                        }
                    });
                } catch (final Core.Failure f) {
                    Core.post(new Runnable() {
                        @Override
                        public void run() {
                            if (delegate != null) delegate.onFreespaceFailure(DeviceHandlerImpl.this, stbId, f.errors);
                        }
                    });
                }
            }
        });
    }
}
