/*
 * Answers recording queries from the cached recordings or from a recordings handler, filtering by
 * start time, state, series or PVR id and sorting with the comparators defined here. The planned,
 * recorded, CRID and PVR-id list queries drop recordings that are marked in the delete cache. A
 * static set of recording ids tracks which recordings are being changed. Callers add an id with
 * setRecordingBeingChanged, check it with getRecordingBeingChanged, and clear it with
 * removeRecordingBeingChanged.
 */
package be.lorvonix.YeloCore.recordings;

import android.text.TextUtils;

import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.RecordingRecordingState;
import be.lorvonix.yelo.yeloappcommon.Recordings;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo4.recordings.DeleteRecordingsCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class RecordingsService {

    private static final String TAG = "RecordingsService";
    /**
     * Shared by all callers. An id stays marked until removeRecordingBeingChanged is called for
     * it, because nothing else here clears the set.
     */
    private static Set<String> mRecordingsBeingChanged = new HashSet<>();

    public static boolean getRecordingBeingChanged(String rid) {
        final boolean contains = mRecordingsBeingChanged.contains(rid);
        return contains;
    }

    /**
     * Keeps only future recordings. Anything whose planned start is before now is dropped, as are
     * the follow-up states and recordings marked as deleted, and the rest are ordered earliest
     * first.
     */
    public static ArrayList<Recording> plannedRecordingsForStbIdFilter(final String stbIdFilter) {
        final Date now = new Date();
        final ArrayList<Recording> cachedRecordings = Recordings.cache().recordingsForStbIdFilter(stbIdFilter);
        // Iterates from the end, so a removal does not shift entries that have not been visited
        // yet.
        for (int i = cachedRecordings.size()-1; i >= 0; i--) {
            final Recording recording = cachedRecordings.get(i);
            final RecordingRecordingState state = recording.getRecordingState();
            final Date plannedStart = be.lorvonix.yelo.yeloappcommon.RecordingsHelper.plannedStartTimeForRecording(recording);
            if (plannedStart.before(now)) {
                cachedRecordings.remove(i);
            } else {
                // followup states are not included
                if (state != null && (state.equals(RecordingRecordingState.TN_INCOMPLETE)
                        || state.equals(RecordingRecordingState.TN_FAILED)
                        || state.equals(RecordingRecordingState.TN_COMPLETED))) {
                    cachedRecordings.remove(i);
                    continue;
                }
                if (DeleteRecordingsCache.isMarkedAsDeleted(recording)){
                    cachedRecordings.remove(i);
                }
            }
        }
        Collections.sort(cachedRecordings, new RecordingStarttimeComparator());
        return cachedRecordings;
    }

    /**
     * Keeps recordings whose planned start is not after now, newest first. A start exactly equal
     * to now passes both this filter and the planned one, so such a recording appears in both
     * lists.
     */
    public static ArrayList<Recording> recordedRecordingsForStbIdFilter(final String stbIdFilter) {
        final Date now = new Date();
        final ArrayList<Recording> cachedRecordings = Recordings.cache().recordingsForStbIdFilter(stbIdFilter);
        for (int i = cachedRecordings.size()-1; i >= 0; i--) {
            final Recording recording = cachedRecordings.get(i);
            final Date plannedStart = be.lorvonix.yelo.yeloappcommon.RecordingsHelper.plannedStartTimeForRecording(recording);
            if (plannedStart.after(now)) {
                cachedRecordings.remove(i);
            } else {
                if (DeleteRecordingsCache.isMarkedAsDeleted(recording)){
                    cachedRecordings.remove(i);
                }
            }
        }
        Collections.sort(cachedRecordings, new RecordingInverseStarttimeComparator());
        return cachedRecordings;
    }

    /**
     * The list is sorted by descending state priority, so this returns the most important match,
     * or null when there is none.
     */
    public static Recording recordingByEventPvrId(final String pvrId) {
        final ArrayList<Recording> recordings = recordingsByEventPvrId(pvrId);
        if (recordings.size() > 0) {
            return recordings.get(0);
        }
        return null;
    }

    /**
     * Matches on series CRID across the cache by passing a null STB filter, and an empty id
     * returns an empty list. No delete-cache check is made here, unlike recordingsByCrid.
     */
    public static ArrayList<Recording> recordingBySeriesCrid(final String seriesCrid) {
        final ArrayList<Recording> result = new ArrayList<>();

        if (TextUtils.isEmpty(seriesCrid)) {
            return result;
        }

        final ArrayList<Recording> recordings = Recordings.cache().recordingsForStbIdFilter(null);
        for (Recording recording : recordings) {
            if (!TextUtils.isEmpty(recording.getEventSeriesCrid()) && recording.getEventSeriesCrid().equals(seriesCrid)) {
                result.add(recording);
            }
        }
        Collections.sort(result, new ImportanceComparator());
        return result;
    }

    /**
     * Returns an empty list only when both codes are empty. Otherwise a recording matches if its
     * non-empty legacy master id equals either code, so one empty code simply never matches.
     */
    public static ArrayList<Recording> recordingBySeriesMMCode(final String mmCode, final String backupMMCode) {

        final ArrayList<Recording> result = new ArrayList<>();

        if (TextUtils.isEmpty(mmCode) && TextUtils.isEmpty(backupMMCode)) {
            return result;
        }

        final ArrayList<Recording> recordings = Recordings.cache().recordingsForStbIdFilter(null);
        for (Recording recording : recordings) {
            if ( (!TextUtils.isEmpty(recording.getEventLegacyMasterId()) && recording.getEventLegacyMasterId().equals(mmCode)) ||
                    (!TextUtils.isEmpty(recording.getEventLegacyMasterId()) && recording.getEventLegacyMasterId().equals(backupMMCode))) {
                result.add(recording);
            }
        }

        Collections.sort(result, new ImportanceComparator());
        return result;
    }

    /**
     * Results keep the handler's order; unlike the PVR-id lookup, they are not sorted by
     * importance.
     */
    public static ArrayList<Recording> recordingsByCrid(final String crid) {
        final ArrayList<Recording> result = new ArrayList<>();

        if (crid == null) {
            return result;
        }

        final ArrayList<Recording> recordings = Recordings.createRecordingsHandler().recordingsForEventCrid(crid);
        for (Recording recording : recordings) {
            if (!DeleteRecordingsCache.isMarkedAsDeleted(recording)){
                result.add(recording);
            }
        }

        return result;
    }

    public static ArrayList<Recording> recordingsByEventPvrId(final String pvrId) {
        final ArrayList<Recording> result = new ArrayList<>();

        if (pvrId == null) {
            return result;
        }

        final ArrayList<Recording> recordings = Recordings.createRecordingsHandler().recordingsForEventPvrId(pvrId);
        for (Recording recording : recordings) {
            if (!DeleteRecordingsCache.isMarkedAsDeleted(recording)){
                result.add(recording);
            }
        }

        Collections.sort(result, new ImportanceComparator());
        return result;
    }

    public static void removeRecordingBeingChanged(String rid) {
        mRecordingsBeingChanged.remove(rid);
    }

    public static void setRecordingBeingChanged(String rid) {
        mRecordingsBeingChanged.add(rid);
    }

    /**
     * Subtracting lhs from rhs sorts higher priorities first. Priorities 2 and 5 give 5 - 2 = 3,
     * so the priority-5 recording comes before the priority-2 one.
     */
    public static class ImportanceComparator implements Comparator<Recording> {
        @Override
        public int compare(Recording lhs, Recording rhs) {
            final int importanceLhs = be.lorvonix.yelo.yeloappcommon.RecordingsHelper.statePriorityForRecording(lhs);
            final int importanceRhs = be.lorvonix.yelo.yeloappcommon.RecordingsHelper.statePriorityForRecording(rhs);

            int comparison = importanceRhs - importanceLhs;
            return comparison;
        }
    }

    public static class RecordingStarttimeComparator implements Comparator<Recording> {
        @Override
        public int compare(Recording lhs, Recording rhs) {
            return be.lorvonix.yelo.yeloappcommon.RecordingsHelper.plannedStartTimeForRecording(lhs).compareTo(be.lorvonix.yelo.yeloappcommon.RecordingsHelper.plannedStartTimeForRecording(rhs));
        }
    }

    public static class RecordingInverseStarttimeComparator implements Comparator<Recording> {
        @Override
        public int compare(Recording lhs, Recording rhs) {
            return be.lorvonix.yelo.yeloappcommon.RecordingsHelper.plannedStartTimeForRecording(rhs).compareTo(be.lorvonix.yelo.yeloappcommon.RecordingsHelper.plannedStartTimeForRecording(lhs));
        }
    }

    /**
     * Looks only in that box's cached recordings and returns the first PVR-id match in cache
     * order, with no importance sorting or delete-cache check. A null box or id yields null.
     */
    public static Recording recordingByEventPvrId(final String pvrId, final Stb stb) {
        if (stb == null || pvrId == null) {
            return null;
        }

        ArrayList<Recording> recordings = Recordings.cache().recordingsForStbIdFilter(stb.getStbId());
        if (recordings != null) {
            for (Recording r : recordings) {
                if (r.getEventPvrId() != null && r.getEventPvrId().equals(pvrId)) {
                    return r;
                }
            }
        }

        return null;
    }

    /**
     * Each id maps to its most important recording or to null, and repeated ids collapse into one
     * key. A null list yields an empty map.
     */
    public static HashMap<String, Recording> recordingsByEventPvrId(ArrayList<String> pvrIds) {
        final HashMap<String, Recording> recordings = new HashMap<>();

        if (pvrIds == null) {
            return recordings;
        }

        for (String pvrId : pvrIds) {
            recordings.put(pvrId, RecordingsService.recordingByEventPvrId(pvrId));
        }
        return recordings;
    }
}
