// Stand-in for the small "Foreground" app-state helper, which no registry serves: tells whether
// one of the application's activities is resumed.
package com.sjl.foreground;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class Foreground implements Application.ActivityLifecycleCallbacks {

    private static Foreground instance;
    private int resumed;

    public static Foreground init(Application application) {
        if (instance == null) {
            instance = new Foreground();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static Foreground get() {
        if (instance == null) throw new IllegalStateException("Foreground is not initialised");
        return instance;
    }

    public boolean isForeground() {
        return resumed > 0;
    }

    @Override public void onActivityResumed(Activity activity) { resumed++; }
    @Override public void onActivityPaused(Activity activity) { resumed = Math.max(0, resumed - 1); }
    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
    @Override public void onActivityStarted(Activity activity) { }
    @Override public void onActivityStopped(Activity activity) { }
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
    @Override public void onActivityDestroyed(Activity activity) { }
}
