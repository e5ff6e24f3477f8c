/*
 * Draws progress through a start-to-end time window. A fill segment is weighted by the bookmark's
 * position, and while the current time lies inside the window a live marker with a label is also
 * drawn. The setters only store times, and update() must be called afterwards to apply them. While
 * live, update() posts updateLiveMarker, which schedules a LiveUpdateRunnable that calls update()
 * again. That loop stops once the window is no longer live or the view has been collected.
 */
package be.lorvonix.yelo4.detailpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Glossary;

import java.lang.ref.WeakReference;

public class DetailProgressBar extends LinearLayout {
    private View mProgressBar;
    private View mProgress;
    private View mLiveMarker;
    private TextView mLiveMarkerLabel;

    /**
     * -1 means no bookmark, and a progress bar with no bookmark is shown only while live.
     */
    private long mBookmarkTime = -1;
    private long mStartTime;
    private long mEndTime;
    /**
     * Lower bound in milliseconds on the delay between live-marker refreshes.
     */
    public static final int MAX_LIVEMARK_UPDATE_RATE = 5000;
    /**
     * Fraction of the bar filled at minimum when not live, so even a bookmark at or before the
     * start shows a sliver.
     */
    public static final float MIN_FILL_PCT = 0.02f;
    private Runnable mLiveUpdateRunnable;

    public DetailProgressBar(Context context) {
        super(context);
        init();
    }

    public DetailProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DetailProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    //Init visual representation
    private void init() {
        //Inflate progress bar layout:
        inflate(getContext(), R.layout.detail_progressbar, this);
        mProgressBar = findViewById(R.id.detail_progressbar);
        mProgress = findViewById(R.id.detail_progressbar_progress);
        mLiveMarker = findViewById(R.id.detail_progressbar_livemarker);
        mLiveMarkerLabel = (TextView) findViewById(R.id.detail_progressbar_livelabel);

        if (mLiveMarkerLabel != null)
            mLiveMarkerLabel.setText(Glossary.localizedString("default_player_live"));
    }

    public void setBookmarkTime(long time){
        mBookmarkTime = time;
    }

    public void setEndTime(long time){
        mEndTime = time;
    }

    public void setStartTime(long time){
        mStartTime = time;
    }


    /**
     * Shown only for a valid window that is either live or bookmarked. For example, with start
     * 1000, end 2000, bookmark -1 and the current time past 2000, it is hidden.
     */
    public boolean shouldBeShown() {
        boolean hasBookmarkTime = mBookmarkTime != -1;
        boolean invalidTimes = invalidParameters();
        boolean progressBarVisible = (isLive() || hasBookmarkTime);
        return !invalidTimes && progressBarVisible;
    }

    private boolean invalidParameters() {
        // Negative times and empty or reversed windows are invalid; start must be strictly before
        // end.
        return mStartTime < 0 || mEndTime < 0 || mStartTime >= mEndTime;
    }

    //Determine if the current time lies between the start and end time
    public boolean isLive(){
        long now = System.currentTimeMillis();
        // The end is exclusive, so at exactly mEndTime the bar is no longer live.
        return !invalidParameters() && now >= mStartTime && now < mEndTime;
    }

    public void update(){
        if (isLive()) {
            // Removing the pending runnable before creating a new one keeps at most one refresh
            // chain per view, even when update() is called from outside while a refresh is
            // pending.
            if(mLiveUpdateRunnable != null)
                removeCallbacks(mLiveUpdateRunnable);

            mLiveUpdateRunnable = new LiveUpdateRunnable(this);

            mLiveMarkerLabel.setVisibility(VISIBLE);
            mLiveMarker.setVisibility(VISIBLE);
            // Posted rather than called directly because updateLiveMarker reads the widths of the
            // bar, the label and this view.
            mLiveMarker.post(() -> updateLiveMarker());
        } else {
            mLiveMarkerLabel.setVisibility(GONE);
            mLiveMarker.setVisibility(GONE);
        }

        //By default, 2% of the progress bar should be filled:
        final float minPct = isLive() ? 0.0f : MIN_FILL_PCT;
        // The bookmark offset is divided by the window length and clamped, then scaled to a layout
        // weight from 0 to 100. With start 0, end 1000 and bookmark 250, the weight is 25. With
        // bookmark -1 the ratio is negative, giving 2 when not live and 0 when live.
        float fillPct = Math.min(1.0f, Math.max(minPct, (mBookmarkTime - mStartTime) / (float) (mEndTime - mStartTime))) * 100f;
        LinearLayout.LayoutParams progressParams = (LayoutParams) mProgress.getLayoutParams();
        progressParams.weight = fillPct;
        mProgress.setLayoutParams(progressParams);

        // The fade-in runs only on the change from GONE to shown; otherwise visibility is set
        // without animation.
        if (shouldBeShown() && getVisibility() == GONE) {
            setVisibility(VISIBLE);
            setAlpha(0f);
            animate().alpha(1f);
        } else {
            setVisibility(shouldBeShown() ? VISIBLE : GONE);
        }
    }

    private void updateLiveMarker() {
        float liveMarkerX = mProgressBar.getWidth() * liveProgress();
        mLiveMarker.setX(liveMarkerX);
        // The label is centred on the marker and clamped inside the bar. With a bar 400 wide, a
        // label 60 wide and the marker at 10, the label's x is max(0, 10 - 30) = 0.
        mLiveMarkerLabel.setX(Math.min(mProgressBar.getWidth() - mLiveMarkerLabel.getWidth(), Math.max(0, liveMarkerX - (float) mLiveMarkerLabel.getWidth() * 0.5f)));
        //Calculate how often we have to refresh the live progress marker for the animation to be smooth:
        // The wider the view, the shorter the time per pixel (but never more often than MAX_LIVEMARK_UPDATE_RATE).
        int maxTimePerPx = (int) (((float)(mEndTime - mStartTime) / getWidth()));
        // The delay is the window length divided by this view's width, with 5000 ms as a floor. A
        // one-hour window (3,600,000 ms) on a 720 px view gives 5000 ms per pixel, and any shorter
        // window falls back to the 5000 ms floor.
        postDelayed(mLiveUpdateRunnable, Math.max(MAX_LIVEMARK_UPDATE_RATE, maxTimePerPx));
    }

    /**
     * Calculates how far the current time lies within the period defined by mStartTime and mEndTime.
     *
     * @return float value with a max of 1 and a minimum of 0.
     */
    private float liveProgress() {
        long now = System.currentTimeMillis();
        // Clamped to the range 0 to 1, so the marker stays within the bar's width even if called
        // outside the window.
        return Math.min(1.0f, Math.max(0.0f, (float) (now - mStartTime) / (float) (mEndTime - mStartTime)));
    }

    /**
     * Static and holding only a weak reference, so a delayed post does not keep the view alive;
     * once the view is collected, run() does nothing and the loop ends.
     */
    public static class LiveUpdateRunnable implements Runnable {
        private WeakReference<DetailProgressBar> mProgressBar;

        public LiveUpdateRunnable(DetailProgressBar progressBarContainer) {
            mProgressBar = new WeakReference<>(progressBarContainer);
        }

        @Override
        public void run() {
            if(mProgressBar != null && mProgressBar.get() != null)
                mProgressBar.get().update();
        }
    }
}
