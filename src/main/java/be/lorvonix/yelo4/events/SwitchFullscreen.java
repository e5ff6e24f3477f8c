/*
 * Field-less event class built through an empty public constructor.
 */
package be.lorvonix.yelo4.events;

public class SwitchFullscreen {

    public SwitchFullscreen() {}
}
