package be.lorvonix.yelo4.detailpage;

/**
 * Told when the recordings of a series page were reloaded; the page then updates its recording
 * state.
 */
public final class SeriesBroadcastDetailActivityRecordingsCallback {
    public final SeriesBroadcastDetailActivity activity;

    public SeriesBroadcastDetailActivityRecordingsCallback(SeriesBroadcastDetailActivity activity) {
        this.activity = activity;
    }

    public static void onRecordingsFinished(SeriesBroadcastDetailActivityRecordingsCallback callback, boolean success) {
        callback.activity.applyRecordingsState(success);
    }
}
