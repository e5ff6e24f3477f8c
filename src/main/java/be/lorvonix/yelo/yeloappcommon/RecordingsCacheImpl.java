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
    private static final long LONG_INTERVAL_MS = 300_000;
    private static final long SHORT_INTERVAL_MS = 30_000;

    private final Object mWake = new Object();
    private volatile boolean mShortInterval;
    private volatile ArrayList<Recording> mRecordings = new ArrayList<>();
    private volatile RecordingsCacheStatus mStatus = RecordingsCacheStatus.LOADING;

    RecordingsCacheImpl() {
        Core.background("recordings", new Runnable() {
            @Override
            public void run() {
                while (true) {
                    load();
                    synchronized (mWake) {
                        try {
                            mWake.wait(mShortInterval ? SHORT_INTERVAL_MS : LONG_INTERVAL_MS);
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                }
            }
        });
    }

    private void load() {
        try {
            ArrayList<Recording> recordings = new ArrayList<>();
            for (JsonElement e : SessionLookupImpl.authorizedGet(YeloBackend.getApiBaseUrl() + "v1/recordings", true)
                    .getAsJsonObject().getAsJsonArray("recordings")) {
                recordings.add(recording(e.getAsJsonObject()));
            }
            mRecordings = recordings;
            mStatus = RecordingsCacheStatus.LOADED;
        } catch (Core.Failure f) {
            mStatus = RecordingsCacheStatus.FAILED;
        }
        YeloApi.instance().getNotificationCenter().notify("NotifyRecordingsUpdated", new HashMap<String, String>());
    }

    @Nullable
    private static Date date(JsonObject o, String key) {
        String value = Core.string(o, key);
        return value == null ? null : Date.from(Instant.parse(value));
    }

    @Nullable
    private static Integer integer(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : null;
    }

    static Recording recording(JsonObject o) {
        String state = Core.string(o, "recordingState");
        return new Recording(Core.string(o, "recordingId"), Core.string(o, "eventPvrId"), Core.string(o, "eventCrid"),
                Core.string(o, "eventImiid"), date(o, "eventPrintedStartTime"), integer(o, "eventDuration"),
                Core.string(o, "eventTitle"), Core.string(o, "eventSeriesCrid"), Core.string(o, "eventSeriesId"),
                Core.string(o, "eventLegacyMasterId"), integer(o, "recordBeforeMargin"), integer(o, "recordAfterMargin"),
                Core.string(o, "recordRate"), Core.string(o, "recordProtect"), Core.string(o, "recordKeep"),
                Core.string(o, "eventChannel"), date(o, "recordingStartTime"), date(o, "recordingEndTime"),
                integer(o, "bookmark"), state == null ? null : RecordingRecordingState.valueOf(state),
                Core.string(o, "stbId"));
    }

    @NonNull
    @Override
    public ArrayList<Recording> recordingsForStbIdFilter(@Nullable String stbId) {
        ArrayList<Recording> out = new ArrayList<>();
        for (Recording r : mRecordings) {
            if (stbId == null || stbId.equals(r.getStbId())) out.add(r);
        }
        return out;
    }

    @NonNull
    @Override
    public RecordingsCacheStatus cacheStatusForStbIdFilter(@Nullable String stbId) {
        return mStatus;
    }

    @Override
    public void useShortUpdateInterval(boolean shortInterval) {
        boolean sooner = shortInterval && !mShortInterval;
        mShortInterval = shortInterval;
        if (sooner) {
            synchronized (mWake) {
                mWake.notifyAll();
            }
        }
    }
}
