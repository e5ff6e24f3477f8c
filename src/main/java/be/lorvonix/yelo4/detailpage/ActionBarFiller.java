/*
 * Fades an action bar's background in as a trigger view moves up toward the top of the screen. It
 * recolors one ColorDrawable and sets it on the ActionBar again. Callers set the fill color and
 * then call update, for example on each scroll. update chooses between fill with a scaled alpha
 * and a transparent clear. An optional observer receives each new color and then a status value.
 */
package be.lorvonix.yelo4.detailpage;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.ActionBar;

public class ActionBarFiller {

    /**
     * Zero, which is fully transparent, until setFillColor is called.
     */
    private @ColorInt int mFillColor;
    private ActionBar mActionBar;
    private ColorDrawable mActionBarColor;
    /**
     * Its layout params must be MarginLayoutParams, or the cast in update throws
     * ClassCastException.
     */
    private View mFillTriggerView;
    private Observer mObserver;

    interface Observer {
        enum Status {
            EndFilling,
            StartClearing,
            EndClearing,
        }
        void onColorChanged(int color);
        void onStatusChanged(Status status);
    }

    public ActionBarFiller(ActionBar actionBar, ColorDrawable actionBarColor, View fillTriggerView) {
        mActionBar = actionBar;
        mActionBarColor = actionBarColor;
        mFillTriggerView = fillTriggerView;
    }

    public void setFillColor(@ColorInt int fillColor) {
        mFillColor = fillColor;
    }

    public void setObserver(Observer o) {
        mObserver = o;
    }

    public void update() {
        int[] coords = new int[2];
        mFillTriggerView.getLocationOnScreen(coords);

        int triggerViewTopMargin = ((ViewGroup.MarginLayoutParams) mFillTriggerView.getLayoutParams()).topMargin;
        // For a top margin of 200 and a screen y of 50, progress is (200-50)/200 = 0.75. At y <= 0
        // progress is 1, and at y >= 200 the bar clears. A zero margin never divides by zero,
        // because y < 0 gives 1 and y >= 0 clears.
        if (coords[1] < triggerViewTopMargin) {
            float progress = coords[1] > 0 ? (float)(triggerViewTopMargin - coords[1]) / triggerViewTopMargin : 1.0f;
            fill(adjustAlpha(mFillColor, progress));
        } else {
            clear();
        }
    }

    /**
     * Does nothing when the bar or the drawable is null. Otherwise the observer hears the color
     * first, then EndFilling.
     */
    public void fill(@ColorInt int color) {
        if (mActionBar != null && mActionBarColor != null) {
            mActionBarColor.setColor(color);
            mActionBar.setBackgroundDrawable(mActionBarColor);

            if (mObserver != null) mObserver.onColorChanged(color);
            if (mObserver != null) mObserver.onStatusChanged(Observer.Status.EndFilling);

        }
    }

    /**
     * Mirrors fill with Color.TRANSPARENT, and it ends by reporting EndClearing.
     */
    private void clear() {
        if (mActionBar != null && mActionBarColor != null) {
            mActionBarColor.setColor(Color.TRANSPARENT);
            mActionBar.setBackgroundDrawable(mActionBarColor);

            if (mObserver != null) mObserver.onColorChanged(Color.TRANSPARENT);
            if (mObserver != null) mObserver.onStatusChanged(Observer.Status.EndClearing);
        }
    }

    /**
     * Scales only the alpha channel. For example, 0xFF336699 with factor 0.5 gives alpha
     * round(127.5) = 128, so the result is 0x80336699.
     */
    public static @ColorInt int adjustAlpha(@ColorInt int color, float factor) {
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }
}
