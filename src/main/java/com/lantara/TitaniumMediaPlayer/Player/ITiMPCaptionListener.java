package com.lantara.TitaniumMediaPlayer.Player;

import com.lantara.TitaniumMediaPlayer.TiMpSubtitleSegment;

import java.util.List;

/**
 * Segments hold the text of ExoPlayer Cues, so TiMpSubtitleLayout.setSubtitles can show them.
 */
public interface ITiMPCaptionListener {
	/**
	 * Called on different caption context events.
	 * @param sub Subtitle event.
	 */
	void onSubtitleUpdate(List<TiMpSubtitleSegment> sub);
}
