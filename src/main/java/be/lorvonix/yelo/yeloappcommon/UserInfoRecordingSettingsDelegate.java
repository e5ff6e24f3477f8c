/*
 * Callback that receives the updater and the retrieved recording settings; the settings are
 * annotated non-null.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class UserInfoRecordingSettingsDelegate {
    public abstract void onRecordingSettingsRetrieved(@Nullable UserInfoUpdater updater, @NonNull UserInfoRecordingSettings settings);
}
