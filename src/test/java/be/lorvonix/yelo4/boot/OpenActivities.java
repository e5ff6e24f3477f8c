package be.lorvonix.yelo4.boot;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.YeloCore.job.JobQueue;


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

    public void closeAll() throws Exception {
        letJobsEnd();
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(this);
        Instrumentation steps = new Instrumentation();
        for (Map.Entry<Activity, Integer> e : open.entrySet()) {
            if (e.getValue() >= 3) steps.callActivityOnPause(e.getKey());
            if (e.getValue() >= 2) steps.callActivityOnStop(e.getKey());
            steps.callActivityOnDestroy(e.getKey());
        }
        open.clear();
    }

    /**
     * Lets what the screens still load end, while the backend answers: the app's job queue
     * outlives the test, and a job left waiting for the main thread would hold a worker of the
     * next tests.
     */
    public static void letJobsEnd() throws Exception {
        for (int i = 0; i < 100 && busy(DataJobQueue.getInstance()); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static boolean busy(JobQueue queue) throws Exception {
        for (String name : new String[] {"mJobQueue", "mRunningJobs"}) {
            Field field = JobQueue.class.getDeclaredField(name);
            field.setAccessible(true);
            if (!((Collection<?>) field.get(queue)).isEmpty()) return true;
        }
        return false;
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
