/*
 * Fades the support action bar's background in as a scrolling view moves a top view upward. On
 * each scroll change it measures where the top view sits below the bar and uses the first measured
 * distance as the fade range, unless setOffset set one first. It then sets the alpha of the shared
 * ColorDrawable from how far the view has moved.
 */
package be.lorvonix.yelo4.util;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.customviews.YeloScrollView;

public class FillActionBarListener implements YeloScrollView.onScrollListener {

    private Activity mActivity;
    private View mTopView;
    private float mDy;
    private ColorDrawable mColor;

    public FillActionBarListener(Activity activity, View topView, ColorDrawable color){
        this.mActivity = activity;
        this.mTopView = topView;
        this.mColor = color;
    }

    @Override
    public void onScrollChanged(int x, int y, int oldX, int oldY) {
        if (mActivity == null)
            return;

        if (mTopView == null)
            return;

        ActionBar bar = ((AppCompatActivity)mActivity).getSupportActionBar();
        if (bar == null)
            return;

        mColor.setColor(mActivity.getResources().getColor(R.color.default_actionbar));
        
        int newWindowTop[] = {0, 0};
        mTopView.getLocationInWindow(newWindowTop);
        newWindowTop[1] -= bar.getHeight();

        if (mDy == 0)
            setOffset(newWindowTop[1]);

        // For example, with a range of 300 and the top now at 150, alpha is 1 - 150/300 = 0.5,
        // giving color alpha 127; at 0 or above the bar the value is clamped to 255.
        float alpha = Math.min(1f, Math.max(0f, 1.0f - (newWindowTop[1] / mDy)));

        int colorAlpha = (int)(alpha * 255);
        mColor.setAlpha(colorAlpha);

        bar.setBackgroundDrawable(mColor);
        boolean isShowingTitle = (bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE) != 0;
        // Flipping the title option and setting it back leaves it in its starting state.
        bar.setDisplayShowTitleEnabled(!isShowingTitle);
        bar.setDisplayShowTitleEnabled(isShowingTitle);
    }

    public void setOffset(float offset) {
        mDy = offset;
    }
}
