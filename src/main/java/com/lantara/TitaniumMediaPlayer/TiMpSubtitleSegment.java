package com.lantara.TitaniumMediaPlayer;

/**
 * The text of a Cue alone (Cue is final in the served ExoPlayer); TiMpSubtitleLayout makes the
 * Cue, so every other Cue field keeps its default.
 */
public class TiMpSubtitleSegment {
    public final CharSequence text;

    public TiMpSubtitleSegment(CharSequence text) {
        this.text = text;
    }
}
