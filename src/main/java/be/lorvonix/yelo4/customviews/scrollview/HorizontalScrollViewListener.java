/*
 * Callback for horizontal scroll changes, receiving the view with its new and previous offsets.
 */
package be.lorvonix.yelo4.customviews.scrollview;

public interface HorizontalScrollViewListener {
    void onScrollChanged(MyHorizontalScrollView scrollView, int l, int t, int oldl, int oldt);
}
