/*
 * Empty marker class with no fields; only its type carries meaning.
 */
package be.lorvonix.yelo4.events;

public class HideBuffering
{
}
