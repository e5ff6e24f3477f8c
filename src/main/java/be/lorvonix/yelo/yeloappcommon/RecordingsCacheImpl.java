/*
 * Keeps the latest recordings in memory and refreshes them from a background thread that the
 * constructor starts. The thread loads once, waits 30 or 300 seconds or until it is woken, and
 * loads again, until it is interrupted. A successful load swaps in a new list, the unreachable box
 * ids and the status; a failed load sets only the status. Listeners are notified after every load,
 * failed or not. Readers don't wait on a load: they filter the current list, or derive a per-box
 * status from the failed ids and the device handler's boxes. RecordingsHandlerImpl also calls load
 * directly after each change.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Java core behind {@link RecordingsCache}: the recordings of the user's set-top boxes from the
 * backend, asked again every poll interval; each answer is announced as "NotifyRecordingsUpdated".
 */
final class RecordingsCacheImpl extends RecordingsCache {
    /**
     * Five minutes between loads normally; SHORT_INTERVAL_MS gives 30 seconds while a screen asks
     * for it.
     */
    private static final long LONG_INTERVAL_MS = 300_000;
    private static final long SHORT_INTERVAL_MS = 30_000;

    /**
     * The monitor the polling thread waits on; useShortUpdateInterval notifies it to force an
     * early load.
     */
    private final Object mWake = new Object();
    private volatile boolean mShortInterval;
    /**
     * Replaced as a whole on each good load and never changed afterwards, so readers iterating it
     * see one consistent list.
     */
    private volatile ArrayList<Recording> mRecordings = new ArrayList<>();
    /**
     * Stays LOADING until the first load ends; after that it is LOADED or FAILED.
     */
    private volatile RecordingsCacheStatus mStatus = RecordingsCacheStatus.LOADING;
    /** The boxes the backend could not reach at the last load. */
    private volatile ArrayList<String> mFailedStbIds = new ArrayList<>();

    RecordingsCacheImpl() {
        Core.background("recordings", new Runnable() {
            @Override
            public void run() {
                while (true) {
                    load();
                    synchronized (mWake) {
                        try {
                            // The timeout is read when each wait starts, so switching back to the
                            // long interval takes effect only after the current wait.
                            mWake.wait(mShortInterval ? SHORT_INTERVAL_MS : LONG_INTERVAL_MS);
                        } catch (InterruptedException e) {
                            // An interrupt ends the polling thread for good.
                            return;
                        }
                    }
                }
            }
        });
    }

    /** Asks the backend for the recordings now (on a worker thread) and announces the answer. */
    void load() {
        try {
            ArrayList<Recording> recordings = new ArrayList<>();
            JsonObject answer = SessionLookupImpl.authorizedGet(YeloBackend.getApiBaseUrl() + "v1/recordings", true)
                    .getAsJsonObject();
            for (JsonElement e : answer.getAsJsonArray("recordings")) {
                recordings.add(recording(e.getAsJsonObject()));
            }
            // On a Core.Failure none of these three assignments run, so the previous list and
            // failed ids stay in place while the status turns FAILED.
            mFailedStbIds = Core.strings(answer.get("failedStbIds"));
            mRecordings = recordings;
            mStatus = RecordingsCacheStatus.LOADED;
        } catch (Core.Failure f) {
            mStatus = RecordingsCacheStatus.FAILED;
        }
        // Sent after every attempt, good or failed, from whichever thread called load.
        YeloApi.instance().getNotificationCenter().notify("NotifyRecordingsUpdated", new HashMap<String, String>());
    }

    @Nullable
    private static Date date(JsonObject o, String key) {
        String value = Core.string(o, key);
        // Values are parsed as ISO-8601 instants; a missing key gives null.
        return value == null ? null : Date.from(Instant.parse(value));
    }

    static Recording recording(JsonObject o) {
        // A non-null state must be the exact name of a constant, since valueOf throws
        // IllegalArgumentException otherwise.
        String state = Core.string(o, "recordingState");
        return new Recording(Core.string(o, "recordingId"), Core.string(o, "eventPvrId"), Core.string(o, "eventCrid"),
                Core.string(o, "eventImiid"), date(o, "eventPrintedStartTime"), Core.integer(o, "eventDuration"),
                Core.string(o, "eventTitle"), Core.string(o, "eventSeriesCrid"), Core.string(o, "eventSeriesId"),
                Core.string(o, "eventLegacyMasterId"), Core.integer(o, "recordBeforeMargin"), Core.integer(o, "recordAfterMargin"),
                Core.string(o, "recordRate"), Core.string(o, "recordProtect"), Core.string(o, "recordKeep"),
                Core.string(o, "eventChannel"), date(o, "recordingStartTime"), date(o, "recordingEndTime"),
                Core.integer(o, "bookmark"), state == null ? null : RecordingRecordingState.valueOf(state),
                Core.string(o, "stbId"));
    }

    @NonNull
    @Override
    public ArrayList<Recording> recordingsForStbIdFilter(@Nullable String stbId) {
        ArrayList<Recording> out = new ArrayList<>();
        for (Recording r : mRecordings) {
            // A null filter keeps every recording. Each call returns a new list, so callers may
            // change it.
            if (stbId == null || stbId.equals(r.getStbId())) out.add(r);
        }
        return out;
    }

    @NonNull
    @Override
    public RecordingsCacheStatus cacheStatusForStbIdFilter(@Nullable String stbId) {
        // Until a load succeeds, every filter reports the global LOADING or FAILED status.
        if (mStatus != RecordingsCacheStatus.LOADED) return mStatus;
        // One box fails when it can't be reached; all of them when none of the user's boxes can.
        if (stbId != null) return mFailedStbIds.contains(stbId) ? RecordingsCacheStatus.FAILED : mStatus;
        ArrayList<Stb> stbs = Device.createDeviceHandler().stbs();
        // Example: with failed ids [a] and boxes a and b, this returns LOADED because b was
        // reached; with only box a it returns FAILED.
        for (Stb stb : stbs) {
            if (!mFailedStbIds.contains(stb.getStbId())) return mStatus;
        }
        // With no boxes known, the loop never runs and the status stays LOADED.
        return stbs.isEmpty() ? mStatus : RecordingsCacheStatus.FAILED;
    }

    @Override
    public void useShortUpdateInterval(boolean shortInterval) {
        // A screen that asks for the short interval shows the recordings: they are asked for now.
        mShortInterval = shortInterval;
        if (shortInterval) {
            synchronized (mWake) {
                mWake.notifyAll();
            }
        }
    }
}
