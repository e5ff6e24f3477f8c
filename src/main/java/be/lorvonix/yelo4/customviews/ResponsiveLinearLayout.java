/*
 * Switches a horizontal LinearLayout to vertical the first time any visible, non-empty TextView
 * anywhere beneath it is laid out narrower than 120 dp. init runs from every constructor and
 * registers a global layout listener that walks the view tree depth-first after each layout pass.
 * The first too-narrow TextView found has its left margin cleared and sets mOrientationSwitched.
 * After that the listener returns at once, so the switch happens at most once per instance and is
 * never undone.
 */
package be.lorvonix.yelo4.customviews;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ResponsiveLinearLayout extends LinearLayout {

    private static final float MINTEXTVIEWSIZE = 120f;

    /**
     * Set by onTooShort; once true, every later layout pass skips the tree walk.
     */
    private boolean mOrientationSwitched;

    @SuppressWarnings("unused")
    public ResponsiveLinearLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        ViewTreeObserver vto = getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // recursive method that checks the width of all textviews in the view tree
            private boolean textViewTooSmall(View v) {
                if (v instanceof TextView) {
                    TextView textView = ( TextView ) v;
                    boolean textViewTooSmall = false;

                    // Null, empty or non-visible text never counts as too small, since its width
                    // says nothing about whether text fits.
                    if (textView.getText() != null && textView.getText().length() != 0 && textView.getVisibility() == VISIBLE) {
                        // Converting to dp makes the 120 threshold density independent: 300 px at
                        // density 2.5 is 120 dp and is not too small, while 299 px gives 119.6 dp
                        // and is.
                        float textSizePx = px2dp(textView.getResources(), textView.getWidth());
                        textViewTooSmall = textSizePx < MINTEXTVIEWSIZE;

                        if (textViewTooSmall) {
                            onTooShort(textView);
                        }
                    }
                    return textViewTooSmall;
                } else if (v instanceof ViewGroup) {
                    ViewGroup group = ( ViewGroup ) v;
                    boolean tooSmall = false;

                    // The loop stops at the first too-small descendant, so only that TextView gets
                    // its margin cleared.
                    for (int i = 0; i < group.getChildCount() && !tooSmall; i++) {
                        View child = group.getChildAt(i);
                        tooSmall = textViewTooSmall(child);
                    }
                    return tooSmall;
                }
                return false;
            }

            @Override
            public void onGlobalLayout() {
                if (mOrientationSwitched) {
                    return;
                }

                if (textViewTooSmall(ResponsiveLinearLayout.this)) {
                    // setOrientation requests a new layout, so the listener fires again, but it
                    // returns early because the flag is already set.
                    setOrientation(VERTICAL);
                }
            }
        });
    }

    private void onTooShort(View v) {
        // Only the left margin is zeroed, and the switch flag is set even when the view has no
        // layout params.
        ViewGroup.MarginLayoutParams layoutParams = ( ViewGroup.MarginLayoutParams ) v.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.leftMargin = 0;
        }
        mOrientationSwitched = true;
    }

    /**
     * Divides pixels by display density, e.g. 360 px at density 3.0 gives 120 dp.
     */
    private static float px2dp(Resources resources, float px) {
        DisplayMetrics metrics = resources.getDisplayMetrics();

        return px / metrics.density;
    }

    @SuppressWarnings("unused")
    public ResponsiveLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressWarnings("unused")
    public ResponsiveLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
