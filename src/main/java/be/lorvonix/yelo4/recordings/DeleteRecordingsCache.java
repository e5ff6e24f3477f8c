package be.lorvonix.yelo4.recordings;

import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.RecordingsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A cache to save which recordings are being deleted.
 */
public final class DeleteRecordingsCache {

    /**
     * Writers lock on this list itself, so other code that changes it should hold the same lock.
     * Marking twice adds duplicates, and removeAll drops every entry equal to a given recording.
     */
    public static final List<Recording> recordings = new ArrayList<>();

    /**
     * Marks the specified recordings as being deleted.
     *
     * @param recordings The recordings that are being deleted.
     */
    public static void markRecordingsAsBeingDeleted(final List<Recording> recordings) {
        synchronized (DeleteRecordingsCache.recordings) {
            DeleteRecordingsCache.recordings.addAll(recordings);
        }
    }

    /**
     * Unmark the specified recordings as being deleted.
     *
     * @param recordings The recordings that have finished deleting (or have failed to do so).
     */
    public static void unmarkRecordingsAsBeingDeleted(final List<Recording> recordings) {
        synchronized (DeleteRecordingsCache.recordings) {
            DeleteRecordingsCache.recordings.removeAll(recordings);
        }
    }

    /**
     * Check whether the specified recording is being deleted.
     *
     * @param recording The recording to check.
     * @return {@code true} if the recording is being deleted, {@code false} otherwise.
     */
    public static boolean isMarkedAsDeleted(final Recording recording) {
        // Matches by RecordingsHelper.getCridImiid, so a different Recording instance for the same
        // item counts as marked. Two null ids also match under Objects.equals.
        synchronized (recordings) {
            for (Recording r : recordings)
                if (Objects.equals(RecordingsHelper.getCridImiid(r), RecordingsHelper.getCridImiid(recording))) return true;
        }
        return false;
    }
}
