package be.lorvonix.yelo4.util;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.view.Display;

import java.util.Date;

/**
 * Keeps track of whether external (presentation) displays are connected.
 * Detection runs when displays are added, changed or removed while a listener is registered.
 * The registered listener is notified of the result, unless a display was detected less than
 * {@link #DEBOUNCE_INTERVAL} milliseconds before.
 */

@SuppressWarnings({"unused", "WeakerAccess"})
public class ExternalDisplayDetector implements DisplayManager.DisplayListener {
    /**
     * Minimum time in milliseconds after a positive detection before the listener is notified again.
     */
    public static final long DEBOUNCE_INTERVAL = 500;

    /**
     * Time of the last scan that found external displays.
     */
    private long mLastPositiveDisplayDetection;

    private ExternalDisplayDetectorListener mListener;
    private DisplayManager mDisplayManager;

    public ExternalDisplayDetector(Context context) {
        mDisplayManager = (DisplayManager)context.getSystemService(Context.DISPLAY_SERVICE);
    }

    /**
     * Checks the connected displays, and invokes the observer if present.
     */
    public void checkExternalDisplays() {
        final boolean displaysDetected = hasExternalDisplays();
        
        // This is wall-clock time, so changing the device clock also shifts the debounce window.
        final long now = new Date().getTime();
        // The local copy makes the null check and the call use the same listener, even if
        // unregister runs in between.
        final ExternalDisplayDetectorListener listener = mListener;
        if (listener != null) {
            // The window is measured from the last positive scan only, and negative scans never
            // restart it. For example, after a positive scan at 1000 ms, a removal scanned at 1300
            // ms is not reported, but one at 1600 ms is.
            final long sinceLastEvent = now - mLastPositiveDisplayDetection;
            if (sinceLastEvent >= DEBOUNCE_INTERVAL) {
                listener.onDisplaysDetected(displaysDetected);
            }
        }

        if (displaysDetected) {
            // This is updated after notifying, so the current scan is compared against the
            // previous positive one.
            mLastPositiveDisplayDetection = now;
        }
    }

    /**
     * Scans the currently available presentation displays.
     *
     * @return <code>true</code> if any external displays are connected
     */
    public boolean hasExternalDisplays() {
        // This Huawei model never reports external displays.
        if ("HUAWEI".equals(Build.BRAND) && ("CMR-W09".equals(Build.MODEL))) {
            return false;
        }

        // Getting presentation displays in order to retrieve external displays because
        // getDisplays() without a category returns also local displays
        final Display[] displays = mDisplayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        // The presentation category leaves out the built-in screen, so any hit counts as external.
        return displays.length > 0;
    }

    @Override
    public void onDisplayAdded(int displayId) {
        checkExternalDisplays();
    }

    @Override
    public void onDisplayChanged(int displayId) {
        checkExternalDisplays();
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        checkExternalDisplays();
    }

    /**
     * Sets the observer and starts listening for display changes.
     *
     * @param externalDisplayDetectorListener the non null listener
     *
     */
    public void register(ExternalDisplayDetectorListener externalDisplayDetectorListener) {
        // With a null handler, callbacks arrive on the calling thread's looper. No scan runs here,
        // so the listener hears nothing until a display event occurs.
        mDisplayManager.registerDisplayListener(this, null);
        mListener = externalDisplayDetectorListener;
    }

    /**
     * Resets the observer and stops listening for further display changes.
     */
    public void unregister() {
        mDisplayManager.unregisterDisplayListener(this);
        mListener = null;
    }

    /**
     * The listener handles dispatches of detected displays.
     */
    public interface ExternalDisplayDetectorListener {

        /**
         * Callback with the result of a scan by {@link ExternalDisplayDetector#checkExternalDisplays()}.
         *
         * @param isAttached whether or not displays are available in the last scan.
         */
        void onDisplaysDetected(boolean isAttached);
    }
}
