package be.lorvonix.yelo4.customviews.scrollview;

/**
 * Listener for two-dimensional scroll position changes.
 */
public interface TwoDScrollViewListener
{
    /**
     * Receives the new scroll position (x, y) together with the previous one (oldX, oldY).
     */
    void onScrollChanged(TwoDScrollView scrollView, int x, int y, int oldX, int oldY);
}
