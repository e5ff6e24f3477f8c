/*
 * Base activity that lays the action bar over the content and recolours it from the vertical
 * scroll offset. Subclasses pass layout, scroll view and buttons view ids to the constructor.
 * onCreate inflates the layout, registers this activity as the scroll listener and pins the
 * buttons view as sticky. Each scroll event then rebuilds the bar background as a gradient whose
 * alpha grows with the offset.
 */
package be.lorvonix.yelo4.main;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.ActionBar;

import be.lorvonix.yelo4.customviews.YeloScrollView;

/**
 * Represents a base UI activity which may have a
 * fade of the action bar upon scroll.
 */
public class YeloPhoneActivity extends YeloActivity implements YeloScrollView.onScrollListener {

    private int mLayoutRes;
    private int mScrollViewRes;
    private int mPlayButtonsRes;
    private YeloScrollView mScrollView;
    private View mButtons;

    private static final float sFadeSpeed = .75f;

    public YeloPhoneActivity(int layoutRes, int viewPagerRes, int playButtonsRes) {
        this.mLayoutRes = layoutRes;
        this.mScrollViewRes = viewPagerRes;
        this.mPlayButtonsRes = playButtonsRes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The overlay feature has to be requested before super.onCreate and setContentView,
        // because window features requested after content is set throw.
        requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);

        super.onCreate(savedInstanceState);
        setContentView(mLayoutRes);

        mScrollView = (YeloScrollView)findViewById(mScrollViewRes);
        if(mScrollView != null) {
            mScrollView.setScrollListener(this);

            mButtons = findViewById(mPlayButtonsRes);
            if (mButtons != null) {
                mScrollView.addStickyView(mButtons);
            }
        }

    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Adjust action bar transparency
        ActionBar actionBar = getSupportActionBar();
        // Example: t = 100 gives deltaAlpha 75, so the chrome end reaches alpha 245 and the image
        // end 75. By t = 340 both ends are clamped at 255.
        int deltaAlpha = (int)(t*sFadeSpeed);
        int actionBarChromeColor = Color.argb(Math.max(0, Math.min(255, deltaAlpha + 170)), 29, 29, 29);
        int imageBackgroundColor = Color.argb(Math.max(0, Math.min(255, deltaAlpha)), 29, 29, 29);

        int[] arrayColors = {imageBackgroundColor, actionBarChromeColor};
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, arrayColors);

        actionBar.setBackgroundDrawable(gd);

    }
}
