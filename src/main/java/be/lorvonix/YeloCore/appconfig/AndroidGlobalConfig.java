/*
 * Static getters that read behaviour constants from the global config held by YeloApi, each with a
 * hard-coded default for when the key is absent. Most integer values go through
 * GlobalConfigReader.configInt. Some are rescaled, from seconds to milliseconds or from whole
 * percent to a fraction. URL values get their {env} and {devicetype} placeholders filled by the
 * private replace helpers, and the device type comes from the screen-size bucket of the
 * application context. Nothing is cached, so every call reads the config as it is at that moment.
 */
package be.lorvonix.YeloCore.appconfig;

import android.content.Context;
import android.content.res.Configuration;

import app.globalconfig.GlobalConfigReader;

import be.lorvonix.yelo.yeloappcommon.Device;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo.yeloappcommon.YeloBackend;
import be.lorvonix.yelo4.main.ApplicationContextProvider;
import be.lorvonix.yelo4.settings.OffnetStreamingQualityEnum;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Contains a list of global config variables which specify behavioral constants
 * for the application.
 */

public class AndroidGlobalConfig {

    public static String getDRMWidevineUser(){
        return YeloApi.instance().getGlobalConfig().stringForKey("drm.widevineUsername", "PlayReadyAccount");
    }

    public static String getDRMLinkWidevineLicenseManager(){
        String linkStub = YeloApi.instance().getGlobalConfig().stringForKey("drm.LicenseManagerWidevine", "https://drm-license.example/WvLicenseProxy");
        // The default value holds no {env} token, so the substitution only changes a configured
        // value that contains one.
        return replace(linkStub, "env", YeloBackend.getEnvironmentString());
    }


    public static int getPlayerProgressAnimation(){
        return GlobalConfigReader.configInt("player.progressAnimationTime", 1000);
    }

    public static int getPlayerShowControlsDelay(){
        return GlobalConfigReader.configInt("player.hideControlsTime", 5000);
    }

    public static int getPlayerShowEpgInfoDelay(){
        return GlobalConfigReader.configInt("player.epgHintTime", 2000);
    }

    public static int getSearchMinimumCharNumber(){
        return GlobalConfigReader.configInt("searchAndRecommend.minChars", 2);
    }

    public static boolean getDeviceManagementEnabled(){
        return YeloApi.instance().getGlobalConfig().boolForKey("deviceManagement.enabled", true);
    }

    public static int getWatchlistFavoriteButtonTimeout(){
        return GlobalConfigReader.configInt("watchlist.favoriteButtonTimeout", 1);
    }

    public static int getFilterHintRefreshDays(){
        return GlobalConfigReader.configInt("discover.filterHintHideTime", 3);
    }

    public static int getFilterHintHideAfterNumberOfSelections(){
        return GlobalConfigReader.configInt("discover.filterHintHideHits", 20);
    }

    public static int getLowQualityMaxBitrate(){
        return GlobalConfigReader.configInt("offnet.hdStreaming.maxBitrate", 2200000);
    }

    public static OffnetStreamingQualityEnum getDefaultHdStreamingQuality(){
        return OffnetStreamingQualityEnum.fromValue(YeloApi.instance().getGlobalConfig().stringForKey("offnet.hdStreaming.defaultSetting", "lowQuality"));
    }

    public static long getBingeShortcutDisplayTime() {
        // The int is widened to long with no unit conversion, unlike the seconds-based getters
        // below; the default works out to 10000.
        return GlobalConfigReader.configInt("player.bingeViewDisplayDuration", 10 * 1000);
    }

    public static long getViewingStatePartiallyViewedTime() {
        // The config holds seconds, so the default 120 becomes 120000 ms.
        return TimeUnit.SECONDS.toMillis(GlobalConfigReader.configInt("discover.timeToPartiallyViewed", 120));
    }

    public static long getViewingStateViewedAfterTime() {
        // This has the same 120 s default as the partially-viewed time, so by default both time
        // thresholds are equal.
        return TimeUnit.SECONDS.toMillis(GlobalConfigReader.configInt("discover.timeToViewComplete", 120));
    }

    public static float getViewingStatePartiallyViewedPercentage() {
        // Converts whole percent to a fraction: the default 10 gives 0.1f.
        return GlobalConfigReader.configInt("discover.percentageToPartiallyViewed", 10) * 0.01f;
    }

    public static float getViewingStateViewedAfterPercentage() {
        // The default 90 gives 0.9f; a configured 75 would give 0.75f.
        return GlobalConfigReader.configInt("discover.percentageToViewComplete", 90) * 0.01f;
    }

    public static long getBookmarkLimit() {
        // The default 60 seconds becomes 60000 ms.
        return TimeUnit.SECONDS.toMillis(GlobalConfigReader.configInt("discover.timeToBookmark", 60));
    }

    public static boolean getRemoteControlEnabled()
    {
        // Both the config flag and the device check must hold. The device check runs only when the
        // flag is true, and with the default flag of true the device check alone decides.
        return YeloApi.instance().getGlobalConfig().boolForKey("remoteControl.remoteControlEnabled", true) && Device.isStb360Enabled();
    }

    public static int getSwipeSeekDelay(){
        return GlobalConfigReader.configInt("remoteControl.swipeSeekDelay", 1000);
    }

    public static int getRemoteControlPollingIntervalLong(){
        return GlobalConfigReader.configInt("remoteControl.pullStatusLongInterval", 10000);
    }

    public static int getRemoteControlPollingIntervalShort(){
        return GlobalConfigReader.configInt("remoteControl.pullStatusShortInterval", 3000);
    }

    public static long getLiveBlackoutMaxRestartDistribution(){
        // The config holds seconds, so the default 60 becomes 60000 ms.
        return TimeUnit.SECONDS.toMillis(GlobalConfigReader.configInt("streamParameters.liveBlackoutMaxRestartDistribution", 60));
    }

    public static long getStbMaxPollInterval() {
        // The default 3 seconds becomes 3000 ms.
        return TimeUnit.SECONDS.toMillis(GlobalConfigReader.configInt("asyncPolling.maxInterval", 3));
    }

    public static long getLiveBlackoutRestartInterval(){
        return TimeUnit.SECONDS.toMillis(GlobalConfigReader.configInt("streamParameters.liveBlackoutRestartInterval", 60));
    }

    public static int getRemoteControlBlockedAgeRating()
    {
        return GlobalConfigReader.configInt("remoteControl.blockedAgeRating", 18);
    }

    public static boolean isOffnetEnabled()
    {
        return YeloApi.instance().getGlobalConfig().boolForKey("offnet.offnetEnabled", false);
    }

    public static boolean isOffnetHdStreamingEnabled()
    {
        return YeloApi.instance().getGlobalConfig().boolForKey("offnet.hdStreaming.settingsEnabled", false);
    }

    public static boolean isMobileStreamingDefaultEnabled()
    {
        return YeloApi.instance().getGlobalConfig().boolForKey("offnet.mobileStreamingDefaultEnabled", false);
    }

    /**
     * Reads one element of an integer-array config value. An absent key yields an empty list, so
     * every index falls back to defaultValue. With a two-element array, indexes 0 and 1 come from
     * config and index 2 returns the default.
     */
    private static int integerArrayIndexForKey(String key, int index, int defaultValue)
    {
        ArrayList<Integer> integers = YeloApi.instance().getGlobalConfig().integerArrayForKey(key, new ArrayList<Integer>());
        return integers.size() > index ? integers.get(index) : defaultValue;
    }

    public static int getReplayAfterPausingLiveOffset()
    {
        return GlobalConfigReader.configInt("player.playerLivePausedResumeOffset", 15000);
    }

    public static boolean getWatchlistFavoritesEnabled(){
        return YeloApi.instance().getGlobalConfig().boolForKey("watchlist.favoritesEnabled", false);
    }

    public static int getPlayerStartStreamDelayWhileZapping()
    {
        return GlobalConfigReader.configInt("watchTV.openStreamZapDelay", 500);
    }

    public static int getWatchTVEPGInfoRefreshTimeout()
    {
        return GlobalConfigReader.configInt("watchTV.epgUpdateTime", 1000);
    }

    public static int getLiveThumbnailRefreshTimer() {
        return GlobalConfigReader.configInt("discover.liveThumbsRefreshTimer", 5000);
    }

    public static int getWatchTVMaxRefreshInterval()
    {
        return GlobalConfigReader.configInt("watchTV.liveThumbsRefreshTimerMax", 4000);
    }

    public static int getWatchTVMinRefreshInterval()
    {
        return GlobalConfigReader.configInt("watchTV.liveThumbsRefreshTimerMin", 1000);
    }

    public static int getBingeCreditMarkerShortOffset()
    {
        // The short, medium and long binge offsets share one array key as elements 0, 1 and 2.
        // Each has its own default: 30000, 45000 and 60000.
        return integerArrayIndexForKey("player.bingeViewTimeBeforeEnd", 0, 30000);
    }

    public static int getBingeCreditMarkerMediumOffset()
    {
        return integerArrayIndexForKey("player.bingeViewTimeBeforeEnd", 1, 45000);
    }

    public static int getBingeCreditMarkerLongOffset()
    {
        return integerArrayIndexForKey("player.bingeViewTimeBeforeEnd", 2, 60000);
    }

    public static int getBingeMaxAutoplayEpisodes()
    {
        return GlobalConfigReader.configInt("player.bingeViewConsecutiveEpisodes", 4);
    }

    /**
     * Get the external link for the customer service
     * @return URL
     */
    public static String getExternalLinkCustomerService() {
        return YeloApi.instance().getGlobalConfig().localizedUrlForKey("externalLinks.loginHelp","");
    }

    /**
     * Get the external disclaimer link
     * @return URL
     */
    public static String getExternalLinkDisclaimer() {
        return YeloApi.instance().getGlobalConfig().localizedUrlForKey("externalLinks.disclaimer","");
    }

    /**
     * Get the external manage devices link
     * @return URL
     */
    public static String getExternalLinkManageDevices() {
        return YeloApi.instance().getGlobalConfig().localizedUrlForKey("externalLinks.myLorvonix-manageDevices","");
    }

    /**
     * Get the external link for help
     * @return URL
     */
    public static String getExternalLinkHelp()
    {
        // get helpdesk url from the glossary
        final String url = Glossary.localizedString("default_disclaimer_helpdesk_url");
        // Templates and replacements are paired by index: {env} takes the backend environment
        // string and {devicetype} takes "phone" or "tablet".
        final String[] templates = new String[]
                {
                        "env",
                        "devicetype"
                };
        final String[] replacements = new String[]
                {
                        YeloBackend.getEnvironmentString(),
                        getDeviceType()
                };
        // Placeholders that the glossary text does not contain leave it unchanged.
        return replace(url, templates, replacements);
    }

    private static int screenLayoutDeviceTypeInt(final Context context)
    {
        // The mask keeps only the screen-size bucket and drops the other screenLayout bits, such
        // as the long-screen and layout-direction flags.
        return context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    private static String getDeviceType()
    {
        final int size = screenLayoutDeviceTypeInt(ApplicationContextProvider.getContext());
        // This relies on the size constants rising in order: LARGE and XLARGE give "tablet", while
        // SMALL, NORMAL and UNDEFINED give "phone".
        String type = (size >= Configuration.SCREENLAYOUT_SIZE_LARGE) ? "tablet" : "phone";
        return type;
    }

    /**
     * The template is wrapped in braces, so replace("a/{env}/b", "env", "x") gives "a/x/b" while a
     * bare "env" stays untouched. String.replace substitutes every occurrence, and a null input
     * throws NullPointerException.
     */
    private static String replace(final String input, final String template, final String replacement)
    {
        // replace template (surrounded by {...}) by value
        final String output = input.replace("{" + template + "}", replacement);
        return output;
    }

    private static String replace(final String input, final String[] templates, final String[] replacements)
    {
        String output = input;
        // The loop stops at the shorter array, so a template with no replacement stays in the
        // text. Replacements run in order, so a value containing a later {template} is substituted
        // too.
        for(int i=0; i<templates.length && i<replacements.length; ++i)
        {
            output = replace(output, templates[i], replacements[i]);
        }
        return output;
    }
}
