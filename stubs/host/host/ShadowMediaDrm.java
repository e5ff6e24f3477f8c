// Host stand-in (Robolectric shadow) for the device's DRM framework on a phone with Widevine in
// software: the Widevine scheme is supported, at security level L3; other schemes are not.
package host;

import android.media.MediaDrm;
import android.media.UnsupportedSchemeException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.UUID;

@Implements(MediaDrm.class)
public class ShadowMediaDrm {
    static final UUID WIDEVINE = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    @Implementation
    protected void __constructor__(UUID uuid) throws UnsupportedSchemeException {
        if (!WIDEVINE.equals(uuid)) throw new UnsupportedSchemeException("Unsupported scheme " + uuid);
    }

    @Implementation
    protected String getPropertyString(String propertyName) {
        switch (propertyName) {
            case "securityLevel":
                return "L3";
            case "vendor":
                return "Example DRM";
            case "description":
                return "Widevine CDM";
            default:
                return "";
        }
    }

    @Implementation
    protected void close() {
    }

    @Implementation
    protected void release() {
    }
}
