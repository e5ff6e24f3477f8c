/*
 * Callback contract for a channel-list update. Implementers get either a possibly null channel
 * list, or a non-null failure reason with an optional error list. Each call carries the updater it
 * is about.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

abstract public class EpgChannelListUpdaterDelegate {
    abstract public void onChannelListSuccess(@Nullable EpgChannelListUpdater channelListUpdater,
                                              @Nullable ArrayList<EpgChannel> channelList);

    abstract public void onChannelListFailed(@Nullable EpgChannelListUpdater channelListUpdater,
                                             @NonNull String reason,
                                             @Nullable ArrayList<Error> errors);
}
