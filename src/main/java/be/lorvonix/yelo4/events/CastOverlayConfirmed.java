package be.lorvonix.yelo4.events;

/**
 * Sent by the app when confirming the casting overlay
 * has been shown.
 */
public class CastOverlayConfirmed {
}
