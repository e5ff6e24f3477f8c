package be.lorvonix.yelo.yeloappcommon;

/** Different features based on the product tiers. */
@SuppressWarnings("unused")
public enum Features {

    /** Online viewing of items. */
    TN_VIEW,

    /** Replay access */
    TN_REPLAY,

    /** Channel swipe & time shift functionality */
    TN_SWIPE,

    /** Streaming of SVOD videos */
    TN_SVOD,

    /** Access to recordings */
    TN_RECORDING,

    /** Offline viewing of SVOD items by downloading the content to the device. */
    TN_DOWNLOADSVOD,

    /** Offline viewing of replay TV items by downloading the content to the device. */
    TN_DOWNLOADREPLAY,

    /** Offline viewing of recordings by downloading the content to the device. */
    TN_DOWNLOADRECORDING
}
