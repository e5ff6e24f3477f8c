/*
 * Draws playback progress as a horizontal row of two weighted child views within a weight sum of
 * 100. A transparent leading spacer is weighted by the start offset, and a yellow bar after it is
 * weighted by the progress percentage. init runs from each superclass constructor and rebuilds
 * both children, so setStartOffset and setProgress find them at index 0 and 1. Any remainder of
 * the 100 shows only the faint white background.
 */
package be.lorvonix.yelo4.customviews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import be.lorvonix.yelo.R;

/**
 * View used to display progression of a video that is being played.
 */

public class DefaultProgressBar extends CustomProgressBar {

    @SuppressWarnings("unused")
    public DefaultProgressBar(Context context) {
        super(context);
    }

    @Override
    public void init() {
        // Clearing existing children first means repeated calls still leave exactly two children,
        // so the index-based lookups in the setters stay valid.
        removeAllViews();
        setBackgroundColor(Color.argb(30, 255, 255, 255));
        setWeightSum(100);
        setOrientation(HORIZONTAL);

        View defaultPart = new View(getContext());
        // A zero width lets the weight alone decide each child's share, and both weights start at
        // 0, so nothing is drawn until a setter runs.
        addView(defaultPart, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));

        View progressPart = new View(getContext());
        progressPart.setId(R.id.progressbar_percentage);
        progressPart.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.main_yellow));
        addView(progressPart, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setProgress(int progressPercentage) {
        View v = getChildAt(1);
        if (v != null) {
            LinearLayout.LayoutParams params = ( LayoutParams ) v.getLayoutParams();
            // With the weight sum of 100, progress 40 and offset 10 give the bar 40% of the width,
            // starting after the first 10%; setting the params again triggers a new layout.
            params.weight = progressPercentage;
            v.setLayoutParams(params);

            setContentDescription("Progress: " + progressPercentage + " percent");
        }
    }

    @Override
    public void setStartOffset(int startOffset) {
        View v = getChildAt(0);
        if (v != null) {
            LinearLayout.LayoutParams params = ( LayoutParams ) v.getLayoutParams();
            params.weight = startOffset;
            v.setLayoutParams(params);
        }
    }

    @SuppressWarnings("unused")
    public DefaultProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public DefaultProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
