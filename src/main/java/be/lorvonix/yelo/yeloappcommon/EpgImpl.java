package be.lorvonix.yelo.yeloappcommon;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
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

    /** The channel's broadcast running at the time (null: now), or null when none runs then. */
    static EpgBroadcast getBroadcastForChannelAtTime(EpgChannel channel, Date time) {
        Date at = time == null ? new Date() : time;
        HashSet<Integer> ids = new HashSet<>();
        ids.add(channel.getId());
        ArrayList<EpgBroadcast> schedule = getBroadcastsForChannelsAndTime(ids, at).get(channel.getId());
        if (schedule == null) return null;
        for (EpgBroadcast b : schedule) {
            if (!at.before(b.getStarttime()) && at.before(b.getEndtime())) return b;
        }
        return null;
    }

    static EpgBroadcast getBroadcastFromCridImi(String crid, String imi) {
        throw Core.notImplemented();
    }

    static EpgBroadcast getBroadcastFromCridImiFromCache(String crid, String imi) {
        throw Core.notImplemented();
    }

    /** Per channel id, the backend's schedule of the day that holds the time. Throws a Core.Failure. */
    static HashMap<Integer, ArrayList<EpgBroadcast>> getBroadcastsForChannelsAndTime(HashSet<Integer> channelIds, Date time) {
        StringBuilder ids = new StringBuilder();
        for (Integer id : channelIds) ids.append(ids.length() == 0 ? "" : ",").append(id);
        JsonObject schedules = Core.getJsonBlocking(YeloBackend.getApiBaseUrl() + "v1/schedules?channelIds=" + ids
                + "&time=" + time.getTime()).getAsJsonObject().getAsJsonObject("schedules");
        HashMap<Integer, ArrayList<EpgBroadcast>> out = new HashMap<>();
        for (String id : schedules.keySet()) {
            ArrayList<EpgBroadcast> list = new ArrayList<>();
            for (JsonElement e : schedules.getAsJsonArray(id)) list.add(broadcast(e.getAsJsonObject()));
            out.put(Integer.valueOf(id), list);
        }
        return out;
    }

    private static Date date(JsonObject o, String key) {
        String value = Core.string(o, key);
        return value == null ? null : Date.from(Instant.parse(value));
    }

    private static EpgBroadcast broadcast(JsonObject o) {
        Date start = date(o, "starttime");
        return new EpgBroadcast(Core.string(o, "crid"), Core.string(o, "imiid"), integer(o, "channelid"),
                Core.string(o, "channelname"), Core.string(o, "channelpvrid"), Core.string(o, "eventpvrid"),
                Core.string(o, "title"), Core.string(o, "poster"), start, date(o, "endtime"), null, null, null, null,
                null, Core.string(o, "seriescrid"), null, Core.string(o, "type"), null, null, new HashSet<EpgBlackout>(),
                flag(o, "flagreplayott"), date(o, "endreplaywindowott"), flag(o, "flagreplaystb"),
                date(o, "endreplaywindowstb"), null, null, null, Core.string(o, "image"),
                Core.string(o, "shortdescription"), integer(o, "season"), integer(o, "episode"), null, null,
                Core.string(o, "shortsynopsis"), null, null, null, null, Core.string(o, "language"), null,
                flag(o, "ishd"), flag(o, "islive"), new ArrayList<String>(), new ArrayList<String>(),
                new ArrayList<String>(), null, null, null, null, null, null, null, null,
                o.get("durationInSeconds").getAsLong(), 0, start, Core.string(o, "cridImiid"), null, null,
                new HashSet<KijkWijzerItem>(), null, null, Core.string(o, "seriescrid"));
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

    /** The channel whose set-top-box name is stbName, or null. */
    static EpgChannel getChannelFromStbName(String stbName) {
        for (EpgChannel c : sChannels) {
            if (c.getStbuniquename() != null && c.getStbuniquename().equals(stbName)) return c;
        }
        return null;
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

    /**
     * For a broadcast with OTT replay: REPLAY once it has started and while its replay window
     * lasts, FUTURE before it starts; otherwise none.
     */
    static ReplayIcon getReplayIcon(EpgBroadcast broadcast) {
        if (!broadcast.getFlagreplayott()) return null;
        Date now = new Date();
        if (now.before(broadcast.getStarttime())) return ReplayIcon.FUTURE;
        Date end = broadcast.getEndreplaywindowott();
        return end == null || now.before(end) ? ReplayIcon.REPLAY : null;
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

    /** When it runs: its start and end time, as the platform formats times. */
    static String getShowtime(EpgBroadcast broadcast) {
        PalFormatter formatter = FormatterImpl.getPalFormatter();
        return formatter.formatTime(broadcast.getStarttime()) + " - " + formatter.formatTime(broadcast.getEndtime());
    }

    /** When it runs and on which channel. */
    static String getShowtimeWithChannelName(EpgBroadcast broadcast) {
        String channel = broadcast.getChannelname();
        return channel == null ? getShowtime(broadcast) : getShowtime(broadcast) + " " + channel;
    }

    static Date getStartOfReplayWindowOTT(EpgBroadcast broadcast) {
        throw Core.notImplemented();
    }

    /**
     * What a box is sent for the broadcast: its channel while it runs, its replay once it is over
     * and the box may still replay it; null for a broadcast still to come.
     */
    static RemoteControlSwipeData getSwipeData(EpgBroadcast broadcast) {
        EpgChannel channel = broadcast.getChannelid() == null ? null : getChannel(broadcast.getChannelid());
        if (channel == null) return null;
        if (isLive(broadcast)) {
            return new RemoteControlSwipeData(channel.getStbuniquename(), null, 0, null, null, null, null, 0, 0, false);
        }
        Date window = broadcast.getEndreplaywindowstb();
        if (isPast(broadcast) && broadcast.getFlagreplaystb() && window != null && System.currentTimeMillis() < window.getTime()) {
            return new RemoteControlSwipeData(null, broadcast.getCridImii(), (int) broadcast.getRecPreTimeInSeconds(), null, null,
                    null, null, 0, (int) broadcast.getDurationInSeconds(), true);
        }
        return null;
    }

    static ArrayList<EpgBroadcast> getUpcomingLiveSportsEvents(Date date, byte eventType) {
        throw Core.notImplemented();
    }

    /** The channel is in a segment the user's segment takes in (its master list). */
    static boolean isChannelPartOfUserEntitlements(EpgChannel channel) {
        String name = SegmentsImpl.getUserSegmentName();
        Segment user = name == null ? null : SegmentsImpl.segmentByName(name);
        if (user == null || channel.getSegments() == null) return false;
        for (String segment : channel.getSegments()) {
            if (user.getMasterList().contains(segment)) return true;
        }
        return false;
    }

    /** It has not started yet. */
    static boolean isFuture(EpgBroadcast broadcast) {
        long now = System.currentTimeMillis();
        return now < broadcast.getStarttime().getTime();
    }

    /** It runs now. */
    static boolean isLive(EpgBroadcast broadcast) {
        long now = System.currentTimeMillis();
        return broadcast.getStarttime().getTime() <= now && now < broadcast.getEndtime().getTime();
    }

    /** It is over. */
    static boolean isPast(EpgBroadcast broadcast) {
        long now = System.currentTimeMillis();
        return broadcast.getEndtime().getTime() <= now;
    }

    static boolean isPlayableOTT(EpgBroadcast broadcast) {
        throw Core.notImplemented();
    }

    /**
     * A box can play it: while it runs on a channel in the user's package, or once over while the
     * box may still replay it and the user may replay the channel.
     */
    static boolean isPlayableSTB(EpgBroadcast broadcast) {
        EpgChannel channel = broadcast.getChannelid() == null ? null : getChannel(broadcast.getChannelid());
        if (channel == null) return false;
        if (isLive(broadcast)) return isChannelPartOfUserEntitlements(channel);
        Date window = broadcast.getEndreplaywindowstb();
        return isPast(broadcast) && broadcast.getFlagreplaystb() && window != null
                && System.currentTimeMillis() < window.getTime() && isUserReplayEntitledForChannel(channel);
    }

    /** It is over and can still be replayed, on devices or on a box. */
    static boolean isReplay(EpgBroadcast broadcast) {
        long now = System.currentTimeMillis();
        Date ott = broadcast.getEndreplaywindowott();
        Date stb = broadcast.getEndreplaywindowstb();
        return isPast(broadcast) && (broadcast.getFlagreplayott() && ott != null && now < ott.getTime()
                || broadcast.getFlagreplaystb() && stb != null && now < stb.getTime());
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

    /** The user may replay a channel that replays, is in their package, and whose segment allows replay. */
    static boolean isUserReplayEntitledForChannel(EpgChannel channel) {
        Segment user = SegmentsImpl.getUserSegmentName() == null ? null : SegmentsImpl.segmentByName(SegmentsImpl.getUserSegmentName());
        return channel.getReplayable() && user != null && user.getFlagReplay() && isChannelPartOfUserEntitlements(channel);
    }

    static String upsellSegmentLogoForChannel(EpgChannel channel) {
        throw Core.notImplemented();
    }
}
