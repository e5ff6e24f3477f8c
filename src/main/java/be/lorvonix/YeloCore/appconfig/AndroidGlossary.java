/*
 * Fetches localized glossary text and applies String.format with the given arguments; the
 * resource-id overload delegates to the name overload.
 */
package be.lorvonix.YeloCore.appconfig;

import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo4.main.ApplicationContextProvider;

public class AndroidGlossary {

	/** The glossary key is the string resource's name. */
	public static String getString(int stringId, Object... params)
	{
		return getString(ApplicationContextProvider.getContext().getResources().getResourceEntryName(stringId), params);
	}

	public static String getString(String stringName, Object... params)
	{
		String localized = Glossary.localizedString(stringName);

		// A bad pattern or mismatched arguments make format throw IllegalArgumentException, and
		// the glossary text is then returned unformatted.
		try
		{
			localized = String.format(localized, params);
		}
		catch (IllegalArgumentException ex) {}

		return localized;
	}
}
