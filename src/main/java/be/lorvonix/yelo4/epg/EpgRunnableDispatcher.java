/*
 * One Runnable class carries many deferred actions. Each constructor overload stores its target
 * together with a kind from 0 to 10, chosen by the target's type. run switches on that kind and
 * hands the target to the matching static method. Kind 6 instead calls show on the progress bar
 * directly.
 */
package be.lorvonix.yelo4.epg;

import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.widget.ContentLoadingProgressBar;

/**
 * Runs one of several actions, selected by the kind set in the constructor.
 */
public final class EpgRunnableDispatcher implements Runnable {
    /**
     * Read back in run and cast to the type that kind stands for. Only the constructors set the
     * two fields, so they always match.
     */
    public final Object target;
    public final int kind;

    public EpgRunnableDispatcher(View target) { this.kind = 0; this.target = target; }
    public EpgRunnableDispatcher(EPGTabletFragment$11 target) { this.kind = 1; this.target = target; }
    public EpgRunnableDispatcher(EPGTabletFragment$4 target) { this.kind = 2; this.target = target; }
    public EpgRunnableDispatcher(EPGTabletFragment$7 target) { this.kind = 3; this.target = target; }
    public EpgRunnableDispatcher(EPGTabletFragment$9 target) { this.kind = 4; this.target = target; }
    public EpgRunnableDispatcher(EPGTabletTimeBar$1 target) { this.kind = 5; this.target = target; }
    public EpgRunnableDispatcher(ContentLoadingProgressBar target) { this.kind = 6; this.target = target; }
    public EpgRunnableDispatcher(EPGPhoneChannelFragment target) { this.kind = 7; this.target = target; }
    public EpgRunnableDispatcher(Spinner target) { this.kind = 8; this.target = target; }
    public EpgRunnableDispatcher(AppCompatSpinner target) { this.kind = 9; this.target = target; }
    public EpgRunnableDispatcher(EPGTabletFragment target) { this.kind = 10; this.target = target; }

    @Override
    public final void run() {
        // Each case casts target to the type that its constructor accepted, so the kind alone
        // decides which action runs.
        switch(kind) {
        case 0: {
            EPGPhoneMainFragmentOnTouchListener$2.runDeferred((View) target);
            break;
        }
        case 1: {
            EPGTabletFragment$11.runDeferred((EPGTabletFragment$11) target);
            break;
        }
        case 2: {
            EPGTabletFragment$4.runDeferred((EPGTabletFragment$4) target);
            break;
        }
        case 3: {
            EPGTabletFragment$7.runDeferred((EPGTabletFragment$7) target);
            break;
        }
        case 4: {
            EPGTabletFragment$9.runDeferred((EPGTabletFragment$9) target);
            break;
        }
        case 5: {
            EPGTabletTimeBar$1.clearScrolled((EPGTabletTimeBar$1) target);
            break;
        }
        case 6: {
            ((ContentLoadingProgressBar) target).show();
            break;
        }
        case 7: {
            EPGPhoneChannelFragment.resetScrollUpdates((EPGPhoneChannelFragment) target);
            break;
        }
        case 8: {
            EPGPhoneMainFragment.showSpinner((Spinner) target);
            break;
        }
        case 9: {
            EPGPhoneMainFragment.hideSpinner((AppCompatSpinner) target);
            break;
        }
        // Only kind 10 reaches the default, since the constructors set no other value.
        default: {
            EPGTabletFragment.runDeferred((EPGTabletFragment) target);
            break;
        }
        }
    }
}
