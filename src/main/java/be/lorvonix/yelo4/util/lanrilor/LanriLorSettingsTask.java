/*
 * Initialises the LanriLor SDK on a background thread, reads its custom settings string, and
 * deinitialises it again. The string then goes to SettingsCallback on the main thread. A missing
 * or empty string is reported as unavailable rather than passed on.
 */
package be.lorvonix.yelo4.util.lanrilor;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanrilor.sdk.LanriLorSDKException;
import com.lanrilor.sdk.SDKManager;

class LanriLorSettingsTask extends AsyncTask<Void, Void, String> {
    private static final String LOG = "LanriLorSettingsTask";
    private final Context mContext;
    private final SettingsCallback mCallback;

    public LanriLorSettingsTask(Context context, SettingsCallback callback) {
        mContext = context;
        mCallback = callback;
    }

    @Override
    public String doInBackground(Void... unused) {
        try {
            // Only LanriLorSDKException is caught; it becomes a null result, which onPostExecute
            // treats as unavailable.
            return SDKManager.init(mContext).getCustomSettings();
        } catch (LanriLorSDKException e) {
            return null;
        } finally {
            try {
                // The finally block releases the SDK after the settings are read or after a
                // failure. A failure to deinit is ignored, so the returned value stays as it was.
                SDKManager.deinit();
            } catch (LanriLorSDKException ignored) {
                // Do nothing
            }
        }
    }

    @Override
    public void onPostExecute(String settings) {
        // TextUtils.isEmpty is true for both null and "", so a failed read and an empty settings
        // string lead to the same onSettingsUnavailable.
        if (TextUtils.isEmpty(settings)) {
            mCallback.onSettingsUnavailable();
        } else {
            mCallback.onSettingsLoaded(settings);
        }
    }

    public interface SettingsCallback {
        void onSettingsLoaded(String settings);
        void onSettingsUnavailable();
    }
}
