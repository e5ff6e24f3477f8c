/*
 * Adapts either of two factory types to the adaptive-selection factory interface. It keeps the
 * factory as an Object along with a kind tag chosen by the constructor.
 * createAdaptiveTrackSelection switches on that tag to cast the factory back, then passes it, the
 * bandwidth meter and the definition to the matching builder.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.upstream.BandwidthMeter;

public final class AdaptiveSelectionFactoryAdapter
    implements TrackSelectionUtil.AdaptiveTrackSelectionFactory {

  public final Object factory;
  /**
   * 0 for the BufferSizeAdaptationBuilder$1 constructor and 1 for the TrackSelection.Factory one;
   * it decides which cast and builder are used below.
   */
  public final int kind;
  public final BandwidthMeter bandwidthMeter;

  public AdaptiveSelectionFactoryAdapter(BufferSizeAdaptationBuilder$1 factory, BandwidthMeter bandwidthMeter) {
    this.kind = 0;
    this.factory = factory;
    this.bandwidthMeter = bandwidthMeter;
  }

  public AdaptiveSelectionFactoryAdapter(TrackSelection.Factory factory, BandwidthMeter bandwidthMeter) {
    this.kind = 1;
    this.factory = factory;
    this.bandwidthMeter = bandwidthMeter;
  }

  @Override
  public TrackSelection createAdaptiveTrackSelection(TrackSelection.Definition definition) {
    switch (kind)
      {
      case 0:
        return BufferSizeAdaptationBuilder$1.a((BufferSizeAdaptationBuilder$1) this.factory, this.bandwidthMeter, definition);
      default:
        return this.createSelection(definition);
      }
  }

  private TrackSelection createSelection(TrackSelection.Definition definition) {
    return TrackSelectionFactoryUtil.createDefaultTrackSelection((TrackSelection.Factory) this.factory,
        this.bandwidthMeter, definition);
  }
}
