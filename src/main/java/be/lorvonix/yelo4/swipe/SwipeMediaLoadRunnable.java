package be.lorvonix.yelo4.swipe;

import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;

public final class SwipeMediaLoadRunnable implements Runnable {
    public final int kind;
    public final Object receiver;
    /**
     * The meaning of firstArg, secondArg and thirdArg depends on kind, so read them only together
     * with it.
     */
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;

    public SwipeMediaLoadRunnable(SwipeTransitionActivity swipeTransitionActivity, View view, View view2, FrameLayout frameLayout) {
        this.kind = 0;
        this.receiver = swipeTransitionActivity;
        this.firstArg = view;
        this.secondArg = view2;
        this.thirdArg = frameLayout;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                SwipeTransitionActivity.fadeAndMoveCard((SwipeTransitionActivity) this.receiver, (View) this.firstArg, (View) this.secondArg, (FrameLayout) this.thirdArg);
                return;
            default:
                MediaSourceEventListener.EventDispatcher.f((MediaSourceEventListener.EventDispatcher) this.receiver, (MediaSourceEventListener) this.firstArg, (MediaSource.MediaPeriodId) this.secondArg, (MediaSourceEventListener.MediaLoadData) this.thirdArg);
                return;
        }
    }

    public SwipeMediaLoadRunnable(MediaSourceEventListener.EventDispatcher eventDispatcher, MediaSourceEventListener mediaSourceEventListener, MediaSource.MediaPeriodId mediaPeriodId, MediaSourceEventListener.MediaLoadData mediaLoadData) {
        this.kind = 1;
        this.receiver = eventDispatcher;
        this.firstArg = mediaSourceEventListener;
        this.secondArg = mediaPeriodId;
        this.thirdArg = mediaLoadData;
    }
}
