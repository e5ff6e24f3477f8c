/*
 * Keeps string settings in the private SharedPreferences file "YAC". get returns null for a
 * missing key. Writes go through apply(), so they reach disk asynchronously while reads in this
 * process see them at once.
 */
package be.lorvonix.yelo.yeloappcommon;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AndroidSettings extends Settings {

    private final SharedPreferences sharedPreferences;

    public AndroidSettings(@NonNull Context context) {
        sharedPreferences = context.getSharedPreferences("YAC", Context.MODE_PRIVATE);
    }

    @Override
    public void clear() {
        // Removes every key in the "YAC" file, including keys not written through this class.
        sharedPreferences.edit().clear().apply();
    }

    @Override
    public void del(@NonNull String key) {
        sharedPreferences.edit()
                .remove(key)
                .apply();
    }

    @Nullable
    @Override
    public String get(@NonNull String key) {
        return sharedPreferences.getString(key, null);
    }

    @Override
    public void put(@NonNull String key, @NonNull String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }
}
