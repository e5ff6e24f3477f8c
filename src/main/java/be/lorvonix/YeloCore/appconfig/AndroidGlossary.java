package be.lorvonix.YeloCore.appconfig;

import be.lorvonix.yelo.yeloappcommon.Glossary;

public class AndroidGlossary {

	public static String getString(String stringName, Object... params)
	{
		String localized = Glossary.localizedString(stringName);

		try
		{
			// If the specifiers do not match params, the unformatted localized string is returned.
			localized = String.format(localized, params);
		}
		catch (IllegalArgumentException ex) {}

		return localized;
	}
}
