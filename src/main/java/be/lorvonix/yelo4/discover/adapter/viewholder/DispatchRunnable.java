/*
 * Carries a recordings fragment and a count so the message can be shown later, from wherever this
 * runnable is posted. run only hands both to the fragment's static method.
 */
package be.lorvonix.yelo4.discover.adapter.viewholder;

import be.lorvonix.yelo4.recordings.MyTVRecordingsFragment;

/**
 * Posted after recordings were deleted: shows how many went.
 */
public final class DispatchRunnable implements Runnable {
    public final MyTVRecordingsFragment target;
    public final int amount;

    public DispatchRunnable(MyTVRecordingsFragment target, int amount) {
        this.target = target;
        this.amount = amount;
    }

    @Override
    public final void run() {
        MyTVRecordingsFragment.showDeletedRecordingsMessage(target, amount);
    }
}
