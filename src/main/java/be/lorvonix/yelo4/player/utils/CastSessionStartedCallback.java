/*
 * Callback that runs once a cast session has started and then starts casting either the full VOD
 * or its trailer from the stored position.
 */
package be.lorvonix.yelo4.player.utils;

import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo4.main.YeloActivity;

public final class CastSessionStartedCallback implements CastHelper.SessionStartCallback {
    public final int kind;
    public final YeloActivity activity;
    public final Vod vod;
    public final long position;

    public CastSessionStartedCallback(YeloActivity activity, Vod vod, long position, int i) {
        this.kind = i;
        this.activity = activity;
        this.vod = vod;
        this.position = position;
    }

    @Override
    public final void onSessionStarted() {
        // Kind 0 casts the VOD itself; any other value casts its trailer, both from the same
        // stored position.
        switch (kind) {
            case 0:
                CastHelper.startVodAt(this.activity, this.vod, this.position);
                break;
            default:
                CastHelper.startTrailerAt(this.activity, this.vod, this.position);
                break;
        }
    }
}
