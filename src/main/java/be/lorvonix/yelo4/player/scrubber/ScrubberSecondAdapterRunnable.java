/*
 * Runnable bound to a PlayerScrubberRecyclerAdapter$2 instance that runs either its scrolled step
 * or its scroll-state step when posted.
 */
package be.lorvonix.yelo4.player.scrubber;

public final class ScrubberSecondAdapterRunnable implements java.lang.Runnable {
    public final int kind;
    public final PlayerScrubberRecyclerAdapter$2 owner;


    public ScrubberSecondAdapterRunnable(PlayerScrubberRecyclerAdapter$2 receiver, int kind) {
        this.owner = receiver;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:  PlayerScrubberRecyclerAdapter$2.callScrolledLambda(this.owner);
                break;
            // Any kind other than 0 runs the scroll-state step, and the value is never checked.
            default:  PlayerScrubberRecyclerAdapter$2.callScrollStateLambda(this.owner);
                break;
        }
    }

}
