/*
 * Wraps one continue-watching bookmark as a card that can open details, report whether it can be
 * watched and start playback. The bookmark's asset type selects each path: TN_EPG works through
 * the replay show and its channel, TN_VOD through the vod, and other types get no intent, no title
 * and no playback. Whether a card is watchable here or swipeable is worked out from watch options
 * on each call rather than stored. Every instance shares one lazily created adapter, and the view
 * holder must be set before playback so the adapter can show the loading indicator.
 */
package be.lorvonix.yelo4.card;

import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import be.lorvonix.YeloCore.bookmark.ContinueWatchingBookmark;
import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.YeloCore.card.Size;
import be.lorvonix.yelo.yeloappcommon.AssetClass;
import be.lorvonix.yelo.yeloappcommon.BookmarkItem;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo4.discover.AssetButtonsProxy;
import be.lorvonix.yelo4.discover.AssetButtonsProxyWatchOption;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.main.YeloActivity;
import be.lorvonix.yelo4.player.utils.CastHelper;
import be.lorvonix.yelo4.player.utils.PlayerHelper;
import be.lorvonix.yelo4.util.IntentResolver;

import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

import java.util.ArrayList;

public class ContinueWatchingCard extends Card
{
	private static final String TAG = "ContinueWatchingCard";

	/**
	 * Shared by all ContinueWatchingCard instances and created on the first getAdapter call.
	 */
	private static ContinueWatchingCardAdapter sShowCardAdapter;
	private ContinueWatchingBookmark mBookmark;
	/**
	 * Passed as it stands to the adapter by setLoadingIndicatorVisible; stays null until
	 * setViewHolder is called.
	 */
	private ContinueWatchingCardAdapter.ViewHolder mViewHolder;
	private YeloActivity mActivity;
	private boolean mInSwipe;

	public ContinueWatchingCard(ContinueWatchingBookmark bookmark, YeloActivity activity)
	{
		super(new RecipeImageTile((String) null, RecipeImageTile.UseCase.Card), Size.CARD1x2);
		mActivity = activity;
		mBookmark = bookmark;
		// isSwipeable is overridden below, so callers of isSwipeable get an answer computed from
		// the watch options.
		setSwipeable(true);
	}

	public BookmarkItem getBookmarkItem()
	{
		return mBookmark != null ? mBookmark.getBookmarkItem() : null;
	}

	public ContinueWatchingBookmark getContinueWatchingBookmark()
	{
		return mBookmark;
	}

	@Override
	public CardAdapter getAdapter()
	{
		if (sShowCardAdapter == null)
		{
			sShowCardAdapter = new ContinueWatchingCardAdapter();
		}
		return sShowCardAdapter;
	}

	public EpgBroadcast getShow()
	{
		return mBookmark != null ? mBookmark.getReplayShow() : null;
	}

	public Vod getVod()
	{
		return mBookmark != null ? mBookmark.getVod() : null;
	}

	@Override
	public Intent getIntent(Context context)
	{
		Intent res = null;

		// The info-button UI event is sent before the bookmark check, so it goes out even when no
		// intent can be built.
		ClientEvent.createUiAction(UiActionUiControlType.TN_CARD, getInfoActionUrl(false)).uiControlTitle(getInfoActionTitle(false)).submit();

		if (getBookmarkItem() == null)
			return null;

		// A TN_EPG bookmark opens its replay show. A TN_VOD bookmark with a season and episode
		// both above zero opens the series, for example season 1 episode 3, while episode 0 or a
		// missing number opens the single vod. A missing show or vod gives null.
		if (getBookmarkItem().getAssetType() == AssetClass.TN_EPG)
		{
			if (getShow() != null)
			{
				res = IntentResolver.getIntentForEpgBroadcast(getShow(), context, IntentResolver.Source.FromContinueWatching); // **bookmark is a replay show**
			}
		}
		else
		{
			if (getBookmarkItem().getAssetType() == AssetClass.TN_VOD)
			{
				if (getVod() != null)
				{
					if (getVod().getSeriesepisode() != null && getVod().getSeriesseason() != null
							&& getVod().getSeriesepisode() > 0 && getVod().getSeriesseason() > 0)
					{
						res = IntentResolver.getIntentForVodSeries(getVod(), context, IntentResolver.Source.FromContinueWatching);
					}
					else
					{
						res = IntentResolver.getIntentForVod(getVod(), context); // **bookmark is a single vod**
					}
				}
			}
		}
		return res;
	}

	/**
	 * True only when the options for this device include a replay option for TN_EPG, or the VOD
	 * option for TN_VOD; a missing bookmark item gives false.
	 */
	public boolean isWatchableOnDevice()
	{
		BookmarkItem bookmarkItem = getBookmarkItem();
		if (bookmarkItem == null)
		{
			return false;
		}
		boolean isWatchable = false;
		ArrayList<AssetButtonsProxyWatchOption> watchOptions = null;
		EpgChannel tempChannel = null;
		// An EPG bookmark without a replay show is not watchable. Asset types other than TN_EPG
		// and TN_VOD are never watchable.
		switch (getBookmarkItem().getAssetType())
		{
			case TN_EPG:
				if (getShow() == null)
					break;
				tempChannel = Epg.getChannel(getShow().getChannelid());
				watchOptions = AssetButtonsProxy.getWatchOptions(null, null, getShow(), tempChannel, getBookmarkItem());
				if (watchOptions.isEmpty())
					isWatchable = false;
				else isWatchable = watchOptions.contains(AssetButtonsProxyWatchOption.REPLAYFROMSTART) ||
						watchOptions.contains(AssetButtonsProxyWatchOption.REPLAYFROMBOOKMARK);
				break;
			case TN_VOD:
				watchOptions = AssetButtonsProxy.getWatchOptions(null, getVod());
				if (watchOptions.isEmpty())
					isWatchable = false;
				else
					isWatchable = watchOptions.contains(AssetButtonsProxyWatchOption.VOD);
				break;
		}
		return isWatchable;
	}

	/**
	 * isTap is not used; the title is the show or vod title, or an empty string when either is
	 * missing or the asset type is neither TN_EPG nor TN_VOD.
	 */
	@Override
	public String getActionTitle(boolean isTap)
	{
		String res = "";
		BookmarkItem bookmarkItem = getBookmarkItem();
		if (bookmarkItem != null)
		{
			switch (getBookmarkItem().getAssetType())
			{
				case TN_EPG:
					if (getShow() != null)
					{
						res = getShow().getTitle();
					}
					break;
				case TN_VOD:
					if (getVod() != null)
					{
						res = getVod().getTitle();
					}
					break;
			}
		}
		return res;
	}

	@Override
	public String getActionUrl(boolean isTap)
	{
		// Example: with isTap false and asset id 42 this gives "/card/continuewatching-tap#42";
		// without a bookmark item nothing follows the "#".
		return "/card/continuewatching-" + (isTap ? "double-tap" : "tap") + "#" + (getBookmarkItem() != null ? getBookmarkItem().getAssetId() : "");
	}

	public String getInfoActionTitle(boolean isTap)
	{
		return "Continue Watching info button " + (isTap ? "double tapped" : "tapped");
	}

	public String getInfoActionUrl(boolean isTap)
	{
		return "/card/continuewatching-infobutton-" + (isTap ? "double-tap" : "tap") + "#" + (getBookmarkItem() != null ? getBookmarkItem().getAssetId() : "");
	}

	public void setViewHolder(ContinueWatchingCardAdapter.ViewHolder viewHolder)
	{
		mViewHolder = viewHolder;
	}

	public void setLoadingIndicatorVisible(boolean visible)
	{
		((ContinueWatchingCardAdapter) getAdapter()).setLoadingIndicatorVisible(mViewHolder, visible);
	}

	/**
	 * Unlike isWatchableOnDevice, this checks every device: it is true when any entry with a
	 * non-null device has a replay option for TN_EPG, or the VOD option for TN_VOD.
	 */
	@Override
	public boolean isSwipeable()
	{
		boolean isSwipeable = false;
		EpgChannel tempChannel = null;
		// Like isWatchableOnDevice, a card without a bookmark item is not swipeable. The first
		// matching entry ends the loop.
		if (getBookmarkItem() == null)
			return false;
		switch (getBookmarkItem().getAssetType())
		{
			case TN_EPG:
				if (getShow() == null)
					break;
				tempChannel = Epg.getChannel(getShow().getChannelid());
				ArrayList<Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>>> watchOptionsForDevices = AssetButtonsProxy.getWatchOptionsForAllDevices(null, getShow(), tempChannel, getBookmarkItem());
				if (watchOptionsForDevices != null)
				{
					for (Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>> watchOptionsForDevice : watchOptionsForDevices)
					{
						// Null entries and entries without a device are skipped, so they never
						// make the card swipeable.
						if((watchOptionsForDevice == null) || (watchOptionsForDevice.first == null))
						{
							continue;
						}
						if (watchOptionsForDevice.second.contains(AssetButtonsProxyWatchOption.REPLAYFROMBOOKMARK) ||
								watchOptionsForDevice.second.contains(AssetButtonsProxyWatchOption.REPLAYFROMSTART))
						{
							isSwipeable = true;
						}
						if (isSwipeable)
							break;
					}
				}

				break;
			case TN_VOD:
				watchOptionsForDevices = AssetButtonsProxy.getWatchOptionsForAllDevices(getVod());
				if (watchOptionsForDevices != null)
				{
					for (Pair<Stb, ArrayList<AssetButtonsProxyWatchOption>> watchOptionsForDevice : watchOptionsForDevices)
					{
						if((watchOptionsForDevice == null) || (watchOptionsForDevice.first == null))
						{
							continue;
						}
						if (watchOptionsForDevice.second.contains(AssetButtonsProxyWatchOption.VOD))
						{
							isSwipeable = true;
						}
						if (isSwipeable)
							break;
					}
				}

				break;
		}
		return isSwipeable;
	}

	public void startPlayback()
	{
		BookmarkItem bookmarkItem = getBookmarkItem();
		if (bookmarkItem == null)
		{
			return;
		}

		// The playback event is sent only after the bookmark item check has passed.
		ClientEvent.createUiAction(UiActionUiControlType.TN_BUTTON, getActionUrl()).uiControlTitle(getActionTitle()).submit();

		CastSession castSession = null;
		// When a cast session has a device, playback goes to that device; otherwise it starts in
		// the local player from mActivity.
		CastContext castContext = CastContext.getSharedInstance();
		if (castContext != null)
		{
			castSession = castContext.getSessionManager().getCurrentCastSession();
		}

		switch (bookmarkItem.getAssetType())
		{
			case TN_EPG:
				// The loading indicator is shown before the stream is requested, so it relies on
				// the view holder set through setViewHolder.
				setLoadingIndicatorVisible(true);
				if (castSession != null && castSession.getCastDevice() != null)
				{
					CastHelper.startReplayStream(mActivity, getShow(), 0L, castSession.getCastDevice(), true);
				}
				else
				{
					PlayerHelper.startReplayStream(mActivity, getShow(), null, 0L, true);
				}
				break;
			case TN_VOD:
				setLoadingIndicatorVisible(true);
				if (castSession != null && castSession.getCastDevice() != null)
				{
					CastHelper.startVodStream(mActivity, getVod(), castSession.getCastDevice(), 0L);
				}
				else
				{
					// The last argument is true exactly when the bookmark offset is 0.
					PlayerHelper.startVodStream(mActivity, getVod(), null, true, bookmarkItem.getOffset() == 0);
				}
				break;
		}
	}

	/**
	 * Only stores and returns the flag; this class itself never reads it.
	 */
	public boolean isInSwipe()
	{
		return mInSwipe;
	}

	public void setInSwipe(boolean inSwipe)
	{
		mInSwipe = inSwipe;
	}
}
