package be.lorvonix.yelo.yeloappcommon;

/** Different grants based on the product tiers. */
@SuppressWarnings("unused")
public enum Grant {
    /** Grant for streaming TVOD items */
    TN_STREAMTVOD,

    /** Grant for streaming FVOD items */
    TN_STREAMFVOD,

    /** Grant for downloading TVOD items */
    TN_DOWNLOADTVOD,

    /** Grant for downloading FVOD items */
    TN_DOWNLOADFVOD
}
