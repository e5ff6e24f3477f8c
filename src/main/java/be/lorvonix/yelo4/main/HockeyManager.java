package be.lorvonix.yelo4.main;

import android.app.Activity;

/**
 * Placeholder whose setup does nothing.
 */
class HockeyManager {
    /**
     * The argument is never read, so calling this has no effect.
     */
    public static void setup(Activity mainActivity) {}
}
