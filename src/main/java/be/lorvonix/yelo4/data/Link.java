package be.lorvonix.yelo4.data;

import android.os.Parcel;
import android.os.Parcelable;

@Deprecated
public class Link implements Parcelable {
	private String id;
	private String icon;
	private String textcolor;
	private String themecolor;
	private String image_2x2;
	private String image_2x3;
	private String image_2x4;
	private String upsellbannerimage_3;
	private String upsellbannerimage_4;
	private String upsellbannerimage_6;
	private String upsellbannerimage_8;
	private String upsellbannerimage_10;
	private String upsellbannerimage_12;
	private String upsellbannerurl;
	private String url;
	
	
	public Link()
	{
	}

    /**
     * The read order must match writeToParcel exactly, because a Parcel holds values by position
     * only; inserting or reordering a field on one side shifts every later value.
     */
    private Link(Parcel in) {
        id = in.readString();
        image_2x2 = in.readString();
        image_2x3 = in.readString();
        image_2x4 = in.readString();
        url = in.readString();
        icon = in.readString();
        themecolor = in.readString();
        textcolor = in.readString();
        upsellbannerimage_3 = in.readString();
        upsellbannerimage_4 = in.readString();
        upsellbannerimage_6 = in.readString();
        upsellbannerimage_8 = in.readString();
        upsellbannerimage_10 = in.readString();
        upsellbannerimage_12 = in.readString();
        upsellbannerurl = in.readString();
    }

    public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public boolean isUpsell()
	{
		return (url != null && url.startsWith("yelo://"));
	}
	
	public String getUpsellSegment()
	{
		// example: yelo://yelo/upsell/HeaderImage/PackName/PackDescription/target/webview
		if (url != null && isUpsell())
		{
			String[] tokens = url.split("/");
			for (int i = 0; i < tokens.length; i++)
			{
				if (tokens[i].equals("upsell"))
				{
					if (i + 1 < tokens.length)
					{
						return tokens[i + 1];
					}
				}
			}
		}
		return null;
	}
	
	public String getUpsellTargetSegment()
	{
		// example: yelo://yelo/upsell/HeaderImage/PackName/PackDescription/target/webview
		if (url != null && isUpsell())
		{
			// Same scan for "target"; in the example above it returns "webview", and null when no
			// "target" token is followed by another.
			String[] tokens = url.split("/");
			for (int i = 0; i < tokens.length; i++)
			{
				if (tokens[i].equals("target"))
				{
					if (i + 1 < tokens.length)
					{
						return tokens[i + 1];
					}
				}
			}
		}
		
		return null;
	}
	
	public String getUpsellbannerimage_3() {
		return upsellbannerimage_3;
	}

	public String getUpsellbannerimage_4() {
		return upsellbannerimage_4;
	}

	public String getUpsellbannerimage_6() {
		return upsellbannerimage_6;
	}

	public String getUpsellbannerimage_8() {
		return upsellbannerimage_8;
	}

	public String getUpsellbannerimage_10() {
		return upsellbannerimage_10;
	}

	public String getUpsellbannerimage_12() {
		return upsellbannerimage_12;
	}
	
	/**
	 * Maps a banner size to its field; only 3, 4, 6, 8, 10 and 12 match, and any other size yields
	 * null.
	 */
	public String getUpsellbannerimage(int pSize) 
	{
		String result = null;
		switch (pSize)
		{
		case 3 : result = getUpsellbannerimage_3();
				 break;
		case 4 : result = getUpsellbannerimage_4();
				 break;
		case 6 : result = getUpsellbannerimage_6();
				 break;
		case 8 : result = getUpsellbannerimage_8();
				 break;
		case 10 : result = getUpsellbannerimage_10();
				  break;
		case 12 : result = getUpsellbannerimage_12();
				  break;
		}
		
		return result;
	}

	public String getUpsellbannerurl() {
		return upsellbannerurl;
	}	

	public String getImage_2x2() {
		return image_2x2;
	}

	public String getImage_2x3() {
		return image_2x3;
	}

	public String getImage_2x4() {
		return image_2x4;
	}
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
        dest.writeString(image_2x2);
        dest.writeString(image_2x3);
        dest.writeString(image_2x4);
        dest.writeString(url);
        dest.writeString(icon);
        dest.writeString(themecolor);
        dest.writeString(textcolor);
        dest.writeString(upsellbannerimage_3);
        dest.writeString(upsellbannerimage_4);
        dest.writeString(upsellbannerimage_6);
        dest.writeString(upsellbannerimage_8);
        dest.writeString(upsellbannerimage_10);
        dest.writeString(upsellbannerimage_12);
        dest.writeString(upsellbannerurl);
	}

    /**
     * Android looks up this static field to rebuild Link instances and arrays from a Parcel.
     */
    public static final Creator<Link> CREATOR = new Creator<Link>() {
        @Override
        public Link createFromParcel(Parcel in) {
            return new Link(in);
        }

        @Override
        public Link[] newArray(int size) {
            return new Link[size];
        }
    };
}
