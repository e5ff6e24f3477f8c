/*
 * Static helpers that turn track selection definitions into selections through a
 * TrackSelection.Factory. For arrays, the factory is wrapped in an
 * AdaptiveSelectionFactoryAdapter, whose kind-1 path calls back into createDefaultTrackSelection
 * and then createTrackSelection for each definition.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class TrackSelectionFactoryUtil {

  public static TrackSelection[] createTrackSelections(
      TrackSelection.Factory trackSelectionFactory,
      TrackSelection.Definition[] definitions,
      BandwidthMeter bandwidthMeter) {
    return TrackSelectionUtil.createTrackSelectionsForDefinitions(
        definitions, new AdaptiveSelectionFactoryAdapter(trackSelectionFactory, bandwidthMeter));
  }

  public static TrackSelection createDefaultTrackSelection(
      TrackSelection.Factory trackSelectionFactory,
      BandwidthMeter bandwidthMeter,
      TrackSelection.Definition definition) {
    return createTrackSelection(trackSelectionFactory, bandwidthMeter, definition);
  }

  @Deprecated
  public static TrackSelection createFixedSelection(
      TrackSelection.Factory trackSelectionFactory,
      TrackGroup group,
      BandwidthMeter bandwidthMeter,
      int... tracks) {
    // Always throws, whatever the arguments.
    throw new UnsupportedOperationException();
  }

  public static TrackSelection createTrackSelection(
      TrackSelection.Factory trackSelectionFactory,
      BandwidthMeter bandwidthMeter,
      TrackSelection.Definition definition) {
    // Only the definition's group and tracks reach the factory, together with the bandwidth meter.
    return trackSelectionFactory.createTrackSelection(
        definition.group, bandwidthMeter, definition.tracks);
  }
}
