package be.lorvonix.yelo4.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import be.lorvonix.yelo.R;

/**
 * A FrameLayout that maintains a particular aspect ratio.
 */

public class AspectFrameLayout extends FrameLayout {

    /**
     * Tolerance for ratio mismatch; within 1% the first measurement is kept. Example: target 16/9
     * ≈ 1.778 and a 1770x1000 view (1.77) deform by about 0.0045, so nothing changes.
     */
    private static final float MAX_ASPECT_RATIO_DEFORMATION_FRACTION = 0.01f;

    /**
     * The target aspect ratio.  This may not be the actual aspect ratio, because we want to
     * avoid changing the dimensions in cases where there is a small deformation.
     */
    private float mVideoAspectRatio = 16f / 9f;

    public AspectFrameLayout(Context context) {
        super(context);
    }

    public float getVideoAspectRatio() {
        return mVideoAspectRatio;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A target aspect ratio of 0 disables the correction.
        if (mVideoAspectRatio == 0) {
            return;
        }

        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        // A measured height of 0 makes this ratio infinite or NaN, and both lead to a width of 0
        // below.
        float actualAspectRatio = measuredWidth / ( float ) measuredHeight;
        // Positive when the target is wider than the measured box. Example: 1920x1200 gives 1.6,
        // so 1.778 / 1.6 - 1 ≈ 0.11.
        float aspectDeformation = mVideoAspectRatio / actualAspectRatio - 1;

        if (Math.abs(aspectDeformation) <= MAX_ASPECT_RATIO_DEFORMATION_FRACTION) {
            // Close enough.
            return;
        }

        if (aspectDeformation > 0) {
            // Video aspect ratio is wider than the view.  Shrink the height.
            measuredHeight = ( int ) (measuredWidth / mVideoAspectRatio);
        } else {
            // Video aspect ratio is narrower than the view.  Shrink the width.
            measuredWidth = ( int ) (measuredHeight * mVideoAspectRatio);
        }

        // Measures again with EXACTLY specs so the children are laid out at the corrected size. In
        // the 1920x1200 example the height becomes 1920 / 1.778 = 1080.
        super.onMeasure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY));
    }

    public void setAspectRatio(float videoAspectRatio) {
        // Only an actual change triggers a new layout pass.
        if (mVideoAspectRatio != videoAspectRatio) {
            mVideoAspectRatio = videoAspectRatio;
            requestLayout();
        }
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AspectFrameLayout);
        // Keeps the 16:9 default when the attribute is absent.
        mVideoAspectRatio = typedArray.getFloat(0, mVideoAspectRatio);
        typedArray.recycle();
    }
}
