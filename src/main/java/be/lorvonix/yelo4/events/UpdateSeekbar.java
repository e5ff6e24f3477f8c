package be.lorvonix.yelo4.events;

/**
 * This will update the seekbar (and its enabled state), and will turn off the buttons that should be turned off if it's not interactive
 */
public class UpdateSeekbar
{
    /**
     * Carries no data; receivers derive the enabled state from the player.
     */
    public UpdateSeekbar()
    {
    }
}
