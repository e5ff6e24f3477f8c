/*
 * Collapses a list of recordings into one survivor per group and records what was folded away in a
 * caller-supplied map keyed by recording id. groupRecordings compares every pair in a copy of the
 * list. Pairs that share a legacy master id, or that both lack one, are merged when their PVR ids
 * also match. Pairs that share a master id are also merged when their PVR ids differ. The shared
 * state-priority helper decides which of two PVR-matched recordings survives, and episodesMap is
 * changed in place.
 */
package be.lorvonix.YeloCore.recordings;

import androidx.annotation.NonNull;

import be.lorvonix.yelo.yeloappcommon.Recording;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RecordingsHelper {

    /**
     * Returns null for a null list; otherwise the input list is left untouched because all
     * removals happen on a copy. Example: A and B share master id M and PVR id P, and A has
     * priority 3 while B has priority 1. A survives, the result is [A], and the map gains A → [B]
     * and B → an empty list.
     */
    public static List<Recording> groupRecordings(final List<Recording> recordings, @NonNull final Map<String, List<Recording>> episodesMap) {
        if (null == recordings) {
            return null;
        }
        final List<Recording> recordingsArray = new ArrayList<>(recordings);

        // Both loops walk backwards, so removing index j does not shift the entries at lower
        // indices that are still to be visited.
        for (int i = recordingsArray.size() - 1; i >= 0; i--) {
            for (int j = recordingsArray.size() - 1; j > i; j--) {
                final Recording recordingOuter = recordingsArray.get(i);
                final Recording recordingInner = recordingsArray.get(j);

                final boolean matchesMasterId = recordingOuter.getEventLegacyMasterId() != null && recordingOuter.getEventLegacyMasterId().equals(recordingInner.getEventLegacyMasterId());
                final boolean matchesPvrId = (recordingOuter.getEventPvrId() != null
                        && !recordingOuter.getEventPvrId().isEmpty())
                        && recordingOuter.getEventPvrId().equals(recordingInner.getEventPvrId());
                boolean bothLegacyMasterIdsAreNull = recordingOuter.getEventLegacyMasterId() == null && recordingInner.getEventLegacyMasterId() == null;
                // When the master ids differ, or only one side has one, the pair is left as it is.
                if (matchesMasterId || bothLegacyMasterIdsAreNull) {
                    if (matchesPvrId) {

                        // A strictly higher priority keeps the outer recording. On a tie the inner
                        // one survives and the outer one is removed. The dropped recording's own
                        // collected episodes are appended to the survivor, so nested groups
                        // flatten into one list.
                        if (be.lorvonix.yelo.yeloappcommon.RecordingsHelper.statePriorityForRecording(recordingOuter) > be.lorvonix.yelo.yeloappcommon.RecordingsHelper.statePriorityForRecording(recordingInner)) {
                            List<Recording> innerEpisodes = episodesMap.get(recordingOuter.getRecordingId());
                            if (innerEpisodes == null) {
                                innerEpisodes = new ArrayList<>();
                                episodesMap.put(recordingOuter.getRecordingId(), innerEpisodes);
                            }
                            innerEpisodes.add(recordingInner);

                            // Creates an empty entry even for the recording being dropped, so
                            // every recording that took part in a merge ends up with a key in the
                            // map.
                            List<Recording> innerEpisodes2 = episodesMap.get(recordingInner.getRecordingId());
                            if (innerEpisodes2 == null) {
                                innerEpisodes2 = new ArrayList<>();
                                episodesMap.put(recordingInner.getRecordingId(), innerEpisodes2);
                            }
                            if (innerEpisodes2.size() > 0) {
                                innerEpisodes.addAll(innerEpisodes2);
                            }

                            recordingsArray.remove(j);
                        } else {
                            List<Recording> innerEpisodes = episodesMap.get(recordingInner.getRecordingId());
                            if (innerEpisodes == null) {
                                innerEpisodes = new ArrayList<>();
                                episodesMap.put(recordingInner.getRecordingId(), innerEpisodes);
                            }
                            innerEpisodes.add(recordingOuter);

                            List<Recording> innerEpisodes2 = episodesMap.get(recordingOuter.getRecordingId());
                            if (innerEpisodes2 == null) {
                                innerEpisodes2 = new ArrayList<>();
                                episodesMap.put(recordingOuter.getRecordingId(), innerEpisodes2);
                            }
                            if (innerEpisodes2.size() > 0) {
                                innerEpisodes.addAll(innerEpisodes2);
                            }

                            recordingsArray.remove(i);
                        }
                    } else if (matchesMasterId) {
                        List<Recording> innerEpisodes = episodesMap.get(recordingOuter.getRecordingId());
                        if (innerEpisodes == null) {
                            innerEpisodes = new ArrayList<>();
                            episodesMap.put(recordingOuter.getRecordingId(), innerEpisodes);
                        }
                        innerEpisodes.add(recordingInner);

                        List<Recording> innerEpisodes2 = episodesMap.get(recordingInner.getRecordingId());
                        if (innerEpisodes2 == null) {
                            innerEpisodes2 = new ArrayList<>();
                            episodesMap.put(recordingInner.getRecordingId(), innerEpisodes2);
                        }
                        if (innerEpisodes2.size() > 0) {
                            innerEpisodes.addAll(innerEpisodes2);
                        }

                        recordingsArray.remove(j);
                    }
                }
            }
        }
        return recordingsArray;
    }
}
