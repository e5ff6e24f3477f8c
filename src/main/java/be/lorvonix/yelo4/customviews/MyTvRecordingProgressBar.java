/*
 * Draws a horizontal recording progress bar as a weighted LinearLayout whose weights add up to
 * 100, so each weight unit is one percent of the width. init builds exactly two children: an empty
 * spacer first and the coloured bar second. setStartOffset sizes the spacer and setProgress sizes
 * the bar, both found by child position, and whatever weight remains shows as background. An
 * offset of 4 and progress of 45 give 4 percent of gap, 45 percent of bar and 51 percent of empty
 * track.
 */
package be.lorvonix.yelo4.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import be.lorvonix.yelo.R;

public class MyTvRecordingProgressBar extends CustomProgressBar {
    public MyTvRecordingProgressBar(Context context) {
        super(context);
    }

    public MyTvRecordingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTvRecordingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init() {
        // Removing existing children first lets init run more than once without stacking extra
        // bars, which would break the index lookups below.
        removeAllViews();

        setBackgroundResource(R.drawable.progress_bg_yelo);
        setWeightSum(100F);
        setOrientation(LinearLayout.HORIZONTAL);

        View firstSpacer = new View(getContext());
        // Width 0 with a weight lets the weight alone set each child's width.
        LayoutParams firstSpacerParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        addView(firstSpacer, firstSpacerParams);

        View actualBar = new View(getContext());
        actualBar.setId(R.id.progressbar_percentage);
        actualBar.setBackgroundResource(R.drawable.progress_primary_yelo);
        LayoutParams actualBarParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        addView(actualBar, actualBarParams);
    }

    @Override
    public void setStartOffset(int percentageOffset) {
        View firstSpacer = getChildAt(0);
        // If init has not built the children yet, getChildAt returns null and the call does
        // nothing.
        if (firstSpacer != null) {
            LayoutParams firstSpacerParams = (LayoutParams) firstSpacer.getLayoutParams();
            firstSpacerParams.weight = percentageOffset;
            firstSpacer.setLayoutParams(firstSpacerParams);
        }
    }

    @Override
    public void setProgress(int percentage) {
        View actualBar = getChildAt(1);
        if (actualBar != null) {
            LayoutParams actualBarParams = (LayoutParams) actualBar.getLayoutParams();
            actualBarParams.weight = percentage;
            actualBar.setLayoutParams(actualBarParams);
            // Lets accessibility services read the progress aloud, for example "Progress: 45
            // percent".
            setContentDescription("Progress: " + percentage + " percent");
        }
    }
}
