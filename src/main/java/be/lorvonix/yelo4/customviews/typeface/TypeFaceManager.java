/*
 * Creates the medium and light sans-serif typefaces on first request, keeps them in static fields
 * and returns the same instance on later calls.
 */
package be.lorvonix.yelo4.customviews.typeface;

import android.graphics.Typeface;

public class TypeFaceManager
{
	static Typeface RobotoMedium;
	static Typeface RobotoLight;
	
	public static Typeface getRobotoMedium()
	{
		if(RobotoMedium == null)
		{
			RobotoMedium =  Typeface.create("sans-serif-medium", Typeface.NORMAL);
		}
		return RobotoMedium;
	}
	
	public static Typeface getRobotoLight()
	{
		if(RobotoLight == null)
		{
			RobotoLight =  Typeface.create("sans-serif-light", Typeface.NORMAL);
		}
		return RobotoLight;
	}
}
