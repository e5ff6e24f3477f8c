/*
 * Builds image URLs by appending a "?recipe=" query that names the device form, a density scale
 * and a use case to a base URL, while keeping the base URL separately. Each constructor first
 * computes the scale from display metrics and the phone flag from a boolean resource. It then
 * routes the base URL through setUrl(String, UseCase), which stores it and hands the decorated URL
 * to ImageTile.setUrl. The list constructor shows the first URL and stores the rest as
 * RecipeFallbackUrl entries. Static helpers pick background URLs, using poster or portrait images
 * on phones and landscape ones on tablets.
 */
package be.lorvonix.yelo4.image;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;

import be.lorvonix.YeloCore.boot.BoolResourceUtil;
import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.DiscoverCategory;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodCategory;
import be.lorvonix.yelo4.article.ArticleHelper;
import be.lorvonix.yelo4.card.ArticleCard;
import be.lorvonix.yelo4.card.EpgBroadcastCard;
import be.lorvonix.yelo4.card.TVShowCard;
import be.lorvonix.yelo4.card.VodCard;
import be.lorvonix.yelo4.data.Article;
import be.lorvonix.yelo4.main.ApplicationContextProvider;

import java.util.ArrayList;

/**
 * A recipeimagetile basically points to the recipe-uri version of an image BUT it still keeps knowledge about the original image
 */

public class RecipeImageTile extends ImageTile
{
	private static final String TAG = "RecipeImageTile";

	/**
	 * Density buckets; the trailing numbers match the strings getScaleString writes into the
	 * recipe.
	 */
	public enum Scale
	{
		MDPI,//10
		HDPI,//15
		XHDPI,//20
		XXHDPI,//30
		XXXHDPI//40
	}

	/**
	 * Selects the recipe suffix through getUseCaseString; None and ChannelLogo make buildUrl
	 * return the base URL unchanged.
	 */
	public enum UseCase
	{
		None,
		Logon,
		Detail,
		DetailFromPoster,
		DetailFromChannelLogo,
		DetailFromThumb,
		Background,
		BackgroundFromThumb,
		BackgroundBlurred,
		BackgroundInDeKijker,
		Card,
		CardBlurred,
		CardLarge,
		GalleryImage,
		ArticleDetail,
		EPGDetailCover,
		SportTeamLogo,
		ChannelLogo
	}

	/**
	 * Every constructor overwrites the None default, and each setUrl(String, UseCase) call
	 * replaces it again.
	 */
	private UseCase mUseCase = UseCase.None;
	/**
	 * Base URL before the recipe query; it stays null when the list constructor gets no URLs.
	 */
	private String mUrlWithoutUseCase = null; //without recipe stuff...
	/**
	 * Both are fixed at construction, so later changes to screen metrics or resources do not
	 * affect URLs built afterwards.
	 */
	private final Scale mScale;
	private final boolean mIsPhone;

	/**
	 * Example: base u on a phone with XHDPI and Card gives u?recipe=aphone_20_card; null or empty
	 * input gives null.
	 */
	private String buildUrl(String urlWithoutRecipe, boolean isPhone, Scale scale, UseCase useCase)
	{
		//only create a recipe string if there's a usecase defined...
		if(urlWithoutRecipe == null || urlWithoutRecipe.length() == 0)
			return null;

		if(useCase == UseCase.None || useCase == UseCase.ChannelLogo)
			return urlWithoutRecipe;
		else
		{
			StringBuilder sb = new StringBuilder(urlWithoutRecipe).append("?recipe=");
			sb.append(isPhone ? "aphone" : "atablet");
			sb.append("_").append(getScaleString(scale));
			sb.append("_").append(getUseCaseString(useCase));

			return sb.toString();
		}
	}

	/**
	 * Returns poster or portrait images on phones and backdrop or landscape images on tablets;
	 * articles ignore the device. Returns null for other card types or when the card's content is
	 * null.
	 */
	@Nullable
	private static String getBackgroundUrlFromCard(Card card, boolean isPhone)
	{
		if (card instanceof VodCard)
		{
			VodCard vt = (VodCard) card;
			Vod vod = vt.getVod();
			VodCategory cat = vt.getCategory();

			// A Vod takes precedence over the category; when both are null, control falls through
			// to the final null.
			if (vod != null)
			{
				return (isPhone ? vod.getImageposter() : vod.getBackdrop());
			} else if (cat != null)
			{
				return (isPhone ? cat.getImageposter() : cat.getBackground());
			}
		}

		else if (card instanceof ArticleCard)
		{
			ArticleCard cat = (ArticleCard) card;
			Article sa = cat.getArticle();

			if(sa != null)
			{
				return ArticleHelper.getArticleBackground(sa);
			}
		}

		else if (card instanceof TVShowCard)
		{
			TVShowCard tvShowCard = (TVShowCard) card;
			EpgBroadcast show = tvShowCard.getTVShow();

			if(show != null)
			{
				return (isPhone ? show.getEpgbackportrait() : show.getEpgbacklandscape());
			}
		}

		else if (card instanceof EpgBroadcastCard)
		{
			EpgBroadcastCard tvShowCard = (EpgBroadcastCard) card;
			EpgBroadcast show = tvShowCard.getTVShow();

			if(show != null)
			{
				return (isPhone ? show.getEpgbackportrait() : show.getEpgbacklandscape());
			}
		}

		return null;
	}

	/**
	 * Retrieves the background urls from the objects. On phones the poster images are used, on tablets the landscape images.
	 * @param objects the vods, discover categories, articles and broadcasts to take the urls from
	 * @return the non-empty urls that were found
	 */
	public static ArrayList<String> getBackgroundUrlFromObjects(ArrayList<Object> objects)
	{
		ArrayList<String> sPosterArrayList = new ArrayList<>();

		boolean isPhone = BoolResourceUtil.getBoolean(R.bool.isPhone);
		// Objects of other types leave back null and are skipped, as are empty URLs, so the result
		// can be shorter than the input.
		for(int i=0;i<objects.size();i++)
		{
			String back = null;
			if (objects.get(i) instanceof Vod)
			{
				Vod vod = (Vod) objects.get(i);
				back = isPhone ? vod.getImageposter() : vod.getBackdrop();
			}
			else if (objects.get(i) instanceof DiscoverCategory)
			{
				VodCategory cat = ((DiscoverCategory) objects.get(i)).getCategory();
				back = isPhone ? cat.getImageposter() : cat.getBackground();
			}
			else if (objects.get(i) instanceof Article)
			{
				back  = ArticleHelper.getArticleBackground((Article) objects.get(i));
			}
			else if (objects.get(i) instanceof EpgBroadcast)
			{
				EpgBroadcast show = (EpgBroadcast) objects.get(i);
				back = isPhone ? show.getEpgbackportrait() : show.getEpgbacklandscape();
			}

			if(back != null && !back.isEmpty())
			{
				sPosterArrayList.add(back);
			}
		}

		return sPosterArrayList;
	}

	private boolean getIsPhone()
	{
		return BoolResourceUtil.getBoolean(R.bool.isPhone);
	}

	private Scale getScale()
	{
		Context context = ApplicationContextProvider.getContext();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();

		//need to calculate dpi, we're getting pixels based on small/large screen, so calculate based on smallest displaymetric value for phone, largest for tablet
		int shortSide = Math.min(metrics.heightPixels, metrics.widthPixels);
		int largeSide = Math.max(metrics.heightPixels, metrics.widthPixels);

		int dpi;
		// The value is ten times the ratio to a 360-pixel short side on phones or a 1280-pixel
		// long side on tablets, truncated: a 1080-pixel short side gives 30, and a 2560-pixel
		// tablet side gives 20.
		if(BoolResourceUtil.getBoolean(R.bool.isPhone))
		{
			dpi = (int)((shortSide * 10.0F) / 360.0F);
		}
		else
		{
			dpi = (int)((largeSide * 10.0F) / 1280.0F);
		}

		// Bucket edges: below 13 is MDPI, 13 to 19 HDPI, 20 to 29 XHDPI, 30 to 39 XXHDPI, and 40
		// and above XXXHDPI, so 30 lands in XXHDPI.
		if(dpi < 13)
		{
			return Scale.MDPI;
		}
		else if(dpi < 20)
		{
			return Scale.HDPI;
		}
		else if(dpi < 30)
		{
			return Scale.XHDPI;
		}
		else if(dpi < 40)
		{
			return Scale.XXHDPI;
		}
		else
		{
			return Scale.XXXHDPI;
		}
	}

	/**
	 * All five constants return inside the switch; the trailing "10" is reached only by a constant
	 * without a case.
	 */
	private static String getScaleString(Scale scale)
	{
		switch (scale)
		{
			case HDPI:
				return "15";
			case MDPI:
				return "10";
			case XHDPI:
				return "20";
			case XXHDPI:
				return "30";
			case XXXHDPI:
				return "40";
		}
		return "10";
	}

	/**
	 * Some cases differ by device and recurse once into another case. For example,
	 * BackgroundFromThumb gives "detail_fromthumb" on a phone and "background" on a tablet, and
	 * Logon gives "detail" on a tablet. None and ChannelLogo reach the empty default, but buildUrl
	 * never passes them.
	 */
	private String getUseCaseString(UseCase uc)
	{
		switch (uc)
		{
			case Logon:
				return mIsPhone ? "logon" : getUseCaseString(UseCase.Detail);
			case Detail:
				return "detail";
			case DetailFromPoster:
				return mIsPhone ? getUseCaseString(UseCase.Detail) : "detail_fromposter";
			case DetailFromChannelLogo:
				return "detail_fromlogo";
			case DetailFromThumb:
				return "detail_fromthumb";
			case BackgroundInDeKijker:
				return mIsPhone ? getUseCaseString(UseCase.Background) : "background_indekijker";
			case BackgroundBlurred:
				return "background_blurred";
			case Background:
				return "background";
			case BackgroundFromThumb:
				return mIsPhone ? getUseCaseString(UseCase.DetailFromThumb) : getUseCaseString(UseCase.Background);
			case Card:
				return "card";
			case CardBlurred:
				return "card_blurred";
			case CardLarge:
				return "card_large";
			case GalleryImage:
				return "gallery";
			case ArticleDetail:
				return "article_detail";
			case EPGDetailCover:
				return "epg_detail_cover";
			case SportTeamLogo:
				return "sport_teamlogo";
			default:
				return "";
		}
	}

	/**
	 * Null or empty URLs are dropped; the URL is stored without a recipe, paired with its use
	 * case.
	 */
	public void addFallbackUrl(String url, UseCase useCase)
	{
		if(url != null && url.length() > 0)
		{
			RecipeFallbackUrl fallback = new RecipeFallbackUrl(url, useCase);
			addFallbackUrl(fallback);
		}
	}

	/**
	 * Returns the base URL last given to setUrl(String, UseCase), which may be null.
	 */
	public String getUrlWithoutUseCase()
	{
		return mUrlWithoutUseCase;
	}

	/**
	 * Use this constructor to try to show one of the images in the list from up to down, and remaining items as fallback
	 *
	 * @param useCase the use case for the first url and the fallbacks
	 * @param urls the urls without recipe, the first one is shown and the others are fallbacks
	 */
	public RecipeImageTile(UseCase useCase, ArrayList<String> urls)
	{
        //init variables
		mUseCase = useCase;
		// Scale and phone flag must be assigned before setUrl, because buildUrl and
		// getUseCaseString read them.
		mScale = getScale();
		mIsPhone = getIsPhone();

        //build first url, the others become fallbacks
        if(urls != null && urls.size() > 0)
        {
            // Reached only for a non-empty list; otherwise the inherited URL keeps its empty
            // initial value.
            String firstUrl = urls.get(0);
            setUrl(firstUrl, mUseCase);

            if (urls.size() > 1)
            {
                // Entries from index 1 on become fallbacks in list order, each with the same use
                // case.
                for (int i = 1; i < urls.size(); i++)
                {
                    addFallbackUrl(urls.get(i), mUseCase);
                }
            }
        }
	}

	public RecipeImageTile(String urlWithoutRecipe, UseCase useCase)
	{
		mUseCase = useCase;
		mScale = getScale();
		mIsPhone = getIsPhone();
		setUrl(urlWithoutRecipe, useCase);
	}

	public RecipeImageTile(Card card, UseCase useCase)
	{
		mUseCase = useCase;
		mScale = getScale();
		mIsPhone = getIsPhone();

		// This is null when the card type is not handled or its content is missing, and the tile's
		// URL then becomes null.
		String urlWithoutUseCase = getBackgroundUrlFromCard(card, mIsPhone);
		setUrl(urlWithoutUseCase, mUseCase);
	}

	/**
	 * Stores the base URL before building, then replaces the inherited URL with the recipe form,
	 * or with null for null or empty input.
	 */
	public void setUrl(String urlWithoutRecipe, UseCase useCase)
	{
		mUseCase = useCase;
		mUrlWithoutUseCase = urlWithoutRecipe;
		String builtUrl = buildUrl(urlWithoutRecipe, mIsPhone, mScale, mUseCase);
		setUrl(builtUrl);
	}

	/**
	 * Fallback entry that carries its use case alongside the base URL it was created with.
	 */
	public static class RecipeFallbackUrl extends ImageTile.FallbackUrl
	{
		public UseCase useCase;

		public RecipeFallbackUrl(String url, UseCase useCase)
		{
			super(url);
			this.useCase = useCase;
		}
	}
}
