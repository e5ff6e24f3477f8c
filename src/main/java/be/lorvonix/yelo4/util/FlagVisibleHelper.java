/*
 * Static checks on whether a broadcast's or a recording's channel resolves through the Epg channel
 * lookups, returning false when it doesn't.
 */
package be.lorvonix.yelo4.util;

import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.Recording;

public final class FlagVisibleHelper
{
    public static boolean isTVShowChannelVisible(EpgBroadcast broadcast)
    {
        // A null broadcast or null channel id short-circuits to false before any lookup.
        return broadcast != null && broadcast.getChannelid() != null
                && Epg.getChannel(broadcast.getChannelid()) != null;
    }

    public static boolean isRecordingChannelVisible(Recording recording)
    {
        // Recordings resolve through getChannelFromStbName using the event channel, not the id
        // lookup used for broadcasts.
        return Epg.getChannelFromStbName(recording.getEventChannel()) != null;
    }
}
