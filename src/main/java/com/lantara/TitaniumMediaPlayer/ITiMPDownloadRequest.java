/*
 * Download request with a prepare step that lists the video bitrates, audio tracks and subtitle
 * tracks to choose from.
 */
package com.lantara.TitaniumMediaPlayer;

import java.util.List;

public interface ITiMPDownloadRequest {

    void prepare();

    List<Integer> getAvailableVideoBitrates();

    List<String> getAvailableAudioTracks();

    List<String> getAvailableSubtitleTracks();

}
