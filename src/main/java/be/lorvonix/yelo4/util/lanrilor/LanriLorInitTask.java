/*
 * Runs the SDK probe off the main thread. It returns a boolean from doInBackground and passes it
 * to InitializedCallback in onPostExecute, which runs on the main thread.
 */
package be.lorvonix.yelo4.util.lanrilor;

import android.os.AsyncTask;

import be.lorvonix.yelo4.main.ApplicationContextProvider;

import com.lanrilor.sdk.SDKManager;

/**
 * Probes for the LanriLor SDK by initialising it and releasing it again at once. Success of init
 * alone decides availability.
 */
class LanriLorInitTask extends AsyncTask<Void, Void, Boolean> {
    private static final String LOG = "LanriLorSettingsTask";
    private final InitializedCallback mCallback;

    public LanriLorInitTask(InitializedCallback callback) {
        mCallback = callback;
    }

    @Override
    public Boolean doInBackground(Void... args) {
        try {
            // The application context is used rather than a caller's context, so the probe does
            // not depend on any activity.
            SDKManager.init(ApplicationContextProvider.getContext());
            return Boolean.TRUE;
        } catch (Exception ex) {
            return Boolean.FALSE;
        }  finally {
            try {
                // Deinit runs whether init succeeded or threw, and its own exceptions are
                // swallowed so they cannot change the result already chosen.
                SDKManager.deinit();
            } catch (Exception ex) {
                // Do nothing
            }
        }
    }

    @Override
    public void onPostExecute(Boolean available) {
        // doInBackground returns only TRUE or FALSE, never null, so unboxing here cannot fail.
        if (available) {
            mCallback.onLanriLorAvailable();
        } else {
            mCallback.onLanriLorUnavailable();
        }
    }

    public interface InitializedCallback {
        void onLanriLorAvailable();
        void onLanriLorUnavailable();
    }
}
