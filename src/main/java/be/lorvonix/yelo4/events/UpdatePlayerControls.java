package be.lorvonix.yelo4.events;

/**
 * This will update the state of the seekbar and playbutton, so basically it needs to update the whole bar (used after forwarding or rewinding)
 */
public class UpdatePlayerControls
{
    /**
     * Carries no data; receivers refresh the whole bar from the player state.
     */
    public UpdatePlayerControls()
    {
    }
}
