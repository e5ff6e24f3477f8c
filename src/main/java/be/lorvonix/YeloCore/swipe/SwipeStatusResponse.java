/*
 * Plain data holders that turn a RemoteControlStatus from the box into swipe metadata: MovieInfo
 * for VOD, and EPGInfo for a broadcast programme. RecordingInfo wraps an EPGInfo built from the
 * same status, so a recording carries both its own id, channel and title and the programme
 * details. SeasonInfo and SeriesInfo nest episode and season numbers under each. The VOD and EPG
 * converters treat numbering differently, as noted below.
 */
package be.lorvonix.YeloCore.swipe;

import be.lorvonix.YeloCore.util.DateUtility;
import be.lorvonix.yelo.yeloappcommon.RemoteControlStatus;

public class SwipeStatusResponse {
    public static final String TAG = "SwipeStatusResponse";



    public static class MovieInfo {
        public String id;
        public String title;
        public SeasonInfo season;
        public Integer minimumage;
        public String genre;
        public Long duration;

        public String shortsynopsis;
        public String mediumsynopsis;
        public String longsynopsis;

        /**
         * Always creates the season and series objects and copies the episode and season numbers
         * unchanged, whatever their value.
         */
        public static MovieInfo fromVodRemoteControlStatus(RemoteControlStatus status) {
            MovieInfo info = new MovieInfo();
            info.id = status.getVodCrid();
            info.title = status.getTitle();
            info.minimumage = status.getMinimumAge();
            info.genre = status.getGenre();
            info.duration = (long) status.getDuration();

            info.shortsynopsis = status.getShortSynopsis();
            info.mediumsynopsis = status.getMediumSynopsis();
            info.longsynopsis = status.getLongSynopsis();

            info.season = new SeasonInfo();
            info.season.episodenr = status.getEpisodeNumber();
            info.season.title = status.getSeriesTitle();
            info.season.series = new SeriesInfo();
            info.season.series.seasonnr = status.getSeasonNumber();

            return info;
        }
    }

    public static class RecordingInfo {
        public String id;
        public String channel;
        public String title;
        public EPGInfo program;

        public static RecordingInfo fromDeviceStatusResponse(RemoteControlStatus status) {
            RecordingInfo info = new RecordingInfo();
            info.id = status.getRecordingId();
            info.channel = status.getChannelName();
            info.title = status.getTitle();

            info.program = EPGInfo.fromDeviceStatusResponse(status);
            return info;
        }
    }

    public static class EPGInfo {
        public String id;
        public Long start; // milliseconds since epoch
        public Long end; // milliseconds since epoch
        public String channel;

        public String title;

        public SeasonInfo season;

        public Integer minimumage;
        public String genre;
        public String shortsynopsis;
        public String mediumsynopsis;
        public String longsynopsis;

        public static EPGInfo fromDeviceStatusResponse(RemoteControlStatus status) {
            EPGInfo info = new EPGInfo();

            info.id = status.getAsset();
            // Start and end arrive as W3C date-time strings and are stored as milliseconds since
            // epoch.
            info.start = DateUtility.getDateFromW3CDTF(status.getStartTime()).getTime();
            info.end = DateUtility.getDateFromW3CDTF(status.getEndTime()).getTime();
            info.genre = status.getGenre();

            info.shortsynopsis = status.getShortSynopsis();
            info.mediumsynopsis = status.getMediumSynopsis();
            info.longsynopsis = status.getLongSynopsis();

            info.title = status.getTitle();
            info.minimumage = status.getMinimumAge();

            info.channel = status.getChannelName();

            info.season = new SeasonInfo();
            info.season.title = status.getSeriesTitle();

            // An episode number of 0 or less leaves episodenr null.
            if (status.getEpisodeNumber() > 0)
                info.season.episodenr = status.getEpisodeNumber();

            // A series object exists only for a positive season number, and then the season title
            // switches from the series title to the season name; e.g. season 3 gives seasonnr 3
            // with the season name, while season 0 keeps the series title and no series.
            if (status.getSeasonNumber() > 0) {
                info.season.series = new SeriesInfo();
                info.season.title = status.getSeasonName();
                info.season.series.seasonnr = status.getSeasonNumber();
            }

            return info;
        }
    }


    public static class SeasonInfo {
        public Integer episodenr;
        public String title;
        public SeriesInfo series;
    }

    public static class SeriesInfo {
        public Integer seasonnr;
        public String title;
    }
}
