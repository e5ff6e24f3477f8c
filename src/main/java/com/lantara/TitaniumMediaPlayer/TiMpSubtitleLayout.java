/*
 * Shows subtitle text through an ExoPlayer SubtitleView that fills this FrameLayout. setSubtitles
 * turns each segment's text into a Cue with default placement and then hands the whole list to the
 * view at once.
 */
package com.lantara.TitaniumMediaPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.ui.SubtitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * SubtitleView is final in the served ExoPlayer, so this layout holds one that fills it.
 */
public class TiMpSubtitleLayout extends FrameLayout {
    private final SubtitleView subtitleView;

    @Override
    protected int computeHorizontalScrollExtent() {
        // Only delegates, so scrolling behaves exactly as in FrameLayout.
        return super.computeHorizontalScrollExtent();
    }

    public TiMpSubtitleLayout(Context context) {
        this(context, null);
    }

    public TiMpSubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        subtitleView = new SubtitleView(context);
        // MATCH_PARENT in both directions makes the subtitle view cover the entire layout.
        addView(subtitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSubtitles(List<TiMpSubtitleSegment> subtitleSegments) throws TiMPPlayerException {
        // An empty segment list yields no cues. A null list throws in the loop below.
        List<Cue> cues = new ArrayList<>();
        for (TiMpSubtitleSegment seg: subtitleSegments){
            cues.add(new Cue(seg.text));
        }
        subtitleView.setCues(cues);
    }
}
