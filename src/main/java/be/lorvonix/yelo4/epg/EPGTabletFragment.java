/*
 * Builds its whole view tree in code and creates a fresh model and view pool per view. The model
 * maps times to x positions and back, and holds the loaded broadcasts. The channels arrive
 * asynchronously; then the grid gets its height and onGridScrolled runs. onGridScrolled is the hub
 * that every scroll passes through: it syncs the channel list, time bar and day bar, starts
 * schedule jobs, lays out broadcast views and reports whether now is in sight. A posted runnable
 * on the grid moves the now line each minute, and setting mGrid to null in onDestroyView stops it
 * and later job results. Recording notifications are listened to only between onResume and
 * onPause.
 */
package be.lorvonix.yelo4.epg;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.YeloCore.epg.Callback;
import be.lorvonix.YeloCore.epg.GetSchedulesSCJob;
import be.lorvonix.YeloCore.favorites.FavoriteChannelService;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.NotificationDelegate;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.Recordings;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo4.customviews.RecyclerItemClickListener;
import be.lorvonix.yelo4.customviews.scrollview.TwoDScrollView;
import be.lorvonix.yelo4.events.ScrolledAwayFromNow;
import be.lorvonix.yelo4.events.ScrolledToNow;
import be.lorvonix.yelo4.main.YeloFragment;
import be.lorvonix.yelo4.main.YeloMainActivity;
import be.lorvonix.yelo4.util.YeloDrawerSectionBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * The tablet TV guide: the day bar, the time bar, and under them the channel list beside a grid
 * of broadcasts that scrolls both ways over the 21 days of the day bar. The channel list follows
 * the grid's vertical scroll, the time bar and the day bar its horizontal one. Only the
 * broadcasts near the visible part of the grid get views, from the view pool, and their schedule
 * is loaded in blocks of a few channels and hours as they come into sight. Tapping or dragging
 * the day bar moves the grid to that day; tapping a broadcast opens it.
 */
public class EPGTabletFragment extends YeloFragment {

    private static final String TAG = "EPGTabletFragment";

    /**
     * Rows per schedule request. Row 23, for example, falls in batch 2, which covers rows 20 to
     * 29.
     */
    private static final int CHANNELS_BATCH_SIZE = 10;
    /**
     * Each schedule request covers four hours counted from the model's start time, so one job
     * fills up to 10 rows by 4 hours.
     */
    private static final long BLOCK = TimeUnit.HOURS.toMillis(4);
    /**
     * The now line moves once a minute.
     */
    private static final long REFRESH_DURATION = TimeUnit.MINUTES.toMillis(1);

    /**
     * Converts between times and x positions and holds the loaded broadcasts. Its request method
     * decides which batch and block keys start a job.
     */
    private EPGTabletModel mModel;
    /**
     * Hands out, takes back, updates and aligns the broadcast views placed in mGrid.
     */
    private EPGTabletViewPool mViewPool;
    private EPGDayBarAdapter mDayBarAdapter;
    private EPGChannelListAdapter mChannelListAdapter;

    private RecyclerView mDayBar;
    private LinearLayoutManager mDayBarLayoutManager;
    private EPGTabletTimeBar mTimeBar;
    private ListView mChannelList;
    private TwoDScrollView mGridScroll;
    private RelativeLayout mGrid;
    private View mNowLine;

    private int mChannelHeight;
    /**
     * Width of the channel column. The grid scroll sits this far to the right, so a model x minus
     * mChannelWidth is an x inside mGrid.
     */
    private int mChannelWidth;

    /**
     * Null until the first channel load succeeds. Every method that walks rows checks it first.
     */
    private ArrayList<EpgChannel> mChannels;
    private ArrayList<Recording> mRecordings;
    private NotificationDelegate mRecordingNotificationDelegate;

    /**
     * Non-zero while the guide still has to scroll to this channel.
     */
    private int mOpenChannel;
    /**
     * True from the moment a touch on the channel list becomes a grid drag until that touch ends.
     */
    private boolean mChannelListDragged;
    /**
     * Set only by a user's drag, so the bar's own programmatic scrolls never move the grid back.
     */
    private boolean mDayBarDragged;
    /**
     * Null means unknown, so the first check on a new view always posts an event.
     */
    private Boolean mNowInSight;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mChannelHeight = getResources().getDimensionPixelSize(R.dimen.epg_channel_height);
        mChannelWidth = getResources().getDimensionPixelSize(R.dimen.epg_channel_width);
        final float density = getResources().getDisplayMetrics().density;

        mModel = new EPGTabletModel();
        mViewPool = new EPGTabletViewPool(mModel, this);
        // A new view gets new adapters.
        mDayBarAdapter = null;
        mChannelListAdapter = null;
        // Reset so the new view reports whether now is in sight at its first scroll.
        mNowInSight = null;

        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.BLACK);

        mDayBar = new RecyclerView(inflater.getContext());
        mDayBarLayoutManager = new LinearLayoutManager(inflater.getContext(), LinearLayoutManager.HORIZONTAL, false);
        mDayBar.setLayoutManager(mDayBarLayoutManager);
        // Taps on a day go to handleItemClick with the tapped position.
        mDayBar.addOnItemTouchListener(new RecyclerItemClickListener(inflater.getContext(), (view, position) -> handleItemClick(this, view, position)));
        mDayBar.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mDayBarDragged = true;
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && mDayBarDragged) {
                    mDayBarDragged = false;
                    onDayBarScrolled();
                }
            }
        });
        root.addView(mDayBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mTimeBar = new EPGTabletTimeBar(inflater.getContext(), mModel);
        root.addView(mTimeBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (32 * density)));

        FrameLayout body = new FrameLayout(inflater.getContext());
        // The body takes all the height left under the two bars.
        root.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        mChannelList = new ListView(inflater.getContext());
        mChannelList.setDivider(null);
        mChannelList.setVerticalScrollBarEnabled(false);
        mChannelList.setOnTouchListener(new EpgTouchDispatcher(this));
        body.addView(mChannelList, new FrameLayout.LayoutParams(mChannelWidth, ViewGroup.LayoutParams.MATCH_PARENT));

        mGridScroll = new TwoDScrollView(inflater.getContext());
        // Every scroll of the grid, by the user or by scrollTo, passes through onGridScrolled.
        mGridScroll.setScrollViewListener((scrollView, x, y, oldX, oldY) -> onGridScrolled(x, y));
        // When the grid is laid out or changes size, the time in the middle stays there and the
        // rows and hours in sight follow.
        mGridScroll.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                // The centre is taken with the old width, as in scrollToTime. Example: old width
                // 1000, channel width 200 and scrollX 3000 give model x 3600 as the time to keep.
                long center = mModel.getTime(v.getScrollX() + (oldRight - oldLeft + mChannelWidth) / 2);
                // Posted so the scroll happens after the layout with the new size is done.
                v.post(() -> scrollToTime(center));
            }
        });
        FrameLayout.LayoutParams gridParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        gridParams.leftMargin = mChannelWidth;
        body.addView(mGridScroll, gridParams);

        mGrid = new RelativeLayout(inflater.getContext());
        // Width covers the model's span up to its end time in grid coordinates. Height stays 0
        // until updateChannels knows how many rows there are.
        mGridScroll.addView(mGrid, new FrameLayout.LayoutParams(mModel.getX(mModel.getEndTime()) - mChannelWidth, 0));

        mNowLine = new View(inflater.getContext());
        mNowLine.setBackgroundColor(ContextCompat.getColor(inflater.getContext(), R.color.main_yellow));
        // Two density pixels wide, but never less than one pixel, and as tall as the grid.
        mGrid.addView(mNowLine, new RelativeLayout.LayoutParams(Math.max(1, (int) (2 * density)), ViewGroup.LayoutParams.MATCH_PARENT));

        // The day bar's end margins let the first and last day reach the middle, so it is made
        // once the bar knows its width.
        mDayBar.post(() -> {
            // Example: a bar 1200 px wide gives 600 px margins, so the first day can still reach
            // the middle.
            mDayBarAdapter = new EPGDayBarAdapter(mDayBar.getWidth() / 2);
            mDayBar.setAdapter(mDayBarAdapter);
            // The guide opens with now in the middle. This is also the first scroll that finds the
            // day bar adapter and syncs the bar.
            scrollToTime(System.currentTimeMillis());
        });

        updateChannels();
        return root;
    }

    @Override
    public void onDestroyView() {
        if (mGrid != null) {
            // Stops the pending now line refresh before the grid goes.
            mGrid.removeCallbacks(mRefresh);
            // Schedules that arrive later find no grid to fill.
            mGrid = null;
        }
        super.onDestroyView();
    }

    /**
     * One shared instance, so removeCallbacks in runDeferred and onDestroyView can cancel the
     * pending refresh.
     */
    private final Runnable mRefresh = () -> runDeferred(this);

    /**
     * Moves the now line and comes back a minute later.
     */
    public static void runDeferred(EPGTabletFragment fragment) {
        if (fragment.mGrid == null) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fragment.mNowLine.getLayoutParams();
        // Model x minus the channel column gives the line's x inside the grid.
        params.leftMargin = fragment.mModel.getX(System.currentTimeMillis()) - fragment.mChannelWidth;
        fragment.mNowLine.setLayoutParams(params);
        // Removing first keeps one refresh pending even when updateChannels calls this directly.
        fragment.mGrid.removeCallbacks(fragment.mRefresh);
        fragment.mGrid.postDelayed(fragment.mRefresh, REFRESH_DURATION);
    }

    private void updateChannels() {
        FavoriteChannelService.updateFavoriteChannels(new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {
                // The update may finish after the view was destroyed or the fragment left its
                // activity.
                if (mGrid == null || getActivity() == null) {
                    return;
                }
                mChannels = Epg.getChannels();

                if (mChannelListAdapter == null) {
                    // The first adapter gets its own copy of the list. Later loads pass the new
                    // list to the existing adapter.
                    mChannelListAdapter = new EPGChannelListAdapter(new ArrayList<>(mChannels), EPGTabletFragment.this);
                    mChannelList.setAdapter(mChannelListAdapter);
                } else {
                    mChannelListAdapter.setChannels(mChannels);
                }

                ViewGroup.LayoutParams params = mGrid.getLayoutParams();
                // One row per channel. Example: 80 channels at 100 px make a grid 8000 px tall.
                params.height = mChannels.size() * mChannelHeight;
                mGrid.setLayoutParams(params);

                updateRecordingStatus();
                // Places the now line at once and starts its minute loop.
                runDeferred(EPGTabletFragment.this);
                // Posted so the grid has its new height before it is scrolled or filled.
                mGridScroll.post(() -> {
                    if (mOpenChannel != 0) {
                        scrollToChannel(mOpenChannel);
                    }
                    // Loads and lays out what is in sight, even if no scroll occurs.
                    onGridScrolled(mGridScroll.getScrollX(), mGridScroll.getScrollY());
                });
            }

            // A failed update leaves the channels and the grid as they were.
            @Override
            public void onError(Exception e) {
                // nothing
            }
        });
    }

    /**
     * Scrolls the grid so this channel's row is at the top. Before the channels are loaded the
     * channel is kept and scrolled to once they are.
     */
    public void scrollToChannel(int channelId) {
        if (mChannels == null || mGridScroll == null) {
            // Kept for updateChannels, which scrolls here once the rows exist.
            mOpenChannel = channelId;
            return;
        }
        // The request is used up even if no channel matches; an unknown id scrolls nowhere.
        mOpenChannel = 0;
        for (int i = 0; i < mChannels.size(); i++) {
            if (mChannels.get(i).getId() == channelId) {
                // Row i starts at i times the row height. The fifth index at 100 px is y 500.
                mGridScroll.scrollTo(mGridScroll.getScrollX(), i * mChannelHeight);
                return;
            }
        }
    }

    /**
     * Puts the given time in the middle of the screen.
     */
    private void scrollToTime(long time) {
        if (mGridScroll == null) {
            return;
        }
        // The screen's width counts the channel column too, which is how the model's x is
        // measured.
        int screenWidth = mGridScroll.getWidth() + mChannelWidth;
        // Example: time at model x 5000, grid 1000 wide, column 200 gives a screen of 1200 and
        // scrollX 4400.
        mGridScroll.scrollTo(mModel.getX(time) - screenWidth / 2, mGridScroll.getScrollY());
        onGridScrolled(mGridScroll.getScrollX(), mGridScroll.getScrollY());
    }

    private void onGridScrolled(int x, int y) {
        if (mChannelList != null && mChannelHeight > 0) {
            // Example: y 250 with 100 px rows puts row 2 at the top, shifted up 50 px, so the list
            // matches the grid.
            mChannelList.setSelectionFromTop(y / mChannelHeight, -(y % mChannelHeight));
        }
        if (mTimeBar != null) {
            mTimeBar.setScroll(x);
        }
        if (mDayBarAdapter != null) {
            // The time at the screen's middle, found in the same way as in the layout listener.
            long center = mModel.getTime(x + (mGridScroll.getWidth() + mChannelWidth) / 2);
            Pair<Integer, Integer> positionAndOffset = mDayBarAdapter.findPositionAndOffset(new Date(center));
            // A negative position means the day bar has no entry for that date, and the bar is
            // left alone.
            if (positionAndOffset.first >= 0) {
                mDayBarLayoutManager.scrollToPositionWithOffset(positionAndOffset.first, positionAndOffset.second);
            }
        }
        // Requests start first; layoutShows then uses whatever the model already holds.
        loadVisibleSchedules();
        layoutShows();
        postNowInSight(x);
    }

    /**
     * Tells whoever follows the guide when the now line comes into sight or leaves it.
     */
    private void postNowInSight(int x) {
        // Now in grid coordinates. It is in sight when it lies between the viewport's left and
        // right edges.
        int now = mModel.getX(System.currentTimeMillis()) - mChannelWidth;
        boolean inSight = x <= now && now <= x + mGridScroll.getWidth();
        // Posts only on a change, so scrolling within the same state sends nothing.
        if (mNowInSight == null || mNowInSight != inSight) {
            mNowInSight = inSight;
            EventBus.getDefault().post(inSight ? new ScrolledToNow() : new ScrolledAwayFromNow());
        }
    }

    /**
     * The time span and the channel rows in sight, with half a screen to spare on each side.
     */
    private long visibleFrom() {
        // Example: scrollX 4000, width 1000 and column 200 give getTime(3500). The model x in view
        // runs from 4200 to 5200, so 700 px are spared on the left.
        return mModel.getTime(mGridScroll.getScrollX() - mGridScroll.getWidth() / 2);
    }

    private long visibleTo() {
        // With the same numbers this gives getTime(5700), 500 px past the right edge of the view.
        return mModel.getTime(mGridScroll.getScrollX() + mChannelWidth + mGridScroll.getWidth() * 3 / 2);
    }

    private int firstVisibleRow() {
        // One row above and one below the rows in view. Example: scrollY 250 with 100 px rows
        // starts at row 1.
        return Math.max(0, mGridScroll.getScrollY() / mChannelHeight - 1);
    }

    private int lastVisibleRow() {
        // Clamped to the last channel. Example: scrollY 250, height 600 and 100 px rows end at row
        // 9.
        return Math.min(mChannels.size() - 1, (mGridScroll.getScrollY() + mGridScroll.getHeight()) / mChannelHeight + 1);
    }

    private void loadVisibleSchedules() {
        if (mChannels == null || mChannels.isEmpty() || mChannelHeight <= 0) {
            return;
        }
        // Clamped to the model's span, so no block before the start or after the end is requested.
        final long from = Math.max(mModel.getStartTime(), visibleFrom());
        final long to = Math.min(mModel.getEndTime(), visibleTo());
        // Rows 1 to 9 give batch 0 only. Rows 8 to 12 give batches 0 and 1.
        for (int batch = firstVisibleRow() / CHANNELS_BATCH_SIZE; batch <= lastVisibleRow() / CHANNELS_BATCH_SIZE; batch++) {
            // Block index counted from the model's start. A span starting six hours in begins at
            // block 1 (hours 4 to 8) and goes on while a block starts before the end.
            for (long block = (from - mModel.getStartTime()) / BLOCK; mModel.getStartTime() + block * BLOCK < to; block++) {
                // Keys look like batch, colon, block. A false from the model skips that pair, so
                // only keys it accepts start a job.
                if (!mModel.request(batch + ":" + block)) {
                    continue;
                }
                // The last batch may be short. With 25 channels, batch 2 takes rows 20 to 24.
                ArrayList<EpgChannel> channels = new ArrayList<>(mChannels.subList(batch * CHANNELS_BATCH_SIZE,
                        Math.min(mChannels.size(), (batch + 1) * CHANNELS_BATCH_SIZE)));
                GetSchedulesSCJob job = new GetSchedulesSCJob(channels, mModel.getStartTime() + block * BLOCK) {
                    @Override
                    public void onScheduleUpdated(long startTimeMillis, Map<Integer, ArrayList<EpgBroadcast>> schedules) {
                        // Results join the model and a new layout places them. layoutShows itself
                        // returns when the view has gone.
                        mModel.addBroadcasts(schedules);
                        layoutShows();
                    }
                };
                DataJobQueue.getInstance().addJob(job);
            }
        }
    }

    /**
     * Gives the loaded broadcasts in sight a view and hands the others' views back to the pool.
     */
    private void layoutShows() {
        if (mGrid == null || mChannels == null || mChannels.isEmpty() || mChannelHeight <= 0) {
            return;
        }
        final long from = visibleFrom();
        final long to = visibleTo();
        // Maps each broadcast in sight to its row, which requestView needs to place it.
        HashMap<EpgBroadcast, Integer> visible = new HashMap<>();
        // The crid and imii of each broadcast in sight tell the pool which views to keep.
        ArrayList<String> used = new ArrayList<>();
        for (int row = firstVisibleRow(); row <= lastVisibleRow(); row++) {
            for (EpgBroadcast broadcast : mModel.getBroadcasts(mChannels.get(row).getId(), from, to)) {
                visible.put(broadcast, row);
                used.add(broadcast.getCridImii());
            }
        }

        mViewPool.recycleViews(used);
        for (Map.Entry<EpgBroadcast, Integer> entry : visible.entrySet()) {
            // Only broadcasts that have no view yet get one. A null from requestView leaves the
            // broadcast without a view.
            if (mViewPool.getShowView(entry.getKey()) == null) {
                RelativeLayout view = mViewPool.requestView(entry.getKey(), entry.getValue(), mRecordings, mChannels);
                if (view != null) {
                    mViewPool.addView(view, entry.getKey(), mGrid);
                }
            }
        }
        // Views are aligned to the current horizontal scroll after every layout.
        mViewPool.alignViews(mGridScroll.getScrollX());
        // Views added above would otherwise cover the now line.
        mNowLine.bringToFront();
    }

    private void updateRecordingStatus() {
        // Reloads the cached recordings, with no set-top box filter, and passes them to the views
        // already in the grid.
        mRecordings = Recordings.cache().recordingsForStbIdFilter(null);
        if (mChannels != null && mViewPool != null) {
            mViewPool.updateRecordings(mChannels, mRecordings);
        }
    }

    /**
     * A day bar dragged by the user moves the grid to the time now in the bar's middle.
     */
    private void onDayBarScrolled() {
        if (mDayBarAdapter == null) {
            return;
        }
        final float centerX = mDayBar.getWidth() / 2f;
        // The day whose item lies under the bar's middle.
        View child = mDayBar.findChildViewUnder(centerX, mDayBar.getHeight() / 2f);
        if (child == null) {
            return;
        }
        int position = mDayBar.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // How far into that day the middle is. Example: item left 300, no padding, middle 500 and
        // item width 400 give 0.5, which is noon; it is clamped to 0 to 1 for margins and padding.
        float fraction = (centerX - child.getLeft() - child.getPaddingLeft()) / mDayBarAdapter.itemWidth;
        // Cloned so the model's start date is not changed by the add.
        Calendar day = (Calendar) mModel.getStartDate().clone();
        day.add(Calendar.DATE, position);
        scrollToTime(day.getTimeInMillis() + (long) (Math.max(0f, Math.min(1f, fraction)) * TimeUnit.DAYS.toMillis(1)));
    }

    /**
     * A tapped day moves the grid to that day, at the time of day now in the middle.
     */
    public static void handleItemClick(EPGTabletFragment fragment, View view, int position) {
        if (fragment.mGridScroll == null || position < 0) {
            return;
        }
        // Keeps the time of day now in the middle and replaces only its date.
        Calendar center = Calendar.getInstance();
        center.setTimeInMillis(fragment.mModel.getTime(fragment.mGridScroll.getScrollX() + (fragment.mGridScroll.getWidth() + fragment.mChannelWidth) / 2));
        Calendar day = Calendar.getInstance();
        // Position DAYS_BACK is today, so one more than it is tomorrow.
        day.add(Calendar.DATE, position - EPGTabletModel.DAYS_BACK);
        center.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
        fragment.scrollToTime(center.getTimeInMillis());
    }

    /**
     * Drags on the channel list scroll the grid, which the list follows; taps stay with the list.
     */
    public static boolean handleTouch(EPGTabletFragment fragment, View v, MotionEvent event) {
        if (fragment.mGridScroll == null) {
            return false;
        }
        // The grid sees every event on the list, so a drag there scrolls the grid.
        fragment.mGridScroll.onTouchEvent(event);
        if (fragment.mGridScroll.isBeingDragged() && !fragment.mChannelListDragged) {
            // The list lets go of the touch it started.
            fragment.mChannelListDragged = true;
            // A cancel copy makes the list drop the press or tap it had begun.
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            v.onTouchEvent(cancel);
            cancel.recycle();
        }
        boolean dragged = fragment.mChannelListDragged;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            fragment.mChannelListDragged = false;
        }
        // Once a drag began, or for any move, the event is consumed so the list never scrolls on
        // its own.
        return dragged || action == MotionEvent.ACTION_MOVE;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && getActivity() instanceof YeloMainActivity) {
            YeloMainActivity activity = (YeloMainActivity) getActivity();
            // The title is set only when it differs from the one shown.
            if (!Objects.equals(activity.getActionBarTitle(), getTitle())) {
                activity.setActionBarTitle(getTitle());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        triggerPageView();
        if (mRecordingNotificationDelegate == null) {
            // Made once and reused, so removeListener in onPause finds the same object that was
            // added.
            mRecordingNotificationDelegate = new NotificationDelegate() {
                @Override
                public void onNotify(@NonNull String name, HashMap<String, String> userData) {
                    updateRecordingStatus();
                }
            };
        }
        // Added here and removed in onPause, so recording updates only refresh the guide while it
        // is resumed.
        YeloApi.instance().getNotificationCenter().addListener("NotifyRecordingsUpdated", mRecordingNotificationDelegate);
        YeloApi.instance().getNotificationCenter().addListener("NotifyRecordingEditFinished", mRecordingNotificationDelegate);
        YeloApi.instance().getNotificationCenter().addListener("NotifyRecordingCreateFinished", mRecordingNotificationDelegate);
        // A visible fragment gets its title on resume too, since onHiddenChanged is only called
        // when visibility changes.
        if (!isHidden()) {
            onHiddenChanged(false);
        }
        // Catches recording changes that were missed while paused.
        updateRecordingStatus();
    }

    @Override
    public void onPause() {
        YeloApi.instance().getNotificationCenter().removeListener("NotifyRecordingsUpdated", mRecordingNotificationDelegate);
        YeloApi.instance().getNotificationCenter().removeListener("NotifyRecordingEditFinished", mRecordingNotificationDelegate);
        YeloApi.instance().getNotificationCenter().removeListener("NotifyRecordingCreateFinished", mRecordingNotificationDelegate);
        super.onPause();
    }

    public void triggerPageView() {
        pageViewSubmitter().submit("/tv-guide", getResources().getString(R.string.pv_tvguide_main));
    }

    public static class Builder extends YeloDrawerSectionBuilder {
        public Builder(String title) {
            super(title);
        }

        @Override
        public EPGTabletFragment build() {
            EPGTabletFragment fragment = new EPGTabletFragment();
            Bundle args = new Bundle();
            // The title travels in the fragment's arguments under ARGS_TITLE.
            args.putString(ARGS_TITLE, getTitle());
            fragment.setArguments(args);
            return fragment;
        }
    }
}
