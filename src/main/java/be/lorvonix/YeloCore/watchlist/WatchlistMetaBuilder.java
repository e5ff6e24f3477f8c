/*
 * Builds WatchlistAssetMeta records from a VOD category, a VOD, an EPG broadcast, or series info
 * with a channel, returning null for null input. VOD sources get AssetClass.TN_VOD and EPG sources
 * get TN_EPG, while fields a source lacks are passed as null or 0. Only the broadcast overload
 * looks up its channel through Epg to fill the channel argument.
 */
package be.lorvonix.YeloCore.watchlist;

import be.lorvonix.yelo.yeloappcommon.AssetClass;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.SeriesInfo;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodCategory;
import be.lorvonix.yelo.yeloappcommon.WatchlistAssetMeta;

public class WatchlistMetaBuilder {
    private static final String TAG = "WatchlistMetaBuilder";

    public static WatchlistAssetMeta buildAssetMeta(VodCategory category) {
        if (category != null) {
            // The series CRID fills both the second argument and the seventh, where the broadcast
            // overload passes its series CRID, and the duration and season are 0.
            return new WatchlistAssetMeta(AssetClass.TN_VOD,
                    category.getSeriescrid(),
                    null,
                    null,
                    0,
                    category.getName(),
                    category.getSeriescrid(),
                    null,
                    0);
        }
        return null;
    }

    public static WatchlistAssetMeta buildAssetMeta(Vod vod) {
        if (vod != null) {
            // The length is cast to int, and a missing season becomes 0.
            return new WatchlistAssetMeta(AssetClass.TN_VOD,
                    vod.getLysisid(),
                    null,
                    null,
                    (int)vod.getProplength(),
                    vod.getTitle(),
                    null,
                    null,
                    vod.getSeriesseason() == null ? 0 : vod.getSeriesseason().intValue());
        }
        return null;
    }

    public static WatchlistAssetMeta buildAssetMeta(EpgBroadcast broadcast) {
        WatchlistAssetMeta meta = null;
        if (broadcast != null) {
            String channelID = null;
            // Without a channel ID, or when Epg has no such channel, the channel argument stays
            // null.
            if (broadcast.getChannelid() != null) {
                EpgChannel channel = Epg.getChannel(broadcast.getChannelid());
                if (channel != null) {
                    channelID = channel.getStbuniquename();
                }
            }
            // The duration in seconds is cast to int, and a null season gives 0.
            meta = new WatchlistAssetMeta(AssetClass.TN_EPG,
                    broadcast.getCrid(),
                    channelID,
                    broadcast.getStarttime(),
                    (int)broadcast.getDurationInSeconds(),
                    broadcast.getTitle(),
                    broadcast.getSeriescrid(),
                    broadcast.getSeasoncrid(),
                    broadcast.getSeason() == null ? 0 : broadcast.getSeason().intValue());
        }
        return meta;
    }

    public static WatchlistAssetMeta buildAssetMeta(SeriesInfo seriesInfo, EpgChannel epgChannelById) {
        WatchlistAssetMeta meta = null;
        if (seriesInfo != null) {
            // The series CRID is passed as both the second and seventh argument, while the channel
            // name comes from the given channel, not from Epg, and is null when no channel is
            // given.
            meta = new WatchlistAssetMeta(AssetClass.TN_EPG,
                    seriesInfo.getCrid(),
                    epgChannelById != null ? epgChannelById.getStbuniquename() : null,
                    null,
                    0,
                    seriesInfo.getTitle(),
                    seriesInfo.getCrid(),
                    null,
                    0);
        }
        return meta;
    }

}
