package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * The recordings of the user's set-top boxes, kept up to date by polling. A null stbId filter
 * means all boxes.
 */
public abstract class RecordingsCache {

    @NonNull
    public abstract ArrayList<Recording> recordingsForStbIdFilter(@Nullable String stbId);

    @NonNull
    public abstract RecordingsCacheStatus cacheStatusForStbIdFilter(@Nullable String stbId);

    /** Polls more often while set. */
    public abstract void useShortUpdateInterval(boolean shortInterval);
}
