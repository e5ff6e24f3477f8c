/*
 * Finds, in the schedule of a series, the episode that follows the given one. It prefers the same
 * season with the next episode number, else episode 1 of the following season. Among several
 * airings of a candidate, the first found is kept unless a later one starts nearer to now and is
 * live or replayable on the original episode's channel. The result goes to
 * onNearestNextEpisodeUpdated, or null when the job fails; that callback is empty here for
 * subclasses.
 */
package be.lorvonix.YeloCore.watchlist;

import be.lorvonix.YeloCore.epg.EPGService;
import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo4.data.TVShow;

import java.util.ArrayList;

public class GetNearestNextEpisodeJob extends JobContext {
    private static final String TAG = "NearestNextEpisodeJob";

    protected Long mSeriesId;
    private TVShow mEpisode;

    private TVShow mNearestNextEpisode;

    public GetNearestNextEpisodeJob(Long seriesId, TVShow episode) {
        mSeriesId = seriesId;
        mEpisode = episode;
    }

    @Override
    public boolean jobRun() {
        if (mSeriesId == null || mEpisode == null ||
                mEpisode.getSeason() == null ||
                mEpisode.getEpisode() == null)
            return false;


        // The channel of the episode being watched decides whether a candidate counts as
        // replayable.
        EpgChannel channel = Epg.getChannel(mEpisode.getChannelid());

        ArrayList<TVShow> scheduleForSeries = EPGService.getScheduleForSeries(mSeriesId);

        if (scheduleForSeries == null)
            return false;

        TVShow perfectMatch = null;
        TVShow seasonbreakMatch = null;

        int season = (mEpisode.getSeason() != null) ? mEpisode.getSeason() : 0;
        int episode = (mEpisode.getEpisode() != null) ? mEpisode.getEpisode() : 0;

        // E.g. after S2E5: entries from season 1 are skipped, S2E6 is a perfect match, and S3E1 is
        // a season-break match. An entry without a season number but with episode 6 also counts as
        // perfect, since the season check is bypassed.
        for (TVShow nextEpisode : scheduleForSeries) {
            int nextEpisodenr = (nextEpisode.getEpisode() != null) ? nextEpisode.getEpisode() : 0;

            // 9999 marks an episode without season number
            int nextSeason = (nextEpisode.getSeason() != null) ? nextEpisode.getSeason() : 9999;

            if (season != 9999 && season > nextSeason)
            {
                // skip episodes of earlier seasons
                continue;
            }


            if ((nextSeason != 9999 && nextSeason != season) || nextEpisodenr != episode + 1) {
                //Check for season breaks
                if (nextSeason == season + 1 && nextEpisodenr == 1 && perfectMatch == null) {
                    if (seasonbreakMatch == null || (isNearerInTime(seasonbreakMatch, nextEpisode) && (nextEpisode.isLive() || nextEpisode.isReplay(channel)))) {
                        seasonbreakMatch = nextEpisode;
                    }
                }

                continue;
            }

            if (perfectMatch == null || (isNearerInTime(perfectMatch, nextEpisode) && (nextEpisode.isLive() || nextEpisode.isReplay(channel)))) {
                perfectMatch = nextEpisode;
            }
        }

        mNearestNextEpisode = (perfectMatch != null) ? perfectMatch : seasonbreakMatch;

        return mNearestNextEpisode != null;
    }

    /**
     * Distance is absolute, so past and future starts compete equally, in seconds; e.g. now 1000,
     * first at 1300 (300 away), second at 800 (200 away) means the second is nearer. Ties keep the
     * first.
     */
    private boolean isNearerInTime(TVShow first, TVShow second) {
        long startTimestamp = System.currentTimeMillis() / 1000;

        long firstDeltaTime = Math.abs(first.getStarttimeInSeconds() - startTimestamp);
        long secondDeltaTime = Math.abs(second.getStarttimeInSeconds() - startTimestamp);

        return secondDeltaTime < firstDeltaTime;
    }

    @Override
    public boolean equals(JobContext jobContext)
    {
        if (!(jobContext instanceof GetNearestNextEpisodeJob))
            return false;

        GetNearestNextEpisodeJob job = (GetNearestNextEpisodeJob) jobContext;

        // The episode must be the same object, not merely an equal one.
        return mSeriesId != null && mSeriesId.equals(job.mSeriesId) && mEpisode == job.mEpisode;
    }

    @Override
    public void onJobSuccess() {
        if (!isActive())
            return;

        onNearestNextEpisodeUpdated(mNearestNextEpisode);
    }

    @Override
    public void onJobFailed() {
        String msg = "NearestNextEpisodeJob failed for crid " + mSeriesId;
        onNearestNextEpisodeUpdated(null);
    }

    public void onNearestNextEpisodeUpdated(TVShow episode) {

    }
}
