package com.lantara.TitaniumMediaPlayer.Player;

public interface ITiMPEventListener {
	/**
	 * Called on different TiMPEvents.
	 *
	 * @param event TiMPEvent Event that is getting triggered.
	 * @param e Contains error if the event reason is an exception.
	 * @param message Message of the event.
	 * @param position Position in media in milliseconds.
	 */
	void onPlayerEvent(ITiMPEvent event, Throwable e, String message, long position);

	/**
	 * Errors, warnings and state changes all arrive through the one onPlayerEvent call, with
	 * details in e and message.
	 */
	enum ITiMPEvent {
		TI_MP_PLAYER_READY,
		TI_MP_PLAYER_BUFFERING,
		TI_MP_PLAYER_STOPPED_BUFFERING,
		TI_MP_PLAYBACK_ENDED,
		TI_MP_PLAYER_PREPARING,
		TI_MP_PLAYBACK_STARTED,
		TI_MP_PLAYER_IDLE,
		TI_MP_PLAYER_BEHIND_LIVE_WINDOW,
		TI_MP_DECODER_ERROR,
		TI_MP_RENDERER_ERROR,
		TI_MP_CUES_NOT_FOUND,
		TI_MP_PLAYER_ERROR,
		/**
		 * Receiving frames which deviate from the player internal frame rate.
		 */
		TI_MP_TIMESTAMP_WARNING,
		TI_MP_UPDATED_AUDIO_TRACK,
		TI_MP_UPDATED_VIDEO_TRACK,
		TI_MP_UPDATED_TEXT_TRACK,
		TI_MP_UPDATED_METADATA_TRACK,
		TI_MP_ZAP_COMPLETE,
		TI_MP_BITRATE_CHANGED,
		TI_MP_DROPPED_FRAMES,
		TI_MP_UNKNOWN_CONFIG_OPTION,

		/**
		 * Unknown dash period track option (only in dash content)
		 */
		TI_MP_UNKNOWN_TRACK_TYPE,

		TI_MP_LOAD_ERROR
	}
}
