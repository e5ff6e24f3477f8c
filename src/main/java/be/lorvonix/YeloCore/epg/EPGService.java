/*
 * Small EPG helpers: a channel's position in the Epg channel list, and the drawable for a
 * broadcast's replay state.
 */
package be.lorvonix.YeloCore.epg;

import androidx.annotation.DrawableRes;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.ReplayIcon;

import java.util.ArrayList;

public class EPGService {

    public static int getChannelIndex(int id) {

        ArrayList<EpgChannel> channels = Epg.getChannels();
        for (int j = 0; j < channels.size(); j++) {

            if (channels.get(j).getId() == id) {
                return j;
            }
        }

        // An unknown id also yields 0, the same result as the first channel.
        return 0;
    }

    @DrawableRes
    public static int getReplayIcon(EpgBroadcast epgBroadcast) {

        ReplayIcon replayIcon = Epg.getReplayIcon(epgBroadcast);
        if (replayIcon != null) {

            switch (replayIcon) {
                case FUTURE:
                    return R.drawable.replay_future;
                case REPLAY:
                    return R.drawable.replay;
            }
        }

        // A null or any other replay state gives 0, meaning no drawable.
        return 0;
    }
}
