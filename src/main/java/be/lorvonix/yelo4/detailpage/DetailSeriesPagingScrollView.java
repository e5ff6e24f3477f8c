/*
 * Pages a vertical scroll view between two panels, panel 0 at the top and panel 1 at one panel
 * height down. It does this by handling its own touch events: when a drag long enough in one
 * direction ends, the active panel switches and the view animates to that panel's scroll offset.
 * The panel height is taken from the screen position of an anchor view, measured after layout and
 * again on each touch-down. scrollToSecondPanel lets callers jump straight to panel 1.
 */
package be.lorvonix.yelo4.detailpage;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.customviews.YeloScrollView;

public class DetailSeriesPagingScrollView extends YeloScrollView implements
		GestureDetector.OnGestureListener,
		View.OnTouchListener  {



	private static final int PANEL_COUNT = 2;
	/**
	 * Set again on each ACTION_UP, so the first ACTION_MOVE of the next drag replaces the start Y
	 * recorded at touch-down.
	 */
	private boolean mStart = true;
	private boolean mIsPhone;
	private View mAnchor;


	//Swipe alteration feature
	private boolean mFlingDisable = true;
	private GestureDetector mGestureDetector;
	private static final int SWIPE_MIN_DISTANCE = 300;
	private static final int SWIPE_THRESHOLD_VELOCITY = 300;
	/**
	 * A drag counts as a page change once it is longer than a fifth of the panel height.
	 */
	private static final int SWIPE_PAGE_ON_FACTOR = 5;
	private static final int SMOOTH_SCROLL_DURATION = 350;
	/**
	 * 0 or 1. Its scroll offset is mActivePanel * mPanelHeight.
	 */
	private int mActivePanel;
	/**
	 * Subtracted from the measured panel height, which shortens panel 0.
	 */
	private int mPanelOffset;
	private int mScrollTo;
	private float mCurrentScrollY;
	private float mPrevScrollY;
	private int mPanelHeight;

	public DetailSeriesPagingScrollView(Context context) {
		super(context);
		init();
	}

	public DetailSeriesPagingScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DetailSeriesPagingScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		this.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mIsPhone = getResources().getBoolean(R.bool.isPhone);
		mAnchor = findViewById(R.id.detail_panel_anchor);

		// The anchor's screen position is only meaningful after layout, so the height is measured
		// in a posted runnable.
		post(() -> {
			// calculate the panel height
			mPanelHeight = getPanelHeight();
		});

		mGestureDetector = new GestureDetector(this);
		this.setOnTouchListener(this);
	}

	/**
	 * Posted so that the measurement and scroll happen after layout. Resetting the stored Y values
	 * keeps the next drag from starting with a stale delta.
	 */
	public void scrollToSecondPanel() {

		post(() -> {
			// calculate the panel height
			mPanelHeight = getPanelHeight();
			smoothScrollTo(0, mPanelHeight);
			mActivePanel = 1;
			mPrevScrollY = mPanelHeight;
			mCurrentScrollY = mPrevScrollY;
		});
	}

	public int getActivePanel() {
		return mActivePanel;
	}

	public void setPanelOffset(int panelOffset){
		mPanelOffset = panelOffset;
	}

	/**
	 * Height of panel 0: the anchor's screen Y plus the current scroll, minus a margin of 50 dp
	 * on phones or 75 dp otherwise, minus mPanelOffset. Example: anchor at 900 px, unscrolled,
	 * density 2 on a phone, offset 0 gives 900 - 100 = 800.
	 */
	private int getPanelHeight() {


		if(mAnchor == null){
			mAnchor = findViewById(R.id.detail_panel_anchor);
		}

		int anchorTop[] = new int[2];
		mAnchor.getLocationOnScreen(anchorTop);
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mIsPhone ? 50 : 75, getResources().getDisplayMetrics());

		return anchorTop[1] + getScrollY() - margin - mPanelOffset;
	}

	@Override
	public boolean onTouch(View v, final MotionEvent event) {

		//If a gesture is detected the touch event is consumed
		Boolean ifTouchEventWasSwipe = mGestureDetector.onTouchEvent(event);
		// A gesture the detector consumes, such as an enabled fling, skips the paging logic below.
		if(ifTouchEventWasSwipe)
			return true;


		boolean ignoreActionUp = false;

		int y = (int) event.getRawY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Measured again on each touch-down; getPanelHeight adds back the current scroll,
				// which moves the anchor's screen position.
				mPanelHeight = getPanelHeight();
				mPrevScrollY = y;
				break;
			case MotionEvent.ACTION_UP:
				// get last scroll

				mStart = true;
				mCurrentScrollY = y;

				// Example: with a panel height of 800 the threshold is 160. A finger moving from Y
				// 1000 up to 800 gives delta 200, which moves panel 0 to 1 and animates scrollY to
				// 800.
				int panelHeightMin = mPanelHeight / SWIPE_PAGE_ON_FACTOR;

				// On panel 1, an upward drag is left to ordinary scrolling within that panel and
				// is not snapped back.
				ignoreActionUp = (mPrevScrollY > mCurrentScrollY) && mActivePanel == 1;

				float delta = mPrevScrollY - mCurrentScrollY;
				if (delta > panelHeightMin) {
					if (mActivePanel <= 0) {
						mActivePanel++;
					}
				}
				else {
					delta = mCurrentScrollY - mPrevScrollY ;
					if(delta > panelHeightMin)
					{
						// A downward drag goes back to panel 0 only while the view is scrolled
						// less than one panel height, that is, at the top of panel 1.
						if(mActivePanel > 0 && getScrollY() < mPanelHeight)
							mActivePanel--;
					}
				}
				// determine whether to animate or not
				if(!ignoreActionUp) {
					mScrollTo = mActivePanel * mPanelHeight;
					ObjectAnimator.ofInt(this, "scrollY", mScrollTo).setDuration(SMOOTH_SCROLL_DURATION).start();
				}
				// The up event is reported as consumed only when a snap animation was started.
				ifTouchEventWasSwipe = !ignoreActionUp;
				break;
			case MotionEvent.ACTION_MOVE:
				if(mStart){
					mPrevScrollY = y;
					mStart = false;
				}
				break;
		}
		return ifTouchEventWasSwipe;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {



		if(mFlingDisable)
			return false;

		boolean result = false;
		if(e1 == null || e2 == null)
			return result;

		// On panel 1 a downward fling still updates mActivePanel but does not scroll, and the
		// method then returns false.
		boolean ignoreFling = e2.getY() > e1.getY() && mActivePanel == 1;

		if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE 	&& Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
		{
			if(mActivePanel <= 0)
				mActivePanel++;
			result = true;
		}
		else if(e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
		{
			if(mActivePanel > 0)
				mActivePanel--;
			result = true;
		}

		if(!ignoreFling) {
			mScrollTo = mActivePanel * mPanelHeight;
			smoothScrollTo(0, mScrollTo);
			return result;
		}

		return false;
	}

	/**
	 * Left empty so that a child gaining focus does not make the scroll view jump to it.
	 */
	@Override
	public void requestChildFocus(View child, View focused) {
	}

	@Override
	protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
		// Returning true without passing focus on stops descendants from taking focus, which would
		// otherwise scroll the view.
		return true;
	}
}
