/*
 * Event carrying a single int version, fixed at construction in a final field.
 */
package be.lorvonix.yelo4.events;

public class ZBROverlayConfirmed {
    public final int version;

    public ZBROverlayConfirmed(int v) {
        version = v;
    }
}
