/*
 * A value key for a recording that pairs a box id with an event id so instances can be compared
 * and stored in hashed collections.
 */
package be.lorvonix.yelo4.util;

public class RecordingIdentifier
{
    public String boxID;
    public String eventID;

    @Override
    public boolean equals(Object obj)
    {
        boolean equals = false;
        if (obj instanceof RecordingIdentifier)
        {
            RecordingIdentifier otherId = (RecordingIdentifier) obj;

            // Equal only when the other object's fields are both non-null and match this object's
            // fields.
            if (otherId.boxID != null && otherId.eventID != null && otherId.boxID.equals(boxID) && otherId.eventID.equals(eventID))
            {
                equals = true;
            }
        }

        return equals;
    }

    @SuppressWarnings("NonFinalFieldReferencedInHashCode")
    @Override
    public int hashCode()
    {
        // The hash uses only eventID (0 when null), so equal objects always share a hash.
        int hashCode = 0;
        if (eventID != null)
        {
            hashCode = eventID.hashCode();
        }

        return hashCode;
    }
}
