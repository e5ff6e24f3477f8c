/*
 * Builds the two offnet streaming-quality choices, high and low, and works out which one is
 * selected and what bitrate cap follows from it. The constructor matches the value stored in
 * UserPreferences against the options. If the stored value matches neither option, it falls back
 * to the global-config default. The selected index can then be changed by the caller.
 * getMaxBitrate reads the current option through getCurrentStreamingQualityOption. It also checks
 * whether offnet is enabled and what the network and metering types are. Changing the index here
 * does not write back to UserPreferences.
 */
package be.lorvonix.yelo4.settings;

import androidx.annotation.NonNull;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.MeteringType;
import be.lorvonix.yelo.yeloappcommon.NetworkType;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo4.main.UserPreferences;

import java.util.ArrayList;
import java.util.List;

public class OffnetHelper {

    private static final String TAG = OffnetHelper.class.getSimpleName();

    private static final String QUALITY_LABEL_HIGH = "highQuality";
    private static final String QUALITY_LABEL_LOW = "lowQuality";

    public static final PicklistActionLabelWithDescription HIGH_QUALITY = new PicklistActionLabelWithDescription(
            Glossary.localizedString("default_offnet_settings_video_quality_high_title"),
            Glossary.localizedString("default_offnet_settings_video_quality_high_description"),
            "", OffnetStreamingQualityEnum.HIGH.getValue());
    public static final PicklistActionLabelWithDescription LOW_QUALITY = new PicklistActionLabelWithDescription(
            Glossary.localizedString("default_offnet_settings_video_quality_low_title"),
            Glossary.localizedString("default_offnet_settings_video_quality_low_description"),
            "", OffnetStreamingQualityEnum.LOW.getValue());

    private final List<PicklistActionLabelWithDescription> mStreamingQualityOptions;
    private final PicklistActionLabelWithDescription mStreamingQualityDefault;
    private int mStreamingQualityCurIndex;

    public OffnetHelper() {
        mStreamingQualityOptions = new ArrayList<>();
        mStreamingQualityOptions.add(HIGH_QUALITY);
        mStreamingQualityOptions.add(LOW_QUALITY);

        // The list must be filled before this call, because the lookup loops over it. Example: a
        // stored value of 2 matches LOW_QUALITY, giving index 1. A stored value such as 0 matches
        // nothing, so the config default is used instead. That default is one of the two listed
        // instances, so indexOf finds it and the index is never negative after construction.
        mStreamingQualityDefault = getStreamingQualityLabelForValue(UserPreferences.getStreamingQuality());
        mStreamingQualityCurIndex = mStreamingQualityOptions.indexOf(mStreamingQualityDefault);
    }

    /**
     * returns the configured default streaming quality value according to the global config for offnet setting
     *
     * @return if offnet.hdStreaming.defaultSetting is set to lowQuality, {@link #LOW_QUALITY} will be returned, otherwise {@link #HIGH_QUALITY} will be returned.
     */
    @NonNull
    private PicklistActionLabelWithDescription getDefaultStreamingQuality() {
        // A missing key yields "highQuality". The switch is case-sensitive, so "LowQuality" falls
        // to the default branch and gives HIGH_QUALITY, unlike the case-insensitive
        // OffnetStreamingQualityEnum.fromValue.
        String defaultStreamingQuality = YeloApi.instance().getGlobalConfig().stringForKey("offnet.hdStreaming.defaultSetting",
                QUALITY_LABEL_HIGH);
        switch (defaultStreamingQuality) {
            case QUALITY_LABEL_HIGH:
                return HIGH_QUALITY;
            case QUALITY_LABEL_LOW:
                return LOW_QUALITY;
            default:
                return HIGH_QUALITY;
        }
    }

    private PicklistActionLabelWithDescription getStreamingQualityLabelForValue(int streamingQualityValue) {
        for (PicklistActionLabelWithDescription streamingQuality : mStreamingQualityOptions) {
            // The int is widened to double before comparing. Stored values 1 and 2 compare exactly
            // against 1.0 and 2.0.
            if (streamingQuality.getValue() == streamingQualityValue) {
                return streamingQuality;
            }
        }
        return getDefaultStreamingQuality();
    }

    private boolean isStreamQualityOptionsEquals(@NonNull PicklistActionLabelWithDescription options, OffnetStreamingQualityEnum quality) {
        // The option values are doubles and the enum values are ints, so a tolerance is used. For
        // example, 2.0 - 2 = 0 < 0.01 gives true, while 1.0 - 2 gives 1 and returns false.
        return Math.abs(options.getValue() - quality.getValue()) < 0.01;
    }

    public PicklistActionLabelWithDescription getCurrentStreamingQualityOption() {
        // The index is set freely by setStreamingQualityCurrentIndex. Both a negative index and
        // one past the end of the list fall back to the option resolved at construction.
        if (mStreamingQualityCurIndex < 0)
            return mStreamingQualityDefault;

        if (mStreamingQualityOptions != null && mStreamingQualityOptions.size() > mStreamingQualityCurIndex)
            return mStreamingQualityOptions.get(mStreamingQualityCurIndex);
        return mStreamingQualityDefault;
    }

    /**
     * Returns 0 when offnet is disabled, on a fixed unmetered network, or when high quality is
     * selected. Only the low option yields a configured cap. Example: offnet on, a mobile network,
     * and index 1 give AndroidGlobalConfig.getLowQualityMaxBitrate().
     */
    public int getMaxBitrate() {
        if (!AndroidGlobalConfig.isOffnetEnabled()) {
            return 0;
        }

        YeloApi yeloApi = YeloApi.instance();
        if (yeloApi.getNetworkType() == NetworkType.FIXED && yeloApi.getMeteringType() == MeteringType.UNMETERED) {
            return 0;
        }
        if (isStreamQualityOptionsEquals(getCurrentStreamingQualityOption(), OffnetStreamingQualityEnum.HIGH))
            return 0;
        else if (isStreamQualityOptionsEquals(getCurrentStreamingQualityOption(), OffnetStreamingQualityEnum.LOW))
            return AndroidGlobalConfig.getLowQualityMaxBitrate();

        return 0;
    }

    public int getStreamingQualityCurrentIndex() {
        return mStreamingQualityCurIndex;
    }

    /**
     * Returns the internal list itself, so changes made by a caller change the options this helper
     * resolves indexes against.
     */
    public List<PicklistActionLabelWithDescription> getStreamingQualityOptions() {
        return mStreamingQualityOptions;
    }

    /**
     * No range check is done here; out-of-range values are absorbed by
     * getCurrentStreamingQualityOption.
     */
    public void setStreamingQualityCurrentIndex(int index) {
        this.mStreamingQualityCurIndex = index;
    }
}
