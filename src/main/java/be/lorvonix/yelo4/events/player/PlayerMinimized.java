package be.lorvonix.yelo4.events.player;

/**
 * Fired when the small player is shown.
 */
public final class PlayerMinimized {
}
