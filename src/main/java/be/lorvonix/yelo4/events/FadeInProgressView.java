package be.lorvonix.yelo4.events;

/**
 * Displays the progress of the program on the bottom bar
 */
public class FadeInProgressView
{
}
