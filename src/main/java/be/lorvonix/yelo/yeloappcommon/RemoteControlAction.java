/*
 * Immutable value pairing a set-top box command with an optional number. RemoteControlImpl sends
 * the command by its enum name and the parameter as given.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A command for a set-top box with its parameter (e.g. the volume). */
public final class RemoteControlAction {

    @NonNull
    public final RemoteCommandActionRemoteCommand mCommand;

    /**
     * Null for commands that take no number. Gson's addProperty then sends it as JSON null.
     */
    @Nullable
    public final Integer mParameter;

    public RemoteControlAction(
            @NonNull RemoteCommandActionRemoteCommand command,
            @Nullable Integer parameter) {
        this.mCommand = command;
        this.mParameter = parameter;
    }

    @NonNull
    public RemoteCommandActionRemoteCommand getCommand() {
        return mCommand;
    }

    @Nullable
    public Integer getParameter() {
        return mParameter;
    }

    @Override
    public String toString() {
        return "RemoteControlAction{" +
                "mCommand=" + mCommand +
                ",mParameter=" + mParameter +
        "}";
    }
}
