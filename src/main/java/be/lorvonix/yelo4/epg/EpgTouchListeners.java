package be.lorvonix.yelo4.epg;

import android.view.MotionEvent;
import android.view.View;

/**
 * Shared touch listeners for the tablet EPG, selected by the kind set in the constructor.
 */
public final class EpgTouchListeners implements View.OnTouchListener {
    public final int kind;
    /**
     * Shared instances that hold only kind, so one can serve many views.
     */
    public static final EpgTouchListeners timeBarListener = new EpgTouchListeners(0);
    public static final EpgTouchListeners viewPoolListener = new EpgTouchListeners(1);

    public EpgTouchListeners(int kind) { this.kind = kind; }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch(kind) {
        case 0: {
            return EPGTabletTimeBar.consumeTouch(v,event);
        }
        // Handles kind 1 and any other number passed to the public constructor.
        default: {
            return EPGTabletViewPool.handleItemTouch(v,event);
        }
        }
    }
}
