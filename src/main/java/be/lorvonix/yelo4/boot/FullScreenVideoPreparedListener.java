/*
 * Forwards a MediaPlayer's prepared event to one of two static handlers on FullScreenVideoView,
 * picked by a kind code fixed at construction.
 */
package be.lorvonix.yelo4.boot;

import android.media.MediaPlayer;

public final class FullScreenVideoPreparedListener implements MediaPlayer.OnPreparedListener {
    public final int kind;
    public final FullScreenVideoView videoView;

    public FullScreenVideoPreparedListener(FullScreenVideoView videoView, int kind) {
        this.kind = kind;
        this.videoView = videoView;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        // Kind 0 starts playback as soon as the player is prepared; every other value only marks
        // the view as prepared.
        switch (kind) {
            case 0: FullScreenVideoView.startWhenPrepared(videoView, mp);
                    break;
            default: FullScreenVideoView.markPrepared(videoView, mp);
                    break;
        }
    }
}
