package be.lorvonix.yelo4.sports;

import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;

import java.util.List;

/**
 * Receives only the newly fetched page. A failed load passes an empty page.
 */
public interface LoadCallback {
    void loaded(List<EpgBroadcast> shows);
}
