/*
 * Lazily opens a private SharedPreferences file named "LorvonixYeloTV" from the application
 * context and caches it, along with a single Editor, in static fields. It needs
 * ApplicationContextProvider.onCreate to have run first. Every caller of getEditor shares that one
 * editor, so pending edits from any caller are written by whichever caller commits or applies.
 * unregisterListener does nothing if the preferences were never loaded, since registering a
 * listener always loads them.
 */
package be.lorvonix.yelo4.main;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesProvider {
    private static final String SHARED_PREFS_NAME = "LorvonixYeloTV";

    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    public static SharedPreferences.Editor getEditor() {
        if (editor == null) {
            editor = getPreferences().edit();
        }

        return editor;
    }

    public static SharedPreferences getPreferences() {
        if (preferences == null) {
            preferences = ApplicationContextProvider.getContext().getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        }

        return preferences;
    }

    public static void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Loads the preferences first if no caller has done so yet.
        getPreferences().registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (preferences != null) preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
