package com.lantara.TitaniumMediaPlayer.Player;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Surface;

import com.lantara.TitaniumMediaPlayer.TiMPPlayerException;

import java.util.List;

/**
 * Requires API 19 (KitKat). One player handles at most RENDERER_COUNT (4) renderers.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public interface ITiMPPlayer {
    /**
     * Maximum number of renderers TiMpPlayer is able to handle
     */
	int RENDERER_COUNT = 4;
	
	/**
	 * Sets a new surface to print the video.
	 * @param newSurface Surface on which the output will be printed.
	 */
	void setSurface(Surface newSurface);

    /**
     * Drops the surface attached to the TiMP instance, allowing the release of the parent surface
     * that holds it.
     */
	void clearSurface();

    /**
     * Returns a list of all available audio tracks for the playing url.
     *
     * @return List of audio track ids.
     */
    List<String> getAudioTracks();

    /**
     * @return List of all the subtitle tracks.
     */
    List<String> getSubtitleTracks();

    /**
     * Set active caption track
     *
     * @param trackID index of the caption track
     */
    void setSubtitleTracks(int trackID);
	
	/**
	 * Prepares the player for playback
	 * @deprecated
	 * @throws TiMPPlayerException if preparePlayer was called twice.
	 */
	@Deprecated
	void preparePlayer() throws TiMPPlayerException;

    /**
     * Tells the player to enable subtitles.
     *
     * @param shouldEnableSubs boolean
     */
    void enableSubtitles(boolean shouldEnableSubs);

    /**
     * Sets the listener for caption updates.
     */
    void setCaptionListener(ITiMPCaptionListener captionListener);

    /**
     * Removes caption listener from player.
     */
    void removeCaptionListener();

    /**
     * Set a bitrate to limit the highest bitrate to be used by the player.
     * @param maxBitrate Maximum bitRate allowed.
     */
    void setMaxBitrate(int maxBitrate);

    /**
     * Indicates whether the player is playing.
     * @return boolean representing playing state
     */
    boolean isPlaying();

     /**
     * Indicates whether the player is currently muted.
     *
     * @return boolean representing muted state
     */
    boolean isMuted();

    /**
     * Indicates whether the player can be paused.
     *
     * @return boolean representing the possibility of pausing.
     * @deprecated
     */
    @Deprecated
    boolean canPause();

    /**
     * Stops the playback.
     */
    void stop();

    /**
     * Ends the player session for the attachment of a new TiMPPlayer instance
     */
    void release();

    /**
     * Suspends the player.
     */
    void suspend();

    /**
     * Starts the player or resumes playback.
     */
    void start();

    /**
     * For live content, getLiveWindow, getMinSeekValue and getLiveEdge describe the seekable
     * range. A setPosition outside the live window can throw TiMPPlayerException.
     */
    boolean isLive();

    /**
     * Sets a new content url to play from.
     *
     * @param newUrl URL of content.
     */
    void setNewContentUrl(String newUrl, Surface newSurface);

    /**
     * Adds playOnSet to the two-argument form.
     */
    void setNewContentUrl(String newUrl, Surface newSurface, boolean playOnSet);

    /**
     * @return The current playback position
     */
    long getCurrentPos();

    /**
     * Sets the playback position
     * @param position New position of media
     */
    long setPosition(long position) throws TiMPPlayerException;

    long getContentDuration();

    /**
     * @return the amount of time that can be seeked behind the live edge
     */
    long getLiveWindow();

    /**
     * @return the minimum amount of time that can seek to after the live edge
     */
    long getMinSeekValue();

    /**
     * @return the current live edge
     */
    long getLiveEdge();

    /**
     * Pause the current playback
     */
    void pause(boolean pause);

    /**
     * Allows to mute/unmute the current media content.
     *
     * @param mute boolean indicating mute state
     */
    void mute(boolean mute);

    /**
     * Allows listening to Titanium media player events.
     *
     * @param listener TiMPEventListener
     */
    void addListener(ITiMPEventListener listener);

    /**
     * Removes the given ITiMPEventListener from the listeners list.
     *
     * @param listener TiMPEventListener
     */
    void removeListener(ITiMPEventListener listener);

    /**
     * Chooses the Audio track of the player provided the trackIndex is in the range of the available
     * audio tracks.
     *
     * @param trackIndex int MUST BE A VALID INDEX.
     */
    void setAudioTrack(int trackIndex);
	
	/**
	 * getValue() is not ordinal(). STATE_UNKNOWN is declared last, so its ordinal is 5 but its
	 * value is 0, and STATE_IDLE has ordinal 0 but value 1. Compare or store by getValue(), and
	 * keep values unique when adding states.
	 */
	enum PlayerStatus {
		/**
		 * Player is idle.
		 */
		STATE_IDLE(1),

		/**
		 * Player is preparing, either initiating or changing track.
		 */
		STATE_PREPARING(2),

		/**
		 * Player is buffering.
		 */
		STATE_BUFFERING(3),

		/**
		 * Player is ready to start.
		 */
		STATE_READY(4),

		/**
		 * Player has finished playing all the content.
		 */
		STATE_ENDED(5),

		/**
		 * Unknown player state.
		 */
		STATE_UNKNOWN(0);
		
		/**
		 * Fixed per constant when it is declared. The enum has no lookup from an int back to a
		 * status.
		 */
		private final int value;

	    PlayerStatus(int value) {
	        this.value = value;
	    }

	    /**
	     * Declared final, so constant-specific bodies cannot override it.
	     */
	    public final int getValue() {
	        return value;
	    }
	}

	/**
	 * Preset of adaption used by the player.
	 */
	enum BitrateAdaptionPreset {
		/**
		 * Default adaption values.
		 */
		ADAPTION_PRESET_DEFAULT,
		/**
		 * Performance preset, allowing quick and aggressive adaptions.
		 */
		ADAPTION_PRESET_PERFORMANCE,
		/**
		 * Conservative preset, allowing few adaptions to happen.
		 */
		ADAPTION_PRESET_CONSERVATIVE
	}

}
