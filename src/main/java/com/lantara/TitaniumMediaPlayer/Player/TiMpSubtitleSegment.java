package com.lantara.TitaniumMediaPlayer.Player;

import com.google.android.exoplayer2.text.Cue;

/**
 * A Cue built from text alone, so every other Cue field keeps its default.
 */
public class TiMpSubtitleSegment extends Cue {
    public TiMpSubtitleSegment(CharSequence text) {
        super(text);
    }
}
