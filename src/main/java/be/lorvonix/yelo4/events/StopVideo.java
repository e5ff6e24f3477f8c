/*
 * Stateless event type that takes no arguments and stores nothing.
 */
package be.lorvonix.yelo4.events;

public class StopVideo {
    public StopVideo() {}
}
