package com.lantara.TitaniumMediaPlayer;

public class TiMPPlayerException extends Exception {
	/**
	 * The reasons follow the player's rules: preparePlayer may run only once, and setPosition must
	 * stay inside the live window.
	 */
	public enum ETiMPPlayerException{
        /**
         * Player has already been prepared.
         * preparePlayer() method should only be called once.
         */
        TIMP_PLAYER_ERROR_PLAYER_ALREADY_PREPARED,
        
        /**
         * No subtitles were found
         */
        TIMP_PLAYER_ERROR_NO_SUBS_FOUND,

        /**
         * Seeking behind live window.
         */
        TIMP_PLAYER_SEEK_BEHIND_LIVE_WINDOW,

        /**
         * Seeking ahead of live window.
         */
        TIMP_PLAYER_SEEK_AHEAD_LIVE_WINDOW
    }

    public TiMPPlayerException(ETiMPPlayerException reason, Throwable cause) {}
}
