/*
 * Seven actions covering recording, favorites and info, named for an EPG popover.
 */
package be.lorvonix.yelo.yeloappcommon;

public enum EpgPopoverAction {
    RECORD,
    STOP_RECORDING,
    DO_NOT_RECORD,
    DELETE_RECORDING,
    FAVORITE,
    UNFAVORITE,
    INFO
}
