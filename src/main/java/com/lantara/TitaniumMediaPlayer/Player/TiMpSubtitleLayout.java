package com.lantara.TitaniumMediaPlayer.Player;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.ui.SubtitleView;

import java.util.ArrayList;
import java.util.List;

public class TiMpSubtitleLayout extends SubtitleView {
    @Override
    protected int computeHorizontalScrollExtent() {
        // Only delegates, so scrolling behaves exactly as in SubtitleView.
        return super.computeHorizontalScrollExtent();
    }

    public TiMpSubtitleLayout(Context context) {
        super(context);
    }

    public TiMpSubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null list throws NullPointerException in the loop. An empty list sets no cues, which
     * clears the view.
     */
    public void setSubtitles(List<TiMpSubtitleSegment> subtitleSegments) {
        List<Cue> cues = new ArrayList<>();
        for (TiMpSubtitleSegment seg: subtitleSegments){
            // Only the segment's text is carried over; every other Cue field takes its default.
            cues.add(new Cue(seg.text));
        }
        this.setCues(cues);
    }
}
