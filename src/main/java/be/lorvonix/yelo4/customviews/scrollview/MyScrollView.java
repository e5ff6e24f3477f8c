/*
 * Passes each scroll change to the listener, if one is set, after the ScrollView's own handling.
 */
package be.lorvonix.yelo4.customviews.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that tells a listener about its scroll position changes.
 */
public class MyScrollView extends ScrollView
{
	/**
	 * Null until set; setting again replaces it, and setting null stops the calls.
	 */
	private ScrollViewListener scrollViewListener = null;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollViewListener(ScrollViewListener scrollViewListener)
	{
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollViewListener != null)
		{
			// Arguments are the new horizontal and vertical offsets, then the old ones.
			scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
		}
	}
}
