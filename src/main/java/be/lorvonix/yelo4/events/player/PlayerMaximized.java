package be.lorvonix.yelo4.events.player;

/**
 * Fired when the player is maximized.
 */
public final class PlayerMaximized {
}
