/*
 * Extends the platform media controller with a full screen toggle button pinned to the top-right
 * of its frame. The button is built when the controller is anchored, and its icon is chosen once
 * from the listener's isFullScreen answer at that moment. Clicks on the button are passed to the
 * listener, so a listener should be set before setAnchorView for both the icon and the clicks to
 * work.
 */
package be.lorvonix.yelo4.boot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;

import be.lorvonix.yelo.R;

public class FullScreenMediaController extends MediaController {

    /**
     * Implemented by the view that owns the controller; isFullScreen is only asked when the button
     * is built.
     */
    public interface OnFullScreenListener {
        void onFullScreenClicked();

        boolean isFullScreen();
    }

    private OnFullScreenListener mFullScreenListener;

    private ImageView mFullScreenButton;

    /**
     * Converted to pixels with the display density in makeView; for example 10 dp becomes 30 px at
     * density 3.
     */
    private static final int sButtonPadding = 10; // in dp

    public FullScreenMediaController(Context context) {
        super(context);
    }

    private void onFullScreenButtonClicked(View v) {
        // Without a listener a click does nothing.
        if (mFullScreenListener != null) {
            mFullScreenListener.onFullScreenClicked();
        }
    }

    /**
     * Creates the button that toggles full screen playback.
     *
     * @return The full screen button.
     */
    private View makeView() {
        mFullScreenButton = new ImageView(getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sButtonPadding, getResources().getDisplayMetrics());

        // With no listener the "to full screen" icon is used.
        boolean isFullScreen = mFullScreenListener != null && mFullScreenListener.isFullScreen();
        mFullScreenButton.setImageResource(isFullScreen ? R.drawable.ic_fromfullscreen : R.drawable.ic_tofullscreen);
        mFullScreenButton.setPadding(padding, padding, padding, padding);
        mFullScreenButton.setOnClickListener(this::onFullScreenButtonClicked);
        return mFullScreenButton;
    }

    @SuppressLint("RtlHardcoded")
    @Override
    public void setAnchorView(View view) {
        // The base controller is anchored first, then the button is added over it; each call adds
        // a new button and replaces the stored reference.
        super.setAnchorView(view);
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        // RIGHT rather than END keeps the button on the right in right-to-left layouts as well,
        // hence the lint suppression.
        frameParams.gravity = Gravity.TOP | Gravity.RIGHT;

        View v = makeView();
        addView(v, frameParams);
    }

    public void setOnFullScreenListener(OnFullScreenListener listener) {
        mFullScreenListener = listener;
    }

    @Override
    public void show(int timeout) {
        super.show(timeout);
    }
}
