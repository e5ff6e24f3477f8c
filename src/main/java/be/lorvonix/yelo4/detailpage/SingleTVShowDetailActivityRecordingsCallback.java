package be.lorvonix.yelo4.detailpage;

/**
 * Told when the recordings of a single show's page were reloaded; the page then refreshes its
 * recording views, whether or not anything changed.
 */
public final class SingleTVShowDetailActivityRecordingsCallback {
    public final SingleTVShowDetailActivity activity;

    public SingleTVShowDetailActivityRecordingsCallback(SingleTVShowDetailActivity activity) {
        this.activity = activity;
    }

    public static void onRecordingsFinished(SingleTVShowDetailActivityRecordingsCallback callback, boolean success) {
        callback.activity.refreshRecordingViews();
    }
}
