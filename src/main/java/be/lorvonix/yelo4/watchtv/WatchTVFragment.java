/*
 * Shows the live TV channels from Epg.getLiveChannels as a grid with one card per channel, and
 * keeps the cards current while the fragment is resumed. onCreateView builds the grid and adapter,
 * restores scroll and adapter state, and registers one delegate for three recording notifications.
 * On non-phone screens it also loads a background image. onResume starts a repeating progress
 * timer and, on non-phones, a thumbnail timer that reschedules itself with a random delay; onPause
 * cancels both. The timer callbacks run off the main thread and post their adapter notifications
 * through the RecyclerView, and a card tap starts an activity, opens a custom tab or hands over to
 * the swipe screen.
 */
package be.lorvonix.yelo4.watchtv;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.YeloCore.indekijker.GetInDeKijkerBackgroundJob;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.NotificationDelegate;
import be.lorvonix.yelo.yeloappcommon.Recordings;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo4.card.WatchTVCard;
import be.lorvonix.yelo4.card.WatchTVCardAdapter;
import be.lorvonix.yelo4.drawer.DrawerSectionBuilder;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.main.YeloFragment;
import be.lorvonix.yelo4.main.YeloMainActivity;
import be.lorvonix.yelo4.swipe.SwipeHandover;
import be.lorvonix.yelo4.util.GridSpacingItemDecoration;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.chromium.customtabsdemos.CustomTabActivityHelper;
import org.chromium.customtabsdemos.WebviewFallback;

/**
 * Passed to WatchTVCardAdapter as its OnCardClickedListener in initRecyclerView.
 */
public class WatchTVFragment extends YeloFragment implements WatchTVCardAdapter.OnCardClickedListener {

  private final static String TAG = WatchTVFragment.class.getSimpleName();

  /**
   * These are the bundle keys under which onSaveInstanceState stores the layout manager and
   * adapter state, and from which onCreateView restores them.
   */
  public static final String LAYOUT_MANAGER_STATE = "LayoutManagerState";
  public static final String ADAPTER_STATE        = "AdapterManagerState";

  private WatchTVCardAdapter mAdapter;
  /**
   * Holds the channel whose playback openCard was asked to start while no cards existed. 0 means
   * nothing is pending, and onCardsLoaded consumes the value.
   */
  private int                mStartPlaybackChannelId;

  private RecyclerView      mRecyclerView;
  private GridLayoutManager mLayoutManager;
  private ImageView mBackground;

  /**
   * Set when the thumbnail chain starts so that resumeUpdateTasks does not start a second chain,
   * and cleared by cancelUpdateTasks.
   */
  private boolean mTimersRunning;

  private Timer                  mUpdateThumbnailsTimer1;
  private Timer                  mUpdateProgressTimer;
  private TimerTask              mUpdateThumbnailsTask1;
  private TimerTask              mUpdateProgressTask;

  private final Random mRandomizer = new Random();

  private NotificationDelegate mRecordingNotificationDelegate;

  /**
   * True from onResume until onPause. It gates thumbnail scheduling and decides whether recording
   * notifications force a full refresh.
   */
  private boolean mActive;

  /**
   * Creates the fragment with the given title stored under the "title" argument key.
   */
  public static class Builder extends DrawerSectionBuilder {

    private final String mTitle;

    public Builder(@NonNull String title) {
      mTitle = title;
    }

    @Override
    public WatchTVFragment build() {
      WatchTVFragment fragment = new WatchTVFragment();

      Bundle args = new Bundle();
      args.putString("title", mTitle);
      fragment.setArguments(args);

      return fragment;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_watch_tv, container, false);

    mRecyclerView = (RecyclerView) view.findViewById(R.id.watchtv_grid_content);
    // Must run before the restore below, because it creates the mLayoutManager and mAdapter that
    // the restore uses.
    initRecyclerView();

    // Restore layout manager's state for back navigation
    if (savedInstanceState != null) {
      Parcelable layoutState = savedInstanceState.getParcelable(LAYOUT_MANAGER_STATE);
      if (layoutState != null) {
        mLayoutManager.onRestoreInstanceState(layoutState);
      }
      String adapterState = savedInstanceState.getString(ADAPTER_STATE);
      if (!TextUtils.isEmpty(adapterState)) {
        mAdapter.onRestoreInstanceState(adapterState);
      }
    }

    // The delegate is created and registered only once per fragment instance, even if the view is
    // recreated. onDestroy removes all three registrations.
    if (mRecordingNotificationDelegate == null) {
      mRecordingNotificationDelegate = new NotificationDelegate() {
        @Override
        public void onNotify(@NonNull String notificationName, HashMap<String, String> parameters) {
          // Recording status is updated on every notification, but notifyDataSetChanged is forced
          // only while the fragment is not active.
          mAdapter.updateRecordingStatus();
          if (!mActive) {
            mAdapter.notifyDataSetChanged();
          }
        }
      };
      YeloApi.instance().getNotificationCenter().addListener("NotifyRecordingsUpdated", mRecordingNotificationDelegate);
      YeloApi.instance().getNotificationCenter().addListener("NotifyRecordingCreateFinished" ,mRecordingNotificationDelegate);
      YeloApi.instance().getNotificationCenter().addListener("NotifyRecordingEditFinished" ,mRecordingNotificationDelegate);
    }

    mBackground = (ImageView) view.findViewById(R.id.watchtv_bg);
    // The background is loaded only on non-phone layouts. The callback checks that the fragment is
    // still attached before Glide loads into mBackground, because the job may finish after the
    // fragment has gone.
    if(getResources().getBoolean(R.bool.isPhone) != true){
      GetInDeKijkerBackgroundJob backgroundJob = new GetInDeKijkerBackgroundJob() {
        @Override
        public void onBackgroundUpdated(ArrayList<String> uris) {
          if(getActivity() != null && isAdded()) {
            if (uris != null && !uris.isEmpty()) {
              RecipeImageTile tile = new RecipeImageTile(RecipeImageTile.UseCase.CardLarge, uris);
              Glide.with(WatchTVFragment.this)
                      .load(tile.getUrl())
                      .transition(DrawableTransitionOptions.withCrossFade())
                      .into(mBackground);
            }
          }
        }
      };
      DataJobQueue.getInstance().addJob(backgroundJob);
    }

    return view;
  }

  private int getCardColumnCount() {
    return getResources().getInteger(R.integer.watchtv_column_count);
  }

  private void initRecyclerView() {
    mLayoutManager = new GridLayoutManager(this.getContext(), getCardColumnCount());
    mRecyclerView.setLayoutManager(mLayoutManager);

    // mAdapter is read when the lookup is called rather than here, so assigning it further down
    // still works. The same lookup feeds the spacing decoration, so spacing follows the adapter's
    // span sizes.
    GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
      @Override
      public int getSpanSize(int position) {
        return mAdapter.getSpanSize(position);
      }
    };

    if(getResources().getBoolean(R.bool.isPhone) == false) {
      // grid spacing decoration, not on phones
      mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(
              getCardColumnCount(),
              getResources().getDimensionPixelSize(R.dimen.watchtv_grid_spacing),
              false,
              spanSizeLookup));
    }

    ArrayList<WatchTVCard> cardData = new ArrayList<>();
    // Creates one card per live channel, in the order the EPG returns them, with no extra data
    // attached.
    for (EpgChannel channel : Epg.getLiveChannels()) {
      cardData.add(createCard(channel));
    }

    // init the adapter
    mAdapter = new WatchTVCardAdapter(cardData, this, Glide.with(this));
    mLayoutManager.setSpanSizeLookup(spanSizeLookup);
    mRecyclerView.setAdapter(mAdapter);

    // With the item animator removed, the frequent notifyItemChanged calls from the timers redraw
    // in place without change animations.
    mRecyclerView.setItemAnimator(null);
  }

  private WatchTVCard createCard(EpgChannel channel) {
    return new WatchTVCard(channel, null);
  }

  /**
   * Returns a random delay in [min, max), used as a Timer delay in milliseconds. For example, a
   * min of 10000, a max of 30000 and Math.random() of 0.25 give 10000 + 5000 = 15000. If max
   * equals min, the result is always min.
   */
  private long getNextTimeDelay() {
    int minInterval = AndroidGlobalConfig.getWatchTVMinRefreshInterval();
    int maxInterval = AndroidGlobalConfig.getWatchTVMaxRefreshInterval();
    return minInterval + (long) (Math.random() * (maxInterval - minInterval));
  }

  /**
   * The thumbnail chain starts only on non-phones, while active and not already running. The
   * progress timer is scheduled on every call, with a new Timer created each time.
   */
  private void resumeUpdateTasks() {
    if(getResources().getBoolean(R.bool.isPhone) != true){  //not on a phone screen
      if(mActive && !mTimersRunning) {
        mTimersRunning = true;
        scheduleThumbnailUpdate();
      }
    }
    scheduleProgressUpdate();
  }

  /**
   * Synchronized with scheduleThumbnailUpdate, which also runs on the timer thread. Because
   * mActive is cleared here, a reschedule that arrives after the cancel returns early instead of
   * starting a new chain.
   */
  private synchronized void cancelUpdateTasks() {
    mTimersRunning = false;
    mActive = false;

    if (mUpdateThumbnailsTimer1 != null) {
      mUpdateThumbnailsTimer1.cancel();
      mUpdateThumbnailsTimer1 = null;
    }

    if (mUpdateProgressTimer != null) {
      mUpdateProgressTimer.cancel();
      mUpdateProgressTimer = null;
    }

    if (mUpdateThumbnailsTask1 != null) {
      mUpdateThumbnailsTask1.cancel();
      mUpdateThumbnailsTask1 = null;
    }

    if (mUpdateProgressTask != null) {
      mUpdateProgressTask.cancel();
      mUpdateProgressTask = null;
    }
  }

  private void updateData() {
    onCardsLoaded();
  }

  /**
   * Acts only on a pending start channel; the card list itself is already built in
   * initRecyclerView.
   */
  private void onCardsLoaded() {
    if (mStartPlaybackChannelId != 0) {
      openCard(mStartPlaybackChannelId);
    }
  }

  /**
   * Returns the first and last visible adapter positions. It returns null when the grid is empty,
   * when either position is -1 (RecyclerView.NO_POSITION, nothing laid out) or when the layout
   * manager throws.
   */
  private Pair<Integer, Integer> getVisibleCards() {
    if (mLayoutManager.getItemCount() == 0) {
      return null;
    }
    try {
      int startPosition = mLayoutManager.findFirstVisibleItemPosition();
      int endPosition   = mLayoutManager.findLastVisibleItemPosition();
      if (startPosition < 0 || endPosition < 0) {
        return null;
      }
      return new Pair<>(startPosition, endPosition);
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * Scans the adapter's cards linearly and returns the first WatchTVCard whose channel id matches,
   * or null.
   */
  private WatchTVCard getCardForChannelId(int id) {
    for (Card card : mAdapter.getCards()) {
      if (card instanceof WatchTVCard) {
        WatchTVCard watchTVCard = (WatchTVCard) card;
        if (watchTVCard.getChannel().getId() == id) {
          return watchTVCard;
        }
      }
    }
    return null;
  }

  private void updateProgress() {
    if (getActivity() == null) {
      return;
    }

    Pair<Integer, Integer> cardRange = getVisibleCards();
    if (cardRange == null) {
      return;
    }

    // The range is computed on the timer thread, but the adapter is notified on the main thread
    // through post.
    mRecyclerView.post(() -> notifyProgressChanged(cardRange));
  }

  private void updateThumbnail() {
        if(getActivity() == null) {
            return;
        }
        final Pair<Integer, Integer> visibleCards = getVisibleCards();
        // At least two visible positions are needed. nextInt(last - first) picks an offset in [0,
        // last - first), so with first 4 and last 9 the position is 4 to 8, and the last visible
        // card is never chosen.
        if((visibleCards == null) || ((visibleCards.second - visibleCards.first) < 1)) {
            return;
        }

        int indexInRange = mRandomizer.nextInt(visibleCards.second - visibleCards.first);
        int position = visibleCards.first + indexInRange;
        mRecyclerView.post(() -> notifyThumbnailChanged(position));
    }

  private void notifyProgressChanged(@NonNull Pair range) {
    int first = ((Integer) range.first).intValue();
    int last = ((Integer) range.second).intValue();
    // the range holds first and last visible position; the adapter expects a count
    mAdapter.notifyItemRangeChanged(first, last - first + 1, new WatchTVCardAdapter.UpdateProgressPayload());
  }

  private void notifyThumbnailChanged(int index) {
    mAdapter.notifyItemChanged(index, new WatchTVCardAdapter.UpdateThumbnailPayload());
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // When the fragment is shown, this resets the action bar title to the fragment's title and
    // skips the call if the title already matches.
    if(!hidden && getActivity() != null) {
      if(!Objects.equals(((YeloMainActivity) getActivity()).getActionBarTitle(), getTitle())) {
        ((YeloMainActivity) getActivity()).setActionBarTitle(getTitle());
      }
    }
  }

  @Override
  public void onPause() {
    mActive = false;
    // cancelUpdateTasks clears mActive and mTimersRunning as well, so the next onResume can start
    // the thumbnail chain again.
    cancelUpdateTasks();
    Recordings.cache().useShortUpdateInterval(false);
    super.onPause();
  }

  @Override
  public void onResume() {
    if (mAdapter.getItemCount() == 0) { // only load when the adapter is still empty
      updateData();
    }
    // mActive must be true before resumeUpdateTasks, which starts the thumbnail chain only while
    // active.
    mActive = true;
    triggerPageView();
    Recordings.cache().useShortUpdateInterval(true);
    // also schedules the progress update
    resumeUpdateTasks();
    super.onResume();
    // Applies the action bar title logic on resume when the fragment is visible.
    if(!isHidden()){ onHiddenChanged(false); }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Remove NotificationCenter listener
    YeloApi.instance().getNotificationCenter().removeListener("NotifyRecordingsUpdated", mRecordingNotificationDelegate);
    YeloApi.instance().getNotificationCenter().removeListener("NotifyRecordingCreateFinished" ,mRecordingNotificationDelegate);
    YeloApi.instance().getNotificationCenter().removeListener("NotifyRecordingEditFinished" ,mRecordingNotificationDelegate);
  }

  /**
   * If cards exist, the channel's card is looked up and the pending id is cleared even when no
   * card matches. Otherwise the id is kept for onCardsLoaded. Passing 0 leaves nothing pending,
   * because 0 means none.
   */
  public void openCard(int channelId) {
    if (mAdapter != null && mAdapter.getItemCount() > 0) {
      WatchTVCard card = getCardForChannelId(channelId);
      if (card != null) {
        // getIntent starts the channel's playback itself and returns null.
        card.getIntent(getContext());
      }
      mStartPlaybackChannelId = 0;
    }
    else {
      mStartPlaybackChannelId = channelId;
    }
  }

  @Override
  public void onCardClicked(WatchTVCard card) {
    setAppBarExpanded();

    Intent intent = card.getIntent(getContext());
    if (intent != null) {
      // Non-VIEW intents start an activity. VIEW intents open their data URI through
      // CustomTabActivityHelper with the action bar colour as the toolbar colour, passing a
      // WebviewFallback.
      if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
        getActivity().startActivity(intent);
      }
      else {
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
            .setToolbarColor(getResources().getColor(R.color.default_actionbar))
            .build();

        CustomTabActivityHelper.openCustomTab(getActivity(), customTabsIntent, intent.getData(), new WebviewFallback());
      }
    }
  }

  @Override
  public void onCardDoubleClicked(WatchTVCard card, View cardView) {
    // Swipeable cards go to the swipe screen with a cross-fade from the card view, and other cards
    // behave like a single click.
    if( card.isSwipeable() ) {
      SwipeHandover.from(SwipeHandover.Source.FromCard)
              .setCard(card)
              .setCardView(cardView)
              .setCrossFade(true)
              .handOverToSwipeScreen(getActivity());
    }
    else
    {
      onCardClicked(card);
    }
  }

  @Override
  public void onSaveInstanceState(@NonNull Bundle outState) {
    // Store layout manager state for back navigation
    if (mLayoutManager != null) {
      outState.putParcelable(LAYOUT_MANAGER_STATE, mLayoutManager.onSaveInstanceState());
    }
    if (mAdapter != null) {
      outState.putString(ADAPTER_STATE, mAdapter.onSaveInstanceState());
    }
    super.onSaveInstanceState(outState);
  }

  // region Schedulers

  private synchronized void scheduleThumbnailUpdate() {
    // Each run updates one thumbnail and then schedules the next with a new random delay on the
    // same Timer, so the chain ends once mActive is false. If schedule throws, for example on a
    // Timer that was cancelled, the reference is dropped so the next call creates a new Timer.
    if (!mActive) {
      return;
    }

    mUpdateThumbnailsTask1 = new TimerTask() {
      @Override
      public void run() {
        updateThumbnail();
        scheduleThumbnailUpdate();
      }
    };

    try {
      if (mUpdateThumbnailsTimer1 == null) {
        mUpdateThumbnailsTimer1 = new Timer();
      }
      mUpdateThumbnailsTimer1.schedule(mUpdateThumbnailsTask1, getNextTimeDelay());
    }
    catch (Exception e) {
      mUpdateThumbnailsTimer1 = null;
    }
  }

  private void scheduleProgressUpdate() {
    // Runs updateProgress repeatedly: first after the configured timeout, then once every timeout,
    // until the timer is cancelled in cancelUpdateTasks.
    mUpdateProgressTimer = new Timer();

    mUpdateProgressTask = new TimerTask() {
      @Override
      public void run() {
        updateProgress();
      }
    };

    long watchTVEPGInfoRefreshTimeout = AndroidGlobalConfig.getWatchTVEPGInfoRefreshTimeout();
    mUpdateProgressTimer.schedule(mUpdateProgressTask, watchTVEPGInfoRefreshTimeout, watchTVEPGInfoRefreshTimeout);
  }

  // endregion

  @Override
  public void setBottomInset(int bottomInset) {
    // Bottom padding is four grid spacings plus the inset. For example, a spacing of 8 px and an
    // inset of 48 px give 32 + 48 = 80 px.
    int elevation = getResources().getDimensionPixelSize(R.dimen.watchtv_grid_spacing);
    mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mRecyclerView.getPaddingTop(), mRecyclerView.getPaddingRight(), elevation*4 + bottomInset);
  }

  public void triggerPageView() {
    // Called from onResume, so a page view is submitted each time the fragment resumes.
    pageViewSubmitter().submit("/watch-tv", getResources().getString(R.string.pv_watchtv));
  }
}
