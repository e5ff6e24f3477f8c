package be.lorvonix.yelo4.events;

/**
 * Hides the progress of the program on the bottom bar
 */
public class FadeOutProgressView
{
}
