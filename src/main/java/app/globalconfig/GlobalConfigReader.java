package app.globalconfig;

import be.lorvonix.yelo.yeloappcommon.YeloApi;

/**
 * Small utility to make it easier to read a global config value.
 */
public final class GlobalConfigReader {

	/** Reads an integer from the global config, with the specified default value. */
	public static int configInt(final String key, final int defaultValue) {
		// Callers pass their own fallback in every call, so each key's default lives at its call
		// site.
		return YeloApi.instance().getGlobalConfig().integerForKey(key, defaultValue);
	}

}
