package be.lorvonix.yelo.yeloappcommon;

/**
 * Buffering state reported by the player; OFF follows an ON.
 */
public enum BufferState {
    /**
     * Player is buffering
     */
    ON,
    /**
     * Player is not buffering (after buffering event)
     */
    OFF
}
