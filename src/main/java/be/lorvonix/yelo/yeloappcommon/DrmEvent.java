/*
 * Builder for a DRM client event: each setter records one value and returns the builder so calls
 * chain, and submit hands the event on and reports the outcome as a boolean.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.Nullable;

/** Chainable client event for a DRM problem; submit queues it. */
public abstract class DrmEvent {
    /**
     * Returns what the event queue reports.
     */
    public abstract boolean submit();

    @Nullable
    public abstract DrmEvent description(@Nullable String value);

    @Nullable
    public abstract DrmEvent error(@Nullable String value);

    @Nullable
    public abstract DrmEvent manifest(@Nullable String value);

    @Nullable
    public abstract DrmEvent playerVersion(@Nullable String value);

    @Nullable
    public abstract DrmEvent drmVersion(@Nullable String value);
}
