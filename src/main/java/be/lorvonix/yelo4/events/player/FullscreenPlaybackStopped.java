package be.lorvonix.yelo4.events.player;

/**
 * Fired when we stop fullscreen playback.
 */
public final class FullscreenPlaybackStopped {
}
