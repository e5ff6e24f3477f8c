/*
 * Reports opening and closing of the spinner's drop-down to one optional listener. performClick
 * marks an open and reports it before the drop-down is shown. When the window gets its focus back
 * while that mark is set, the mark is cleared and a close is reported.
 */
package be.lorvonix.yelo4.detailpage;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Spinner of the broadcast picker that tells when its drop-down opens and closes. It counts as
 * closed when its window gets the focus back after an open.
 */
public class DetailBroadcastPickerSpinner extends AppCompatSpinner {

    public interface OnSpinnerEventsListener {
        void onSpinnerOpened();

        void onSpinnerClosed();
    }

    private OnSpinnerEventsListener mListener;
    /**
     * Set only by a click, so focus coming back for any other reason reports no close.
     */
    private boolean mOpenInitiated;

    public DetailBroadcastPickerSpinner(Context context) {
        super(context);
    }

    public DetailBroadcastPickerSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailBroadcastPickerSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSpinnerEventsListener(OnSpinnerEventsListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        mOpenInitiated = true;
        if (mListener != null) {
            mListener.onSpinnerOpened();
        }
        // The listener hears of the open before the superclass shows the drop-down.
        return super.performClick();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (mOpenInitiated && hasWindowFocus) {
            // Clearing the mark before telling the listener matches each open with at most one
            // close.
            mOpenInitiated = false;
            if (mListener != null) {
                mListener.onSpinnerClosed();
            }
        }
    }
}
