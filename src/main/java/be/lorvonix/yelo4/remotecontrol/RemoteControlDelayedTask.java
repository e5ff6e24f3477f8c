/*
 * A Runnable that, when run, calls one static method chosen by its type. The methods show a replay
 * or forward message, or start box initialisation and polling. The first constructor is meant for
 * types 0 to 4 with an activity target. The second fixes type 5 for a RemoteControlActivity$3
 * target, which reaches the default branch.
 */
package be.lorvonix.yelo4.remotecontrol;

public final class RemoteControlDelayedTask implements Runnable {

    /**
     * 0 to 4 select the five message methods on RemoteControlActivity$2$1; 5 selects
     * initializeBoxesAndPolling.
     */
    public final int type;
    public final Object target;

    public RemoteControlDelayedTask(RemoteControlActivity target, int type) {
        this.type = type;
        switch (type){
            case 1:
                this.target = target;
                break;
            case 2:
                this.target = target;
                break;
            case 3:
                this.target = target;
                break;
            default:
                this.target = target;
        }
    }

    /**
     * Type 5 is not among the first five cases in run, so this target reaches the default branch.
     */
    public RemoteControlDelayedTask(RemoteControlActivity$3 target) {
        type = 5;
        this.target = target;
    }

    @Override
    public void run() {
        // The cast in each case matches the target type its constructor stored, so the type and
        // constructor must stay paired.
        switch (type){
            case 0:
                RemoteControlActivity$2$1.showRewindReplayNotPossible(((RemoteControlActivity) target));
                break;
            case 1:
                RemoteControlActivity$2$1.showRewindReplayNotAllowed(((RemoteControlActivity) target));
                break;
            case 2:
                RemoteControlActivity$2$1.showForwardReplayNotPossible(((RemoteControlActivity) target));
                break;
            case 3:
                RemoteControlActivity$2$1.showForwardReplayNotAllowed(((RemoteControlActivity) target));
                break;
            case 4:
                RemoteControlActivity$2$1.showForwardNotAllowed(((RemoteControlActivity) target));
                break;
            default:
                RemoteControlActivity$3.initializeBoxesAndPolling((RemoteControlActivity$3) target);
        }
    }
}
