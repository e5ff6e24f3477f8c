package be.lorvonix.yelo4.events;

/**
 * Represents an event to instruct the player to play the next episode.
 */
public class PlayNextEpisode {
}
