package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.ArrayList;

/** Receives the outcome of a remote control action. */
public abstract class RemoteControlActionDelegate {
    public abstract void onRemoteControlActionSuccess(@Nullable RemoteControlAction action);

    public abstract void onRemoteControlActionFailure(@Nullable RemoteControlAction action, @Nullable ArrayList<Error> errors);
}
