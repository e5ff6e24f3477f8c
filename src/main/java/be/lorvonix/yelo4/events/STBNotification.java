/*
 * Immutable pair of two strings, error and stbName, fixed at construction.
 */
package be.lorvonix.yelo4.events;

public class STBNotification
{
    public STBNotification(String error, String stbName)
    {
        this.error = error;
        this.stbName = stbName;
    }

    final public String error;
    final public String stbName;
}
