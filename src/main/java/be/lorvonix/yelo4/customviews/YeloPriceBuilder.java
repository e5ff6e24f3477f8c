/*
 * Formats a price in cents as HTML, with a small euro sign, the whole euros and a raised two-digit
 * cent part, optionally surrounded by leading and trailing text.
 */
package be.lorvonix.yelo4.customviews;

import android.text.Html;
import android.text.Spanned;

public class YeloPriceBuilder {
	public static Spanned build(String pre, int cents, String post) {
		return Html.fromHtml(buildHtml(pre, cents, post));
	}
	
	public static String buildHtml(String pre, int cents, String post) {
		// For example, 1205 cents gives euro 12 and cent 5, which is printed as 05.
		int euro = (int)((float)cents*0.01f);
		int cent = (cents-(euro*100));
		
		return 	(pre == null? "" : pre + " ") +
				"<small>&euro;</small> " +
				euro + 
				"<small><sup><small>" +
					((cent<10?"0":"") + cent) +
				"</small></sup></small>" +
				(post == null? "" : " " + post);
	}
	
	public static Spanned build(int cents) {
		return build("",cents,"");
	}
	
	public static String buildHtml(int cents) {
		return buildHtml(null,cents,null);
	}
}
