package be.lorvonix.yelo.yeloappcommon;

/**
 * The three timing states that Epg.getBroadcastStatus returns for a broadcast.
 */
@SuppressWarnings("unused")
public enum EpgBroadcastStatus {
    IN_PROGRESS,
    IN_FUTURE,
    IN_PAST
}
