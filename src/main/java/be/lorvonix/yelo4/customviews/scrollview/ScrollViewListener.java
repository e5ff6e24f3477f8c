/*
 * Callback for scroll changes of a MyScrollView, receiving its new and previous offsets.
 */
package be.lorvonix.yelo4.customviews.scrollview;

public interface ScrollViewListener {
    void onScrollChanged(MyScrollView scrollView, int l, int t, int oldl, int oldt);
}
