package be.lorvonix.yelo.yeloappcommon;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

/** Java core behind {@link Epg}. */
final class EpgImpl {
    private EpgImpl() {
    }

    static String entitledSegmentLogoForChannel(EpgChannel channel) {
        throw Core.notImplemented();
    }

    static ArrayList<ChannelTag> getAllChannelTags() {
        throw Core.notImplemented();
    }

    static ArrayList<EpgChannel> getAllChannelsForTag(String tag) {
        throw Core.notImplemented();
    }

    static EpgBroadcast getBroadcastDetailsForPvrId(String broadcastId, Date playStartDate) {
        throw Core.notImplemented();
    }

    static EpgBroadcast getBroadcastForChannelAtTime(EpgChannel channel, Date time) {
        throw Core.notImplemented();
    }

    static EpgBroadcast getBroadcastFromCridImi(String crid, String imi) {
        throw Core.notImplemented();
    }

    static EpgBroadcast getBroadcastFromCridImiFromCache(String crid, String imi) {
        throw Core.notImplemented();
    }

    static HashMap<Integer, ArrayList<EpgBroadcast>> getBroadcastsForChannelsAndTime(HashSet<Integer> channelIds, Date time) {
        throw Core.notImplemented();
    }

    static ArrayList<EpgBroadcast> getBroadcastsFromCridImi(String crid, String imi) {
        throw Core.notImplemented();
    }

    static ArrayList<EpgBroadcast> getCatalogForBroadcastSeries(SeriesInfo seriesInfo) {
        throw Core.notImplemented();
    }

    static EpgChannel getChannel(int channelId) {
        throw Core.notImplemented();
    }

    static EpgChannel getChannelFromStbName(String stbName) {
        throw Core.notImplemented();
    }

    static ArrayList<EpgChannel> getChannels() {
        throw Core.notImplemented();
    }

    static ImagePvr getImageForShowWithPvrId(String cid, Date dateFrom) {
        throw Core.notImplemented();
    }

    static ArrayList<ChannelTag> getLiveChannelTags() {
        throw Core.notImplemented();
    }

    static ArrayList<EpgChannel> getLiveChannels() {
        throw Core.notImplemented();
    }

    static PlayButtonState getPlayButtonState(EpgBroadcast broadcast) {
        throw Core.notImplemented();
    }

    static ReplayIcon getReplayIcon(EpgBroadcast broadcast) {
        throw Core.notImplemented();
    }

    static ArrayList<EpgBroadcast> getReplaySchedule(EpgChannel channel) {
        throw Core.notImplemented();
    }

    static Date getReplayValidUntil(EpgBroadcast broadcast) {
        throw Core.notImplemented();
    }

    static SeriesInfo getSeriesInfo(String tag) {
        throw Core.notImplemented();
    }

    static SeriesInfo getSeriesInfoFromCache(String tag) {
        throw Core.notImplemented();
    }

    static String getShowtime(EpgBroadcast broadcast) {
        throw Core.notImplemented();
    }

    static String getShowtimeWithChannelName(EpgBroadcast broadcast) {
        throw Core.notImplemented();
    }

    static Date getStartOfReplayWindowOTT(EpgBroadcast broadcast) {
        throw Core.notImplemented();
    }

    static RemoteControlSwipeData getSwipeData(EpgBroadcast broadcast) {
        throw Core.notImplemented();
    }

    static ArrayList<EpgBroadcast> getUpcomingLiveSportsEvents(Date date, byte eventType) {
        throw Core.notImplemented();
    }

    static boolean isChannelPartOfUserEntitlements(EpgChannel channel) {
        throw Core.notImplemented();
    }

    static boolean isFuture(EpgBroadcast broadcast) {
        throw Core.notImplemented();
    }

    static boolean isLive(EpgBroadcast broadcast) {
        throw Core.notImplemented();
    }

    static boolean isPast(EpgBroadcast broadcast) {
        throw Core.notImplemented();
    }

    static boolean isPlayableOTT(EpgBroadcast broadcast) {
        throw Core.notImplemented();
    }

    static boolean isPlayableSTB(EpgBroadcast broadcast) {
        throw Core.notImplemented();
    }

    static boolean isReplay(EpgBroadcast broadcast) {
        throw Core.notImplemented();
    }

    static boolean isReplayOTT(EpgBroadcast broadcast) {
        throw Core.notImplemented();
    }

    static boolean isSubscribable(EpgBroadcast broadcast) {
        throw Core.notImplemented();
    }

    static boolean isUserEntitled(EpgBroadcast broadcast) {
        throw Core.notImplemented();
    }

    static boolean isUserReplayEntitledForChannel(EpgChannel channel) {
        throw Core.notImplemented();
    }

    static String upsellSegmentLogoForChannel(EpgChannel channel) {
        throw Core.notImplemented();
    }
}
