/*
 * Callback for the outcome of a commit: success gets only the updater, and failure also gets a
 * list of errors that may be null.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public abstract class UserInfoCommitDelegate {
    public abstract void onUserInfoCommitSuccess(@Nullable UserInfoUpdater updater);
    public abstract void onUserInfoCommitFailure(@Nullable UserInfoUpdater updater, @Nullable ArrayList<Error> errors);
}
