package be.lorvonix.yelo.yeloappcommon;

/**
 * The definition format of a channel.
 */
@SuppressWarnings("unused")
public enum ChannelPropertiesFformat {
    /**
     * Constant order fixes ordinal(): TN_SD is 0 and TN_HD is 1.
     */
    TN_SD,
    TN_HD;
}
