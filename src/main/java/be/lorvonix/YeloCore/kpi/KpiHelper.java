package be.lorvonix.YeloCore.kpi;

@SuppressWarnings("WeakerAccess")
public final class KpiHelper {
    private static final String TAG = KpiHelper.class.getSimpleName();

    // In case there is a change in the playback method for the KPI, that change should be set here.
    private static PlaybackMethod mPlaybackMethod = PlaybackMethod.UNKNOWN;

    /**
     * Never returns null: a null passed to setPlaybackMethod reads back as UNKNOWN.
     */
    public static PlaybackMethod getPlaybackMethod() {
        if (mPlaybackMethod == null) {
            return PlaybackMethod.UNKNOWN;
        }

        return mPlaybackMethod;
    }

    public static void setPlaybackMethod(PlaybackMethod playbackMethod) {
        mPlaybackMethod = playbackMethod;
    }
}
