package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/** Result delegate */
public abstract class SessionLookupDelegate
{
    /** Will be called when session lookup completed successfully */
    public abstract void onSessionLookupSuccess(@Nullable SessionLookupExecutor executor);

    /** Will be called when session lookup failed */
    public abstract void onSessionLookupFailed(@Nullable SessionLookupExecutor executor, @NonNull String reason, @Nullable ArrayList<Error> errorMessage);
}
