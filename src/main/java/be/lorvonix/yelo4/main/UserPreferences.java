/*
 * Reads and writes app settings held in two places: local preferences reached through
 * getPreferences and getEditor, and YeloApi's settings and secure settings, which hold session and
 * OpenID values under path-like keys such as "session/userId". The local store keeps EPG scroll
 * and filter state, recordings filters, default box ids, streaming and debug flags, and cached
 * colours. Every member is static, and each setter issues its own edit ending in apply(). Getters
 * take a caller-chosen default for a missing key, and most YeloApi getters also return null or
 * that default when the lookup throws. The show-package and filter-hint flags are stored per
 * account by prefixing the username from the secure settings.
 */
package be.lorvonix.yelo4.main;

import android.graphics.Color;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.yelo.yeloappcommon.YeloApi;

/**
 * Every local read and write goes through getPreferences and getEditor from
 * SharedPreferencesProvider; the class holds no instance state.
 */
public class UserPreferences extends SharedPreferencesProvider
{

	/**
	 * Key strings for the local store; changing one orphans values already saved under the old
	 * string. The session constants starting with a colon are suffixes appended to the account
	 * username, not full keys.
	 */
	private static final String SHARED_PREFS_EPG_SCROLLY = "epgscrolly";
	private static final String SHARED_PREFS_EPG_SCROLLTIME = "epgscrolltime";
	private static final String SHARED_PREFS_EPG_INFAVORITES = "epgfavorites";
	private static final String SHARED_PREFS_EPG_RESETFILTERS = "resetepgfilters";

	private static final String SHARED_PREFS_RECORDINGS_DIGIBOXFILTER = "digiboxfilter";
	private static final String SHARED_PREFS_RECORDINGS_CLEARFILTER = "clearrecordingsfilter";

	private static final String SHARED_PREFS_SWIPE_DEFAULTBOXID = "defaultswipeboxid";
    private static final String SHARED_PREFS_RECORDINGS_DEFAULTBOXID = "defaultrecordingdigiboxid";

	private static final String SHARED_PREFS_SESSION_TELENETDEVICEID = "telenetdeviceid";
	
	private static final String SHARED_PREFS_SESSION_LASTTIMEOPENED = "lasttimeopened";
	private static final String SHARED_PREFS_SESSION_SHOWPACKAGE = ":showpackage";
	private static final String SHARED_PREFS_SESSION_SHOWPURCHASABLE = ":showpurchasable";
	private static final String SHARED_PREFS_SESSION_SHOWFILTERHINT = ":showfilterhint";
	private static final String SHARED_PREFS_SESSION_SHOWFILTERHINTCOUNT = ":showfilterhintcount";
	private static final String SHARED_PREFS_COMMON_INTRO_VIDEO_POS = "video_pos";

	private static final String SHARED_PREFS_CLIENTCLOCKCHECK_DATEHEADERNORMALIZED = "dateheadernormalized";
	private static final String SHARED_PREFS_CLIENTCLOCKCHECK_DATEHEADER = "dateheader";

	private static final String SHARED_PREFS_DRM_REGISTERDEVICEPROPERTIES = "registerdeviceproperties";

	/**
	 * The stored key string differs from the constant's name; only the string decides which saved
	 * value is read.
	 */
	private static final String SHARED_PREFS_IS_LANRILOR_LOGIN = "isairwatchlogin";

	private static final String SHARED_PREFS_OFFNET_MOBILE_STREAMING_ENABLED = "offnetStreaming";
	/**
	 * Public so code outside this class can refer to the streaming-quality key directly; the other
	 * keys are private.
	 */
	public static final String SHARED_PREFS_OFFNET_QUALITY = "offnetQuality";
	private static final String SHARED_PREFS_OFFNET_OVERRIDE = "offnetOverride";
	private static final String SHARED_PREFS_OFFNET_ENABLED_DEBUG = "offnetEnabledDebug";
	private static final String SHARED_PREFS_HD_STREAMING_ENABLED_DEBUG = "hdStreamingEnabledDebug";

	public static int getIntroVideoPos(int defaultValue)
	{
		return getPreferences().getInt(SHARED_PREFS_COMMON_INTRO_VIDEO_POS, defaultValue);
	}
	
	public static void setIntroVideoPos(int intvideopos)
	{
		getEditor().putInt(SHARED_PREFS_COMMON_INTRO_VIDEO_POS, intvideopos).apply();
	}
	
	public static void clearIntroVideoPos()
	{
		getEditor().remove(SHARED_PREFS_COMMON_INTRO_VIDEO_POS).apply();
	}

	/**
	 * Keys are built per cache entry: cacheKey "poster7" reads "dark_muted_poster7", and when no
	 * colour is stored the result is Color.WHITE.
	 */
	public static int getDarkMutedColor(String cacheKey)
	{
		return getPreferences().getInt("dark_muted_"+cacheKey, Color.WHITE);
	}

	public static void setDarkMutedColor(String cacheKey, int color)
	{
		getPreferences().edit().putInt("dark_muted_"+cacheKey, color).apply();
	}

	public static void setEpgScrolltime(long scrollX)
	{
		getEditor().putLong(SHARED_PREFS_EPG_SCROLLTIME, scrollX).apply();
	}

	public static long getEpgScrolltime(long defaultScrollingTime)
	{
		return getPreferences().getLong(SHARED_PREFS_EPG_SCROLLTIME, defaultScrollingTime);
	}

	public static void setEpgInFavorites(boolean isInFavorites)
	{
		getEditor().putBoolean(SHARED_PREFS_EPG_INFAVORITES, isInFavorites).apply();
	}

	public static boolean getEpgInFavorites(boolean defaultOnlyFavorites)
	{
		return getPreferences().getBoolean(SHARED_PREFS_EPG_INFAVORITES, defaultOnlyFavorites);
	}

	public static void setEpgResetFilters(boolean isInFavorites)
	{
		getEditor().putBoolean(SHARED_PREFS_EPG_RESETFILTERS, isInFavorites).apply();
	}

	public static boolean getEpgResetFilters(boolean defaultResetOnResume)
	{
		return getPreferences().getBoolean(SHARED_PREFS_EPG_RESETFILTERS, defaultResetOnResume);
	}

	public static void setEpgScrollY(int scrollY)
	{
		getEditor().putInt(SHARED_PREFS_EPG_SCROLLY, scrollY).apply();
	}

	public static int getEpgScrollY(int defaultScrollingTime)
	{
		return getPreferences().getInt(SHARED_PREFS_EPG_SCROLLY, defaultScrollingTime);
	}

	public static void clearEpgScrollY()
	{
		getEditor().remove(SHARED_PREFS_EPG_SCROLLY).apply();
	}

	public static void setRecordingsFilterDigibox(int digiboxid)
	{
		getEditor().putInt(SHARED_PREFS_RECORDINGS_DIGIBOXFILTER, digiboxid).apply();
	}

    public static String getDrmRegisterDeviceProperties(String fallback) {
        return getPreferences().getString(SHARED_PREFS_DRM_REGISTERDEVICEPROPERTIES, fallback);
    }

	public static int getRecordingsFilterDigibox(int defaultbox)
	{
		return getPreferences().getInt(SHARED_PREFS_RECORDINGS_DIGIBOXFILTER, defaultbox);
	}

	public static void clearRecordingsFilterDigibox()
	{
		getEditor().remove(SHARED_PREFS_RECORDINGS_DIGIBOXFILTER).apply();
	}

	public static void setRecordingsFilterClear(boolean clear)
	{
		getEditor().putBoolean(SHARED_PREFS_RECORDINGS_CLEARFILTER, clear).apply();
	}

	public static boolean getRecordingsFilterClear(boolean reset)
	{
		return getPreferences().getBoolean(SHARED_PREFS_RECORDINGS_CLEARFILTER, reset);
	}

	/**
	 * Removes both recordings filter keys in one edit, whereas clearRecordingsFilterDigibox drops
	 * only the box filter.
	 */
	public static void clearRecordingsFilterPreferences()
	{
		getEditor().remove(SHARED_PREFS_RECORDINGS_DIGIBOXFILTER).remove(SHARED_PREFS_RECORDINGS_CLEARFILTER).apply();
	}

	public static void setSwipeDefaultBoxID(String boxid)
	{
		getEditor().putString(SHARED_PREFS_SWIPE_DEFAULTBOXID, boxid).apply();
	}

	public static String getSwipeDefaultBoxID(String defaultboxid)
	{
		return getPreferences().getString(SHARED_PREFS_SWIPE_DEFAULTBOXID, defaultboxid);
	}

    public static void setRecordingsDefaultBoxID(String boxid)
    {
        getEditor().putString(SHARED_PREFS_RECORDINGS_DEFAULTBOXID, boxid).apply();
    }

	/**
	 * Removes the four EPG keys in a single edit, so the EPG getters afterwards return whatever
	 * default their callers pass.
	 */
	public static void clearEpgAllPreferences()
	{
		getEditor().remove(SHARED_PREFS_EPG_SCROLLTIME).remove(SHARED_PREFS_EPG_SCROLLY).remove(SHARED_PREFS_EPG_INFAVORITES).remove(SHARED_PREFS_EPG_RESETFILTERS).apply();
	}

	/**
	 * Clears only the EPG keys; session and OpenID values in YeloApi's settings are not removed
	 * here.
	 */
	public static void clearSessionPreferences()
	{
		clearEpgAllPreferences();
	}

	/**
	 * Any exception from YeloApi is swallowed and reported as null, so callers must treat null as
	 * meaning no session id is available.
	 */
	public static String getSessionId()
	{
		try
		{
			return YeloApi.instance().getSettings().get("session/sessionId");
		}
		catch(Exception e)
		{
			return null;
		}
	}

	public static String getSessionRefreshToken()
	{
		try
		{
			return YeloApi.instance().getSettings().get("openid/refreshToken");
		}
		catch(Exception e)
		{
			return null;
		}
	}

	/**
	 * Returns defaultName both when the value is absent and when the lookup throws.
	 */
	public static String getSessionGivenName(String defaultName)
	{
		try
		{
			String value = YeloApi.instance().getSettings().get("openid/givenName");
			return (value == null) ? defaultName : value;
		}
		catch(Exception e)
		{
			return defaultName;
		}
	}

	/**
	 * The OpenID and session setters write through YeloApi's settings with no try/catch, so any
	 * exception from YeloApi reaches the caller, unlike most of the matching getters.
	 */
	public static void setUserIdToken(String idToken)
	{
		YeloApi.instance().getSettings().put("openid/idToken", idToken);
	}

	public static void setSessionRefreshToken(String refreshToken)
	{
		YeloApi.instance().getSettings().put("openid/refreshToken", refreshToken);
	}

	public static void setSessionAccessToken(String accessToken)
	{
		YeloApi.instance().getSettings().put("openid/accessToken", accessToken);
	}

	public static void setUserGeneratedState(String generatedState)
	{
		YeloApi.instance().getSettings().put("openid/generatedState", generatedState);
	}

	public static void setSessionUserId(String userID)
	{
		YeloApi.instance().getSettings().put("session/userId", userID);
	}

	public static String getSessionUserId(String defaultvalue)
	{
		String value = null;
		try
		{
			value = YeloApi.instance().getSettings().get("session/userId");
		}
		catch(Exception e)
		{
		}
		return (value == null) ? defaultvalue : value;
	}

	/**
	 * Reads the secure settings without a try/catch, so a YeloApi failure propagates. This matters
	 * because the per-account flag methods below call it on every read and write.
	 */
	public static String getSessionUsername(String defaultUsername)
	{
		String value = YeloApi.instance().getSecureSettings().get("YeloAccountName");
		return (value == null) ? defaultUsername : value;
	}
    public static String getSessionDeviceID(String defaultID)
    {
        String value = null;
        try
        {
            // The device id comes from the secure settings, not from the plain settings that hold
            // the session id and user id.
            value = YeloApi.instance().getSecureSettings().get("session/deviceId");
        }
        catch(Exception e)
        {
        }
        return (value == null) ? defaultID : value;
    }

	/**
	 * The value is stored as a string and parsed here. A missing value, a lookup exception or a
	 * non-integer string each yield defaultLegalversion.
	 */
	public static int getSessionLegalversion(int defaultLegalversion)
	{
		String value = null;
		try
		{
			value = YeloApi.instance().getSettings().get("session/lastDisclaimerVersionAgreed");
		}
		catch(Exception e)
		{
		}
		if(value == null) return defaultLegalversion;

		try
		{
			// setSessionLegalversion accepts a long. A stored "3000000000" exceeds the int range,
			// so parseInt throws and the default is returned.
			return Integer.parseInt(value);
		}
		catch(NumberFormatException nfe)
		{
			return defaultLegalversion;
		}
	}
	public static boolean getUserManageDevicesAllowed() 	
	{
		String value =  YeloApi.instance().getSettings().get("session/selfServiceOTTDeviceConfig");
		// The match is case-sensitive: only "true" enables the option, while null, "TRUE" or any
		// other string gives false.
		return "true".equals(value);
	}
	public static void setSessionLegalversion(long legalversion)
	{
		YeloApi.instance().getSettings().put("session/lastDisclaimerVersionAgreed", String.valueOf(legalversion));
	}

	public static long getSessionLastTimeOpened(long fallBackTime)
	{
		return getPreferences().getLong(SHARED_PREFS_SESSION_LASTTIMEOPENED, fallBackTime);
	}

	public static boolean getSessionShowPackage(boolean fallBack)
	{
		// The key is the secure-store username plus the suffix, so user "u1" gives
		// "u1:showpackage". With no username the key is just ":showpackage", shared by every
		// session without one.
		return getPreferences().getBoolean(getSessionUsername("")+SHARED_PREFS_SESSION_SHOWPACKAGE, fallBack);
	}

	public static void setSessionShowPackage(boolean value)
	{
		getEditor().putBoolean(getSessionUsername("")+SHARED_PREFS_SESSION_SHOWPACKAGE, value).apply();
	}

	public static boolean getSessionShowPurchasable(boolean fallBack)
	{
		return getPreferences().getBoolean(getSessionUsername("")+SHARED_PREFS_SESSION_SHOWPURCHASABLE, fallBack);
	}

	public static void setSessionShowPurchasable(boolean value)
	{
		getEditor().putBoolean(getSessionUsername("")+SHARED_PREFS_SESSION_SHOWPURCHASABLE, value).apply();
	}

	public static boolean getSessionShowFilterHint(boolean fallBack)
	{
		return getPreferences().getBoolean(getSessionUsername("")+SHARED_PREFS_SESSION_SHOWFILTERHINT, fallBack);
	}

	public static void setSessionShowFilterHint(boolean value)
	{
		getEditor().putBoolean(getSessionUsername("")+SHARED_PREFS_SESSION_SHOWFILTERHINT, value).apply();
	}

	public static int getSessionShowFilterHintCount(int fallBack)
	{
		return getPreferences().getInt(getSessionUsername("")+SHARED_PREFS_SESSION_SHOWFILTERHINTCOUNT, fallBack);
	}

	public static void setSessionShowFilterHintCount(int value)
	{
		getEditor().putInt(getSessionUsername("")+SHARED_PREFS_SESSION_SHOWFILTERHINTCOUNT, value).apply();
	}

	public static void setSessionScope(String scope)
	{
		YeloApi.instance().getSettings().put("openid/userScopes", scope);
	}

	public static void setStreamingQuality(int quality)
	{
		getPreferences().edit().putInt(SHARED_PREFS_OFFNET_QUALITY, quality).apply();
	}

	public static int getStreamingQuality()
	{
		// The default is read from AndroidGlobalConfig on every call, so the result follows that
		// config until a quality has been saved; isMobileStreamingEnabled works the same way.
		return getPreferences().getInt(SHARED_PREFS_OFFNET_QUALITY, AndroidGlobalConfig.getDefaultHdStreamingQuality().getValue());
	}

	public static void setMobileStreamingEnabled(boolean enabled)
	{
		getPreferences().edit().putBoolean(SHARED_PREFS_OFFNET_MOBILE_STREAMING_ENABLED, enabled).apply();
	}

	public static boolean isMobileStreamingEnabled()
	{
		return getPreferences().getBoolean(SHARED_PREFS_OFFNET_MOBILE_STREAMING_ENABLED, AndroidGlobalConfig.isMobileStreamingDefaultEnabled());
	}

	public static void setClientClockCheckDateHeader(String dateheader)
	{
		getEditor().putString(SHARED_PREFS_CLIENTCLOCKCHECK_DATEHEADER, dateheader).apply();
	}

	public static void setClientClockCheckDateHeaderNormalized(long normalized)
	{
		getEditor().putLong(SHARED_PREFS_CLIENTCLOCKCHECK_DATEHEADERNORMALIZED, normalized).apply();
	}

	/**
	 * The parameter is the default returned when the flag was never set, not a value to store.
	 */
	public static boolean isLanriLorLogin(boolean value)
	{
		return getPreferences().getBoolean(SHARED_PREFS_IS_LANRILOR_LOGIN, value);
	}

	public static void setLanriLorLogin(boolean isLanriLorLogin)
	{
		getEditor().putBoolean(SHARED_PREFS_IS_LANRILOR_LOGIN, isLanriLorLogin).apply();
	}
	
	/**
	 * Removes the legacy device id from both the local preferences and YeloApi's settings, then
	 * drops the DRM device properties from the local store. Each removal is applied separately.
	 */
	public static void clearLegacyDeviceIDs()
	{
		getEditor().remove(SHARED_PREFS_SESSION_TELENETDEVICEID).apply();
		YeloApi.instance().getSettings().del(SHARED_PREFS_SESSION_TELENETDEVICEID);
		getEditor().remove(SHARED_PREFS_DRM_REGISTERDEVICEPROPERTIES).apply();
	}
	
	public static void clearSessionLoginPreferences()
	{
		// Acts on the local preferences only. It removes a local key named "session/sessionId" and
		// the login flag, but leaves the YeloApi setting that getSessionId reads.
		getEditor().remove("session/sessionId").remove(SHARED_PREFS_IS_LANRILOR_LOGIN).apply();
	}

	public static boolean isOffnetOverride()
	{
		// Defaults to false when never set, as does the HD streaming debug flag below.
		return getPreferences().getBoolean(SHARED_PREFS_OFFNET_OVERRIDE, false);
	}

	public static void setOffnetOverride(boolean override)
	{
		getEditor().putBoolean(SHARED_PREFS_OFFNET_OVERRIDE, override).apply();
	}

	public static void setOffnetEnabledDebug(boolean enabled)
	{
		getEditor().putBoolean(SHARED_PREFS_OFFNET_ENABLED_DEBUG, enabled).apply();
	}

	public static boolean isHdStreamingEnabledDebug()
	{
		return getPreferences().getBoolean(SHARED_PREFS_HD_STREAMING_ENABLED_DEBUG, false);
	}

	public static void setHdStreamingEnabledDebug(boolean enabled)
	{
		getEditor().putBoolean(SHARED_PREFS_HD_STREAMING_ENABLED_DEBUG, enabled).apply();
	}
}
