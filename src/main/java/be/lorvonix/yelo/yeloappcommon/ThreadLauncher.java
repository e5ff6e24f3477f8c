package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Starts threads for the core. */
public abstract class ThreadLauncher {
    /** Runs the given task on a new thread, named name when it is not null. */
    public abstract void startThread(@Nullable String name, @NonNull Task runFn);
}
