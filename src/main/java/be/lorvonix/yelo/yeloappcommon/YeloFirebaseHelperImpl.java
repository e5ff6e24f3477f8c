package be.lorvonix.yelo.yeloappcommon;

import android.app.Activity;

/** Java core behind {@link YeloFirebaseHelper}. */
final class YeloFirebaseHelperImpl {
    private YeloFirebaseHelperImpl() {
    }

    static void initFirebaseApp(Activity activity) {
        throw Core.notImplemented();
    }

    static void pushClicked() {
        throw Core.notImplemented();
    }
}
