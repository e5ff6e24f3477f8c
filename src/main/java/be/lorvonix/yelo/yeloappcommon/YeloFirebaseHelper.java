/*
 * Static pass-throughs to YeloFirebaseHelperImpl; initFirebaseApp needs an Activity, and
 * pushClicked takes no arguments.
 */
package be.lorvonix.yelo.yeloappcommon;

import android.app.Activity;

public final class YeloFirebaseHelper {
    public static void initFirebaseApp(Activity mActivity) {
        YeloFirebaseHelperImpl.initFirebaseApp(mActivity);
    }

    public static void pushClicked() {
        YeloFirebaseHelperImpl.pushClicked();
    }
}
