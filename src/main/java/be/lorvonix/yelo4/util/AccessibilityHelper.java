package be.lorvonix.yelo4.util;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

public final class AccessibilityHelper {

    /**
     * True while an accessibility service explores by touch, so taps arrive as clicks and
     * gestures such as double taps can't be used.
     */
    public static boolean isAccessibilitySettingsOn(Context context) {
        if (context == null) {
            return false;
        }
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
    }
}
