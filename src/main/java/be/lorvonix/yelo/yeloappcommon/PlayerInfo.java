/*
 * Abstract source of a playback position in seconds, which may be null.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

public abstract class PlayerInfo {

    @Nullable
    public abstract Long getPositionInSeconds();

}
