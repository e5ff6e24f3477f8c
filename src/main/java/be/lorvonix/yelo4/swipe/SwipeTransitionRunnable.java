/*
 * Defers one of two steps of SwipeTransitionActivity on the given activity: kind 0 runs the intro
 * animation, and any other kind shows the handover target view.
 */
package be.lorvonix.yelo4.swipe;

public final class SwipeTransitionRunnable implements Runnable {
    public final int kind;
    public final SwipeTransitionActivity activity;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                SwipeTransitionActivity.runIntroAnimation(this.activity);
                return;
            default:
                SwipeTransitionActivity.showHandoverTargetView(this.activity);
                return;
        }
    }

    public SwipeTransitionRunnable(SwipeTransitionActivity swipeTransitionActivity, int i) {
        // Any value other than 0 selects the handover step, not only 1.
        this.kind = i;
        this.activity = swipeTransitionActivity;
    }
}
