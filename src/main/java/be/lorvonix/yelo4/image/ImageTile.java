package be.lorvonix.yelo4.image;

import java.util.ArrayList;
import java.util.Locale;

/**
 * This class represents a tile
 * A tile can exist out of a main image url and fallback urls
 *
 * When the image fails to load, you can fetch a fallback url using getNextFallBack or events
 *
 */

public class ImageTile
{

	private FallbackListener mFallbackListener;
	public String mUrl = "";
	private final ArrayList<FallbackUrl> mFallback = new ArrayList<>();
	/**
	 * -1 means no fallback has been used yet; the first getNextFallback call moves to index 0.
	 */
	private int mCurrentFallbackIndex = -1;
	public static final String TAG = "ImageTile";

	public ImageTile()
	{
	}

	public void addFallbackUrl(FallbackUrl fallackUrlToAdd)
	{
		mFallback.add(fallackUrlToAdd);
	}

	public void clearFallbackUrls()
	{
		mFallback.clear();
	}

	/**
	 * Get the next fallback url (call this when the image fails to load)
	 * @return the next fallback url, or null if there are no more
	 */
	public String getNextFallback()
	{
		// The index advances even past the end, so once the list is exhausted every later call
		// returns null.
		mCurrentFallbackIndex++;

		if(mCurrentFallbackIndex < mFallback.size())
		{
			FallbackUrl fallbackUrlStringToRetry = mFallback.get(mCurrentFallbackIndex);

			// mUrl is switched before the listener runs, so onFallback already sees the updated
			// tile.
			onLoadingNextFallback(fallbackUrlStringToRetry); //update instance data

			//notify the listener if asked...
			if(mFallbackListener != null)
			{
				mFallbackListener.onFallback(fallbackUrlStringToRetry.url);
			}
			return fallbackUrlStringToRetry.url;
		}
		else
		{
			return null;
		}
	}

	public String getUrl()
	{
		return mUrl;
	}

	/**
	 * Called when loading next fallback, this gives the subclass a chance to update its variables
	 */
	public void onLoadingNextFallback(FallbackUrl fallbackItemSelected)
	{
		if (fallbackItemSelected != null)
			setUrl(fallbackItemSelected.url);
	}

	public void setFallbackListener(FallbackListener fallbackListener)
	{
		mFallbackListener = fallbackListener;
	}

	public void setUrl(String url)
	{
		mUrl = url;
	}

	public ImageTile(String url)
	{
		mUrl = url;
	}

	/**
	 * Use this constructor with a drawable to load. It will load 1 imagetile no matter the size.
	 */
	public ImageTile(int drawable)
	{
		mUrl = String.format(Locale.getDefault(), "drawable://%d", drawable);
	}

	/**
	 * A url to try when the image fails to load
	 */
	public static class FallbackUrl
	{
		public String url;

		public FallbackUrl(String url)
		{
			this.url = url;
		}
	}

	/**
	 * Subclass this to be notified when a fallback url gets loaded
	 */
	public static abstract class FallbackListener
	{
		public abstract void onFallback(String url);
	}

}
