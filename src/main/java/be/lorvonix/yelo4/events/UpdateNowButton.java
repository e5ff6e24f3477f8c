package be.lorvonix.yelo4.events;

/**
 * This will update the state of the Now-button in the players. It's more or less a way to allow
 * one section of code to disable the button for another section. (example: while not playing [in catchup or live], disable it. enable when playing again.)
 */
public class UpdateNowButton
{
    /**
     * Carries no data; receivers work out the button's state themselves.
     */
    public UpdateNowButton()
    {
    }
}
