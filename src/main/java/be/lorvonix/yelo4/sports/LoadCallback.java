package be.lorvonix.yelo4.sports;

import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;

import java.util.List;

/**
 * Receives only the newly fetched page, and is never called when the load fails.
 */
public interface LoadCallback {
    void loaded(List<EpgBroadcast> shows);
}
