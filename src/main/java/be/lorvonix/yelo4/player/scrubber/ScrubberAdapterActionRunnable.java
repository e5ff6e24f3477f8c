/*
 * Wraps one of several PlayerScrubberRecyclerAdapter actions in a Runnable so that it can be
 * posted or scheduled for later. The int given to the constructor picks the action, and run sends
 * it to the matching static call with the stored adapter.
 */
package be.lorvonix.yelo4.player.scrubber;

public final class ScrubberAdapterActionRunnable implements java.lang.Runnable {
    public final int kind;
    public final PlayerScrubberRecyclerAdapter adapter;


    public ScrubberAdapterActionRunnable(PlayerScrubberRecyclerAdapter adapter, int i) {
        this.kind = i;
        // Every branch stores the same adapter, so kind only matters later, in run.
        switch (kind) {
            case 0:
                this.adapter = adapter;
                return;
            case 1:
                this.adapter = adapter;
                return;
            case 2:
                this.adapter = adapter;
                return;
            case 3:
                this.adapter = adapter;
                return;
            default:
                this.adapter = adapter;
                return;
        }

    }

    @Override
    public final void run() {
        // Kind 0 goes through the $3 helper, 1 snaps and plays, and 3 updates the time. Kind 2 and
        // any other value, negatives included, update the live line.
        switch (this.kind) {
            case 0:
                PlayerScrubberRecyclerAdapter$3.callUpdateLiveLineLambda(this.adapter);
                break;
            case 1:
                PlayerScrubberRecyclerAdapter.callSnapAndPlay(this.adapter);
                break;
            case 2:
                PlayerScrubberRecyclerAdapter.callUpdateLiveLine(this.adapter);
                break;
            case 3:
                PlayerScrubberRecyclerAdapter.callUpdateTime(this.adapter);
                break;
            default:
                PlayerScrubberRecyclerAdapter.callUpdateLiveLine(this.adapter);
                break;
        }
    }
}
