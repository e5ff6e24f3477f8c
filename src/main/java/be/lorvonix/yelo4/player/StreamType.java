/*
 * Integer constants naming the kinds of playback stream, from none through live, replay, VOD and
 * trailer to recording.
 */
package be.lorvonix.yelo4.player;

public @interface StreamType {

    int NONE = 0;
    int LIVE = 1;
    int REPLAY = 2;
    int VOD = 3;
    int TRAILER = 4;
    int RECORDING = 5;
}
