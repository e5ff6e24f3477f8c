/*
 * Empty event class with no state, so an instance carries only its type.
 */
package be.lorvonix.yelo4.events;

public class MinimizePlayer {
    public MinimizePlayer() {
    }
}
