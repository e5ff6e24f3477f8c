package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Entry point to remote control of a set-top box. */
public abstract class RemoteControl {

    /** The delegate, when given, receives the box's status. */
    @NonNull
    public static RemoteControlHandler createRemoteControlForStb(@NonNull String stbId, @NonNull ActionSource source, @Nullable RemoteControlStbStatusDelegate delegate) {
        return RemoteControlImpl.createRemoteControlForStb(stbId, source, delegate);
    }
}
