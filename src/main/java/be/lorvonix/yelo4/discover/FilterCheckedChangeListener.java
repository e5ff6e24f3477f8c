/*
 * Forwards a switch or checkbox change, with its new checked state, to a static toggle handler
 * picked by kind. The three shared instances hold no state besides kind, so one object can serve
 * any number of buttons.
 */
package be.lorvonix.yelo4.discover;

import android.widget.CompoundButton;

import be.lorvonix.yelo4.recordings.RecordingsFilterDialog;

public final class FilterCheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
    public static final FilterCheckedChangeListener DISCOVER_FILTER_ALT_LISTENER;
    public static final FilterCheckedChangeListener DISCOVER_FILTER_LISTENER;
    public static final FilterCheckedChangeListener RECORDINGS_FILTER_LISTENER;
    public final int kind;
    
    static {
        // Created once when the class loads. Kind 0 routes to onTvodToggleChanged, kind 1 to
        // onSvodToggleChanged, and kind 2 to RecordingsFilterDialog.onWatchableToggled.
        DISCOVER_FILTER_LISTENER = new FilterCheckedChangeListener(0);
        DISCOVER_FILTER_ALT_LISTENER = new FilterCheckedChangeListener(1);
        RECORDINGS_FILTER_LISTENER = new FilterCheckedChangeListener(2);
    }
    
    public FilterCheckedChangeListener(final int kind) {
        super();
        this.kind = kind;
    }
    
    @Override
    public final void onCheckedChanged(final CompoundButton compoundButton, final boolean b) {
        switch (this.kind) {
            // Any kind other than 0 or 1 lands here, including values above 2 given to the public
            // constructor.
            default: {
                RecordingsFilterDialog.onWatchableToggled(compoundButton, b);
                return;
            }
            case 1: {
                DiscoverFilterDialog.onSvodToggleChanged(compoundButton, b);
                return;
            }
            case 0: {
                DiscoverFilterDialog.onTvodToggleChanged(compoundButton, b);
                return;
            }
        }
    }
}
