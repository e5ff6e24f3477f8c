/*
 * Runnable that calls back into one of two adapter listener objects. The constructor overload that
 * is used sets kind, so target always has the type that the matching branch casts it to.
 */
package be.lorvonix.yelo4.player.scrubber;

public final class ScrubberAdapterRunnable implements java.lang.Runnable {
    public final int kind;
    public final Object target;

    public ScrubberAdapterRunnable(PlayerScrubberRecyclerAdapter$1 target) {
        this.kind = 0;
        this.target = target;
    }

    public ScrubberAdapterRunnable(PlayerScrubberRecyclerAdapter$3 target) {
        this.kind = 1;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:  PlayerScrubberRecyclerAdapter$1.callScrollLambda((PlayerScrubberRecyclerAdapter$1) this.target);
                break;
            // Kind 1 runs the post-execute step.
            default:  PlayerScrubberRecyclerAdapter$3.callPostExecuteLambda((PlayerScrubberRecyclerAdapter$3) this.target);
                break;
        }
    }
}
