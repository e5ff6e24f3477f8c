/*
 * Static entry point that forwards to DiscoverServiceImpl, which blocks on the backend request.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** Gives the discover page's content. */
public abstract class DiscoverService {

    @Nullable
    public static Discover getDiscoverForSegment(@Nullable String segmentName) {
        return DiscoverServiceImpl.getDiscoverForSegment(segmentName);
    }
}
