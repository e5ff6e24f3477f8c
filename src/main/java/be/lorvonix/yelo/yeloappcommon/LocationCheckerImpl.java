/*
 * checkLocation fetches v1/location on a background task, builds a Location from the reply, stores
 * it through YeloApi.setLocation and then reports to the delegate through Core.post. Only a
 * Core.Failure is turned into onLocationCheckFailure.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

/** Asks the backend where the device is; the answer becomes YeloApi's location. */
final class LocationCheckerImpl extends LocationChecker {
    @Override
    public void checkLocation(@Nullable final LocationCheckerDelegate delegate) {
        Core.background("checkLocation", new Runnable() {
            @Override
            public void run() {
                try {
                    // The reply must be a JSON object, and its locationClass string must match a
                    // LocationClass constant name for valueOf to succeed.
                    JsonObject o = Core.getJsonBlocking(YeloBackend.getApiBaseUrl() + "v1/location").getAsJsonObject();
                    final Location location = new Location(LocationClass.valueOf(Core.string(o, "locationClass")),
                            Core.string(o, "ipAddress"), Core.string(o, "isp"), Core.string(o, "country"));
                    // Stored before posting, so when the delegate's success method runs the
                    // YeloApi location already matches.
                    YeloApi.instance().setLocation(location);
                    Core.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null delegate is allowed; the location is still stored.
                            if (delegate != null) delegate.onLocationCheckSuccess(location);
                        }
                    });
                } catch (final Core.Failure f) {
                    Core.post(new Runnable() {
                        @Override
                        public void run() {
                            if (delegate != null) delegate.onLocationCheckFailure(f.errors);
                        }
                    });
                }
            }
        });
    }
}
