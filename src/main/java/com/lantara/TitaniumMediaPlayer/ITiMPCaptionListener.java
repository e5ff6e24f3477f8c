/*
 * Callback that receives the latest list of subtitle segments on each update.
 */
package com.lantara.TitaniumMediaPlayer;

import java.util.List;

public interface ITiMPCaptionListener {
    void onSubtitleUpdate(List<TiMpSubtitleSegment> subtitleSegments);
}
