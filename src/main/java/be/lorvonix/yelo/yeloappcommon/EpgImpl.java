package be.lorvonix.yelo.yeloappcommon;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/** Java core behind {@link Epg}. */
final class EpgImpl {
    /** The backend's channel list as bootstrap loaded it ({"channels","channelTags"}), and its channels. */
    private static volatile JsonObject sJson = new JsonObject();
    private static volatile ArrayList<EpgChannel> sChannels = new ArrayList<>();
    /** Broadcasts ("crid,imi") and broadcast series (crid) as the backend last gave them. */
    private static final HashMap<String, EpgBroadcast> sBroadcasts = new HashMap<>();
    private static final HashMap<String, SeriesInfo> sSeries = new HashMap<>();

    private EpgImpl() {
    }

    static void load(JsonObject json) {
        ArrayList<EpgChannel> channels = new ArrayList<>();
        for (JsonElement e : json.getAsJsonArray("channels")) channels.add(channel(e.getAsJsonObject()));
        sJson = json;
        sChannels = channels;
        // A new line-up (at bootstrap) starts the broadcasts and series afresh.
        synchronized (sBroadcasts) {
            sBroadcasts.clear();
        }
        synchronized (sSeries) {
            sSeries.clear();
        }
    }

    static JsonObject json() {
        return sJson;
    }

    private static boolean flag(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static EpgChannel channel(JsonObject o) {
        HashSet<Long> oasisIds = new HashSet<>();
        for (String id : Core.strings(o.get("oasisid"))) oasisIds.add(Long.valueOf(id));
        return new EpgChannel(o.get("id").getAsInt(), Core.string(o, "url"), Core.string(o, "stbuniquename"),
                Core.string(o, "name"), Core.string(o, "pvrid"), Core.integer(o, "priority"), Core.string(o, "squarelogo"),
                Core.string(o, "rectangularlogo"), Core.string(o, "livethumbnailurl"), Core.string(o, "mainlanguage"),
                flag(o, "trickplayFFForbidden"), flag(o, "radio"), oasisIds, new HashSet<>(Core.strings(o.get("segments"))),
                new ArrayList<StreamingEndpoint>(), Core.integer(o, "replayperiodott"), Core.string(o, "replaystartofdayott"),
                Core.integer(o, "replayperiodstb"), Core.string(o, "replaystartofdaystb"), Core.string(o, "silo"),
                flag(o, "replayable"), flag(o, "replayableStb"), flag(o, "replayableOtt"),
                flag(o, "streamingEnabledForLive"), flag(o, "streamingEnabledForRecording"),
                flag(o, "streamingEnabledForReplay"), null, null, new ArrayList<ChannelTiering>(),
                new HashSet<>(Core.strings(o.get("tags"))));
    }

    /** The badge of the highest segment of the channel the user has. */
    static String entitledSegmentLogoForChannel(EpgChannel channel) {
        return VodServiceImpl.logo(Segments.highestPrioritySegmentFromIntersection(channel.getSegments(),
                VodServiceImpl.userSegments()));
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

    /** The broadcast with the event pvr id, from the backend. Blocking; throws a Core.Failure. */
    static EpgBroadcast getBroadcastDetailsForPvrId(String broadcastId, Date playStartDate) {
        return broadcast(Core.getJsonBlocking(YeloBackend.getApiBaseUrl() + "v1/broadcast?pvrid="
                + java.net.URLEncoder.encode(broadcastId)).getAsJsonObject());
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

    /** The backend's broadcast (its airings are kept in the cache too). Throws a Core.Failure, NotFound when unknown. */
    static EpgBroadcast getBroadcastFromCridImi(String crid, String imi) {
        return broadcast(broadcastAndAirings(crid, imi).getAsJsonObject("broadcast"));
    }

    private static JsonObject broadcastAndAirings(String crid, String imi) {
        return Core.getJsonBlocking(YeloBackend.getApiBaseUrl() + "v1/broadcasts?crid=" + VodServiceImpl.encode(crid)
                + "&imi=" + VodServiceImpl.encode(imi)).getAsJsonObject();
    }

    private static ArrayList<EpgBroadcast> cacheAll(Iterable<JsonElement> list) {
        ArrayList<EpgBroadcast> out = new ArrayList<>();
        for (JsonElement e : list) out.add(broadcast(e.getAsJsonObject()));
        return out;
    }

    /** A broadcast loaded before, or null. */
    static EpgBroadcast getBroadcastFromCridImiFromCache(String crid, String imi) {
        synchronized (sBroadcasts) {
            return sBroadcasts.get(crid + "," + imi);
        }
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

    /** A broadcast of the backend's answer; it is kept for the cache lookups (by its "crid,imi" id). */
    static EpgBroadcast broadcast(JsonObject o) {
        Date start = date(o, "starttime");
        EpgBroadcast b = new EpgBroadcast(Core.string(o, "crid"), Core.string(o, "imiid"), Core.integer(o, "channelid"),
                Core.string(o, "channelname"), Core.string(o, "channelpvrid"), Core.string(o, "eventpvrid"),
                Core.string(o, "title"), Core.string(o, "poster"), start, date(o, "endtime"), null, null, null, null,
                null, Core.string(o, "seriescrid"), null, Core.string(o, "type"), null, null, new HashSet<EpgBlackout>(),
                flag(o, "flagreplayott"), date(o, "endreplaywindowott"), flag(o, "flagreplaystb"),
                date(o, "endreplaywindowstb"), null, null, null, Core.string(o, "image"),
                Core.string(o, "shortdescription"), Core.integer(o, "season"), Core.integer(o, "episode"), null, null,
                Core.string(o, "shortsynopsis"), Core.string(o, "seriemmcode"), null, null, null, Core.string(o, "language"), null,
                flag(o, "ishd"), flag(o, "islive"), new ArrayList<String>(), new ArrayList<String>(),
                new ArrayList<String>(), null, null, null, null, null, null, null, null,
                o.get("durationInSeconds").getAsLong(), 0, start, Core.string(o, "cridImiid"), null, null,
                new HashSet<KijkWijzerItem>(), null, null, Core.string(o, "seriescrid"));
        synchronized (sBroadcasts) {
            sBroadcasts.put(b.getCridImii(), b);
        }
        return b;
    }

    /** Every airing of the broadcast's crid, in time order. Throws a Core.Failure. */
    static ArrayList<EpgBroadcast> getBroadcastsFromCridImi(String crid, String imi) {
        return cacheAll(broadcastAndAirings(crid, imi).getAsJsonArray("airings"));
    }

    /** The airings of the series' episodes, in time order. Throws a Core.Failure. */
    static ArrayList<EpgBroadcast> getCatalogForBroadcastSeries(SeriesInfo seriesInfo) {
        return cacheAll(Core.getJsonBlocking(YeloBackend.getApiBaseUrl() + "v1/series/catalog?crid="
                + VodServiceImpl.encode(seriesInfo.getCrid())).getAsJsonObject().getAsJsonArray("broadcasts"));
    }

    /** The channel with the id, or null. */
    static EpgChannel getChannel(int channelId) {
        for (EpgChannel c : sChannels) {
            if (c.getId() == channelId) return c;
        }
        return null;
    }

    /** The channel with the set-top box name, or null. */
    static EpgChannel getChannelFromStbName(String stbName) {
        for (EpgChannel c : sChannels) {
            if (stbName.equals(c.getStbuniquename())) return c;
        }
        return null;
    }

    /** All channels, in the backend's order. */
    static ArrayList<EpgChannel> getChannels() {
        return new ArrayList<>(sChannels);
    }

    /** The images of a loaded broadcast with the event PVR id, or null. */
    static ImagePvr getImageForShowWithPvrId(String cid, Date dateFrom) {
        synchronized (sBroadcasts) {
            for (EpgBroadcast b : sBroadcasts.values()) {
                if (cid.equals(b.getEventpvrid())) return new ImagePvr(cid, b.getImage(), b.getPoster(), null, null);
            }
        }
        return null;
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

    /** OTT when it plays on this device, else STB when it plays on the user's box, else hidden. */
    static PlayButtonState getPlayButtonState(EpgBroadcast broadcast) {
        if (isPlayableOTT(broadcast)) return PlayButtonState.OTT;
        return isPlayableSTB(broadcast) ? PlayButtonState.STB : PlayButtonState.HIDDEN;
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

    /**
     * The channel's broadcasts on the player's timeline, in time order: those of its OTT replay
     * window up to the one running now (the schedules of each day from the window's start to now).
     * Throws a Core.Failure.
     */
    static ArrayList<EpgBroadcast> getReplaySchedule(EpgChannel channel) {
        long now = System.currentTimeMillis();
        Integer hours = channel.getReplayableOtt() ? channel.getReplayperiodott() : null;
        HashSet<Integer> ids = new HashSet<>();
        ids.add(channel.getId());
        LinkedHashMap<String, EpgBroadcast> schedule = new LinkedHashMap<>();
        for (long t = now - (hours == null ? 0 : hours * 3600_000L); ; t = Math.min(t + TimeUnit.DAYS.toMillis(1), now)) {
            ArrayList<EpgBroadcast> day = getBroadcastsForChannelsAndTime(ids, new Date(t)).get(channel.getId());
            for (EpgBroadcast b : day == null ? new ArrayList<EpgBroadcast>() : day) {
                if (isLive(b) || isReplayOTT(b)) schedule.put(b.getCridImii(), b);
            }
            if (t == now) return new ArrayList<>(schedule.values());
        }
    }

    /** The end of the broadcast's OTT replay window, else of its box replay window; null without replay. */
    static Date getReplayValidUntil(EpgBroadcast broadcast) {
        if (broadcast.getFlagreplayott()) return broadcast.getEndreplaywindowott();
        return broadcast.getFlagreplaystb() ? broadcast.getEndreplaywindowstb() : null;
    }

    /** The backend's broadcast series. Throws a Core.Failure, NotFound when unknown. */
    static SeriesInfo getSeriesInfo(String tag) {
        JsonObject o = Core.getJsonBlocking(YeloBackend.getApiBaseUrl() + "v1/series?crid=" + VodServiceImpl.encode(tag))
                .getAsJsonObject().getAsJsonObject("seriesInfo");
        String longest = "";
        for (String key : new String[]{"shortsynopsis", "mediumsynopsis", "longsynopsis"}) {
            String text = Core.string(o, key);
            if (text != null && text.length() > longest.length()) longest = text;
        }
        SeriesInfo series = new SeriesInfo(o.get("serieid").getAsLong(), Core.string(o, "crid"), Core.string(o, "name"),
                Core.string(o, "title"), Core.string(o, "type"), Core.string(o, "shortsynopsis"),
                Core.string(o, "mediumsynopsis"), Core.string(o, "longsynopsis"), Core.string(o, "epgbackportrait"),
                Core.string(o, "epgbacklandscape"), null, longest, "recurringshow".equals(Core.string(o, "type")));
        synchronized (sSeries) {
            sSeries.put(tag, series);
        }
        return series;
    }

    /** A series loaded before, or null. */
    static SeriesInfo getSeriesInfoFromCache(String tag) {
        synchronized (sSeries) {
            return sSeries.get(tag);
        }
    }

    /** Days from today (local time) to the day of the date: 0 today, 1 tomorrow, -1 yesterday. */
    private static long daysFromToday(Date date) {
        java.time.ZoneId zone = java.time.ZoneId.systemDefault();
        return java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(zone),
                date.toInstant().atZone(zone).toLocalDate());
    }

    /** When it is on: "Started at ..." while live, else the day (today, tomorrow, yesterday or a date) and time. */
    static String getShowtime(EpgBroadcast broadcast) {
        PalFormatter f = Formatter.getPalFormatter();
        Date start = broadcast.getStarttime();
        String time = f.formatTime(start);
        if (isLive(broadcast)) return String.format(Glossary.localizedString("default_epgdetail_startedat"), time);
        long days = daysFromToday(start);
        if (days == 0) return String.format(Glossary.localizedString("default_epgdetail_today_time"), time);
        if (days == 1) return String.format(Glossary.localizedString("default_epgdetail_tomorrow_time"), time);
        if (days == -1) return String.format(Glossary.localizedString("default_epgdetail_yesterday_time"), time);
        return String.format(Glossary.localizedString("default_epgdetail_datetime"), f.formatDay(start), time);
    }

    /** The card line: how long ago a live broadcast started, or today / tomorrow at, with the channel. */
    static String getShowtimeWithChannelName(EpgBroadcast broadcast) {
        String channel = broadcast.getChannelname();
        Date start = broadcast.getStarttime();
        String time = Formatter.getPalFormatter().formatTime(start);
        if (isLive(broadcast)) {
            long minutes = TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis() - start.getTime());
            return String.format(Glossary.localizedString("default_card_live_started_ago_1"), minutes + " min", channel);
        }
        long days = daysFromToday(start);
        if (isFuture(broadcast) && days == 0) return String.format(Glossary.localizedString("default_card_future_today"), time, channel);
        if (isFuture(broadcast) && days == 1) return String.format(Glossary.localizedString("default_card_future_tomorrow"), time, channel);
        return getShowtime(broadcast) + ", " + channel;
    }

    /** How far back the channel replays, on this device or a box: its longer replay period before now; null without. */
    static Date getStartOfReplayWindow(EpgChannel channel) {
        int hours = Math.max(channel.getReplayableOtt() && channel.getReplayperiodott() != null ? channel.getReplayperiodott() : 0,
                channel.getReplayableStb() && channel.getReplayperiodstb() != null ? channel.getReplayperiodstb() : 0);
        return hours == 0 ? null : new Date(System.currentTimeMillis() - hours * 3600_000L);
    }

    /** How far back the broadcast's channel replays on this device: its OTT replay period before now; null without. */
    static Date getStartOfReplayWindowOTT(EpgBroadcast broadcast) {
        EpgChannel channel = broadcast.getChannelid() == null ? null : getChannel(broadcast.getChannelid());
        if (channel == null || !channel.getReplayableOtt() || channel.getReplayperiodott() == null) return null;
        return new Date(System.currentTimeMillis() - channel.getReplayperiodott() * 3600_000L);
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

    /**
     * At most count live sports events starting after the date, or (without one) not yet ended, in
     * time order (GET v1/sports/upcoming). Throws a Core.Failure.
     */
    static ArrayList<EpgBroadcast> getUpcomingLiveSportsEvents(Date date, byte count) {
        JsonObject o = Core.getJsonBlocking(YeloBackend.getApiBaseUrl() + "v1/sports/upcoming?count=" + count
                + (date == null ? "" : "&from=" + date.getTime())).getAsJsonObject();
        ArrayList<EpgBroadcast> events = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray("broadcasts")) events.add(broadcast(e.getAsJsonObject()));
        return events;
    }

    /** The channel is in one of the user's segments. */
    static boolean isChannelPartOfUserEntitlements(EpgChannel channel) {
        return VodServiceImpl.entitled(false, channel.getSegments());
    }

    /** Not started yet. */
    static boolean isFuture(EpgBroadcast broadcast) {
        return new Date().before(broadcast.getStarttime());
    }

    /** Running now. */
    static boolean isLive(EpgBroadcast broadcast) {
        return !isFuture(broadcast) && !isPast(broadcast);
    }

    /** Ended. */
    static boolean isPast(EpgBroadcast broadcast) {
        return !new Date().before(broadcast.getEndtime());
    }

    /**
     * On this device: live on a channel that streams live, or started, in its OTT replay window, on a
     * channel that streams replay and whose replay the user has; always on a channel of the user's.
     */
    static boolean isPlayableOTT(EpgBroadcast broadcast) {
        EpgChannel c = broadcast.getChannelid() == null ? null : getChannel(broadcast.getChannelid());
        if (c == null || !isChannelPartOfUserEntitlements(c)) return false;
        return isLive(broadcast) && c.getStreamingEnabledForLive()
                || isReplayOTT(broadcast) && c.getStreamingEnabledForReplay() && isUserReplayEntitledForChannel(c);
    }

    /** Whether now lies before the end of a replay window (a missing end: no end). */
    private static boolean inWindow(boolean flag, Date end) {
        return flag && (end == null || new Date().before(end));
    }

    /** On the user's box: the user has one, and it is live, or started and in its box replay window with replay rights. */
    static boolean isPlayableSTB(EpgBroadcast broadcast) {
        EpgChannel c = broadcast.getChannelid() == null ? null : getChannel(broadcast.getChannelid());
        if (c == null || !isChannelPartOfUserEntitlements(c) || Device.createDeviceHandler().stbs().isEmpty()) return false;
        return isLive(broadcast) || !isFuture(broadcast) && inWindow(broadcast.getFlagreplaystb(), broadcast.getEndreplaywindowstb())
                && isUserReplayEntitledForChannel(c);
    }

    /** Started, and within its OTT or set-top-box replay window. */
    static boolean isReplay(EpgBroadcast broadcast) {
        return !isFuture(broadcast) && (inWindow(broadcast.getFlagreplayott(), broadcast.getEndreplaywindowott())
                || inWindow(broadcast.getFlagreplaystb(), broadcast.getEndreplaywindowstb()));
    }

    /** Started, with OTT replay whose window has not ended. */
    static boolean isReplayOTT(EpgBroadcast broadcast) {
        return !isFuture(broadcast) && inWindow(broadcast.getFlagreplayott(), broadcast.getEndreplaywindowott());
    }

    /** Not the user's, but on a channel of a segment the user can upgrade to. */
    static boolean isSubscribable(EpgBroadcast broadcast) {
        EpgChannel c = broadcast.getChannelid() == null ? null : getChannel(broadcast.getChannelid());
        if (c == null || isChannelPartOfUserEntitlements(c)) return false;
        Segment user = Segments.segmentByName(Segments.getUserSegmentName());
        return user != null && !java.util.Collections.disjoint(c.getSegments(), user.getUpsellList());
    }

    static boolean isUserEntitled(EpgBroadcast broadcast) {
        EpgChannel c = broadcast.getChannelid() == null ? null : getChannel(broadcast.getChannelid());
        return c != null && isChannelPartOfUserEntitlements(c);
    }

    /** A replayable channel of the user's, and one of the user's segments gives replay. */
    static boolean isUserReplayEntitledForChannel(EpgChannel channel) {
        return channel.getReplayable() && isChannelPartOfUserEntitlements(channel)
                && Segments.lowestPrioritySegmentWithReplayFromSegmentNames(VodServiceImpl.userSegments()) != null;
    }

    static String upsellSegmentLogoForChannel(EpgChannel channel) {
        return VodServiceImpl.upsellLogo(false, channel.getSegments());
    }
}
