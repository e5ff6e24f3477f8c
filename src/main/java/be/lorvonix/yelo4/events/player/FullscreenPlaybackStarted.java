package be.lorvonix.yelo4.events.player;

/**
 * Fired when we start fullscreen playback.
 */
public final class FullscreenPlaybackStarted {
}
