package be.lorvonix.yelo4.boot;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import java.util.LinkedHashMap;
import java.util.Map;


/**
 * The activities a test opens, to be closed after it as the process ending would: each is
 * paused, stopped and destroyed, so that no fragment of an earlier test still answers a later
 * test's backend.
 */
public final class OpenActivities implements Application.ActivityLifecycleCallbacks {
    /** Each open activity with how far it got: 1 created, 2 started, 3 resumed. */
    private final Map<Activity, Integer> open = new LinkedHashMap<>();

    public static OpenActivities watch() {
        OpenActivities watched = new OpenActivities();
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(watched);
        return watched;
    }

    public void closeAll() {
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(this);
        Instrumentation steps = new Instrumentation();
        for (Map.Entry<Activity, Integer> e : open.entrySet()) {
            if (e.getValue() >= 3) steps.callActivityOnPause(e.getKey());
            if (e.getValue() >= 2) steps.callActivityOnStop(e.getKey());
            steps.callActivityOnDestroy(e.getKey());
        }
        open.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        open.put(activity, 1);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        open.put(activity, 2);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        open.put(activity, 3);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        open.put(activity, 2);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        open.put(activity, 1);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        open.remove(activity);
    }
}
