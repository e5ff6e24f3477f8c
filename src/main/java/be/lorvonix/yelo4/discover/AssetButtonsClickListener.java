/*
 * Forwards a click to one of four AssetButtonsProxy handlers, chosen by a caller-supplied kind.
 * Each handler gets the same proxy, button and YeloActivity plus the clicked view.
 */
package be.lorvonix.yelo4.discover;

import android.view.View;
import android.widget.Button;

import be.lorvonix.yelo4.main.YeloActivity;

public final class AssetButtonsClickListener implements View.OnClickListener
{
    public final AssetButtonsProxy proxy;
    public final Button button;
    public final YeloActivity activity;
    /**
     * Not range-checked. 0 calls onWatchButtonClicked, 1 calls onTrailerButtonClicked and 2 calls
     * onWatchoverButtonTapped. Every other value, such as 3 or -1, calls onWatchMovieButtonTapped.
     */
    public final int kind;
    
    public AssetButtonsClickListener(final AssetButtonsProxy proxy, final Button button, final YeloActivity activity, final int kind) {
        super();
        this.kind = kind;
        this.proxy = proxy;
        this.button = button;
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        final int n = this.kind;
        if (n == 0) {
            AssetButtonsProxy.onWatchButtonClicked(this.proxy, this.button, this.activity, view);
            return;
        }
        if (n == 1) {
            AssetButtonsProxy.onTrailerButtonClicked(this.proxy, this.button, this.activity, view);
            return;
        }
        // This test comes before the 2 case, so only exactly 2 falls through to the watchover
        // handler.
        if (n != 2) {
            AssetButtonsProxy.onWatchMovieButtonTapped(this.proxy, this.button, this.activity, view);
            return;
        }
        AssetButtonsProxy.onWatchoverButtonTapped(this.proxy, this.button, this.activity, view);
    }
}
