/*
 * Shows the Discover screen as a vertical RecyclerView of DiscoverItem rows (a spotlight header
 * plus several horizontal card lanes), each lane backed by its own CardRecyclerAdapter. Loading
 * starts in onActivityCreated, which queues two independent jobs: one fetches the Discover data
 * that updateData turns into rows before updateRecordings merges recordings into the best-of-TV
 * lane, and one fetches upcoming live sports and inserts that lane. Every broadcast and recording
 * card owns a DetailAssetDataSource that reports back through the delegate callbacks, which
 * refresh the matching card. All row changes go through the shared mDiscoverItems list and are
 * announced to mAdapter, and onCreateView must run before loading because it creates that list,
 * the adapter and the progress bar.
 */
package be.lorvonix.yelo4.discover;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.view.MenuItemCompat;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.YeloCore.device.DeviceService;
import be.lorvonix.YeloCore.epg.Callback;
import be.lorvonix.YeloCore.favorites.FavoritesHelper;
import be.lorvonix.YeloCore.indekijker.GetInDeKijkerJob;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.YeloCore.recordings.RecordingsService;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.Device;
import be.lorvonix.yelo.yeloappcommon.Discover;
import be.lorvonix.yelo.yeloappcommon.DiscoverCategory;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.NotificationDelegate;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.RecordingRecordingState;
import be.lorvonix.yelo.yeloappcommon.RecordingsHelper;
import be.lorvonix.yelo.yeloappcommon.Spotlight;
import be.lorvonix.yelo.yeloappcommon.Suggestion;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodLane;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo4.card.ArticleCard;
import be.lorvonix.yelo4.card.CardRecyclerAdapter;
import be.lorvonix.yelo4.card.CardViewHolder;
import be.lorvonix.yelo4.card.EpgBroadcastCard;
import be.lorvonix.yelo4.card.LinkCard;
import be.lorvonix.yelo4.card.RecordingCard;
import be.lorvonix.yelo4.card.VodCard;
import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.data.Article;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;
import be.lorvonix.yelo4.discover.adapter.DiscoverAdapter;
import be.lorvonix.yelo4.discover.adapter.DiscoverItem;
import be.lorvonix.yelo4.discover.adapter.DiscoverViewType;
import be.lorvonix.yelo4.events.RecordingConfirmNotification;
import be.lorvonix.yelo4.main.YeloFragment;
import be.lorvonix.yelo4.main.YeloMainActivity;
import be.lorvonix.yelo4.remotecontrol.RemoteControlActivity;
import be.lorvonix.yelo4.swipe.SwipeHandover;
import be.lorvonix.yelo4.util.SpaceItemDecoration;
import be.lorvonix.yelo4.util.YeloDrawerSectionBuilder;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

import org.chromium.customtabsdemos.CustomTabActivityHelper;
import org.chromium.customtabsdemos.WebviewFallback;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the listener for every card lane's clicks and as the delegate of every
 * DetailAssetDataSource it creates, so detail loads and favorite edits for any card come back
 * here.
 */
public class DiscoverFragment extends YeloFragment implements CardRecyclerAdapter.CardRecyclerAdapterListener, DetailAssetDataSource.DataSourceDelegate {
	/**
	 * Bundle keys under which the horizontal scroll offset of each fixed lane is written when
	 * state is saved.
	 */
	private static final String STATE_POPULAR_SCROLL_POSITION = "popularNowScrollPosition";
	private static final String STATE_BEST_OF_TV_SCROLL_POSITION = "bestOfTVScrollPosition";
	private static final String STATE_MUST_SEE_SCROLL_POSITION = "mustSeeScrollPosition";
	private static final String STATE_ARTICLES_SCROLL_POSITION = "articlesScrollPosition";

	private static final String TAG = "DiscoverFragment";
	/**
	 * Rows shown by mAdapter; the same list instance is handed to DiscoverAdapter in onCreateView,
	 * so it is only ever mutated in place and each change is followed by a notify call.
	 */
	private List<DiscoverItem> mDiscoverItems;

	/**
	 * Upper limit on how many recording cards updateRecordings may prepend to the best-of-TV lane,
	 * taken from the Discover response.
	 */
	private int mRecordingCount;
	private ContentLoadingProgressBar mProgress;
	private DiscoverAdapter mAdapter;

	/**
	 * Created once in onResume and reused, so the very same instance can be removed in onPause.
	 */
	private NotificationDelegate mRecordingNotificationDelegate;
	private RecyclerView mRecyclerView;

	/**
	 * References to specific rows, used to save scroll positions and to find insertion points;
	 * updateData replaces them only when their section has content, so one may still point to a
	 * row from an earlier load.
	 */
	private DiscoverItem popularNowDiscoverItem;
	/**
	 * Cleared on every updateData; a lane's index here becomes the suffix of its scroll-position
	 * key.
	 */
	private final List<DiscoverItem> vodLanesDiscoverItems = new ArrayList<>();
	private DiscoverItem bestOfTvDiscoverItem;
	private DiscoverItem mustSeeDiscoverItem;
	private DiscoverItem articlesDiscoverItem;
	/**
	 * Rebuilt on every updateData even when empty, so updateRecordings can later fill it and only
	 * then add its row.
	 */
	private CardRecyclerAdapter mBestOfTVAdapter;

	private CardRecyclerAdapter mLiveSportsAdapter;
	private DiscoverItem mLiveSportsDiscoverItem;
	/**
	 * Starts empty and is replaced by the live sports job's result; updateData rebuilds the lane
	 * from it, so the lane survives whichever of the two jobs finishes first.
	 */
	private List<EpgBroadcast> liveSportsEvents = Collections.emptyList();

	/**
	 * Builds a fresh live sports adapter and row from liveSportsEvents, replacing any previous
	 * ones; the caller decides where the row goes. Each card's data source loads details and later
	 * calls assetDetailDataSourceFinishedLoading.
	 */
	private void addLiveSports() {
		ArrayList<Card> items = new ArrayList<>();
		for(EpgBroadcast live : liveSportsEvents) {
			DetailAssetDataSource dataSource;
			// Broadcasts that belong to a series load series details keyed by the series crid plus
			// the episode's crid; the others load a single show.
			if(live.getSeriescrid() != null) {
				dataSource = DetailAssetDataSource.createForSeriesShow(live.getSeriescrid(), live.getCridImii(), DiscoverFragment.this);
				dataSource.startLoading(true);
			} else {
				dataSource = DetailAssetDataSource.createForSingleShow(live.getCridImii(), DiscoverFragment.this);
				dataSource.startLoading(true);
			}
			final Card card = EpgBroadcastCard.create(dataSource, live);
			card.setLocation(Card.Location.IDK);
			items.add(card);
		}
		mLiveSportsAdapter = new CardRecyclerAdapter(getContext(), items, this, Glide.with(this));
		mLiveSportsDiscoverItem = new DiscoverItem(DiscoverViewType.VOD_CATEGORY).setCategoryTitle(Glossary.localizedString("default_live_sports_lane_title")).setAdapter(mLiveSportsAdapter);
	}

	/**
	 * Scans the cards of every row for a RecordingCard; updateRecordings uses it so recording
	 * cards are prepended only once.
	 */
	private boolean hasRecordingItems() {
		for(DiscoverItem discoverItem : mDiscoverItems)
			if(discoverItem.getAdapter() != null && discoverItem.getAdapter().getCards() != null)
				for (Card card : discoverItem.getAdapter().getCards())
					if(card instanceof RecordingCard)
						return true;
		return false;
	}

	/**
	 * Opens the URL in a Custom Tab tinted with the action bar colour, with WebviewFallback
	 * handling the case where no browser can show Custom Tabs.
	 */
	private void openCustomTabUrl(String url, DialogInterface dialog, int btnId) {
		CustomTabsIntent tabsIntent = new CustomTabsIntent.Builder()
				.setToolbarColor(getResources().getColor(R.color.default_actionbar)).build();
		CustomTabActivityHelper.openCustomTab(getActivity(), tabsIntent, Uri.parse(url), new WebviewFallback());
	}

	private void persistScrollPosition(DiscoverItem discoverItem, String key, Bundle outState) {
		// Rows that were never built are skipped, so their key is absent from the Bundle.
		if(discoverItem != null)
			outState.putInt(key, discoverItem.getScrollPositionX());
	}

	private void persistScrollPositions(Bundle outState) {
		persistScrollPosition(popularNowDiscoverItem, STATE_POPULAR_SCROLL_POSITION, outState);
		// Lane keys are numbered by position, e.g. two lanes give "vodLaneScrollPosition0" and
		// "vodLaneScrollPosition1".
		for(int i = 0; i < vodLanesDiscoverItems.size(); i++)
			persistScrollPosition(vodLanesDiscoverItems.get(i), "vodLaneScrollPosition" + i, outState);
		persistScrollPosition(bestOfTvDiscoverItem, STATE_BEST_OF_TV_SCROLL_POSITION, outState);
		persistScrollPosition(mustSeeDiscoverItem, STATE_MUST_SEE_SCROLL_POSITION, outState);
		persistScrollPosition(articlesDiscoverItem, STATE_ARTICLES_SCROLL_POSITION, outState);
	}

	/**
	 * OK just closes the dialog; the negative button opens supportUrl in a Custom Tab.
	 */
	private void showRemoteControlFailedNotice(String title, String message, String supportUrl) {
		YeloAlertDialog.with(getActivity())
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(Glossary.localizedString("default_action_ok"), null)
				.setNegativeButton(Glossary.localizedString("default_lorvonix_website_support"), (dialog, btnId) -> openCustomTabUrl(supportUrl, dialog, btnId))
				.show();
	}

	private void triggerPageView() {
		pageViewSubmitter().submit("/discover", getResources().getString(R.string.pv_discover));
	}

	/**
	 * Rebuilds all rows from a Discover response in this order: spotlight header, popular now,
	 * best of TV, live sports, recommendations, articles, then each VOD lane. A null response
	 * leaves the current rows untouched.
	 */
	private void updateData(Discover discover) {
		if(discover == null)
			return;
		mRecordingCount = 0;
		final ArrayList<Card> bestOfTv = new ArrayList<>();
		final ArrayList<Card> mustSee = new ArrayList<>();
		final ArrayList<Card > popularNow = new ArrayList<>();
		final ArrayList<Card> articles = new ArrayList<>();
		vodLanesDiscoverItems.clear();

		// The order list interleaves two separate lists: true takes the next category (as a series
		// card), false the next VOD. E.g. order [false, true, false] with VODs [A, B] and category
		// [C] gives A, C, B. The counts of true and false must match the list sizes, or next()
		// throws NoSuchElementException.
		Iterator<be.lorvonix.yelo.yeloappcommon.Vod> itPNowVods = discover.getVods().iterator();
		Iterator<DiscoverCategory> itPNowVodCats = discover.getCategories().iterator();
		for(Boolean isVodOrCat : discover.getVodsAndCategoriesOrder()) {
			if(isVodOrCat) {
				DiscoverCategory dc = itPNowVodCats.next();
				popularNow.add(VodCard.createSeriesCard(dc.getCategory(), dc.getVodid()));
			} else {
				popularNow.add(VodCard.create(itPNowVods.next()));
			}
		}

		// Same card construction as addLiveSports; each data source starts loading at once and
		// refreshes its card through updateDataSource.
		for(EpgBroadcast broadcast : discover.getBroadcasts()) {
			DetailAssetDataSource dataSource;
			if(broadcast.getSeriescrid() != null) {
				dataSource = DetailAssetDataSource.createForSeriesShow(broadcast.getSeriescrid(), broadcast.getCridImii(), DiscoverFragment.this);
				dataSource.startLoading(true);
			} else {
				dataSource = DetailAssetDataSource.createForSingleShow(broadcast.getCridImii(), DiscoverFragment.this);
				dataSource.startLoading(true);
			}
			final Card card = EpgBroadcastCard.create(dataSource, broadcast);
			card.setLocation(Card.Location.IDK);
			bestOfTv.add(card);
		}

		// Articles arrive as JSON strings and are parsed into Article objects one by one.
		Gson gson = new Gson();
		for(String article : discover.getArticles())
			articles.add(ArticleCard.create(gson.fromJson(article, Article.class)));

		mRecordingCount = discover.getNumRecordings();

		Spotlight spotlightlink = discover.getSpotlight();
		for(Suggestion suggestion : discover.getSuggestions())
			mustSee.add(new LinkCard(suggestion));

		// The row list is cleared only after every card list is built, then refilled in display
		// order.
		mDiscoverItems.clear();
		{
			if(spotlightlink != null) {
				final DiscoverItem item = new DiscoverItem(DiscoverViewType.HEADER);
				item.setSpotlightItem(spotlightlink);
				mDiscoverItems.add(item);
			}

			if(!popularNow.isEmpty()) {
				final CardRecyclerAdapter adapter = new CardRecyclerAdapter(getContext(), popularNow, this, Glide.with(this));
				this.popularNowDiscoverItem = new DiscoverItem(DiscoverViewType.VOD_CATEGORY).setCategoryTitle(Glossary.localizedString("default_discovery_popular")).
						setAdapter(adapter);
				mDiscoverItems.add(popularNowDiscoverItem);
			}
		}
		{
			// The best-of-TV adapter and row always exist after this block, but the row is listed
			// only when it has cards; updateRecordings adds it later if recordings fill it.
			mBestOfTVAdapter = new CardRecyclerAdapter(getContext(), bestOfTv, this, Glide.with(this));
			this.bestOfTvDiscoverItem = new DiscoverItem(DiscoverViewType.VOD_CATEGORY).setCategoryTitle(Glossary.localizedString("default_discovery_the_best_tv")).setAdapter(mBestOfTVAdapter);
			if(!bestOfTv.isEmpty())
				mDiscoverItems.add(bestOfTvDiscoverItem);
		}

		// Live sports fetched before this response are rebuilt here, so they are not lost when the
		// Discover data arrives second.
		if(!liveSportsEvents.isEmpty()) {
			addLiveSports();
			mDiscoverItems.add(mLiveSportsDiscoverItem);
		}

		if(!mustSee.isEmpty()) {
			final CardRecyclerAdapter adapter = new CardRecyclerAdapter(getContext(), mustSee, this, Glide.with(this));
			this.mustSeeDiscoverItem = new DiscoverItem(DiscoverViewType.VOD_CATEGORY).setCategoryTitle(Glossary.localizedString("default_discovery_recommendations")).setAdapter(adapter);
			mDiscoverItems.add(mustSeeDiscoverItem);
		}

		if(!articles.isEmpty()) {
			final CardRecyclerAdapter adapter = new CardRecyclerAdapter(getContext(), articles, this, Glide.with(this));
			// The articles row is given no category title.
			this.articlesDiscoverItem = new DiscoverItem(DiscoverViewType.VOD_CATEGORY).setAdapter(adapter);
			mDiscoverItems.add(articlesDiscoverItem);
		}

		// Each lane uses the same true/false interleaving of categories and VODs as the popular
		// row, with the same precondition on counts.
		List<List<Card>> laneCards = new ArrayList<>();
		List<String> laneTitles = new ArrayList<>();
		List<VodLane> discoverLanes = discover.getLanes();
		if(!discoverLanes.isEmpty()) {
			for(VodLane lane : discoverLanes) {
				List<Card> laneItems = new ArrayList<>();
				laneCards.add(laneItems);
				laneTitles.add(lane.getTitle());
				Iterator<be.lorvonix.yelo.yeloappcommon.Vod> itVods = lane.getVods().iterator();
				Iterator<DiscoverCategory> itVodCats = lane.getCategories().iterator();
				for(Boolean isVodOrCat : lane.getVodsAndCategoriesOrder()) {
					if(isVodOrCat) {
						DiscoverCategory dc = itVodCats.next();
						laneItems.add(VodCard.createSeriesCard(dc.getCategory(), dc.getVodid()));
					} else {
						laneItems.add(VodCard.create(itVods.next()));
					}
				}
			}
		}

		if(!laneCards.isEmpty()) {
			int i = 0;
			for(List<Card> cards : laneCards) {
				final CardRecyclerAdapter adapter = new CardRecyclerAdapter(getContext(), cards, this, Glide.with(this));
				// i walks laneTitles in step with laneCards, since both were filled in the same
				// loop.
				final DiscoverItem item = new DiscoverItem(DiscoverViewType.VOD_CATEGORY).setCategoryTitle(laneTitles.get(i)).setAdapter(adapter);
				vodLanesDiscoverItems.add(item);
				mDiscoverItems.add(item);
				i++;
			}
		}

		// A full refresh is used because the whole row list was replaced.
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Refreshes every card in the best-of-TV and live sports lanes whose id matches the finished
	 * data source, comparing ids without regard to case: recording cards against the recording id,
	 * broadcast cards against the show crid, the latter after update() rereads the source.
	 */
	private void updateDataSource(DetailAssetDataSource dataSource) {
		if(mBestOfTVAdapter != null) {
			for(int i = 0; i < mBestOfTVAdapter.getCards().size(); i++) {

				final Card card = mBestOfTVAdapter.getCards().get(i);
				if(card instanceof RecordingCard) {
					if(((RecordingCard) card).getId().equalsIgnoreCase(dataSource.getRecordingId())) {
						mBestOfTVAdapter.notifyItemChanged(i);
					}
				}
				else if(card instanceof EpgBroadcastCard) {
					EpgBroadcastCard epgBroadcastCard = (EpgBroadcastCard) card;
					if(epgBroadcastCard.getId().equalsIgnoreCase(dataSource.getShowCridImiid()))
					{    epgBroadcastCard.update();
						mBestOfTVAdapter.notifyItemChanged(i);
					}
				}

			}
		}

		if(mLiveSportsAdapter != null) {
			for (int i = 0; i < mLiveSportsAdapter.getCards().size(); i++) {
				// The cast holds because addLiveSports fills this adapter only with
				// EpgBroadcastCard instances.
				final EpgBroadcastCard epgBroadcastCard = (EpgBroadcastCard) mLiveSportsAdapter.getCards().get(i);
				if (epgBroadcastCard.getId().equalsIgnoreCase(dataSource.getShowCridImiid())) {
					epgBroadcastCard.update();
					mLiveSportsAdapter.notifyItemChanged(i);
				}
			}
		}

	}

	/**
	 * Queues the Discover fetch and the live sports fetch separately; either may finish first, and
	 * both completion paths are written to cope with that.
	 */
	private void updateInDeKijker() {
		// Show and hide are posted to the view so they run on the UI thread whatever thread the
		// job calls back on.
		mProgress.post(mProgress::show);
		DataJobQueue.getInstance().addJob(new GetInDeKijkerJob() {
			@Override
			public void onInDeKijkerUpdated(@Nullable Discover discover) {
				// The fragment may have been detached while the job ran, so nothing touches rows
				// or the activity then.
				if(isAdded()) {
					if (discover != null) {
						updateData(discover);
						updateRecordings();
					} else {
						FragmentActivity activity = getActivity();
						if (activity instanceof YeloMainActivity)
							((YeloMainActivity) activity).drawerLayout.openDrawer(Gravity.START);
					}
				}
				// The spinner is hidden in every case, including when the fragment is no longer
				// added.
				mProgress.post(mProgress::hide);
			}
		});
		final boolean isPhone = getResources().getBoolean(R.bool.isPhone);
		DataJobQueue.getInstance().addJob(
				new JobContext() {
					private ArrayList<EpgBroadcast> events;
					@Override
					public boolean jobRun() {
						// Requests 4 events on phones and 8 on larger screens.
						events = Epg.getUpcomingLiveSportsEvents(null, isPhone ? (byte) 4 : 8);
						return true;
					}

					@Override
					public void onJobSuccess() {
						// Stored even when the fragment is detached or the rows are still empty,
						// so a later updateData still builds the lane.
						liveSportsEvents = events;
						// Inserting directly only makes sense once the Discover rows exist;
						// otherwise updateData adds the lane itself.
						if(isAdded() && !events.isEmpty() && !mDiscoverItems.isEmpty())
						{
							addLiveSports();
							// The lane goes just before best of TV when that row is listed;
							// otherwise at index 1 when there are more than two rows, e.g.
							// [header, popular, recommendations] gets it at 1, and appended when
							// there are two or fewer.
							int i = -1;
							if(bestOfTvDiscoverItem != null)
								i = mDiscoverItems.indexOf(bestOfTvDiscoverItem);
							if(i == -1) {
								i = mDiscoverItems.size();
								if(i > 2) {
									i = 1;
									mDiscoverItems.add(1, mLiveSportsDiscoverItem);
								}
								else
									mDiscoverItems.add(mLiveSportsDiscoverItem);
							}
							else
								mDiscoverItems.add(i, mLiveSportsDiscoverItem);

							mAdapter.notifyItemInserted(i);
						}
					}

					// This job never compares equal to another JobContext.
					@Override
					public boolean equals(JobContext jobContext) {
						return false;
					}
				}
		);
	}

	/**
	 * Matches the user's recordings against broadcast cards to set their planned and recorded
	 * counts, then, if no recording cards exist yet, prepends up to mRecordingCount completed
	 * recordings to best of TV. Finally the best-of-TV row is inserted if this call is what made
	 * it non-empty.
	 */
	private void updateRecordings() {
		// Whether best of TV was empty (or missing) before this call; compared with the state
		// after to decide whether its row must be inserted.
		boolean newCardsAddd = this.mBestOfTVAdapter != null ? this.mBestOfTVAdapter.getCards().isEmpty() : true;
		final List<Recording> recordings = RecordingsService.recordedRecordingsForStbIdFilter(null);
		if(!recordings.isEmpty()) {
			final ArrayList<Card> newCards = new ArrayList<>();

			// Best-of-TV cards come first and live sports after, so scan index i maps back to
			// either adapter by subtracting the best-of-TV count.
			List<Card> cardsToScan = new ArrayList<>();
			if (mBestOfTVAdapter != null && !mBestOfTVAdapter.getCards().isEmpty()) {
				cardsToScan.addAll(mBestOfTVAdapter.getCards());
			}
			if (mLiveSportsAdapter != null && !mLiveSportsAdapter.getCards().isEmpty()) {
				cardsToScan.addAll(mLiveSportsAdapter.getCards());
			}

			int i = 0;
			for (Card card : cardsToScan) {
				if (card instanceof EpgBroadcastCard) {
					boolean added = false;
					EpgBroadcastCard epgBroadcastCard = (EpgBroadcastCard) card;
					// Counts are reset first so repeated calls recount instead of accumulating.
					epgBroadcastCard.setPlannedCount(0);
					epgBroadcastCard.setRecordedCount(0);
					// Walks backwards so remove(k) never shifts an unvisited index; each matched
					// recording is removed, so it counts for one card only and cannot become a
					// recording card below.
					for (int k = recordings.size() - 1; k >= 0; --k) {
						// Series broadcasts match recordings whose legacy master id equals the
						// show's series code.
						if (recordings.get(k).getEventLegacyMasterId() != null && recordings.get(k).getEventLegacyMasterId().equals(epgBroadcastCard.getTVShow().getSeriemmcode())) {
							if (RecordingsHelper.isPlanned(recordings.get(k))) {
								epgBroadcastCard.setPlannedCount(epgBroadcastCard.getPlannedCount() + 1);
							} else {
								epgBroadcastCard.setRecordedCount(epgBroadcastCard.getRecordedCount() + 1);
							}
							recordings.remove(k);
							added = true;
						} else if (epgBroadcastCard.getTVShow().getSeriemmcode() == null && epgBroadcastCard.getTVShow().getEventpvrid() != null && recordings.get(k).getEventPrintedStartTime() != null &&
								epgBroadcastCard.getTVShow().getEventpvrid().equalsIgnoreCase(recordings.get(k).getEventPvrId()) &&
								Math.abs(epgBroadcastCard.getTVShow().getStarttime().getTime() - recordings.get(k).getEventPrintedStartTime().getTime()) < DateUtils.DAY_IN_MILLIS) {
							if (RecordingsHelper.isPlanned(recordings.get(k))) {
								epgBroadcastCard.setPlannedCount(epgBroadcastCard.getPlannedCount() + 1);
							} else {
								epgBroadcastCard.setRecordedCount(epgBroadcastCard.getRecordedCount() + 1);
							}
							recordings.remove(k);
							added = true;
						}
					}
					if (added) {
						// Maps the scan index back to its adapter, e.g. with 5 best-of-TV cards, i
						// = 6 refreshes live sports position 1.
						int bestOfItemCount = 0;
						if (mBestOfTVAdapter != null) {
							bestOfItemCount = mBestOfTVAdapter.getItemCount();
						}
						if (mBestOfTVAdapter != null && i < bestOfItemCount) {
							mBestOfTVAdapter.notifyItemChanged(i);
						}
						else if(mLiveSportsAdapter != null) {
							mLiveSportsAdapter.notifyItemChanged(i - bestOfItemCount);
						}
					}
				}
				i++;
			}

			// Only recordings left unmatched above are candidates; they are sorted with the
			// inverse start-time comparator, and groupRecordings returns the list to walk while
			// filling groupedRecordings keyed by recording id.
			if(!hasRecordingItems()) {
				Collections.sort(recordings, new RecordingsService.RecordingInverseStarttimeComparator());
				HashMap<String, List<Recording>> groupedRecordings = new HashMap<>();
				List<Recording> filteredRecordings = be.lorvonix.YeloCore.recordings.RecordingsHelper.groupRecordings(recordings, groupedRecordings);
				// Stops once mRecordingCount cards exist; a count of 0 adds none.
				for (ListIterator<Recording> it = filteredRecordings.listIterator(); (it.hasNext() && newCards.size() < mRecordingCount); ) {
					final Recording recording = it.next();
					// Only completed recordings become cards; series info is looked up in the
					// cache when the recording has a series crid.
					if (Objects.equals(recording.getRecordingState(), RecordingRecordingState.TN_COMPLETED)) {

						DetailAssetDataSource assetDataSource = DetailAssetDataSource.createForRecording(recording, TextUtils.isEmpty(recording.getEventSeriesCrid()) ? null : Epg.getSeriesInfoFromCache(recording.getEventSeriesCrid()), this);
						assetDataSource.startLoading(true);

						RecordingCard recordingCard = RecordingCard.create(recording, assetDataSource);
						// A recording RecordingCard cannot represent is skipped without counting
						// toward the limit.
						if (recordingCard == null)
							continue;

						// The badge shows the group's size plus the recording itself, e.g. two
						// grouped recordings give 3; an id with no group gets an empty list and a
						// count of 1.
						int groupCount = 0;
						if (!groupedRecordings.containsKey(recording.getRecordingId())) {
							groupedRecordings.put(recording.getRecordingId(), new ArrayList<Recording>());
						} else {
							groupCount = groupedRecordings.get(recording.getRecordingId()).size();
						}
						if(groupCount > 0)
						{
							recordingCard.setCount(groupCount + 1);
						}else
						{
							recordingCard.setCount(1);
						}
						recordingCard.setGroupedRecordings(groupedRecordings.get(recording.getRecordingId()));
						recordingCard.setLocation(Card.Location.IDK);

						newCards.add(recordingCard);
					}
				}
				if (newCards.size() > 0) {
					// New cards go in front of the broadcast cards in best of TV.
					mBestOfTVAdapter.insertCardRange(newCards, 0, true);
				}
			}
		}
		boolean newCardsNowAdded = this.mBestOfTVAdapter != null ? this.mBestOfTVAdapter.getCards().isEmpty() : true;

		// The row is added only on the empty-to-filled transition, right after popular now, or at
		// index 1 when popular now is not listed, e.g. popular at 1 puts best of TV at 2.
		if(newCardsAddd)
		{
			if(!newCardsNowAdded) {
				int i = mDiscoverItems.indexOf(popularNowDiscoverItem);
				i = i != -1 ? i : 0;
				mDiscoverItems.add(i + 1, bestOfTvDiscoverItem);
				mAdapter.notifyItemInserted(i + 1);
			}
		}
	}

	@Override
	public void assetDetailDataSourceFinishedLoading(DetailAssetDataSource dataSource, boolean successful) {
		updateDataSource(dataSource);
	}

	@Override
	public void assetDetailDataSourceRecordingsFilterChanged(DetailAssetDataSource dataSource) { }

	@Override
	public void assetDetailDataSourceFavoriteEdited(DetailAssetDataSource dataSource, boolean successful, @Nullable be.lorvonix.yelo.yeloappcommon.Error error) {
		if(successful && error == null) {
			FragmentActivity activity = getActivity();
			updateDataSource(dataSource);
			FavoritesHelper.showFavoriteConfirmation(activity, dataSource.isFavorite());
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		updateInDeKijker();
	}

	@Override
	public void onCardClicked(@NonNull Card card) {
		Activity activity = getActivity();
		if(activity != null) {
			Intent intent = card.getIntent(activity);
			if(intent != null) {
				if(Intent.ACTION_VIEW.equals(intent.getAction())) {
					CustomTabsIntent tabsIntent = new CustomTabsIntent.Builder()
							.setToolbarColor(getResources().getColor(R.color.default_actionbar)).build();
					CustomTabActivityHelper.openCustomTab(activity, tabsIntent, intent.getData(), new WebviewFallback());
				} else {
					activity.startActivity(intent);
				}
			}
		}
	}

	@Override
	public void onCardDoubleClicked(@NonNull Card card, CardViewHolder holder) {
		FragmentActivity activity = getActivity();
		if(activity != null) {
			if(card.isSwipeable()) {
				{
					ClientEvent.createUiAction(UiActionUiControlType.TN_CARD, card.getActionUrl(true))
							.uiControlTitle(card.getActionTitle(true))
							.submit();
				}

				SwipeHandover swipeHandover = SwipeHandover.from(SwipeHandover.Source.FromCard)
						.setCard(card).setCardView(holder.itemView).setCrossFade(true);
				String backgroundUrl = null;
				boolean isPhone = getResources().getBoolean(R.bool.isPhone);
				if(card instanceof VodCard) {
					Vod vod = ((VodCard) card).getVod();
					if(vod != null)
						backgroundUrl = isPhone ? vod.getImageposter() : vod.getBackdrop();
				}
				else if(card instanceof EpgBroadcastCard) {
					EpgBroadcast epg = ((EpgBroadcastCard) card).getTVShow();
					if(epg != null)
						backgroundUrl = isPhone ? epg.getEpgbackportrait() : epg.getEpgbacklandscape();
				}
				if(!TextUtils.isEmpty(backgroundUrl))
					swipeHandover.setBackgroundUrl(backgroundUrl);
				swipeHandover.handOverToSwipeScreen(activity);
			} else {
				onCardClicked(card);
			}
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DeviceService.updateDigiboxes(new Callback<Void>() {
			@Override
			public void onSuccess(Void aVoid) {
				if(isVisible() && getActivity() != null) {
					getActivity().invalidateOptionsMenu();
				}
			}

			@Override
			public void onError(Exception e) {

			}
		});
	}

	@Override
	public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);

		if(AndroidGlobalConfig.getRemoteControlEnabled()) {
			inflater.inflate(R.menu.discover_remotecontrol_actions, menu);
			MenuItem item = menu.findItem(R.id.action_remotecontrol);
			item.setTitle(Glossary.localizedString("default_remotecontrol_hint"));
			item.setVisible(true);
			MenuItemCompat.setContentDescription(item, item.getTitle());
			int resource = R.drawable.remote_control_icon;

			if (Device.createDeviceHandler().stbs().isEmpty()) {
				// disabled
				resource = R.drawable.remote_control_icon_disabled;
			}

			item.setIcon(resource);
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater,
							 @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		// The row list and adapter are created here and shared by reference for the fragment's
		// view lifetime.
		View rootView = inflater.inflate(R.layout.fragment_discover, container, false);
		{
			mRecyclerView = rootView.findViewById(R.id.rcv_discover);
			mDiscoverItems = new ArrayList<>();
			mAdapter = new DiscoverAdapter(mDiscoverItems);
			// Adds the discover_vertical_item_spacing dimension as spacing around rows through
			// SpaceItemDecoration.
			mRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, getResources().getDimensionPixelSize(R.dimen.discover_vertical_item_spacing), 0));
			mRecyclerView.setAdapter(mAdapter);
			mRecyclerView.setContentDescription(getTitle());
		}
		mProgress = rootView.findViewById(R.id.progress_indicator);
		setHasOptionsMenu(true);

		return rootView;
	}

	/**
	 * Forwards recording confirmations to both broadcast lanes; it is called only between onStart
	 * and onStop, while registered on the EventBus.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
		public void onEventMainThread(RecordingConfirmNotification notification) {
		if (mBestOfTVAdapter != null)
			mBestOfTVAdapter.onEventMainThread(notification);
		if (mLiveSportsAdapter != null)
			mLiveSportsAdapter.onEventMainThread(notification);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden && getActivity() != null)
			((YeloMainActivity) getActivity()).setActionBarTitle(getTitle());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.action_remotecontrol) {
			// if no stbs, explain
			if (Device.createDeviceHandler().stbs().isEmpty()) {
				showRemoteControlFailedNotice(Glossary.localizedString("default_swipe_nostbs_title"), Glossary.localizedString("default_swipe_nostbs_subtitle"), Glossary.localizedString("default_swipe_nostbs_url"));
			}
			// has stbs, proceed to remote control
			else
				startActivity(new Intent(getActivity(), RemoteControlActivity.class));

			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		if(mRecordingNotificationDelegate != null) {
			YeloApi.instance().getNotificationCenter().removeListener("NotifyRecordingsUpdated", mRecordingNotificationDelegate);
			YeloApi.instance().getNotificationCenter().removeListener("NotifyRecordingEditFinished", mRecordingNotificationDelegate);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		triggerPageView();

		if (mBestOfTVAdapter != null) {
			for (Card c : mBestOfTVAdapter.getCards()) {
				if (c instanceof RecordingCard && ((RecordingCard) c).getAssetDataSource() != null) {
					((RecordingCard) c).getAssetDataSource().startLoading(true);
				}
				else if(c instanceof EpgBroadcastCard && ((EpgBroadcastCard) c).getAssetDataSource() != null) {
					((EpgBroadcastCard) c).getAssetDataSource().startLoading(true);
				}
			}
		}

		if(mLiveSportsAdapter != null) {
			for (Card c : mLiveSportsAdapter.getCards()) {
				if(c instanceof EpgBroadcastCard && ((EpgBroadcastCard) c).getAssetDataSource() != null) {
					((EpgBroadcastCard) c).getAssetDataSource().startLoading(true);
				}
			}
		}

		if(mRecordingNotificationDelegate == null) {
			mRecordingNotificationDelegate = new NotificationDelegate() {
				@Override
				public void onNotify(@NonNull String name,
										HashMap<String, String> data) {
					// Every recording notification recounts; delete edits are also forwarded with
					// their data to both lanes.
					updateRecordings();
					if("NotifyRecordingEditFinished".equals(name) && data.containsKey("NotifyRecordingEditType") && "NotifyRecordingEditTypeDelete".equals(data.get("NotifyRecordingEditType"))) {
						if (mBestOfTVAdapter != null) {
							mBestOfTVAdapter.onRecordingDeleted(data);
						}
						if (mLiveSportsAdapter != null) {
							mLiveSportsAdapter.onRecordingDeleted(data);
						}
					}
				}
			};
		}
		YeloApi.instance().getNotificationCenter().addListener("NotifyRecordingsUpdated", mRecordingNotificationDelegate);
		YeloApi.instance().getNotificationCenter().addListener("NotifyRecordingEditFinished", mRecordingNotificationDelegate);
		if(!isHidden())
			onHiddenChanged(false);

	}

	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);

		persistScrollPositions(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void setBottomInset(int inset) {
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		int result = 0;
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mRecyclerView.getPaddingTop(), mRecyclerView.getPaddingRight(), inset + result);
	}

	/**
	 * Creates the fragment for a drawer section, passing the section title as the "title"
	 * argument.
	 */
	public static class Builder extends YeloDrawerSectionBuilder
	{
		public Builder(String title)
		{
			super(title);
		}

		@Override
		public DiscoverFragment build()
		{
			DiscoverFragment fragment = new DiscoverFragment();
			Bundle args = new Bundle();
			args.putString("title", getTitle());
			fragment.setArguments(args);
		    return fragment;
	    }
	}
}
