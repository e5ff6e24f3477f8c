package be.lorvonix.yelo.yeloappcommon;

/**
 * Where a started stream plays; every StreamStarter submit requires one.
 */
public enum StreamTarget {
    // Play the stream locally
    LOCAL,
    // Play the stream through chromecast
    CHROMECAST,
    // Play the stream through airplay
    AIRPLAY;
}
