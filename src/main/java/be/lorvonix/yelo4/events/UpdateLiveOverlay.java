package be.lorvonix.yelo4.events;

import java.util.List;

/**
 * Send this to make the overlay visible/invisible
 * first bool = visibility
 * 2nd bool = error
 */
public class UpdateLiveOverlay
{
    /**
     * The documented layout needs at least two entries; the list is stored, not copied.
     */
    final public List<Boolean> parameters;

    public UpdateLiveOverlay(List<Boolean> parameters)
    {
        this.parameters = parameters;
    }
}
