/*
 * Gson-mapped theme settings: the icon colour from the JSON key "icons" and a top bar theme.
 */
package be.lorvonix.yelo4.data;

import com.google.gson.annotations.SerializedName;

public class AndroidTheme
{
    @SerializedName("icons")
    public String iconColor;
    public TopBarTheme topbar;
}
