/*
 * Callback that receives the updater and the last agreed disclaimer version as an int.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

public abstract class UserInfoDisclaimerVersionDelegate {
    public abstract void onLastAgreedDisclaimerVersionRetrieved(@Nullable UserInfoUpdater updater, int version);
}
