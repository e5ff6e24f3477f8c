package be.lorvonix.yelo.yeloappcommon;

import android.app.Activity;

public final class YeloFirebaseHelper {
    /**
     * Native methods. The library defining them must be loaded first, or the call throws
     * UnsatisfiedLinkError.
     */
    public static native void initFirebaseApp(Activity mActivity);
    public static native void pushClicked();
}
