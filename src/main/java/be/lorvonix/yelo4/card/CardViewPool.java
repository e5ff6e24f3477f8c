/*
 * Computes grid cell sizes in pixels for four kinds of card grid from the default display size and
 * resource values, and caches each result per grid type in one shared instance. A width comes
 * either from dividing the display width, less its side margins, by a column count, or from a
 * fixed dimension, or, for Favorites, from fitting fixed-width cards and spreading the leftover
 * space. A height is the width times a fixed height-to-width ratio, so asking for a height also
 * fills the width cache. Cached values are worked out once and then kept for the life of the
 * instance.
 */
package be.lorvonix.yelo4.card;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import be.lorvonix.YeloCore.boot.BoolResourceUtil;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.main.ApplicationContextProvider;

import java.util.HashMap;

public class CardViewPool
{
	private static final String TAG = "CardViewPool";
	/**
	 * Created on the first getInstance call and returned for every later call.
	 */
	private static CardViewPool _instance;

	/**
	 * Each ratio below is height divided by width; Discover's 1.0 gives square cells.
	 */
	private static final float sDiscoverCardRatio = 1.0f;
	private static final float sContinueWatchingCardRatioPhone = 0.574f; // cardheight / cardwidth
	private static final float sContinueWatchingCardRatioTablet = 0.574f; // cardheight / cardwidth
	private static final float sFavoritesCardRatioPhone = 1.93f; // cardheight / cardwidth
	private static final float SWatchTVCardRatioPhone = 0.39f; // cardheight / cardwidth
	private static final float sWatchTVCardRatioTablet = 0.45f; // cardheight / cardwidth

	// **store the widths and heights when they have been calculated**
	private HashMap<GridType, Integer> mCellWidth = new HashMap<>();
	private HashMap<GridType, Integer> mCellHeight = new HashMap<>();

	public static CardViewPool getInstance()
	{
		if (_instance == null)
		{
			_instance = new CardViewPool();
		}
		return _instance;
	}

	//---------------------------------------- CARD SIZES --------------------------------------------

	public int getCellWidth(GridType gridType)
	{
		// A width is computed only on the first request for a grid type; later calls return the
		// stored value.
		if (mCellWidth.get(gridType) == null)
		{
			// The starting width is the whole default display in pixels, not the width of any
			// parent view.
			Display display = ((WindowManager) ApplicationContextProvider.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int width = size.x;
			int cols;
			int totalMargin = 0;

			if (gridType == GridType.Discover)
			{
				totalMargin = ApplicationContextProvider.getContext().getResources().getDimensionPixelSize(R.dimen.grid_margin) * 2; // *2 == margin at left and right
				cols = ApplicationContextProvider.getContext().getResources().getInteger(R.integer.discovery_column_count);
			}
			else if (gridType == GridType.WatchTV)
			{
				totalMargin = ApplicationContextProvider.getContext().getResources().getDimensionPixelSize(R.dimen.watchtv_grid_margin) * 2; // *2 == margin at left and right
				cols = ApplicationContextProvider.getContext().getResources().getInteger(R.integer.watchtv_column_count);
			}
			else if (gridType == GridType.ContinueWatching)
			{
				totalMargin = ApplicationContextProvider.getContext().getResources().getDimensionPixelSize(R.dimen.grid_margin) * 2; // *2 == margin at left and right
				cols = ApplicationContextProvider.getContext().getResources().getInteger(R.integer.continuewatching_column_count);
				// On phones the margin and column count read above are not used: the card width is
				// a fixed dimension, cached and returned at once.
				if (BoolResourceUtil.getBoolean(R.bool.isPhone))
				{
					mCellWidth.put(gridType, ApplicationContextProvider.getContext().getResources().getDimensionPixelSize(R.dimen.card_continuewatching_width));
					return mCellWidth.get(gridType); // **phones use a fixed card width**
				}
			}
			else if (gridType == GridType.Favorites)
			{
				// custom calculations
				float minSpacing = ApplicationContextProvider.getContext().getResources().getDimensionPixelSize(R.dimen.continue_watching_padding_horizontal) * 2;
				// Example: a 1080 px display with 16 px padding gives screenWidth 1048; with cards
				// of 300 and spacing 20, floor(1048/300) is 3 columns, 1048 % 320 leaves 88, so
				// each column gets 29.33 more and the cached width is 329.
				float cellWidth = ApplicationContextProvider.getContext().getResources().getDimensionPixelSize(R.dimen.card_favorite_width);
				float screenWidth = width - minSpacing; // **account for the horizontal padding at left and right**
				int numColspossible = (int) Math.floor(screenWidth / cellWidth);
				float spacing = ApplicationContextProvider.getContext().getResources().getDimensionPixelSize(R.dimen.favorite_grid_spacing);
				float remainingSpace = screenWidth % (cellWidth + spacing); // leftover space, spread over the columns
				float spaceInEachCol = remainingSpace / numColspossible;
				float calculatedColWidth = cellWidth + spaceInEachCol;
				mCellWidth.put(gridType, (int) calculatedColWidth);
				return mCellWidth.get(gridType);
			}
			else
			{
				cols = 0;
			}

			// Example: a 1080 px display, a 16 px grid_margin (32 in total) and 2 columns give
			// (1080 - 32) / 2 = 524.
			mCellWidth.put(gridType, (width - totalMargin) / cols);
		}
		return mCellWidth.get(gridType);
	}

	public int getCellHeight(GridType gridType)
	{
		if (mCellHeight.get(gridType) == null)
		{
			// The phone flag only changes the ratio for WatchTV and ContinueWatching; Discover and
			// Favorites use one ratio on every device.
			boolean isPhone = BoolResourceUtil.getBoolean(R.bool.isPhone);

			// Example: a WatchTV width of 540 on a phone gives (int)(0.39 * 540) = 210, since the
			// cast drops the fraction.
			float ratio = sDiscoverCardRatio;

			if (gridType == GridType.WatchTV)
			{
				ratio = isPhone ? SWatchTVCardRatioPhone : sWatchTVCardRatioTablet;
			}
			else if (gridType == GridType.ContinueWatching)
			{
				ratio = isPhone ? sContinueWatchingCardRatioPhone : sContinueWatchingCardRatioTablet;
			}
			else if (gridType == GridType.Favorites)
			{
				ratio = sFavoritesCardRatioPhone;
			}

			// the height is derived from the cell width
			mCellHeight.put(gridType, (int) (ratio * getCellWidth(gridType)));
		}
		return mCellHeight.get(gridType);
	}

	public enum GridType
	{
		Discover, WatchTV, ContinueWatching, Favorites
	}

}
