/*
 * Backs a RecyclerView whose rows are an optional continue-watching carousel row, a favorites
 * title, then one card per favorite, or an empty-state row when there are no cards. Each card is
 * bound from a FavoriteCard: a card that has not loaded yet first shows the watchlist metadata
 * while a job fetches the broadcast, series or VOD details, and when the job finishes it marks the
 * card loaded and asks for a rebind that draws the full data. setCards diffs a new list against
 * the old one to send fine-grained insert, move and remove notifications, and edit mode turns taps
 * into selection toggles that deleteSelected later acts on. Every position computation depends on
 * whether the carousel adapter has data, so setContinueWatchingAdapter must be called before the
 * adapter is used once cards are loaded.
 */
package be.lorvonix.yelo4.watchlist;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.YeloCore.boot.BoolResourceUtil;
import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.YeloCore.epg.GetDetailImiSCJob;
import be.lorvonix.YeloCore.epg.GetSeriesInfoJob;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.YeloCore.vod.GetVodJob;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.AssetClass;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.FavoriteGrouping;
import be.lorvonix.yelo.yeloappcommon.FavoriteItem;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.SeriesEvent;
import be.lorvonix.yelo.yeloappcommon.SeriesInfo;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodCategory;
import be.lorvonix.yelo.yeloappcommon.WatchlistAssetMeta;
import be.lorvonix.yelo4.card.CardViewPool;
import be.lorvonix.yelo4.card.FavoriteCard;
import be.lorvonix.yelo4.card.FavoriteCardAdapter;
import be.lorvonix.yelo4.card.ViewInflater;
import be.lorvonix.yelo4.epg.EPGDateUtil;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.util.AccessibilityHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class FavoritesGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Window on either side of now within which a broadcast start time counts as current; outside
	 * it the card is shown as unavailable.
	 */
	private static final long TWO_WEEKS_IN_MILLIS = TimeUnit.DAYS.toMillis(14);

	private final ContinueWatchingFragment mContinueWatchingFragment;
	/**
	 * Mirrors the card rows only, without the carousel, title or empty rows, so list index =
	 * adapter position minus 1, or minus 2 when the carousel is shown.
	 */
	private ArrayList<FavoriteCard> mCards = new ArrayList<>();
	private final RequestManager mGlide;
	/**
	 * Stays false until setCards is first called, and keeps the item count at 0 until then.
	 */
	private boolean mLoaded;
	/**
	 * Its hasData() decides whether the carousel row takes position 0 and shifts every other row
	 * by one.
	 */
	private ContinueWatchingCarouselAdapter mContinueWatchingCarouselAdapter;

	/**
	 * The ordinals are used as the view type ints in getItemViewType and onCreateViewHolder, so
	 * both must agree.
	 */
	public enum Type {
		ContinueWatchingRow, FavoriteCard, FavoriteTitle, Empty
	}

	public FavoritesGridAdapter(ContinueWatchingFragment _continueWatchingFragment)
	{
		mContinueWatchingFragment = _continueWatchingFragment;
		// Glide bound to the fragment, so poster requests follow the fragment's lifecycle.
		mGlide = Glide.with(_continueWatchingFragment);
	}

	/**
	 * Resets a recycled holder before binding, so text, overlay or poster from the card it showed
	 * before cannot leak onto the new one.
	 */
	private void clearData(FavoriteCard.CardViewHolder viewHolder)
	{
		viewHolder.title.setVisibility(View.INVISIBLE);
		viewHolder.showTime.setVisibility(View.INVISIBLE);
		// Cancels any pending image request on this view so a late result from the previous card
		// does not replace the new poster.
		Glide.with(viewHolder.poster).clear(viewHolder.poster);
		viewHolder.poster.setImageResource(R.drawable.poster_small_fallback);
		viewHolder.poster_overlay.setVisibility(View.INVISIBLE);
	}

	/**
	 * Binds one card row: adapterPosition is the index into mCards, not the RecyclerView position
	 * (onBindViewHolder subtracts the leading rows).
	 */
	private void initFavoriteCard(FavoriteCard.CardViewHolder holder, int adapterPosition)
	{
		final FavoriteCard card = mCards.get(adapterPosition);
		FavoriteItem item = card.getFavoriteItem();
		updateEditState(card, holder, BoolResourceUtil.getBoolean(R.bool.isPhone));
		clearData(holder);

		if(item != null)
		{
			// Three cases: data already fetched is drawn fully; a card marked unavailable is drawn
			// greyed; otherwise the watchlist metadata is shown while a fetch starts, and the
			// fetch's rebind later lands in the first case.
			if(card.isAvailable() && card.loaded)
			{
				if(item.getAssetType() == AssetClass.TN_EPG)
				{
					if(item.getGrouping() == FavoriteGrouping.TN_SERIES)
						setEPGSeriesData(card.getEPGSeriesInfo(), card, holder);
					else
						setEPGData(card.getFavoriteTVShow(), card.getFavoriteTVShowChannel(), card, holder);
				}
				else if(item.getGrouping() == FavoriteGrouping.TN_ITEM)
					setVodData(card.getFavoriteVod(), card, holder);
				else
					setVodSeriesData(card.getFavoriteVodSeries(), card, holder);
			}
			else if(!card.isAvailable())
				setUnavailable(item.getAssetMeta(), holder);
			else
			{
				// For a VOD favorite whose grouping is not TN_ITEM, nothing is fetched here, so it
				// keeps showing only this metadata.
				setMeta(item.getAssetMeta(), holder);
				if(item.getAssetType() == AssetClass.TN_EPG)
				{
					if(item.getGrouping() == FavoriteGrouping.TN_SERIES)
						loadEPGSeries(card, item.getAssetId(), holder);
					else
						loadEPG(card, item.getAssetId(), holder);
				}
				else if(item.getGrouping() == FavoriteGrouping.TN_ITEM)
					loadVod(card, item.getAssetId(), holder);
			}
		}

		// Listeners are rebuilt on every bind because the holder may be reused for another card or
		// after edit mode changes.
		final FavoritesGestureListener gestureListener = new FavoritesGestureListener(card, holder.itemView, mContinueWatchingFragment);
		GestureDetector cardDetector = new GestureDetector(holder.itemView.getContext(), gestureListener);

		holder.itemView.setClickable(true);
		// Clears both listeners first so a touch listener from a non-edit bind cannot stay active
		// after a click listener is set, or the other way round.
		holder.itemView.setOnTouchListener(null);
		holder.itemView.setOnClickListener(null);

		if(!AccessibilityHelper.isAccessibilitySettingsOn(holder.itemView.getContext()))
		{
			if(mContinueWatchingFragment.getEditMode())
			{
				// Reads the holder's current adapter position at click time rather than the
				// bind-time position, which can be stale after inserts or removals.
				holder.itemView.setOnClickListener(v -> toggleDelete(holder.getAdapterPosition(), card));
			}
			else
			{
				// Returning the detector's result lets it consume the touch stream and turn it
				// into the tap events the gesture listener handles.
				holder.itemView.setOnTouchListener((v, event) -> cardDetector.onTouchEvent(event));
			}
		}
		else
		{
			if(mContinueWatchingFragment.getEditMode())
			{
				// With accessibility on, the touch detector is not used and everything goes
				// through click, which is what accessibility services trigger.
				holder.itemView.setOnClickListener(v -> toggleDelete(holder.getAdapterPosition(), card));
			}
			else
			{
				// Calls the tap handler directly with a null event, so that handler must not rely
				// on the event.
				holder.itemView.setOnClickListener(v -> gestureListener.onSingleTapConfirmed(null));
			}
		}

		// Built after the title and time texts are set above, so it reads the values for this
		// card, or empty text if clearData left them unchanged.
		holder.itemView.setContentDescription(holder.title.getText() + ". " + holder.showTime.getText());
	}

	/**
	 * Fetches the broadcast detail for a single EPG favorite; a null asset id leaves the card
	 * showing metadata indefinitely.
	 */
	private void loadEPG(final FavoriteCard favoriteCard, final String assetId, final FavoriteCard.CardViewHolder holder)
	{
		if(assetId == null)
		{
			return;
		}

		if (favoriteCard != null) {
			// The loading flag keeps rebinds during a pending fetch from starting a second job for
			// the same card.
			if(!favoriteCard.loading) {
				favoriteCard.loading = true;
				GetDetailImiSCJob job = new GetDetailImiSCJob(assetId) {
					@Override
					public void onDetailUpdated(EpgBroadcast _epg) {
						EpgBroadcast epg = _epg;
						favoriteCard.setFavoriteTVShow(epg);
						favoriteCard.setFavoriteTVShowChannel(Epg.getChannel(epg.getChannelid()));
						favoriteCard.loaded = true;
						favoriteCard.loading = false;
						// The position is recomputed by asset id because the list may have changed
						// while the job ran.
						notifyItemChanged(getCardPosition(favoriteCard));
					}

					@Override
					public void onJobFailed() {
						// A failed fetch still sets loaded so the next bind draws the unavailable
						// state instead of retrying.
						favoriteCard.setAvailable(false);
						favoriteCard.loaded = true;
						favoriteCard.loading = false;
						notifyItemChanged(getCardPosition(favoriteCard));
					}
				};
				holder.clearAndLoad(job);
			}
		}
	}

	/**
	 * Two-stage fetch: first the series info, then, if it has a nearest event, that event's
	 * broadcast detail, which setEPGSeriesData uses for fallback posters.
	 */
	private void loadEPGSeries(final FavoriteCard favoriteCard, final String assetId, final FavoriteCard.CardViewHolder holder)
	{
		if(assetId == null)
		{
			return;
		}

		if (favoriteCard != null) {
			if(!favoriteCard.loading) {
				favoriteCard.loading = true;
				GetSeriesInfoJob job = new GetSeriesInfoJob(assetId) {
					@Override
					public void onSeriesInfoUpdated(SeriesInfo info) {
						favoriteCard.setEPGSeriesInfo(info);
						// Loaded is set before the second stage finishes, so a bind in between
						// draws the series without broadcast posters.
						favoriteCard.loaded = true;
						favoriteCard.loading = false;

						SeriesEvent nearestEvent = info.getNearestevent();
						if (nearestEvent != null) {
							GetDetailImiSCJob epgDetailJob = new GetDetailImiSCJob(nearestEvent.getCrid(), nearestEvent.getImiid()) {
								@Override
								public void onDetailUpdated(EpgBroadcast _epg) {
									EpgBroadcast epg = _epg;
									favoriteCard.setFavoriteTVShow(epg);
									if (epg.getChannelid() != null) {
										EpgChannel channel = Epg.getChannel(epg.getChannelid());
										favoriteCard.setFavoriteTVShowChannel(channel);
									}

									notifyItemChanged(getCardPosition(favoriteCard));
								}

								@Override
								public void onJobFailed() {
									// Failure of the second stage also marks the whole card
									// unavailable.
									favoriteCard.setAvailable(false);
									notifyItemChanged(getCardPosition(favoriteCard));
								}
							};
							// The second job goes through the shared DataJobQueue rather than the
							// holder, so it is not replaced when the holder loads another job.
							DataJobQueue.getInstance().addJob(epgDetailJob);
						} else {
							notifyItemChanged(getCardPosition(favoriteCard));
						}
					}

					@Override
					public void onJobFailed() {
						favoriteCard.setAvailable(false);
						favoriteCard.loaded = true;
						favoriteCard.loading = false;

						notifyItemChanged(getCardPosition(favoriteCard));
					}
				};

				holder.clearAndLoad(job);
			}
		}
	}

	/**
	 * Builds the card-sized image URL into the tile and loads it, showing the small fallback
	 * poster both while loading and on error.
	 */
	private void loadPoster(String url, RecipeImageTile tile, FavoriteCard.CardViewHolder holder)
	{
		tile.setUrl(url, RecipeImageTile.UseCase.Card);
		mGlide.load(tile.getUrl())
				.placeholder(R.drawable.poster_small_fallback)
				.error(R.drawable.poster_small_fallback)
				.into(holder.poster);
	}

	private void loadVod(final FavoriteCard favoriteCard, final String id, final FavoriteCard.CardViewHolder holder)
	{
		if(id == null)
		{
			return;
		}

		if (favoriteCard != null) {
			if(!favoriteCard.loading) {
				favoriteCard.loading = true;
				GetVodJob job = new GetVodJob(id) {
					@Override
					public void onDetailUpdated(@NonNull Vod vod) {
						favoriteCard.setFavoriteVod(vod);
						favoriteCard.loaded = true;
						favoriteCard.loading = false;

						notifyItemChanged(getCardPosition(favoriteCard));
					}

					@Override
					public void onJobFailed() {
						favoriteCard.setAvailable(false);
						favoriteCard.loaded = true;
						favoriteCard.loading = false;

						notifyItemChanged(getCardPosition(favoriteCard));
					}
				};
				holder.clearAndLoad(job);
			}
		}
	}

	/**
	 * Two cards match when both have items with the same non-null asset id; channel short name and
	 * meta asset id are then compared only when card1 has them, so the test is not symmetric.
	 */
	private boolean sameCard(FavoriteCard card1, FavoriteCard card2)
	{
		if(card1 != null && card2 != null)
		{
			if(card1.getFavoriteItem() != null && card2.getFavoriteItem() != null)
			{
				final FavoriteItem item1 = card1.getFavoriteItem();
				final FavoriteItem item2 = card2.getFavoriteItem();

				if(item1.getAssetId() != null && item1.getAssetId().equals(item2.getAssetId()))
				{
					if(item1.getChannelShortName() != null)
					{
						if(!item1.getChannelShortName().equals(item2.getChannelShortName()))
							return false;
					}

					if(item1.getAssetMeta() != null && item2.getAssetMeta() !=null)
					{
						if(item1.getAssetMeta().getAssetId() != null)
						{
							if(!item1.getAssetMeta().getAssetId().equals(item2.getAssetMeta().getAssetId()))
								return false;
						}
					}

					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Draws a single broadcast; start time decides whether the time or the unavailable state is
	 * shown.
	 */
	private void setEPGData(final EpgBroadcast epg, final EpgChannel epgChannel, final FavoriteCard favoriteCard, final FavoriteCard.CardViewHolder holder)
	{
		favoriteCard.setFavoriteTVShow(epg);
		favoriteCard.setFavoriteTVShowChannel(epgChannel);
		final FavoriteItem item = favoriteCard.getFavoriteItem();
		final WatchlistAssetMeta assetMeta = item != null ? item.getAssetMeta() : null;

		loadPoster(epg.getEpgbackportrait(), (RecipeImageTile) favoriteCard.getImageTile(), holder);
		setTitle(holder.title, epg.getTitle());

		// Example: a start 10 days ago gives a 10-day difference, under 14, so the date is shown;
		// a start 20 days ahead is unavailable.
		if (Math.abs(System.currentTimeMillis() - epg.getStarttime().getTime()) < TWO_WEEKS_IN_MILLIS) {
			holder.poster_overlay.setVisibility(View.INVISIBLE);
			holder.showTime.setTextColor(holder.showTime.getResources().getColor(R.color.main_grey));
			holder.showTime.setVisibility(View.VISIBLE);
			holder.showTime.setText(EPGDateUtil.getFavoriteCardDateString(epg.getStarttime()));
		} else {
			// Uses the watchlist metadata title, not the broadcast title set just above.
			setUnavailable(assetMeta, holder);
		}
	}

	/**
	 * Draws an EPG series; the displayed date comes from the series' nearest event, and the card
	 * is unavailable when there is none or it is 14 days or more away.
	 */
	private void setEPGSeriesData(SeriesInfo _seriesInfo, FavoriteCard favoriteCard, FavoriteCard.CardViewHolder holder)
	{
		SeriesInfo seriesInfo = _seriesInfo;
		EpgBroadcast epg = favoriteCard.getFavoriteTVShow();
		final FavoriteItem item = favoriteCard.getFavoriteItem();
		final WatchlistAssetMeta assetMeta = item != null ? item.getAssetMeta() : null;

		boolean valid = false;

		RecipeImageTile imageTile = (RecipeImageTile) favoriteCard.getImageTile();
		// The series portrait image is the first choice; later images are tried only on error.
		imageTile.setUrl(seriesInfo.getEpgbackportrait(), RecipeImageTile.UseCase.Card);
		RequestBuilder<Drawable> builder = mGlide.load(imageTile.getUrl());
		builder = builder.placeholder(R.drawable.poster_small_fallback);

		setTitle(holder.title, seriesInfo.getTitle());

		SeriesEvent nearestEvent = seriesInfo.getNearestevent();

		if (nearestEvent != null && Math.abs(System.currentTimeMillis() - nearestEvent.getStarttime().getTime()) < TWO_WEEKS_IN_MILLIS) {
			valid = true;
		}

		// Fallback order is series landscape, then broadcast portrait, then broadcast poster, then
		// the local drawable; without a fetched broadcast the drawable is the only fallback.
		if(epg != null){
			RecipeImageTile poster2 = new RecipeImageTile(seriesInfo.getEpgbacklandscape(), RecipeImageTile.UseCase.Card);
			RecipeImageTile poster3 = new RecipeImageTile(epg.getEpgbackportrait(), RecipeImageTile.UseCase.Card);
			RecipeImageTile poster4 = new RecipeImageTile(epg.getPoster(), RecipeImageTile.UseCase.Card);

			// each fallback image only loads when the previous one failed
			builder = builder
					.error(mGlide.load(poster2.getUrl())
							.error(mGlide.load(poster3.getUrl())
									.error(mGlide.load(poster4.getUrl())
											.error(R.drawable.poster_small_fallback))));

		}
		else
		{
			builder = builder.error(R.drawable.poster_small_fallback);
		}

		builder.into(holder.poster);

		if(!valid)
		{
			setUnavailable(assetMeta, holder);
		}
		else
		{
			holder.showTime.setTextColor(holder.showTime.getResources().getColor(R.color.main_grey));
			holder.showTime.setVisibility(View.VISIBLE);
			// nearestEvent is non-null here because valid is set only when it is.
			holder.showTime.setText(EPGDateUtil.getFavoriteCardDateString(nearestEvent.getStarttime()));
			holder.poster_overlay.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Placeholder content shown while a card's details are loading; a null meta gives empty title
	 * and time.
	 */
	private void setMeta(WatchlistAssetMeta meta, FavoriteCard.CardViewHolder holder)
	{
		String title = "";
		if(meta != null)
		{
			title = meta.getTitle();
		}
		holder.title.setText(title);
		holder.title.setTextColor(Color.WHITE);
		holder.title.setVisibility(View.VISIBLE);

		String showTime = "";
		if(meta != null && meta.getStartTime() != null)
		{
			showTime = EPGDateUtil.getFavoriteCardDateString(meta.getStartTime());
		}
		holder.showTime.setText(showTime);
		holder.showTime.setTextColor(holder.showTime.getResources().getColor(R.color.main_grey));
		holder.showTime.setVisibility(View.VISIBLE);

		holder.poster_overlay.setVisibility(View.INVISIBLE);
	}

	/**
	 * Measures with the current exact width and a 0 height spec (unspecified), then lays the view
	 * out at its measured height so the new title's height applies without waiting for the next
	 * layout pass.
	 */
	private void setTitle(TextView textView, String title){
		textView.setText(title);
		textView.setTextColor(Color.WHITE);
		textView.setVisibility(View.VISIBLE);
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(textView.getWidth(), View.MeasureSpec.EXACTLY);
		textView.measure(widthMeasureSpec, 0);
		textView.layout(textView.getLeft(), textView.getTop(), textView.getRight(), textView.getTop() + textView.getMeasuredHeight());
	}

	/**
	 * Greyed state: metadata title, localized not-available text, visible overlay and the fallback
	 * poster in place of any loaded image.
	 */
	private void setUnavailable(WatchlistAssetMeta meta, FavoriteCard.CardViewHolder holder)
	{
		String title = "";
		if(meta != null)
		{
			title = meta.getTitle();
		}
		holder.title.setText(title);
		holder.title.setTextColor(Color.DKGRAY);
		holder.title.setVisibility(View.VISIBLE);

		holder.showTime.setText(Glossary.localizedString("default_favorites_card_not_available"));
		holder.showTime.setTextColor(Color.DKGRAY);
		holder.showTime.setVisibility(View.VISIBLE);
		holder.poster_overlay.setVisibility(View.VISIBLE);
		holder.poster.setImageResource(R.drawable.poster_small_fallback);
	}

	/**
	 * The poster request starts even for an invalid VOD, and the invalid branch then sets the
	 * fallback drawable on the same view.
	 */
	private void setVodData(Vod vod, FavoriteCard favoriteCard, FavoriteCard.CardViewHolder holder)
	{
		favoriteCard.setFavoriteVod(vod);
		final FavoriteItem item = favoriteCard.getFavoriteItem();
		final WatchlistAssetMeta assetMeta = item != null ? item.getAssetMeta() : null;

		loadPoster(vod.getImageposter(), (RecipeImageTile) favoriteCard.getImageTile(), holder);

		if (!vod.getValid())
		{
			setUnavailable(assetMeta, holder);
		}
		else
		{
			holder.poster_overlay.setVisibility(View.INVISIBLE);
			setTitle(holder.title, vod.getTitle());
			holder.showTime.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * A null series means the fetched data had no category, so the card falls back to the
	 * unavailable state.
	 */
	private void setVodSeriesData(VodCategory vodSeries, FavoriteCard favoriteCard, FavoriteCard.CardViewHolder holder)
	{
		favoriteCard.setFavoriteVodSeries(vodSeries);
		final FavoriteItem item = favoriteCard.getFavoriteItem();
		final WatchlistAssetMeta assetMeta = item != null ? item.getAssetMeta() : null;

		if(vodSeries == null)
		{
			setUnavailable(assetMeta, holder);
		}
		else
		{
			loadPoster(vodSeries.getImageposter(), (RecipeImageTile) favoriteCard.getImageTile(), holder);
			setTitle(holder.title, vodSeries.getName());
			holder.poster_overlay.setVisibility(View.INVISIBLE);
			holder.showTime.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Flips selection, lets the fragment refresh its delete count, then rebinds the row so
	 * updateEditState draws the new check state.
	 */
	private void toggleDelete(int position, final FavoriteCard card){
		card.setSelected(!card.isSelected());
		mContinueWatchingFragment.updateDeleteCounter();
		notifyItemChanged(position);
	}

	/**
	 * Phones show a selection overlay and a checkbox; tablets only an overlay. The views are
	 * skipped when the holder's layout lacks them.
	 */
	private void updateEditState(Card card, FavoriteCard.CardViewHolder holder, boolean isPhone)
	{
		if(isPhone)
		{
			if(holder.selectionOverlayPhone !=null && holder.selectionCheckBox != null)
			{
				holder.selectionOverlayPhone.setVisibility(card.isEditing() && card.isSelected() ? View.VISIBLE : View.GONE);
				holder.selectionCheckBox.setVisibility(card.isEditing() ? View.VISIBLE : View.GONE);
				holder.selectionCheckBox.setImageResource(card.isSelected() ? R.drawable.checked_phone : R.drawable.unchecked_phone);
			}
		}
		else if(holder.selectionOverlayTablet != null)
		{
			holder.selectionOverlayTablet.setVisibility(card.isEditing() && card.isSelected() ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Removes every selected card and sends notifications matching the row layout before and
	 * after.
	 */
	public void deleteSelected() {
		ArrayList<Integer> removedPositions = new ArrayList<>();
		// Captured before removal because the notifications below need the old row count.
		final int itemCount = getItemCount();
		// Iterating from the end keeps lower indices valid while removing, and records positions
		// in descending order, so notifying them in that order never shifts one still to be sent.
		for(int i=mCards.size()-1; i >= 0; i--)
		{
			FavoriteCard card = mCards.get(i);
			if(card != null && card.isSelected())
			{
				mCards.remove(i);
				removedPositions.add(i);
			}
		}

		if(mCards.isEmpty() && !mContinueWatchingCarouselAdapter.hasData()){
			// No carousel and no cards left means getItemCount is now 0, so every old row, title
			// included, goes.
			notifyItemRangeRemoved(0, itemCount);
		} else if (mCards.isEmpty() && mContinueWatchingCarouselAdapter.hasData() && !removedPositions.isEmpty()) {
			// Example with the carousel and 4 cards: old count 6 (row, title, cards at 2 to 5);
			// afterwards the count is 3, so rows 3 to 5 are removed and row 2 changes from card to
			// the empty view.
			notifyItemRangeRemoved(3, itemCount - 3);
			notifyItemChanged(2);
		} else if (!mCards.isEmpty() && mContinueWatchingCarouselAdapter.hasData()) {
			for(Integer position : removedPositions){
				this.notifyItemRemoved(2 + position);
			}
		} else if (!mCards.isEmpty() && !mContinueWatchingCarouselAdapter.hasData()) {
			// without the continue watching row only the title precedes the cards
			for(Integer position : removedPositions){
				this.notifyItemRemoved(1 + position);
			}
		}
	}

	/**
	 * Finds a card's RecyclerView position by asset id, adding 2 or 1 for the leading rows, or -1
	 * when absent; two null asset ids count as equal.
	 */
	public int getCardPosition(FavoriteCard card) {
		int n = 0;
		for (FavoriteCard c : mCards) {
			if (Objects.equals(c.getFavoriteItem().getAssetId(), card.getFavoriteItem().getAssetId())) {
				return n + (mContinueWatchingCarouselAdapter.hasData() ? 2 : 1);
			}
			n++;
		}

		return -1;
	}

	/**
	 * Counts only cards both selected and in edit mode.
	 */
	public int getDeleteCount() {
		if(mCards == null)
			return 0;

		int ret = 0;
		for(FavoriteCard card : mCards)
		{
			if(card.isSelected() && card.isEditing())
				ret++;
		}

		return ret;

	}

	/**
	 * Unlike getDeleteCount this does not check edit mode, so selected cards are returned even
	 * outside it.
	 */
	public ArrayList<FavoriteItem> getDeleteFavorites() {
		final ArrayList<FavoriteItem> ret = new ArrayList<>();
		for(final FavoriteCard card : mCards)
		{
			if(card.getFavoriteItem() != null && card.isSelected())
				ret.add(card.getFavoriteItem());
		}

		return ret;
	}

	@Override
	public int getItemCount() {
		if(!mLoaded)
			return 0;

		if(!mContinueWatchingCarouselAdapter.hasData() && mCards.isEmpty()) {
			return 0;
		}

		// Layout with the carousel: row, title, then cards or one empty row; without it only title
		// plus cards, since zero cards returns 0 above. Example: carousel and 3 cards gives 1 + 4
		// = 5.
		return (mContinueWatchingCarouselAdapter.hasData() ? 1 : 0) + (mCards.isEmpty() ? (1 + 1) : (mCards.size() + 1) );
	}

	@Override
	public int getItemViewType(int position) {
		if(position == 0 && mContinueWatchingCarouselAdapter.hasData()) {
			return Type.ContinueWatchingRow.ordinal();
		}
		// The empty row exists only when the carousel is shown, because without it no cards means
		// no rows at all.
		if(mContinueWatchingCarouselAdapter.hasData() && mCards.size() == 0
				&& position == 2 ) {
			return Type.Empty.ordinal();
		}
		if(position == 1 && mContinueWatchingCarouselAdapter.hasData()) {
			return Type.FavoriteTitle.ordinal();
		}
		if(position == 0 && !mContinueWatchingCarouselAdapter.hasData()) {
			return Type.FavoriteTitle.ordinal();
		}

		return Type.FavoriteCard.ordinal();
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
		if(vh instanceof FavoriteCard.CardViewHolder){
			// Converts the RecyclerView position to an mCards index by skipping the leading rows.
			int offsetIndex = mContinueWatchingCarouselAdapter.hasData() ? 2 : 1;
			int adapterPosition = position - offsetIndex;
			initFavoriteCard((FavoriteCard.CardViewHolder)vh, adapterPosition);
		} else if (vh instanceof ContinueWatchingViewHolder) {

			ContinueWatchingRow continueWatchingRow = (ContinueWatchingRow) vh.itemView;
			// The carousel adapter is attached only on first bind, so rebinding does not reset the
			// carousel's scroll or state.
			if(continueWatchingRow.carousel.getAdapter() == null) {
				((ContinueWatchingRow)vh.itemView).setAdapter(mContinueWatchingCarouselAdapter);
			}
		}
	}

	@Override
	@NonNull public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		if(viewType == Type.FavoriteCard.ordinal())
		{
			return FavoriteCardAdapter.buildView(parent);
		}
		else if(viewType == Type.FavoriteTitle.ordinal())
		{
			return new FavoriteTitle(parent);
		}
		else if(viewType == Type.ContinueWatchingRow.ordinal())
		{
			return new ContinueWatchingViewHolder(parent);
		}
		else if(viewType == Type.Empty.ordinal())
		{
			return new EmptyViewHolder(parent);
		}
		else throw new IllegalArgumentException("unknown view type: " + viewType);
	}

	/**
	 * Marks the adapter loaded and swaps in the new list; when either list is empty a full refresh
	 * is sent, otherwise a diff.
	 */
	public void setCards(ArrayList<FavoriteCard> cards) {
		mLoaded = true;

		if(mCards.size() == 0 || cards.size() == 0)
		{
			mCards = cards;
			notifyDataSetChanged();
		}
		else
		{
			// oldCards is a working copy kept in step with what the RecyclerView shows after each
			// notification, so later positions are computed against that state.
			ArrayList<FavoriteCard> oldCards = new ArrayList<>(mCards);
			mCards = cards;

			final int extraRows = mContinueWatchingCarouselAdapter.hasData()  ? 2 : 1;

			// Removals first, from the end, so each removed index is still correct for the rows
			// before it.
			for(int i=oldCards.size()-1; i>=0; i--)
			{
				boolean found = false;
				for(int exist=cards.size()-1; exist >= 0; exist--)
				{
					if(!found && sameCard(oldCards.get(i), cards.get(exist)))
						found = true;
				}

				if(!found)
				{
					notifyItemRemoved(i+extraRows);
					oldCards.remove(i);
				}
			}
			// Walks the new order and makes the working copy match it index by index, inserting
			// missing cards and moving found ones to index i.
			for(int i=0; i< cards.size(); i++)
			{
				boolean found = false;
				int foundPos = -1;
				for(int exist=0; exist < oldCards.size() && !found; exist++)
				{
					if(sameCard(oldCards.get(exist), cards.get(i)))
					{
						found = true;
						foundPos = exist;
					}
				}

				if(!found)
				{
					notifyItemInserted(i + extraRows);
					oldCards.add(i, mCards.get(i));
				}
				else if(i != foundPos)
				{
					notifyItemMoved(foundPos + extraRows, i + extraRows);
					// Example: oldCards [A,B,C], new [C,A,B]; at i=0 C is found at 2, added at 0
					// giving [C,A,B,C], then index 3 removed giving [C,A,B]. When i > foundPos it
					// is added at i+1 and foundPos removed, so it also ends at index i.
					oldCards.add( ( (i > foundPos) ? (i+1) : i), oldCards.get(foundPos));
					oldCards.remove( (i <= foundPos) ? (foundPos + 1) : foundPos );
				}
			}
		}
	}

	public static class FavoriteTitle extends RecyclerView.ViewHolder
	{
		public FavoriteTitle(@NonNull ViewGroup viewGroup)
		{
			super(ViewInflater.inflate(viewGroup, R.layout.card_favorite_title, viewGroup, false));
			((TextView)itemView).setText(Glossary.localizedString("default_favorites_title"));
		}
	}

	public static class EmptyViewHolder extends RecyclerView.ViewHolder  {

		public EmptyViewHolder(@NonNull ViewGroup viewGroup) {
			super(ViewInflater.inflate(viewGroup, R.layout.card_favorite_empty, viewGroup, false));
			final TextView emptyViewTitle = itemView.findViewById(R.id.empty_view_title);
			final TextView emptyViewSubtitle = itemView.findViewById(R.id.empty_view_subtitle);
			emptyViewTitle.setText(Glossary.localizedString("default_favorites_empty_title"));
			emptyViewSubtitle.setText(Glossary.localizedString("default_favorites_empty_subtitle"));
		}
	}

	public static class ContinueWatchingViewHolder extends RecyclerView.ViewHolder  {

		/**
		 * The row height is fixed here: the carousel cell height plus a header size of the
		 * header's measured height and twice the sum of the two header dimensions.
		 */
		public ContinueWatchingViewHolder(@NonNull ViewGroup viewGroup) {
			super(ViewInflater.inflate(viewGroup, R.layout.card_continuewatching_list, viewGroup, false));
			final int headerHeight = ((ContinueWatchingRow)itemView).header.getMeasuredHeight();
			final int horizontalPadding = itemView.getResources().getDimensionPixelSize(R.dimen.continue_watching_header_bottom);
			final int headerTopPadding = itemView.getResources().getDimensionPixelSize(R.dimen.continue_watching_header_top);
			final int totalHorizontalPadding =  horizontalPadding + headerTopPadding;
			// Example: header 40px with dimensions 8px and 16px gives 40 + 24 × 2 = 88px added to
			// the cell height.
			final int headerSize = headerHeight + (totalHorizontalPadding * 2);
			final int continueWatchingRowSize = CardViewPool.getInstance().getCellHeight(CardViewPool.GridType.ContinueWatching) + headerSize;
			itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, continueWatchingRowSize));
		}
	}

	/**
	 * Must be set before the adapter is used once cards are loaded, because item count, view types
	 * and positions all call hasData() on it.
	 */
	public void setContinueWatchingAdapter(ContinueWatchingCarouselAdapter continueWatchingCarouselAdapter) {
		mContinueWatchingCarouselAdapter = continueWatchingCarouselAdapter;
	}

	public void setEditMode(boolean editMode){

		if(mCards != null && !mCards.isEmpty())
		{
			// Leaving edit mode also clears every selection, so a later session starts with
			// nothing selected.
			for(Card card : mCards) {

				if(!editMode)
					card.setSelected(false);

				card.setEditing(editMode);
			}

			// Card rows are the last mCards.size() rows. Example: carousel and 3 cards gives count
			// 5, so rows 2 to 4 rebind.
			notifyItemRangeChanged(getItemCount() - mCards.size(), mCards.size());
		}
	}
}
