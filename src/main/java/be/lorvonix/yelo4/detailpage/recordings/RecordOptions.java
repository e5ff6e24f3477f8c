/*
 * Holds the options for planning a recording of one broadcast or one series. Instances come only
 * from the two createOptions factories, which return null when nothing can be recorded. Each
 * instance owns a new RecordingSettingsHelper; the factories fill its available channels and a
 * selection array of equal length with only the first entry set. The getters read these back from
 * the helper, so isChannelSelected relies on the two staying aligned by index.
 */
package be.lorvonix.yelo4.detailpage.recordings;

import be.lorvonix.YeloCore.recordings.RecordingSettingsHelper;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo4.detailpage.data.DetailAsset;
import be.lorvonix.yelo4.detailpage.data.DetailBroadcastAsset;
import be.lorvonix.yelo4.detailpage.data.DetailSeriesAsset;

import java.util.ArrayList;

public class RecordOptions {

    /*
     General
     */

    public RecordingSettingsHelper mSettings = new RecordingSettingsHelper();

    public RecordingSettingsHelper getSettings() {
        return mSettings;
    }

    /*
     Broadcast
     */

    private DetailBroadcastAsset mBroadcast;

    public DetailBroadcastAsset getBroadcast() {
        return mBroadcast;
    }

    /*
     Series
     */

    private DetailSeriesAsset mSeries;

    public DetailSeriesAsset getSeries() {
        return mSeries;
    }

    /*
     Create & Manage
     */

    private RecordOptions() {
    }

    /**
     * Returns null when the broadcast or its show is missing, the show is past, the helper reports
     * no digicorders, or the broadcast's channel is missing or outside the user's entitlements. At
     * most one channel is ever available here.
     */
    public static RecordOptions createOptions(DetailBroadcastAsset broadcast) {
        if (broadcast == null || broadcast.show() == null) {
            return null;
        }

        if (Epg.isPast(broadcast.show())) {
            return null;
        }

        RecordOptions rc = new RecordOptions();
        rc.mBroadcast = broadcast;

        RecordingSettingsHelper settings = rc.getSettings();
        if (settings.getAvailableDigicorders() == null || settings.getAvailableDigicorders().size() == 0) {
            return null;
        }

        // calculate available channels
        ArrayList<EpgChannel> availableChannels = new ArrayList<>();
        if (broadcast.channel() != null && Epg.isChannelPartOfUserEntitlements(broadcast.channel())) {
            availableChannels.add(broadcast.channel());
        }
        settings.setAvailableChannels(availableChannels);
        if (availableChannels.size() == 0) {
            return null;
        }

        // select first one if available
        boolean[] checks = new boolean[availableChannels.size()];
        // With one channel this yields [true], the same shape the series factory builds.
        for (int i = 0; i < availableChannels.size(); i++) {
            checks[i] = i == 0;
        }
        settings.setSelectedChannels(checks);

        // filter rec rate & keep options
        settings.filterRecRateOptions(false);
        // The broadcast factory filters both rec rate and keep options with false, while the
        // series factory filters only rec rate, with true.
        settings.filterRecKeepOptions(false);

        return rc;
    }

    /**
     * Returns null for a missing series, one not from the EPG, one with no episodes, or when no
     * digicorder or entitled channel is found.
     */
    public static RecordOptions createOptions(DetailSeriesAsset series) {
        if (series == null) {
            return null;
        }

        if (series.episodes() == null || !series.isEpg() || series.episodes().size() == 0) {
            return null;
        }

        RecordOptions rc = new RecordOptions();
        RecordingSettingsHelper settings = rc.getSettings();

        rc.mSeries = series;
        if (settings.getAvailableDigicorders() == null || settings.getAvailableDigicorders().size() == 0) {
            return null;
        }

        // calculate available channels
        ArrayList<EpgChannel> availableChannels = new ArrayList<>();
        // Collects each distinct entitled channel from every episode's broadcasts in first-seen
        // order, skipping broadcasts with no channel, no show or a past show. Example: episodes
        // airing on A, B and A again give [A, B] and checks [true, false].
        for (DetailAsset eAsset : series.episodes()) {
            ArrayList<DetailBroadcastAsset> bas = eAsset.broadcastAssets();
            if (bas == null) {
                continue;
            }
            for (DetailBroadcastAsset asset : bas) {
                if (asset.channel() == null) {
                    continue;
                }

                if (asset.show() == null || Epg.isPast(asset.show())) {
                    continue;
                }

                if (availableChannels.contains(asset.channel())) {
                    continue;
                }

                if (Epg.isChannelPartOfUserEntitlements(asset.channel())) {
                    availableChannels.add(asset.channel());
                }
            }
        }

        settings.setAvailableChannels(availableChannels);
        if (availableChannels.size() == 0) {
            return null;
        }

        // select first one if available
        boolean[] checks = new boolean[availableChannels.size()];
        for (int i = 0; i < availableChannels.size(); i++) {
            checks[i] = i == 0;
        }
        settings.setSelectedChannels(checks);

        // filter rec rate options
        settings.filterRecRateOptions(true);
        return rc;
    }

    /*
     Getters
     */

    public Stb getSelectedDigibox() {
        return mSettings.getCurrentDigibox();
    }

    public boolean[] getSelectedChannels() {
        return mSettings.getSelectedChannels();
    }

    public ArrayList<EpgChannel> getAvailableChannels() {
        return mSettings.getAvailableChannels();
    }

    /**
     * Finds the first available channel with the same id and returns the selection flag at that
     * index. Returns false when no channels exist or none matches.
     */
    public boolean isChannelSelected(EpgChannel channel) {
        if (!hasAvailableChannels()) {
            return false;
        }

        for (int i = 0; i < getAvailableChannels().size(); i++) {
            if (channel.getId() == getAvailableChannels().get(i).getId()) {
                return getSelectedChannels()[i];
            }
        }

        return false;
    }

    public boolean hasAvailableChannels() {
        return mSettings.hasAvailableChannels();
    }
}
