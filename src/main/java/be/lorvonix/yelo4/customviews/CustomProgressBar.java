package be.lorvonix.yelo4.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * Abstract view that can be inherited to create custom progress views that keep track of playback progression
 */

public abstract class CustomProgressBar extends LinearLayout {

    @SuppressWarnings("unused")
    public CustomProgressBar(Context context) {
        super(context);
        // init() runs inside this constructor, before subclass field initializers run, so
        // subclasses must not rely on their own fields in init().
        init();
    }

    @SuppressWarnings("unused")
    public CustomProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressWarnings("unused")
    public CustomProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * initialize the progress view
     */
    public abstract void init();

    /**
     * Sets the progression of the view to display
     * @param progressPercentage percentage of progression of the video
     */
    public abstract void setProgress(int progressPercentage);

    /**
     * Sets the start offset of the view to use. This is needed when the view does not start @ 0%
     * progression, e.g. when start time != 0
     * @param startOffset offset where the view should start
     */
    public abstract void setStartOffset(int startOffset);
}
