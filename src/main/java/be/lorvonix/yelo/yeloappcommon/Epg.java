/*
 * Gives the app one static entry point for EPG queries about channels, broadcasts, series, replay
 * windows, favorites and entitlements. Each public method forwards its arguments unchanged, either
 * to a native method declared on the nested CppProxy and implemented through JNI, or to EpgImpl.
 * Several lookups come in groups: a synchronous call, an Async variant that reports through a
 * nullable callback, and sometimes a FromCache variant. CppProxy also owns a native handle, and
 * its release runs at most once, either on an explicit destroy call or when the garbage collector
 * finalizes the object.
 */
package be.lorvonix.yelo.yeloappcommon;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Abstract only so that CppProxy can extend it, since it declares no instance members of its own.
 * Callers use the static methods and never need an instance.
 */
@SuppressWarnings("unused")
public abstract class Epg {
    /**
     * Goes straight to the native layer. The result is annotated nullable, so callers must check
     * it before using it as a logo reference.
     */
    @Nullable
    public static String entitledSegmentLogo(@NonNull EpgBroadcast broadcast) {
        return CppProxy.entitledSegmentLogo(broadcast);
    }

    /**
     * Routed through EpgImpl even though CppProxy also declares a native
     * entitledSegmentLogoForChannel. Whatever EpgImpl does therefore applies here, but not to the
     * broadcast-based sibling above.
     */
    @Nullable
    public static String entitledSegmentLogoForChannel(@NonNull EpgChannel channel) {
        return EpgImpl.entitledSegmentLogoForChannel(channel);
    }

    /**
     * Annotated non-null, so callers can iterate the returned list without a null check.
     */
    @NonNull
    public static ArrayList<ChannelTag> getAllChannelTags() {
        return EpgImpl.getAllChannelTags();
    }

    /**
     * The tag string goes through unchanged. The live-only counterpart getLiveChannelsForTag calls
     * CppProxy directly instead of EpgImpl.
     */
    @NonNull
    public static ArrayList<EpgChannel> getAllChannelsForTag(@NonNull String tag) {
        return EpgImpl.getAllChannelsForTag(tag);
    }

    /**
     * Returns its result directly, so the work happens on the calling thread.
     * getBroadcastDetailsForPvrIdAsync delivers an EpgBroadcast through a callback instead, and
     * playStartDate may be null in both.
     */
    @NonNull
    public static EpgBroadcast getBroadcastDetailsForPvrId(@NonNull String broadcastId, @Nullable Date playStartDate) {
        return EpgImpl.getBroadcastDetailsForPvrId(broadcastId, playStartDate);
    }

    /**
     * Returns nothing itself; the result can only come back through the callback. Because the
     * callback is nullable, a caller that passes null gets no result from this call.
     */
    public static void getBroadcastDetailsForPvrIdAsync(@NonNull String broadcastId, @Nullable Date playStartDate, @Nullable GetEpgBroadcastCallback callback) {
        CppProxy.getBroadcastDetailsForPvrIdAsync(broadcastId, playStartDate, callback);
    }

    /**
     * Both the time argument and the result may be null, so callers must handle a missing
     * broadcast.
     */
    @Nullable
    public static EpgBroadcast getBroadcastForChannelAtTime(@NonNull EpgChannel channel, @Nullable Date time) {
        return EpgImpl.getBroadcastForChannelAtTime(channel, time);
    }

    /**
     * Takes the crid and imi pair unchanged. Unlike getBroadcastFromCridImiFromCache, the result
     * is annotated non-null.
     */
    @NonNull
    public static EpgBroadcast getBroadcastFromCridImi(@NonNull String crid, @NonNull String imi) {
        return EpgImpl.getBroadcastFromCridImi(crid, imi);
    }

    /**
     * Async form of getBroadcastFromCridImi, but it calls CppProxy directly rather than going
     * through EpgImpl.
     */
    public static void getBroadcastFromCridImiAsync(@NonNull String crid, @NonNull String imi, @Nullable GetEpgBroadcastCallback callback) {
        CppProxy.getBroadcastFromCridImiAsync(crid, imi, callback);
    }

    /**
     * Marked nullable, unlike the plain getBroadcastFromCridImi, so callers of this cache variant
     * must handle null.
     */
    @Nullable
    public static EpgBroadcast getBroadcastFromCridImiFromCache(@NonNull String crid, @NonNull String imi) {
        return EpgImpl.getBroadcastFromCridImiFromCache(crid, imi);
    }

    /**
     * Classifies the broadcast as one of the three EpgBroadcastStatus values. playStartDate may be
     * null and is handed to native code as is.
     */
    @NonNull
    public static EpgBroadcastStatus getBroadcastStatus(@NonNull EpgBroadcast broadcast, @Nullable Date playStartDate) {
        return CppProxy.getBroadcastStatus(broadcast, playStartDate);
    }

    /**
     * Batch form: it takes a set of Integer channel ids and a non-null time. It returns broadcast
     * lists in a map whose Integer keys have the same type as the input set.
     */
    @NonNull
    public static HashMap<Integer, ArrayList<EpgBroadcast>> getBroadcastsForChannelsAndTime(@NonNull HashSet<Integer> channelIds, @NonNull Date time) {
        return EpgImpl.getBroadcastsForChannelsAndTime(channelIds, time);
    }

    /**
     * List-returning counterpart of getBroadcastFromCridImi for the same crid and imi inputs.
     */
    @NonNull
    public static ArrayList<EpgBroadcast> getBroadcastsFromCridImi(@NonNull String crid, @NonNull String imi) {
        return EpgImpl.getBroadcastsFromCridImi(crid, imi);
    }

    /**
     * Synchronous, so it returns the list on the calling thread. The Async and FromCache variants
     * below both call CppProxy directly.
     */
    @NonNull
    public static ArrayList<EpgBroadcast> getCatalogForBroadcastSeries(@NonNull SeriesInfo seriesInfo) {
        return EpgImpl.getCatalogForBroadcastSeries(seriesInfo);
    }

    /**
     * Result arrives only through the nullable callback, as with the other Async methods.
     */
    public static void getCatalogForBroadcastSeriesAsync(@NonNull SeriesInfo seriesInfo, @Nullable GetEpgBroadcastsCallback callback) {
        CppProxy.getCatalogForBroadcastSeriesAsync(seriesInfo, callback);
    }

    /**
     * Returns a non-null list, unlike the nullable single-item cache lookups such as
     * getSeriesInfoFromCache.
     */
    @NonNull
    public static ArrayList<EpgBroadcast> getCatalogForBroadcastSeriesFromCache(@NonNull SeriesInfo seriesInfo) {
        return CppProxy.getCatalogForBroadcastSeriesFromCache(seriesInfo);
    }

    /**
     * Lookup by int id. The result is nullable, so callers must check it.
     */
    @Nullable
    public static EpgChannel getChannel(int channelId) {
        return EpgImpl.getChannel(channelId);
    }

    /**
     * Receives the PVR id in a parameter named stbName and passes it unchanged to the native
     * getChannelFromPvrId.
     */
    @Nullable
    public static EpgChannel getChannelFromPvrId(@NonNull String stbName) {
        return CppProxy.getChannelFromPvrId(stbName);
    }

    /**
     * Same nullable contract as getChannel, but keyed by the STB name string.
     */
    @Nullable
    public static EpgChannel getChannelFromStbName(@NonNull String stbName) {
        return EpgImpl.getChannelFromStbName(stbName);
    }

    @NonNull
    public static ArrayList<EpgChannel> getChannels() {
        return EpgImpl.getChannels();
    }

    /**
     * getProgressForTimestamp computes the same kind of double for an explicit timestamp instead.
     */
    public static double getCurrentProgress(@NonNull EpgBroadcast broadcast) {
        return CppProxy.getCurrentProgress(broadcast);
    }

    /**
     * The flag goes to native code unchanged, and the returned list is annotated non-null.
     */
    @NonNull
    public static ArrayList<EpgChannel> getFavoriteChannels(boolean shouldNotifyDataChanged) {
        return CppProxy.getFavoriteChannels(shouldNotifyDataChanged);
    }

    /**
     * dateFrom may be null, while the returned ImagePvr is annotated non-null.
     */
    @NonNull
    public static ImagePvr getImageForShowWithPvrId(@NonNull String cid, @Nullable Date dateFrom) {
        return EpgImpl.getImageForShowWithPvrId(cid, dateFrom);
    }

    /**
     * Live-only counterparts of the channel and tag queries above. Note that getLiveChannelsForTag
     * calls CppProxy while these two go through EpgImpl.
     */
    @NonNull
    public static ArrayList<ChannelTag> getLiveChannelTags() {
        return EpgImpl.getLiveChannelTags();
    }

    @NonNull
    public static ArrayList<EpgChannel> getLiveChannels() {
        return EpgImpl.getLiveChannels();
    }

    @NonNull
    public static ArrayList<EpgChannel> getLiveChannelsForTag(@NonNull String tag) {
        return CppProxy.getLiveChannelsForTag(tag);
    }

    @NonNull
    public static PlayButtonState getPlayButtonState(@NonNull EpgBroadcast broadcast) {
        return EpgImpl.getPlayButtonState(broadcast);
    }

    /**
     * Unlike getCurrentProgress, the caller supplies the reference timestamp, and it must be
     * non-null.
     */
    public static double getProgressForTimestamp(@NonNull EpgBroadcast broadcast, @NonNull Date timestamp) {
        return CppProxy.getProgressForTimestamp(broadcast, timestamp);
    }

    /**
     * A boxed Long lets the method return null. Unboxing it without a null check throws
     * NullPointerException.
     */
    @Nullable
    public static Long getReplayBeforetimeInSeconds(@NonNull EpgBroadcast broadcast) {
        return CppProxy.getReplayBeforetimeInSeconds(broadcast);
    }

    @Nullable
    public static ReplayIcon getReplayIcon(@NonNull EpgBroadcast broadcast) {
        return EpgImpl.getReplayIcon(broadcast);
    }

    /**
     * Synchronous schedule for one channel. getReplayScheduleAsync below delivers a list through
     * GetEpgBroadcastsCallback instead.
     */
    @NonNull
    public static ArrayList<EpgBroadcast> getReplaySchedule(@NonNull EpgChannel channel) {
        return EpgImpl.getReplaySchedule(channel);
    }

    public static void getReplayScheduleAsync(@NonNull EpgChannel channel, @Nullable GetEpgBroadcastsCallback callback) {
        CppProxy.getReplayScheduleAsync(channel, callback);
    }

    /**
     * Nullable, so a broadcast can come back without an end date for replay.
     */
    @Nullable
    public static Date getReplayValidUntil(@NonNull EpgBroadcast broadcast) {
        return EpgImpl.getReplayValidUntil(broadcast);
    }

    /**
     * Both the time and the result are nullable, mirroring getBroadcastForChannelAtTime. This one
     * calls CppProxy directly.
     */
    @Nullable
    public static EpgBroadcast getReplayableBroadcastForChannelAtTime(@NonNull EpgChannel channel, @Nullable Date time) {
        return CppProxy.getReplayableBroadcastForChannelAtTime(channel, time);
    }

    public static void getReplayableBroadcastForChannelAtTimeAsync(@NonNull EpgChannel channel, @Nullable Date time, @Nullable GetEpgBroadcastCallback callback) {
        CppProxy.getReplayableBroadcastForChannelAtTimeAsync(channel, time, callback);
    }

    /**
     * time may be null, but the returned list is annotated non-null.
     */
    @NonNull
    public static ArrayList<EpgBroadcast> getScheduleForChannelAndTime(@NonNull EpgChannel channel, @Nullable Date time) {
        return CppProxy.getScheduleForChannelAndTime(channel, time);
    }

    /**
     * Series lookups come in three forms: this synchronous call with a non-null result, an Async
     * form with a callback, and a FromCache form that may return null.
     */
    @NonNull
    public static SeriesInfo getSeriesInfo(@NonNull String tag) {
        return EpgImpl.getSeriesInfo(tag);
    }

    public static void getSeriesInfoAsync(@NonNull String tag, @Nullable GetSeriesInfoCallback callback) {
        CppProxy.getSeriesInfoAsync(tag, callback);
    }

    @Nullable
    public static SeriesInfo getSeriesInfoFromCache(@NonNull String tag) {
        return EpgImpl.getSeriesInfoFromCache(tag);
    }

    /**
     * Both showtime methods return non-null strings built by EpgImpl. The second also takes the
     * channel name into account.
     */
    @NonNull
    public static String getShowtime(@NonNull EpgBroadcast broadcast) {
        return EpgImpl.getShowtime(broadcast);
    }

    @NonNull
    public static String getShowtimeWithChannelName(@NonNull EpgBroadcast broadcast) {
        return EpgImpl.getShowtimeWithChannelName(broadcast);
    }

    /**
     * Nullable date for the start of a channel's EPG window, computed natively.
     */
    @Nullable
    public static Date getStartOfEPGWindow(@NonNull EpgChannel channel) {
        return CppProxy.getStartOfEPGWindow(channel);
    }

    /**
     * Overloaded with the EpgChannel form below. Java picks between them by the static type of the
     * argument, and only this broadcast form is native.
     */
    @Nullable
    public static Date getStartOfReplayWindow(@NonNull EpgBroadcast broadcast) {
        return CppProxy.getStartOfReplayWindow(broadcast);
    }

    /** The start of the channel's replay window. */
    @Nullable
    public static Date getStartOfReplayWindow(@NonNull EpgChannel channel) {
        return EpgImpl.getStartOfReplayWindow(channel);
    }

    /**
     * Replay-window variants split by OTT and STB, and by whether a minimum applies. Only this
     * plain OTT form goes through EpgImpl; the rest call CppProxy.
     */
    @Nullable
    public static Date getStartOfReplayWindowOTT(@NonNull EpgBroadcast broadcast) {
        return EpgImpl.getStartOfReplayWindowOTT(broadcast);
    }

    @Nullable
    public static Date getStartOfReplayWindowOTTForUser(@NonNull EpgBroadcast broadcast) {
        return CppProxy.getStartOfReplayWindowOTTForUser(broadcast);
    }

    /**
     * minimumTime is an int passed on unconverted; no unit is applied in this code.
     */
    @Nullable
    public static Date getStartOfReplayWindowOTTWithMinimum(@NonNull EpgBroadcast broadcast, int minimumTime) {
        return CppProxy.getStartOfReplayWindowOTTWithMinimum(broadcast, minimumTime);
    }

    @Nullable
    public static Date getStartOfReplayWindowSTB(@NonNull EpgBroadcast broadcast) {
        return CppProxy.getStartOfReplayWindowSTB(broadcast);
    }

    @Nullable
    public static Date getStartOfReplayWindowSTBWithMinimum(@NonNull EpgBroadcast broadcast, int minimumTime) {
        return CppProxy.getStartOfReplayWindowSTBWithMinimum(broadcast, minimumTime);
    }

    @Nullable
    public static Date getStartOfReplayWindowWithMinimum(@NonNull EpgBroadcast broadcast, int minimumTime) {
        return CppProxy.getStartOfReplayWindowWithMinimum(broadcast, minimumTime);
    }

    /**
     * Nullable, so callers must handle a broadcast without swipe data.
     */
    @Nullable
    public static RemoteControlSwipeData getSwipeData(@NonNull EpgBroadcast broadcast) {
        return EpgImpl.getSwipeData(broadcast);
    }

    /**
     * date may be null. eventType is a raw byte forwarded unchanged, and nothing in this code
     * limits its values.
     */
    @NonNull
    public static ArrayList<EpgBroadcast> getUpcomingLiveSportsEvents(
            @Nullable Date date,
            byte eventType
    ) {
        return EpgImpl.getUpcomingLiveSportsEvents(date, eventType);
    }

    /**
     * Channel-level entitlement check. isUserEntitled below answers the same kind of question per
     * broadcast.
     */
    public static boolean isChannelPartOfUserEntitlements(@NonNull EpgChannel channel) {
        return EpgImpl.isChannelPartOfUserEntitlements(channel);
    }

    public static boolean isFavoriteChannel(@NonNull EpgChannel channel) {
        return CppProxy.isFavoriteChannel(channel);
    }

    /**
     * isFuture, isLive and isPast all go through EpgImpl. getBroadcastStatus answers a similar
     * timing question natively, taking a play start date.
     */
    public static boolean isFuture(@NonNull EpgBroadcast broadcast) {
        return EpgImpl.isFuture(broadcast);
    }

    /**
     * All three isInReplayWindow checks call native code directly, split into a combined form, an
     * OTT form and an STB form.
     */
    public static boolean isInReplayWindow(@NonNull EpgBroadcast broadcast) {
        return CppProxy.isInReplayWindow(broadcast);
    }

    public static boolean isInReplayWindowOTT(@NonNull EpgBroadcast broadcast) {
        return CppProxy.isInReplayWindowOTT(broadcast);
    }

    public static boolean isInReplayWindowSTB(@NonNull EpgBroadcast broadcast) {
        return CppProxy.isInReplayWindowSTB(broadcast);
    }

    public static boolean isLive(@NonNull EpgBroadcast broadcast) {
        return EpgImpl.isLive(broadcast);
    }

    public static boolean isPast(@NonNull EpgBroadcast broadcast) {
        return EpgImpl.isPast(broadcast);
    }

    /**
     * Playability is checked separately for OTT and for STB.
     */
    public static boolean isPlayableOTT(@NonNull EpgBroadcast broadcast) {
        return EpgImpl.isPlayableOTT(broadcast);
    }

    public static boolean isPlayableSTB(@NonNull EpgBroadcast broadcast) {
        return EpgImpl.isPlayableSTB(broadcast);
    }

    public static boolean isReplay(@NonNull EpgBroadcast broadcast) {
        return EpgImpl.isReplay(broadcast);
    }

    public static boolean isReplayOTT(@NonNull EpgBroadcast broadcast) {
        return EpgImpl.isReplayOTT(broadcast);
    }

    /**
     * Both booleans are forwarded as given, in the same order, to the native method.
     */
    public static boolean isReplayableInTheFuture(@NonNull EpgBroadcast broadcast, boolean mandatory_replay, boolean future_replay) {
        return CppProxy.isReplayableInTheFuture(broadcast, mandatory_replay, future_replay);
    }

    public static boolean isSubscribable(@NonNull EpgBroadcast broadcast) {
        return EpgImpl.isSubscribable(broadcast);
    }

    public static boolean isUserEntitled(@NonNull EpgBroadcast broadcast) {
        return EpgImpl.isUserEntitled(broadcast);
    }

    public static boolean isUserReplayEntitledForChannel(@NonNull EpgChannel channel) {
        return EpgImpl.isUserReplayEntitledForChannel(channel);
    }

    /**
     * Returns nothing, so callers learn the resulting state by asking again, for example through
     * isFavoriteChannel.
     */
    public static void toggleFavoriteChannel(@NonNull EpgChannel channel) {
        CppProxy.toggleFavoriteChannel(channel);
    }

    /**
     * Nullable Segment, so callers must handle a channel without an upsell segment.
     */
    @Nullable
    public static Segment upsellSegmentForChannelReplay(@NonNull EpgChannel channel) {
        return CppProxy.upsellSegmentForChannelReplay(channel);
    }

    @Nullable
    public static String upsellSegmentLogo(@NonNull EpgBroadcast broadcast) {
        return CppProxy.upsellSegmentLogo(broadcast);
    }

    /**
     * Goes through EpgImpl, while upsellSegmentLogo for a broadcast calls CppProxy directly; this
     * mirrors the entitled logo pair.
     */
    @Nullable
    public static String upsellSegmentLogoForChannel(@NonNull EpgChannel channel) {
        return EpgImpl.upsellSegmentLogoForChannel(channel);
    }

    /**
     * Record check for a broadcast, computed natively.
     */
    public static boolean canRecord(@NonNull EpgBroadcast epgBroadcast) {
        return CppProxy.canRecord(epgBroadcast);
    }

    /**
     * Holds the native declarations the facade calls, plus an instance that owns a native handle.
     * The static natives need no instance, so the handle matters only for its release.
     */
    public static final class CppProxy extends Epg {
        /**
         * Opaque native handle. The constructor guarantees it is non-zero, and it is passed to
         * nativeDestroy on release.
         */
        private final long nativeRef;
        /**
         * Records whether release has happened. Because it is atomic, concurrent destroy calls
         * still agree on which single call frees the handle.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            // Rejects a zero handle up front, so nativeDestroy is never called with zero.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        /**
         * Called only from _djinni_private_destroy, whose flag check makes it run at most once per
         * instance.
         */
        private native void nativeDestroy(long nativeRef);

        public void _djinni_private_destroy() {
            // getAndSet returns the previous value, so only the first caller sees false. With an
            // explicit destroy followed by finalize, the second call finds true and skips
            // nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }

        @Override
        public void finalize() throws Throwable {
            // Releases the handle if nobody did so explicitly, then lets Object's finalize run.
            // When the garbage collector calls this is not fixed.
            _djinni_private_destroy();
            super.finalize();
        }

        /**
         * Each static native below is bound through JNI. If a declared signature and the native
         * symbol disagree, an UnsatisfiedLinkError is thrown on the first call.
         */
        public static native boolean canRecord(@NonNull EpgBroadcast broadcast);

        @Nullable
        public static native String entitledSegmentLogo(@NonNull EpgBroadcast broadcast);

        @Nullable
        public static native String entitledSegmentLogoForChannel(@NonNull EpgChannel channel);

        @NonNull
        public static native ArrayList<ChannelTag> getAllChannelTags();

        @NonNull
        public static native ArrayList<EpgChannel> getAllChannelsForTag(@NonNull String tag);

        @NonNull
        public static native EpgBroadcast getBroadcastDetailsForPvrId(@NonNull String broadcastId, @Nullable Date playStartDate);

        public static native void getBroadcastDetailsForPvrIdAsync(@NonNull String broadcastId, @Nullable Date playStartDate, @Nullable GetEpgBroadcastCallback callback);

        @Nullable
        public static native EpgBroadcast getBroadcastForChannelAtTime(@NonNull EpgChannel channel, @Nullable Date time);

        @NonNull
        public static native EpgBroadcast getBroadcastFromCridImi(@NonNull String crid, @NonNull String imi);

        public static native void getBroadcastFromCridImiAsync(@NonNull String crid, @NonNull String imi, @Nullable GetEpgBroadcastCallback callback);

        @Nullable
        public static native EpgBroadcast getBroadcastFromCridImiFromCache(@NonNull String crid, @NonNull String imi);

        @NonNull
        public static native EpgBroadcastStatus getBroadcastStatus(@NonNull EpgBroadcast broadcast, @Nullable Date playStartDate);

        @NonNull
        public static native HashMap<Integer, ArrayList<EpgBroadcast>> getBroadcastsForChannelsAndTime(@NonNull HashSet<Integer> channelIds, @NonNull Date time);

        @NonNull
        public static native ArrayList<EpgBroadcast> getBroadcastsFromCridImi(@NonNull String crid, @NonNull String imi);

        @NonNull
        public static native ArrayList<EpgBroadcast> getCatalogForBroadcastSeries(@NonNull SeriesInfo seriesInfo);

        public static native void getCatalogForBroadcastSeriesAsync(@NonNull SeriesInfo seriesInfo, @Nullable GetEpgBroadcastsCallback callback);

        @NonNull
        public static native ArrayList<EpgBroadcast> getCatalogForBroadcastSeriesFromCache(@NonNull SeriesInfo seriesInfo);

        @Nullable
        public static native EpgChannel getChannel(int channelId);

        @Nullable
        public static native EpgChannel getChannelFromPvrId(@NonNull String stbName);

        @Nullable
        public static native EpgChannel getChannelFromStbName(@NonNull String stbName);

        @NonNull
        public static native ArrayList<EpgChannel> getChannels();

        public static native double getCurrentProgress(@NonNull EpgBroadcast broadcast);

        @NonNull
        public static native ArrayList<EpgChannel> getFavoriteChannels(boolean shouldNotifyDataChanged);

        @NonNull
        public static native ImagePvr getImageForShowWithPvrId(@NonNull String cid, @Nullable Date dateFrom);

        @NonNull
        public static native ArrayList<ChannelTag> getLiveChannelTags();

        @NonNull
        public static native ArrayList<EpgChannel> getLiveChannels();

        @NonNull
        public static native ArrayList<EpgChannel> getLiveChannelsForTag(@NonNull String tag);

        @NonNull
        public static native PlayButtonState getPlayButtonState(@NonNull EpgBroadcast broadcast);

        public static native double getProgressForTimestamp(@NonNull EpgBroadcast broadcast, @NonNull Date timestamp);

        @Nullable
        public static native Long getReplayBeforetimeInSeconds(@NonNull EpgBroadcast broadcast);

        @Nullable
        public static native ReplayIcon getReplayIcon(@NonNull EpgBroadcast broadcast);

        @NonNull
        public static native ArrayList<EpgBroadcast> getReplaySchedule(@NonNull EpgChannel channel);

        public static native void getReplayScheduleAsync(@NonNull EpgChannel channel, @Nullable GetEpgBroadcastsCallback callback);

        @Nullable
        public static native Date getReplayValidUntil(@NonNull EpgBroadcast broadcast);

        @Nullable
        public static native EpgBroadcast getReplayableBroadcastForChannelAtTime(@NonNull EpgChannel channel, @Nullable Date time);

        public static native void getReplayableBroadcastForChannelAtTimeAsync(@NonNull EpgChannel channel, @Nullable Date time, @Nullable GetEpgBroadcastCallback callback);

        @NonNull
        public static native ArrayList<EpgBroadcast> getScheduleForChannelAndTime(@NonNull EpgChannel channel, @Nullable Date time);

        @NonNull
        public static native SeriesInfo getSeriesInfo(@NonNull String tag);

        public static native void getSeriesInfoAsync(@NonNull String tag, @Nullable GetSeriesInfoCallback callback);

        @Nullable
        public static native SeriesInfo getSeriesInfoFromCache(@NonNull String tag);

        @NonNull
        public static native String getShowtime(@NonNull EpgBroadcast broadcast);

        @NonNull
        public static native String getShowtimeWithChannelName(@NonNull EpgBroadcast broadcast);

        @Nullable
        public static native Date getStartOfEPGWindow(@NonNull EpgChannel channel);

        @Nullable
        public static native Date getStartOfReplayWindow(@NonNull EpgBroadcast broadcast);

        @Nullable
        public static native Date getStartOfReplayWindowOTT(@NonNull EpgBroadcast broadcast);

        @Nullable
        public static native Date getStartOfReplayWindowOTTForUser(@NonNull EpgBroadcast broadcast);

        @Nullable
        public static native Date getStartOfReplayWindowOTTWithMinimum(@NonNull EpgBroadcast broadcast, int minimumTime);

        @Nullable
        public static native Date getStartOfReplayWindowSTB(@NonNull EpgBroadcast broadcast);

        @Nullable
        public static native Date getStartOfReplayWindowSTBWithMinimum(@NonNull EpgBroadcast broadcast, int minimumTime);

        @Nullable
        public static native Date getStartOfReplayWindowWithMinimum(@NonNull EpgBroadcast broadcast, int minimumTime);

        @Nullable
        public static native RemoteControlSwipeData getSwipeData(@NonNull EpgBroadcast broadcast);

        @NonNull
        public static native ArrayList<EpgBroadcast> getUpcomingLiveSportsEvents(@Nullable Date date, byte eventType);

        public static native boolean isChannelPartOfUserEntitlements(@NonNull EpgChannel channel);

        public static native boolean isFavoriteChannel(@NonNull EpgChannel channel);

        public static native boolean isFuture(@NonNull EpgBroadcast broadcast);

        public static native boolean isInReplayWindow(@NonNull EpgBroadcast broadcast);

        public static native boolean isInReplayWindowOTT(@NonNull EpgBroadcast broadcast);

        public static native boolean isInReplayWindowSTB(@NonNull EpgBroadcast broadcast);

        public static native boolean isLive(@NonNull EpgBroadcast broadcast);

        public static native boolean isPast(@NonNull EpgBroadcast broadcast);

        public static native boolean isPlayableOTT(@NonNull EpgBroadcast broadcast);

        public static native boolean isPlayableSTB(@NonNull EpgBroadcast broadcast);

        public static native boolean isReplay(@NonNull EpgBroadcast broadcast);

        public static native boolean isReplayOTT(@NonNull EpgBroadcast broadcast);

        public static native boolean isReplayableInTheFuture(@NonNull EpgBroadcast broadcast, boolean mandatory_replay, boolean future_replay);

        public static native boolean isSubscribable(@NonNull EpgBroadcast broadcast);

        public static native boolean isUserEntitled(@NonNull EpgBroadcast broadcast);

        public static native boolean isUserReplayEntitledForChannel(@NonNull EpgChannel channel);

        public static native void toggleFavoriteChannel(@NonNull EpgChannel channel);

        @Nullable
        public static native Segment upsellSegmentForChannelReplay(@NonNull EpgChannel channel);

        @Nullable
        public static native String upsellSegmentLogo(@NonNull EpgBroadcast broadcast);

        @Nullable
        public static native String upsellSegmentLogoForChannel(@NonNull EpgChannel channel);
    }
}
