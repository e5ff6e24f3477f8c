/*
 * Sends recording changes to the backend and answers lookups from the recordings cache. Every
 * change goes through change, which posts a JSON body on a worker thread and reloads the cache on
 * that same thread. It then posts the outcome to the main thread and sends notifications. The
 * public methods differ only in the action name, the body and how they map the outcome onto their
 * delegate. The body is a full recording for create and update, and a list of recording ids
 * otherwise. stopAndCancelRecordings chains two changes, starting the second from the first one's
 * outcome.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

/**
 * Java core behind {@link RecordingsHandler}; its lookups read the recordings cache. A change is
 * sent to the backend on a worker thread; the cache is then loaded again, the delegate answers on
 * the main thread and "NotifyRecordingCreateFinished" / "NotifyRecordingEditFinished" announce it.
 */
final class RecordingsHandlerImpl extends RecordingsHandler {

    /**
     * A null action gives the bare collection URL, which create posts to; any other action is
     * appended as a path segment, e.g. stop gives v1/recordings/stop.
     */
    private static String url(String action) {
        return YeloBackend.getApiBaseUrl() + "v1/recordings" + (action == null ? "" : "/" + action);
    }

    @Nullable
    private static String iso(@Nullable Date date) {
        // Instant.toString gives the UTC ISO-8601 form that RecordingsCacheImpl.date reads back
        // with Instant.parse.
        return date == null ? null : date.toInstant().toString();
    }

    /** The recording as the backend takes it. */
    private static JsonObject json(Recording r) {
        // The recording id, recording times, bookmark and state are left out, and a null value is
        // added as JSON null rather than skipped.
        JsonObject o = new JsonObject();
        o.addProperty("stbId", r.getStbId());
        o.addProperty("eventPvrId", r.getEventPvrId());
        o.addProperty("eventCrid", r.getEventCrid());
        o.addProperty("eventImiid", r.getEventImiid());
        o.addProperty("eventTitle", r.getEventTitle());
        o.addProperty("eventChannel", r.getEventChannel());
        o.addProperty("eventPrintedStartTime", iso(r.getEventPrintedStartTime()));
        o.addProperty("eventDuration", r.getEventDuration());
        o.addProperty("eventSeriesCrid", r.getEventSeriesCrid());
        o.addProperty("eventSeriesId", r.getEventSeriesId());
        o.addProperty("eventLegacyMasterId", r.getEventLegacyMasterId());
        o.addProperty("recordBeforeMargin", r.getRecordBeforeMargin());
        o.addProperty("recordAfterMargin", r.getRecordAfterMargin());
        o.addProperty("recordRate", r.getRecordRate());
        o.addProperty("recordProtect", r.getRecordProtect());
        o.addProperty("recordKeep", r.getRecordKeep());
        return o;
    }

    private static JsonObject ids(ArrayList<Recording> recordings) {
        // Example: recordings with ids a and b give {"recordingIds":["a","b"]}, and an empty list
        // gives an empty array.
        JsonArray ids = new JsonArray();
        for (Recording r : recordings) ids.add(r.getRecordingId());
        JsonObject o = new JsonObject();
        o.add("recordingIds", ids);
        return o;
    }

    private static ArrayList<Recording> list(Recording... recordings) {
        // Copies into a resizable ArrayList, as the ArrayList parameters of the callers require.
        return new ArrayList<>(Arrays.asList(recordings));
    }

    /** What a change answers: the backend's body, or the errors of its failure. */
    private interface Outcome {
        /**
         * Every caller treats a null errors list as success.
         */
        void done(@Nullable JsonElement body, @Nullable ArrayList<Error> errors);
    }

    /**
     * Posts the body, loads the cache again, announces each recording as edited (when edit says
     * how) and hands the outcome to the main thread.
     */
    private static void change(final String action, final JsonObject body, final ArrayList<Recording> edited,
                               @Nullable final String editType, final Outcome outcome) {
        // Returns at once; the post, the reload and the notifications all run on a named
        // background thread.
        Core.background("recordings-" + action, new Runnable() {
            @Override
            public void run() {
                JsonElement answer = null;
                ArrayList<Error> errors = null;
                try {
                    // create posts to the bare URL, and the other actions use their name as the
                    // path.
                    answer = SessionLookupImpl.authorizedPost(url(action.equals("create") ? null : action), body);
                } catch (Core.Failure f) {
                    // Only Core.Failure is caught, and its errors become the outcome's failure.
                    errors = f.errors;
                }
                ((RecordingsCacheImpl) Recordings.cache()).load();
                // The cache was reloaded synchronously just above, even after a failed post, so
                // the delegate reads up-to-date recordings.
                final JsonElement result = answer;
                final ArrayList<Error> failure = errors;
                Core.post(new Runnable() {
                    @Override
                    public void run() {
                        outcome.done(result, failure);
                    }
                });
                // Notifications go out from the worker thread and may arrive before the main
                // thread has run the outcome.
                NotificationCenter center = YeloApi.instance().getNotificationCenter();
                // A null edit type marks a create, which sends one notification with no data.
                if (editType == null) {
                    center.notify("NotifyRecordingCreateFinished", new HashMap<String, String>());
                    return;
                }
                // Sends one notification per edited recording, carrying its id and the edit type;
                // an empty list sends none.
                for (Recording r : edited) {
                    HashMap<String, String> data = new HashMap<>();
                    data.put("NotifyRecordingId", r.getRecordingId());
                    data.put("NotifyRecordingEditType", editType);
                    center.notify("NotifyRecordingEditFinished", data);
                }
            }
        });
    }

    @Override
    public void createRecording(@NonNull final Recording recording, @Nullable final CreateRecordingDelegate delegate) {
        change("create", json(recording), list(recording), null, new Outcome() {
            @Override
            public void done(@Nullable JsonElement body, @Nullable ArrayList<Error> errors) {
                if (delegate == null) return;
                if (errors != null) {
                    delegate.onRecordingCreateFailure(RecordingsHandlerImpl.this, recording, errors);
                    return;
                }
                // On success, body is the backend's answer object, holding a recordings array and
                // a conflict flag.
                JsonObject answer = body.getAsJsonObject();
                // Uses the first recording the backend returns. If that array is empty, the sent
                // JSON is parsed back instead, so that Recording has no id, no recording times and
                // no state.
                Recording created = RecordingsCacheImpl.recording(answer.getAsJsonArray("recordings").size() > 0
                        ? answer.getAsJsonArray("recordings").get(0).getAsJsonObject() : json(recording));
                // A conflict still counts as created: the delegate gets the recording and a
                // ConflictsAdded error naming its title.
                if (answer.get("conflict").getAsBoolean()) {
                    delegate.onRecordingCreatedWithConflict(RecordingsHandlerImpl.this, created,
                            Core.errors("ConflictsAdded", recording.getEventTitle()));
                } else {
                    delegate.onRecordingCreateSuccess(RecordingsHandlerImpl.this, created);
                }
            }
        });
    }

    @Override
    public void updateRecording(@NonNull final Recording recording, @Nullable final UpdateRecordingDelegate delegate) {
        JsonObject body = json(recording);
        // Reuses ids to get the one-element recordingIds array, then adds the bookmark that json
        // leaves out.
        body.add("recordingIds", ids(list(recording)).get("recordingIds"));
        body.addProperty("bookmark", recording.getBookmark());
        change("update", body, list(recording), "NotifyRecordingEditTypeUpdate", new Outcome() {
            @Override
            public void done(@Nullable JsonElement body, @Nullable ArrayList<Error> errors) {
                if (delegate == null) return;
                // Both calls report the recording id rather than the Recording.
                if (errors == null) delegate.onRecordingUpdateSuccess(RecordingsHandlerImpl.this, recording.getRecordingId());
                else delegate.onRecordingUpdateFailure(RecordingsHandlerImpl.this, recording.getRecordingId(), errors);
            }
        });
    }

    /** One recording's change, answered by its delegate's success or failure. */
    private interface Single {
        void success();

        void failure(ArrayList<Error> errors);
    }

    private static void single(String action, Recording recording, String editType, final Single single) {
        // The body holds just this recording's id, and the same recording is the one target of the
        // edit notification.
        change(action, ids(list(recording)), list(recording), editType, new Outcome() {
            @Override
            public void done(@Nullable JsonElement body, @Nullable ArrayList<Error> errors) {
                if (errors == null) single.success();
                else single.failure(errors);
            }
        });
    }

    @Override
    public void cancelRecording(@NonNull final Recording recording, @Nullable final CancelRecordingDelegate delegate) {
        single("cancel", recording, "NotifyRecordingEditTypeCancel", new Single() {
            @Override
            public void success() {
                if (delegate != null) delegate.onRecordingCancelSuccess(RecordingsHandlerImpl.this, recording);
            }

            @Override
            public void failure(ArrayList<Error> errors) {
                if (delegate != null) delegate.onRecordingCancelFailure(RecordingsHandlerImpl.this, recording, errors);
            }
        });
    }

    @Override
    public void stopRecording(@NonNull final Recording recording, @Nullable final StopRecordingDelegate delegate) {
        single("stop", recording, "NotifyRecordingEditTypeStop", new Single() {
            @Override
            public void success() {
                if (delegate != null) delegate.onRecordingStopSuccess(RecordingsHandlerImpl.this, recording);
            }

            @Override
            public void failure(ArrayList<Error> errors) {
                if (delegate != null) delegate.onRecordingStopFailure(RecordingsHandlerImpl.this, recording, errors);
            }
        });
    }

    @Override
    public void stopAndCancelRecordings(@NonNull final ArrayList<Recording> toStop, @NonNull final ArrayList<Recording> toCancel, @Nullable final StopCancelRecordingsDelegate delegate) {
        // The ongoing ones stop first; the planned ones are cancelled once that went through.
        change("stop", ids(toStop), toStop, "NotifyRecordingEditTypeStop", new Outcome() {
            @Override
            public void done(@Nullable JsonElement body, @Nullable ArrayList<Error> errors) {
                // If the stop fails, the cancel is never posted, so toCancel gets no notification
                // and the delegate hears the stop errors.
                if (errors != null) {
                    if (delegate != null) delegate.onRecordingsStopCancelFailure(RecordingsHandlerImpl.this, errors);
                    return;
                }
                // Started from the main thread once the stop succeeded and the cache was reloaded;
                // the delegate's success means both posts went through.
                change("cancel", ids(toCancel), toCancel, "NotifyRecordingEditTypeCancel", new Outcome() {
                    @Override
                    public void done(@Nullable JsonElement body, @Nullable ArrayList<Error> errors) {
                        if (delegate == null) return;
                        if (errors == null) delegate.onRecordingsStopCancelSuccess(RecordingsHandlerImpl.this);
                        else delegate.onRecordingsStopCancelFailure(RecordingsHandlerImpl.this, errors);
                    }
                });
            }
        });
    }

    @Override
    public void deleteRecording(@NonNull final Recording recording, @Nullable final DeleteRecordingDelegate delegate) {
        single("delete", recording, "NotifyRecordingEditTypeDelete", new Single() {
            @Override
            public void success() {
                if (delegate != null) delegate.onRecordingDeleteSuccess(RecordingsHandlerImpl.this, recording);
            }

            @Override
            public void failure(ArrayList<Error> errors) {
                if (delegate != null) delegate.onRecordingDeleteFailure(RecordingsHandlerImpl.this, recording, errors);
            }
        });
    }

    @Override
    public void deleteRecordings(@NonNull ArrayList<Recording> recordings, @Nullable final DeleteRecordingsDelegate delegate) {
        // All recordings go in one post, so a single failure is reported for the whole list.
        change("delete", ids(recordings), recordings, "NotifyRecordingEditTypeDelete", new Outcome() {
            @Override
            public void done(@Nullable JsonElement body, @Nullable ArrayList<Error> errors) {
                if (delegate == null) return;
                if (errors == null) delegate.onRecordingsDeleteSuccess(RecordingsHandlerImpl.this);
                else delegate.onRecordingsDeleteFailure(RecordingsHandlerImpl.this, errors);
            }
        });
    }

    @Override
    public void deleteRecordingsGroup(@NonNull ArrayList<Recording> recordings) {
        // Makes the same post and sends the same notifications as deleteRecordings, with no
        // delegate to call back.
        deleteRecordings(recordings, null);
    }

    @Nullable
    @Override
    public Recording recordingWithId(@NonNull String recordingId) {
        // Scans a fresh copy of all cached recordings and returns the first whose id matches;
        // before the cache's first successful load it returns null.
        for (Recording r : Recordings.cache().recordingsForStbIdFilter(null)) {
            if (recordingId.equals(r.getRecordingId())) return r;
        }
        return null;
    }

    @NonNull
    @Override
    public ArrayList<Recording> recordingsForEventCrid(@NonNull String eventCrid) {
        ArrayList<Recording> out = new ArrayList<>();
        // An exact, case-sensitive match; the order follows the cache.
        for (Recording r : Recordings.cache().recordingsForStbIdFilter(null)) {
            if (eventCrid.equals(r.getEventCrid())) out.add(r);
        }
        return out;
    }

    @NonNull
    @Override
    public ArrayList<Recording> recordingsForEventPvrId(@NonNull String eventPvrId) {
        ArrayList<Recording> out = new ArrayList<>();
        for (Recording r : Recordings.cache().recordingsForStbIdFilter(null)) {
            // The same scan as recordingsForEventCrid, on the event PVR id.
            if (eventPvrId.equals(r.getEventPvrId())) out.add(r);
        }
        return out;
    }
}
