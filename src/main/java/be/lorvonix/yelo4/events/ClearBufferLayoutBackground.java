package be.lorvonix.yelo4.events;

/**
 * Listen to this event if you want to remove the "blue screen" for pip
 */
public class ClearBufferLayoutBackground
{
}
