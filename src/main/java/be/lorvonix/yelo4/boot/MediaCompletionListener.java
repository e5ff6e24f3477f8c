/*
 * One MediaPlayer completion listener serves three owners. The constructor records the owner and a
 * kind code. onCompletion casts the owner back and passes it, with the finished player, to that
 * owner's static completion handler. Kind 2 and any unmatched code take the default branch to
 * WhatsNewFragment.
 */
package be.lorvonix.yelo4.boot;

import android.media.MediaPlayer;

public final class MediaCompletionListener implements MediaPlayer.OnCompletionListener {
    public final Object target;
    public final int kind;

    public MediaCompletionListener(WhatsNewActivity$1 activity$1) {
        this.target = activity$1;
        this.kind = 0;
    }

    public MediaCompletionListener(FullScreenPlayerActivity fullScreenPlayerActivity) {
        this.target = fullScreenPlayerActivity;
        this.kind = 1;
    }

    public MediaCompletionListener(WhatsNewFragment fragment) {
        this.target = fragment;
        this.kind = 2;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        switch (this.kind) {
            case 0:
                WhatsNewActivity$1.onVideoCompletion((WhatsNewActivity$1) target, mp);
                return;
            case 1:
                FullScreenPlayerActivity.onVideoCompleted((FullScreenPlayerActivity) target, mp);
                return;
            default:
                WhatsNewFragment.onVideoPlaybackCompletion((WhatsNewFragment) target, mp);
        }
    }
}
