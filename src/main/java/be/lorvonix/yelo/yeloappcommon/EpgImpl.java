package be.lorvonix.yelo.yeloappcommon;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;

/** Java core behind {@link Epg}. */
final class EpgImpl {
    /** The backend's channel list as bootstrap loaded it ({"channels","channelTags"}), and its channels. */
    private static volatile JsonObject sJson = new JsonObject();
    private static volatile ArrayList<EpgChannel> sChannels = new ArrayList<>();

    private EpgImpl() {
    }

    static void load(JsonObject json) {
        ArrayList<EpgChannel> channels = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray("channels")) channels.add(channel(e.getAsJsonObject()));
        sJson = json;
        sChannels = channels;
    }

    static JsonObject json() {
        return sJson;
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static Integer integer(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : null;
    }

    private static EpgChannel channel(JsonObject o) {
        HashSet<Long> oasisIds = new HashSet<>();
        for (String id : Core.strings(o.get("oasisid"))) oasisIds.add(Long.valueOf(id));
        return new EpgChannel(o.get("id").getAsInt(), Core.string(o, "url"), Core.string(o, "stbuniquename"),
                Core.string(o, "name"), Core.string(o, "pvrid"), integer(o, "priority"), Core.string(o, "squarelogo"),
                Core.string(o, "rectangularlogo"), Core.string(o, "livethumbnailurl"), Core.string(o, "mainlanguage"),
                flag(o, "trickplayFFForbidden"), flag(o, "radio"), oasisIds, new HashSet<>(Core.strings(o.get("segments"))),
                new ArrayList<StreamingEndpoint>(), integer(o, "replayperiodott"), Core.string(o, "replaystartofdayott"),
                integer(o, "replayperiodstb"), Core.string(o, "replaystartofdaystb"), Core.string(o, "silo"),
                flag(o, "replayable"), flag(o, "replayableStb"), flag(o, "replayableOtt"),
                flag(o, "streamingEnabledForLive"), flag(o, "streamingEnabledForRecording"),
                flag(o, "streamingEnabledForReplay"), null, null, new ArrayList<ChannelTiering>(),
                new HashSet<>(Core.strings(o.get("tags"))));
    }

    static String entitledSegmentLogoForChannel(EpgChannel channel) {
        throw Core.notImplemented();
    }

    /** The backend's channel tags, in its order, that a channel carries. */
    static ArrayList<ChannelTag> getAllChannelTags() {
        return tags(getChannels());
    }

    private static ArrayList<ChannelTag> tags(ArrayList<EpgChannel> channels) {
        HashSet<String> used = new HashSet<>();
        for (EpgChannel c : channels) used.addAll(c.getTags());
        ArrayList<ChannelTag> tags = new ArrayList<>();
        if (!sJson.has("channelTags")) return tags;
        for (JsonElement e : sJson.getAsJsonArray("channelTags")) {
            JsonObject o = e.getAsJsonObject();
            if (used.contains(Core.string(o, "tag"))) tags.add(new ChannelTag(Core.string(o, "label"), Core.string(o, "tag")));
        }
        return tags;
    }

    private static ArrayList<EpgChannel> withTag(ArrayList<EpgChannel> channels, String tag) {
        ArrayList<EpgChannel> out = new ArrayList<>();
        for (EpgChannel c : channels) {
            if (c.getTags().contains(tag)) out.add(c);
        }
        return out;
    }

    static ArrayList<EpgChannel> getAllChannelsForTag(String tag) {
        return withTag(getChannels(), tag);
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

    /** The channel with the id, or null. */
    static EpgChannel getChannel(int channelId) {
        for (EpgChannel c : sChannels) {
            if (c.getId() == channelId) return c;
        }
        return null;
    }

    static EpgChannel getChannelFromStbName(String stbName) {
        throw Core.notImplemented();
    }

    /** All channels, in the backend's order. */
    static ArrayList<EpgChannel> getChannels() {
        return new ArrayList<>(sChannels);
    }

    static ImagePvr getImageForShowWithPvrId(String cid, Date dateFrom) {
        throw Core.notImplemented();
    }

    /** The backend's channel tags, in its order, that a live channel carries. */
    static ArrayList<ChannelTag> getLiveChannelTags() {
        return tags(getLiveChannels());
    }

    /** The channels that stream live, in the backend's order. */
    static ArrayList<EpgChannel> getLiveChannels() {
        ArrayList<EpgChannel> live = new ArrayList<>();
        for (EpgChannel c : sChannels) {
            if (c.getStreamingEnabledForLive()) live.add(c);
        }
        return live;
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
