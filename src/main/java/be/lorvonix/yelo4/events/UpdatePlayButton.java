package be.lorvonix.yelo4.events;

/**
 * This will update the state of the play-button in the players
 */
public class UpdatePlayButton
{
    /**
     * Carries no data; receivers read the player state to decide the button.
     */
    public UpdatePlayButton()
    {
    }
}
