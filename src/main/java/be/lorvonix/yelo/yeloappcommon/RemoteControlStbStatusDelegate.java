/*
 * Callback pair for a status request: success brings a view model, and failure brings a possibly
 * null error list, each along with a possibly null handler.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public abstract class RemoteControlStbStatusDelegate {

    public RemoteControlStbStatusDelegate() {
    }

    public abstract void onRemoteControlStatusDetails(@Nullable RemoteControlHandler handler, @NonNull RemoteControlViewmodel viewmodel);

    public abstract void onRemoteControlStatusFailure(@Nullable RemoteControlHandler handler, @Nullable ArrayList<Error> errors);

}
