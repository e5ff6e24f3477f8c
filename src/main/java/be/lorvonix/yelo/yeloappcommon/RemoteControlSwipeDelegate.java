/*
 * Callback pair for a swipe: a success call with no arguments, or a failure call with a possibly
 * null error list.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public abstract class RemoteControlSwipeDelegate {

    public RemoteControlSwipeDelegate() {
    }

    public abstract void onRemoteControlSwipeSuccess();

    public abstract void onRemoteControlSwipeFailure(@Nullable ArrayList<Error> errors);

}
