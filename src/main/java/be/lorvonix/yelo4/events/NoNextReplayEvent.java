/*
 * Stateless event type with an explicit no-argument constructor and no fields.
 */
package be.lorvonix.yelo4.events;

public class NoNextReplayEvent {
    public NoNextReplayEvent() {
    }
}
