/*
 * Runs one of two deferred actions on the object it was built with. The constructor taking a
 * ContinueWatchingFragment$1 sets mode 0, which calls runDelayedUpdate. The one taking a
 * ContinueWatchingFragment$3 sets mode 1, which calls finishActionMode.
 */
package be.lorvonix.yelo4.watchlist;

public final class FragmentUpdateRunnable implements Runnable
{
    public final int mode;
    public final Object target;

    public FragmentUpdateRunnable(final ContinueWatchingFragment$1 target) {
        this.mode = 0;
        this.target = target;
    }

    public FragmentUpdateRunnable(final ContinueWatchingFragment$3 target) {
        this.mode = 1;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                // The cast holds because only the first constructor sets mode 0.
                ContinueWatchingFragment$1.runDelayedUpdate((ContinueWatchingFragment$1)this.target);
                return;
            }
            default: {
                ContinueWatchingFragment$3.finishActionMode((ContinueWatchingFragment$3)this.target);
                return;
            }
        }
    }
}
