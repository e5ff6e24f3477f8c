/*
 * Fetches every EPG channel asynchronously when run and passes the list to the subclass's
 * onChannelsUpdated.
 */
package be.lorvonix.YeloCore.epg;

import be.lorvonix.yelo.yeloappcommon.EpgChannel;

import java.util.Collections;
import java.util.List;

public abstract class GetChannelsJob implements Runnable {
    protected static final String TAG = "GetChannelsJob";

    public abstract void onChannelsUpdated(List<EpgChannel> channels);

    @Override
    public void run() {
        EPGService.getAllChannels(new Callback<List<EpgChannel>>() {
            @Override
            public void onSuccess(List<EpgChannel> result) {
                onChannelsUpdated(result);
            }

            @Override
            public void onError(Exception e) {
                // A failed fetch is reported as an empty immutable list rather than null, so the
                // subclass sees failure the same way as having no channels.
                onChannelsUpdated(Collections.<EpgChannel>emptyList());
            }
        });
    }
}
