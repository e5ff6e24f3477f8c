/*
 * Stores per-user UI flags and audio and subtitle language choices in the local preferences,
 * building each key with getUserSpecificKey. That method prefixes the session user id from
 * UserPreferences unless an entry under the bare key already exists. Readers return false, null,
 * -1 or the caller's fallback when nothing is stored.
 */
package be.lorvonix.yelo4.main;

import android.text.TextUtils;

import androidx.annotation.Nullable;

public class UserSpecificPreferences extends SharedPreferencesProvider
{
	private static final String SHARED_PREFS_SESSION_WELCOMEVIDEOSHOWN = "welcomevideoshown";
	private static final String SHARED_PREFS_SESSION_WHATSNEWVERSION = "whatsnewversion";

	private static final String SHARED_PREFS_ZBR_OVERLAY_SEEN_VERSION = "zbrOverlaySeenVersion";
	private static final String SHARED_PREFS_NAVIGATION_SEEN = "navigationSeen";
	private static final String SHARED_PREFS_MOBILE_DATA_WARNING_SEEN = "mobileDataWarningSeen";
	private static final String SHARED_PREFS_AUDIO_LANGUAGE = "audio_language";
	private static final String SHARED_PREFS_SUBS_LANGUAGE = "subs_language";


	public static boolean getNavigationSeen()
	{
		// Defaults to false, so navigation counts as unseen for a user until setNavigationSeen
		// runs; no method here sets it back to false.
		return getPreferences().getBoolean(getUserSpecificKey(SHARED_PREFS_NAVIGATION_SEEN), false);
	}

	public static void setNavigationSeen()
	{
		getEditor().putBoolean(getUserSpecificKey(SHARED_PREFS_NAVIGATION_SEEN), true).apply();
	}

	public static boolean isMobileDataWarningSeen()
	{
		return getPreferences().getBoolean(getUserSpecificKey(SHARED_PREFS_MOBILE_DATA_WARNING_SEEN), false);
	}

	public static void setMobileDataWarningSeen(boolean warningSeen)
	{
		getEditor().putBoolean(getUserSpecificKey(SHARED_PREFS_MOBILE_DATA_WARNING_SEEN), warningSeen).apply();
	}

	public static void clearOffnetPreferences()
	{
		// Clears only the mobile data warning flag under the current user's key; the audio and
		// subtitle choices stay.
		getEditor().remove(getUserSpecificKey(SHARED_PREFS_MOBILE_DATA_WARNING_SEEN)).apply();
	}

	@Nullable
	public static String getAudioLanguage()
	{
		return getPreferences().getString(getUserSpecificKey(SHARED_PREFS_AUDIO_LANGUAGE), null);
	}

	public static void setAudioLanguage(@Nullable String language)
	{
		// A null language removes the key instead of storing null, so getAudioLanguage then
		// returns its null default. setSubsLanguage follows the same rule.
		if(language == null)
			getEditor().remove(getUserSpecificKey(SHARED_PREFS_AUDIO_LANGUAGE)).apply();
		else
			getEditor().putString(getUserSpecificKey(SHARED_PREFS_AUDIO_LANGUAGE), language).apply();
	}

	@Nullable
	public static String getSubsLanguage()
	{
		return getPreferences().getString(getUserSpecificKey(SHARED_PREFS_SUBS_LANGUAGE), null);
	}

	public static void setSubsLanguage(@Nullable String language)
	{
		if(language == null)
			getEditor().remove(getUserSpecificKey(SHARED_PREFS_SUBS_LANGUAGE)).apply();
		else
			getEditor().putString(getUserSpecificKey(SHARED_PREFS_SUBS_LANGUAGE), language).apply();
	}
	private static String getSessionUserId()
	{
		// Passes an empty default, so with no session user the key becomes "_" plus the name, for
		// example "_navigationSeen".
		return UserPreferences.getSessionUserId("");
	}

	public static boolean getSessionWelcomevideoshown(boolean def)
	{
		return getPreferences().getBoolean(getUserSpecificKey(SHARED_PREFS_SESSION_WELCOMEVIDEOSHOWN), def);
	}


	public static void setSessionWelcomevideoshown(boolean value)
	{
		getEditor().putBoolean(getUserSpecificKey(SHARED_PREFS_SESSION_WELCOMEVIDEOSHOWN), value).apply();
	}

    public static void setSessionWhatsnewversion(long version) {
        getEditor().putLong(getUserSpecificKey(SHARED_PREFS_SESSION_WHATSNEWVERSION), version).apply();
    }

	public static boolean isZBROverlaySeen(int version)
	{
		// The stored version defaults to -1, so any version of 0 or more counts as unseen until
		// one is saved. With 3 stored, version 2 counts as seen and version 4 does not.
		return version <= getPreferences().getInt(getUserSpecificKey(SHARED_PREFS_ZBR_OVERLAY_SEEN_VERSION), -1);
	}

	public static void setZBROverlaySeen(int version)
	{
		getEditor().putInt(getUserSpecificKey(SHARED_PREFS_ZBR_OVERLAY_SEEN_VERSION), version).apply();
	}

    public static long getSessionWhatsnewversion(long fallback) {
        return getPreferences().getLong(getUserSpecificKey(SHARED_PREFS_SESSION_WHATSNEWVERSION), fallback);
    }

	/**
	 * get the shared preferences key to store user specific settings (for multi user support)
	 * @param prefix			Key prefix
	 * @return					Resulting key string
	 */

	private static String getUserSpecificKey(String ... prefix)
	{
		String joinedPrefix = TextUtils.join("_",prefix);
		// An entry under the bare key wins for every user: an existing "audio_language" entry is
		// used instead of, for example, "42_audio_language".
		if(getPreferences().contains(joinedPrefix))return joinedPrefix;
		// Otherwise the key is the session user id, an underscore and the joined name.
		return getSessionUserId() + "_" + joinedPrefix;
	}

}
