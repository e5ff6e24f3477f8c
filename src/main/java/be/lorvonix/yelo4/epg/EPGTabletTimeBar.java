package be.lorvonix.yelo4.epg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The time bar over the tablet guide: a tick every half hour and the time at every full hour,
 * moved along with the guide's horizontal scroll. Its x = 0 lies at the guide's left edge.
 */
public class EPGTabletTimeBar extends View {

    private static final long TICK = TimeUnit.MINUTES.toMillis(30);

    private final EPGTabletModel mModel;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SimpleDateFormat mFormat = new SimpleDateFormat("HH:mm");
    private int mScrollX;

    public EPGTabletTimeBar(Context context, EPGTabletModel model) {
        super(context);
        mModel = model;
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        setOnTouchListener(EpgTouchListeners.timeBarListener);
    }

    public void setScroll(int scrollX) {
        mScrollX = scrollX;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int height = getHeight();
        long time = mModel.getTime(mScrollX);
        // first half hour at or before the left edge
        time -= (time - mModel.getStartTime()) % TICK;
        final long end = mModel.getTime(mScrollX + getWidth());
        for (; time <= end; time += TICK) {
            float x = mModel.getX(time) - mScrollX;
            boolean fullHour = (time - mModel.getStartTime()) % (2 * TICK) == 0;
            canvas.drawLine(x, fullHour ? height / 2f : height * 3 / 4f, x, height, mPaint);
            if (fullHour) {
                canvas.drawText(mFormat.format(new Date(time)), x + 4 * getResources().getDisplayMetrics().density, height / 2f, mPaint);
            }
        }
    }

    /**
     * The bar takes the touches on it, so they don't reach what lies beneath.
     */
    public static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }
}
