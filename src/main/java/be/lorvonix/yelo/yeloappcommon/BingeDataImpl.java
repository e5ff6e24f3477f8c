package be.lorvonix.yelo.yeloappcommon;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Java core behind {@link BingeData}: what follows a stream and when to offer it. A VOD episode is
 * followed by the next episode of its series (by season and episode), a replay by the next
 * broadcast of its channel while that one can be replayed. The end credits are the last part of
 * the stream, the first, second or third "player.bingeViewTimeBeforeEnd" (ms) for a stream under
 * half an hour, under an hour or longer; the binge view is forced for its first
 * "player.bingeViewDisplayDuration" ms. The next episode plays by itself until
 * "player.bingeViewConsecutiveEpisodes" have followed each other; then the user is asked.
 */
final class BingeDataImpl extends BingeData {
    private final Vod nextVod;
    private final EpgBroadcast nextBroadcast;
    private final int consecutive;
    private final long duration;
    private final BingeViewModel viewModel;

    private BingeDataImpl(Vod nextVod, EpgBroadcast nextBroadcast, int consecutive, long duration) {
        this.nextVod = nextVod;
        this.nextBroadcast = nextBroadcast;
        this.consecutive = consecutive;
        this.duration = duration;
        this.viewModel = nextVod != null ? new BingeViewModel(nextVod.getTitle(), episode(nextVod), nextVod.getImageposter())
                : nextBroadcast != null ? new BingeViewModel(nextBroadcast.getTitle(), "",
                nextBroadcast.getImage() == null ? "" : nextBroadcast.getImage()) : null;
    }

    private static String episode(Vod vod) {
        return vod.getSeriesseason() == null || vod.getSeriesepisode() == null ? ""
                : "S" + vod.getSeriesseason() + " E" + vod.getSeriesepisode();
    }

    private static void deliver(final BingeDataDelegate delegate, final BingeData data) {
        if (delegate != null) Core.post(() -> delegate.dataLoaded(data));
    }

    public static void createForEpg(final EpgBroadcast broadcast, final BingeDataDelegate delegate) {
        Core.background("BingeData", () -> {
            EpgChannel channel = broadcast.getChannelid() == null ? null : EpgImpl.getChannel(broadcast.getChannelid());
            EpgBroadcast next = null;
            try {
                next = channel == null ? null : EpgImpl.getBroadcastForChannelAtTime(channel, broadcast.getEndtime());
            } catch (Core.Failure ignored) {
                // no schedule: nothing follows
            }
            if (next != null && !EpgImpl.isReplayOTT(next)) next = null;
            deliver(delegate, new BingeDataImpl(null, next, 1, broadcast.getDurationInSeconds()));
        });
    }

    public static void createForVod(final Vod vod, final BingeDataDelegate delegate, final BingeData bingeData) {
        Core.background("BingeData", () -> {
            Vod next = null;
            if (vod.getSeriescrid() != null) {
                try {
                    ArrayList<Vod> episodes = VodServiceImpl.getVODIndexBySeriesCrid(vod.getSeriescrid());
                    Comparator<Vod> order = Comparator.comparing((Vod v) -> v.getSeriesseason() == null ? 0 : v.getSeriesseason())
                            .thenComparing(v -> v.getSeriesepisode() == null ? 0 : v.getSeriesepisode());
                    for (Vod v : episodes) {
                        if (order.compare(v, vod) > 0 && (next == null || order.compare(v, next) < 0)) next = v;
                    }
                } catch (Core.Failure ignored) {
                    // no episode list: nothing follows
                }
            }
            int consecutive = bingeData instanceof BingeDataImpl ? ((BingeDataImpl) bingeData).consecutive + 1 : 1;
            deliver(delegate, new BingeDataImpl(next, null, consecutive, vod.getProplength()));
        });
    }

    private static YeloGlobalConfig config() {
        return YeloApi.instance().getGlobalConfig();
    }

    /** Where the end credits start, in seconds. */
    private long endCredits() {
        ArrayList<Integer> before = config().integerArrayForKey("player.bingeViewTimeBeforeEnd", new ArrayList<Integer>());
        if (before == null || before.isEmpty()) return duration;
        int index = Math.min(before.size() - 1, duration < 1800 ? 0 : duration < 3600 ? 1 : 2);
        return duration - before.get(index) / 1000;
    }

    @Override
    public boolean autoplay() {
        return consecutive < config().integerForKey("player.bingeViewConsecutiveEpisodes", 4);
    }

    @Override
    public EpgBroadcast getNextBroadcast() {
        return nextBroadcast;
    }

    @Override
    public Vod getNextVod() {
        return nextVod;
    }

    @Override
    public BingeViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public boolean hasNextStream() {
        return nextVod != null || nextBroadcast != null;
    }

    @Override
    public boolean inEndCreditsAtProgress(long progress) {
        return hasNextStream() && progress >= endCredits() && progress < duration;
    }

    @Override
    public boolean inForceBingeShowTimeAtProgress(long progress) {
        return inEndCreditsAtProgress(progress)
                && progress < endCredits() + config().integerForKey("player.bingeViewDisplayDuration", 10000) / 1000;
    }

    /** The stream is over and nothing follows it. */
    @Override
    public boolean shouldStopPlayback(long progress) {
        return !hasNextStream() && progress >= duration;
    }
}
