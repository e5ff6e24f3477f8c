/*
 * Presents a single cue, or none, as a subtitle whose only event is at time 0: the cue shows from
 * 0 onward and nothing shows before it.
 */
package com.google.android.exoplayer2.text.tx3g;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.util.Assertions;

import java.util.Collections;
import java.util.List;

/**
 * A {@link Subtitle} that contains at most one {@link Cue}.
 */
/* package */ final class CueSubtitle implements Subtitle {

  public static final CueSubtitle EMPTY = new CueSubtitle();

  private final List<Cue> cues;

  public CueSubtitle(Cue text) {
    cues = Collections.singletonList(text);
  }

  private CueSubtitle() {
    cues = Collections.emptyList();
  }

  @Override
  public int getEventTimeCount() {
    return 1;
  }

  @Override
  public long getEventTime(int index) {
    Assertions.checkArgument(index == 0);
    return 0;
  }

  @Override
  public int getNextEventTimeIndex(long timeUs) {
    // Before 0 the next event is index 0; from 0 onward no later event exists, so -1 is returned.
    return timeUs < 0 ? 0 : -1;
  }

  @Override
  public List<Cue> getCues(long timeUs) {
    return timeUs >= 0 ? cues : Collections.emptyList();
  }

}
