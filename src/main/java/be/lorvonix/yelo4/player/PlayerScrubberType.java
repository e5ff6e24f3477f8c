package be.lorvonix.yelo4.player;

/**
 * What the player shows under its controls: the EPG scrubber or the progress bar.
 */
public enum PlayerScrubberType {
    EPG,
    PROGRESS
}
