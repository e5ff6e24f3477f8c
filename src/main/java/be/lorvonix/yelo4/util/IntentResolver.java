/*
 * Builds the Intents that open detail pages for EPG broadcasts, series, recordings and VOD items.
 * Each builder consults the in-memory caches of Epg and VodService. A cache hit leads straight to
 * a detail activity with the cached object as an extra, while a miss leads to a loading activity
 * that carries the id it needs. Overloads without a Source pass Source.Unknown. Most builders
 * store the source as the "from" extra and set showsilo only for FromEPG.
 */
package be.lorvonix.yelo4.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.RecordingRecordingState;
import be.lorvonix.yelo.yeloappcommon.RecordingsHelper;
import be.lorvonix.yelo.yeloappcommon.SeriesInfo;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodCategory;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo4.detailpage.RecordingLoadingActivity;
import be.lorvonix.yelo4.detailpage.SeriesBroadcastDetailActivity;
import be.lorvonix.yelo4.detailpage.SeriesBroadcastLoadingActivity;
import be.lorvonix.yelo4.detailpage.SeriesVodDetailActivity;
import be.lorvonix.yelo4.detailpage.SeriesVodLoadingActivity;
import be.lorvonix.yelo4.detailpage.SingleTVShowDetailActivity;
import be.lorvonix.yelo4.detailpage.SingleVodDetailActivity;
import be.lorvonix.yelo4.detailpage.SingleVodLoadingActivity;
import be.lorvonix.yelo4.detailpage.recordings.DetailRecordingsFilterOption;

import java.util.ArrayList;
import java.util.List;

public final class IntentResolver {
    private IntentResolver() {
    }

    /**
     * Records where a detail request came from; it is stored as "from" and compared against
     * FromEPG and FromRecordings to choose extras.
     */
    public enum Source {
        Unknown,
        FromIDK,
        FromContinueWatching,
        FromEPG,
        FromRecordings,
        FromURLMapper,
        FromSearch
    }

    @NonNull
    public static Intent getIntentForEpgBroadcast(EpgBroadcast broadcast, Context context) {
        return getIntentForEpgBroadcast(broadcast, context, IntentResolver.Source.Unknown);
    }

    @NonNull
    public static Intent getIntentForEpgBroadcast(@NonNull EpgBroadcast broadcast, Context context, IntentResolver.Source source) {
        Intent intent;
        // No series crid means a standalone show; otherwise the cached SeriesInfo decides between
        // the series detail page and the loading activity.
        if (broadcast.getSeriescrid() == null) {
            intent = new Intent(context, SingleTVShowDetailActivity.class);
        } else {
            SeriesInfo seriesinfo = Epg.getSeriesInfoFromCache(broadcast.getSeriescrid());
            if (seriesinfo != null) {
                intent = new Intent(context, SeriesBroadcastDetailActivity.class);
                intent.putExtra("seriesinfo", seriesinfo);
                intent.putExtra("episodeId", broadcast.getCridImii());
            } else {
                // dus laadt wel eerst de seriesinfo binnen
                intent = new Intent(context, SeriesBroadcastLoadingActivity.class);
                // crid nodig voor loading op basis van crid
                intent.putExtra("crid", broadcast.getSeriescrid());
                intent.putExtra("eventcridimii", broadcast.getCridImii());
            }
        }

        // For showid, the cached broadcast matched by crid and imiid is preferred over the
        // argument, which is the fallback when the cache has none; every branch gets this extra.
        EpgBroadcast b = Epg.getBroadcastFromCridImiFromCache(broadcast.getCrid(), broadcast.getImiid());
        if (b == null) {
            b = broadcast;
        }
        intent.putExtra("showid", b.getCridImii());
        intent.putExtra("showsilo", source == Source.FromEPG);
        intent.putExtra("from", source);
        return intent;
    }

    @NonNull
    public static Intent getIntentForSeriesInfo(SeriesInfo seriesinfo, @Nullable String episodeId, Context context, Source source) {
        Intent intent = new Intent(context, SeriesBroadcastDetailActivity.class);
        intent.putExtra("seriesinfo", seriesinfo);
        // A null or empty episodeId is left out, so the extra is absent rather than empty.
        if (!TextUtils.isEmpty(episodeId)) {
            intent.putExtra("episodeId", episodeId);
        }
        intent.putExtra("showsilo", source == Source.FromEPG);
        intent.putExtra("from", source);
        return intent;
    }

    public static Intent getIntentForRecording(@NonNull Recording recording, @Nullable SeriesInfo seriesinfo, Context context, IntentResolver.Source source) {
        Intent intent;
        // Recordings with a series crid open the series page, or the loading activity when no
        // SeriesInfo was passed. All other recordings open the single show page, keyed by the
        // recording's crid/imiid.
        if (!TextUtils.isEmpty(recording.getEventSeriesCrid())) {
            // seriesinfo == null gevallen worden nu meestal opgevangen door overeenkomstige activity
            if (seriesinfo != null) {
                intent = new Intent(context, SeriesBroadcastDetailActivity.class);
                intent.putExtra("seriesinfo", seriesinfo);
            } else {
                intent = new Intent(context, RecordingLoadingActivity.class);
            }

            // A filter is preselected only when opened from recordings: Planned for TN_PENDING and
            // Recorded for any other state.
            if (source == Source.FromRecordings) {
                if (RecordingRecordingState.TN_PENDING.equals(recording.getRecordingState()))
                    intent.putExtra("showrecfilter", DetailRecordingsFilterOption.Planned);
                else
                    intent.putExtra("showrecfilter", DetailRecordingsFilterOption.Recorded);
            }
        } else {
            intent = new Intent(context, SingleTVShowDetailActivity.class);
            intent.putExtra("showid", RecordingsHelper.getCridImiid(recording));
            if (source == Source.FromRecordings) {
                if (RecordingRecordingState.TN_PENDING.equals(recording.getRecordingState()))
                    intent.putExtra("showrecfilter", DetailRecordingsFilterOption.Planned);
                else
                    intent.putExtra("showrecfilter", DetailRecordingsFilterOption.Recorded);
            }
        }
        // The recording itself is attached in every branch.
        intent.putExtra("recording", recording);
        intent.putExtra("showsilo", source == Source.FromEPG);
        intent.putExtra("from", source);
        return intent;
    }

    public static Intent getIntentForVod(Vod vod, Context context) {
        return getIntentForVod(vod, context, IntentResolver.Source.Unknown);
    }

    public static Intent getIntentForVod(Vod vod, Context context, IntentResolver.Source source) {
        // Returns null instead of throwing when the context or vod is missing.
        if (context == null || vod == null)
            return null;

        // When the cache holds details for the same lysis id, that cached object replaces the
        // passed vod.
        Vod cachedVod = VodService.getVODDetailsFromCacheForCrid(vod.getLysisid());
        if (cachedVod != null)
            vod = cachedVod;

        Intent result = new Intent(context, SingleVodDetailActivity.class);
        result.putExtra("vod", vod);
        return result;
    }

    @Nullable
    public static Intent getIntentForVod(String vodCrid, Context context, IntentResolver.Source source) {
        if (context == null)
            return null;

        // A cache hit delegates to the Vod overload; a miss opens the loading activity with the
        // crid as "id".
        Vod vod = VodService.getVODDetailsFromCacheForCrid(vodCrid);

        if (vod != null)
            return getIntentForVod(vod, context, source);

        Intent intent = new Intent(context, SingleVodLoadingActivity.class);

        intent.putExtra("id", vodCrid);
        return intent;
    }

    public static Intent getIntentForVodSeries(Vod vod, Context context) {
        return getIntentForVodSeries(vod, context, IntentResolver.Source.Unknown);
    }

    public static Intent getIntentForVodSeries(Vod vod, Context context, IntentResolver.Source source) {
        // A vod without a series crid produces null instead of an Intent.
        if (TextUtils.isEmpty(vod.getSeriescrid()))
            return null;

        Intent intent;
        VodCategory vodCategory = VodService.getVodCategoryByCrid(vod.getSeriescrid());

        // A cached category builds the detail Intent directly; an unknown one opens the loading
        // activity with the series crid.
        if (vodCategory != null) {
            intent = getIntentForVodSeries(vodCategory, vod, context, source);
        } else {
            intent = new Intent(context, SeriesVodLoadingActivity.class);
            intent.putExtra("seriesInfoId", vod.getSeriescrid());
            intent.putExtra("from", source);
        }

        // Set in both branches, so either target activity receives this episode's lysis id.
        intent.putExtra("episodeId", vod.getLysisid());
        return intent;
    }

    public static Intent getIntentForVodSeries(VodCategory category, Context context) {
        return getIntentForVodSeries(category, context, IntentResolver.Source.Unknown);
    }

    public static Intent getIntentForVodSeries(VodCategory category, Context context, IntentResolver.Source source) {
        // The cast selects the Vod overload; a bare null would be ambiguous between the Vod and
        // String overloads.
        return getIntentForVodSeries(category, (Vod) null, context, source);
    }

    public static Intent getIntentForVodSeries(VodCategory category, Vod requestedEpisode, Context context, IntentResolver.Source source) {
        Intent result = new Intent(context, SeriesVodDetailActivity.class);

        result.putExtra("vod_category", category);

        // Stays empty when the category has no series crid; otherwise it is replaced by the cached
        // episode index for that crid.
        List<Vod> streams = new ArrayList<>();

        String categoryCrid = category.getSeriescrid();

        if (categoryCrid != null) {
            streams = VodService.getVODIndexBySeriesCridFromCache(categoryCrid);
        }

        Vod vod = requestedEpisode;

        // Without a requested episode, the first episode of the series is shown
        if (requestedEpisode == null && !streams.isEmpty()) {
            vod = streams.get(0);
        }

        if (vod != null) {
            // Whichever episode was chosen is swapped for its cached detail copy if one exists;
            // with no requested episode and an empty index, the vod extra is omitted.
            Vod detailedVod = VodService.getVODDetailsFromCacheForCrid(vod.getLysisid());

            if (detailedVod != null)
                vod = detailedVod;

            result.putExtra("vod", vod);
        }

        result.putExtra("from", source);
        return result;
    }

    @Nullable
    public static Intent getIntentForVodSeries(String cridSeries, String cridEpisode, Context context, IntentResolver.Source source) {
        Intent intent;
        VodCategory vodCategory = VodService.getVodCategoryByCrid(cridSeries);

        if (vodCategory != null) {
            // A null or uncached episode crid leaves vod null, so the category overload falls back
            // to the first indexed episode.
            Vod vod = (cridEpisode != null)
                    ? VodService.getVODDetailsFromCacheForCrid(cridEpisode)
                    : null;
            intent = getIntentForVodSeries(vodCategory, vod, context, source);
        } else {
            intent = new Intent(context, SeriesVodLoadingActivity.class);
            intent.putExtra("seriesInfoId", cridSeries);
            intent.putExtra("from", source);
        }

        // Added even when cridEpisode is null, in both branches.
        intent.putExtra("episodeId", cridEpisode);
        return intent;
    }

    public static Intent getIntentForVodSeries(VodCategory category, String broadcastId, Context context, IntentResolver.Source source) {
        // Works like the crid overload but for a known category: a null or uncached id falls back
        // to the first indexed episode.
        Vod vod = (broadcastId != null)
                ? VodService.getVODDetailsFromCacheForCrid(broadcastId)
                : null;
        return getIntentForVodSeries(category, vod, context, source);
    }
}
