/*
 * Receives the BingeData built by a factory, or null.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

public abstract class BingeDataDelegate {
    public abstract void dataLoaded(@Nullable BingeData bingeData);
}
