/*
 * Carries the upsell colors and inline image URL of a Segment, and passes them between Android
 * components as a Parcelable. The Segment constructor copies four color strings out of the
 * segment's color map into a nested AndroidTheme and TopBarTheme, and the Parcel constructor
 * rebuilds the same nesting from five strings. writeToParcel writes those five strings in the
 * order the Parcel constructor reads them. Both constructors always create the nested objects, so
 * values may be null but the nesting never is.
 */
package be.lorvonix.yelo4.data;

import android.os.Parcel;
import android.os.Parcelable;

import be.lorvonix.yelo.yeloappcommon.Segment;

import java.util.HashMap;

public class UpsellTheme implements Parcelable {

    public AndroidTheme android;
    public String upsellIconUrl;

    /**
     * With a null segment or a null color map, every field stays null, upsellIconUrl included.
     */
    public UpsellTheme(Segment segment) {
        android = new AndroidTheme();
        android.topbar = new TopBarTheme();
        if (segment != null && segment.getUpsellColors() != null) {
            HashMap<String, String> upsellColors = segment.getUpsellColors();
            // Each lookup returns null when its key is missing from the map.
            android.topbar.backgroundColor = upsellColors.get("android.topbar.bg");
            android.topbar.bottomLineColor = upsellColors.get("android.topbar.bl");
            android.topbar.titleColor = upsellColors.get("android.topbar.title");
            android.iconColor = upsellColors.get("android.icons");

            upsellIconUrl = segment.getInlineImage();
        }
    }

    /**
     * The read order here must stay identical to the write order in writeToParcel, or every value
     * after the first mismatch lands in the wrong field.
     */
    public UpsellTheme(Parcel in) {
        android = new AndroidTheme();
        android.topbar = new TopBarTheme();
        android.topbar.backgroundColor = in.readString();
        android.topbar.bottomLineColor = in.readString();
        android.topbar.titleColor = in.readString();

        android.iconColor = in.readString();

        upsellIconUrl = in.readString();
    }

    /**
     * The null checks guard against a public android or topbar field that a caller has replaced
     * with null.
     */
    public String getTopBarBackgroundColor() {
        if (android != null && android.topbar != null) {
            return android.topbar.backgroundColor;
        }
        return null;
    }

    public String getIconUrl() {
        return upsellIconUrl;
    }

    public static final Creator<UpsellTheme> CREATOR = new Creator<UpsellTheme>() {
        @Override
        public UpsellTheme createFromParcel(Parcel in) {
            return new UpsellTheme(in);
        }

        @Override
        public UpsellTheme[] newArray(int size) {
            return new UpsellTheme[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // All five strings are written even when android or topbar is null, so the Parcel
        // constructor always finds five entries in the same positions.
        String topbarBg, topbarBorder, topbarTitle, iconColor;
        if (android != null) {
            if (android.topbar != null) {
                topbarBg = android.topbar.backgroundColor;
                topbarBorder = android.topbar.bottomLineColor;
                topbarTitle = android.topbar.titleColor;

            } else {
                topbarBg = topbarBorder = topbarTitle = null;
            }
            iconColor = android.iconColor;
        } else {
            topbarBg = topbarBorder = topbarTitle = iconColor = null;
        }
        dest.writeString(topbarBg);
        dest.writeString(topbarBorder);
        dest.writeString(topbarTitle);

        dest.writeString(iconColor);

        dest.writeString(upsellIconUrl);
    }
}
