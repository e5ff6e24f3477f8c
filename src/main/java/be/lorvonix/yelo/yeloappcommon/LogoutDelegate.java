/*
 * Receives the outcome of a logout. Each callback passes back the LogoutExecutor involved, which
 * may be null; a failure also carries a message and an optional list of errors.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/** Interface for getting the result of a logout. */
public abstract class LogoutDelegate {
    public abstract void onLogoutFailure(
                    @Nullable LogoutExecutor executor,
                    @NonNull String errorMessage,
                    @Nullable ArrayList<Error> eErrors);
    
    public abstract void onLogoutSuccess(
                    @Nullable LogoutExecutor executor);
}
