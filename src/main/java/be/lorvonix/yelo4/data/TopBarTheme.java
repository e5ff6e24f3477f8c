/*
 * Holds three top bar color strings that Gson fills from the JSON keys bg, bl and title.
 */
package be.lorvonix.yelo4.data;

import com.google.gson.annotations.SerializedName;

public class TopBarTheme {

    @SerializedName("bg")
    public String backgroundColor;

    @SerializedName("bl")
    public String bottomLineColor;

    @SerializedName("title")
    public String titleColor;
}
