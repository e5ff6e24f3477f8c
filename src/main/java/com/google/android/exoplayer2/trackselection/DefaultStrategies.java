/*
 * Gathers several small strategies in one class: bitrate estimation, a string predicate, cache-key
 * building and Sentry options setup, each delegating to a static helper. Only configure reads the
 * kind tag; the other methods act the same for every instance, so the shared constants differ only
 * in which configure branch they take.
 */
package com.google.android.exoplayer2.trackselection;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.cache.CacheKeyFactory;
import com.google.android.exoplayer2.upstream.cache.CacheUtil;
import com.google.android.exoplayer2.upstream.e_2;
import com.google.android.exoplayer2.util.Predicate;

import io.sentry.Sentry;
import io.sentry.SentryOptions;
import io.sentry.android.core.SentryAndroid;
import io.sentry.android.core.SentryAndroidOptions;

import java.util.List;

public final class DefaultStrategies implements
    TrackBitrateEstimator, Predicate, CacheKeyFactory, Sentry.OptionsConfiguration {

  public final int kind;

  public static final DefaultStrategies DEFAULT_INSTANCE = new DefaultStrategies(0);

  public static final DefaultStrategies ALT_INSTANCE_1 = new DefaultStrategies(1);
  public static final DefaultStrategies ALT_INSTANCE_2 = new DefaultStrategies(2);

  public static final DefaultStrategies SENTRY_INSTANCE = new DefaultStrategies(3);
  public static final DefaultStrategies ALT_INSTANCE_4 = new DefaultStrategies(4);

  @Override
  public int[] getBitrates(
      Format[] formats,
      List queue,
      MediaChunkIterator[] mediaChunkIterators,
      int[] formatIndices) {
    // The queue and chunk iterators are ignored; bitrates come only from the formats selected by
    // formatIndices.
    return TrackSelectionUtil.getFormatBitrates(formats, formatIndices);
  }

  @Override
  public String buildCacheKey(DataSpec dataSpec) {
    return CacheUtil.b(dataSpec);
  }

  public DefaultStrategies(int kind) {
    this.kind = kind;
  }

  @Override
  public boolean evaluate(Object object) {
    // The object is cast to String, so any other type throws ClassCastException.
    return e_2.a((String) object);
  }

  @Override
  public void configure(SentryOptions sentryAndroidOptions) {
    // Only kind 3 takes the first branch; every other kind, including 0, 1 and 2, casts the
    // options to SentryAndroidOptions.
    switch (kind)
      {
      case 3:
        Sentry.b(sentryAndroidOptions);
        break;
      case 4:
      default:
        SentryAndroid.a((SentryAndroidOptions) sentryAndroidOptions);
        break;
      }
  }
}
