/*
 * Wraps one DRM error, a code plus a description, in an immutable message; DrmError is a
 * non-static inner class, so each one is created through an enclosing DrmMessage.
 */
package be.lorvonix.YeloCore.player;

public final class DrmMessage {

    public final DrmError DrmErr;

    public DrmMessage(DrmError err){
        this.DrmErr = err;
    }

    public final class DrmError {
        public static final String ERROR_CODE_DEVICE_AND_PORTALID_MISMATCH = "device and portal id mismatch";

        public final String code;
        public final String desc;

        public DrmError(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }
    }
}
