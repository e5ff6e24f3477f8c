/*
 * Routes touches to a static handler chosen at construction: kind 0 goes to
 * EPGTabletFragment.handleTouch and kind 1 to SwipeTransitionActivity.onTouchOutside. The
 * handler's return value tells Android whether the touch was consumed.
 */
package be.lorvonix.yelo4.epg;

import android.view.MotionEvent;
import android.view.View;

import be.lorvonix.yelo4.swipe.SwipeTransitionActivity;

/**
 * Forwards touch events to one of several handlers, selected by the kind set in the constructor.
 */
public final class EpgTouchDispatcher implements View.OnTouchListener {
    public final Object target;
    public final int kind;

    public EpgTouchDispatcher(EPGTabletFragment target) { this.kind = 0; this.target = target; }
    public EpgTouchDispatcher(SwipeTransitionActivity target) { this.kind = 1; this.target = target; }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch(kind) {
        case 0: {
            return EPGTabletFragment.handleTouch((EPGTabletFragment) target,v,event);
        }
        // Kind 1 is the only other value that the constructors set.
        default: {
            return SwipeTransitionActivity.onTouchOutside((SwipeTransitionActivity) target,v,event);
        }
        }
    }
    }
