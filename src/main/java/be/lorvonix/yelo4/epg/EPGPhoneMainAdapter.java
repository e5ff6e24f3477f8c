/*
 * Feeds a RecyclerView with an optional channel-tag filter row at position 0, followed by one row
 * per channel showing up to four of its broadcasts. Schedules are fetched lazily in batches of
 * five channels through Get4SchedulesJob on DataJobQueue. Results land in mTVScheduleCache and are
 * pushed back to the affected rows with a SchedulesUpdated payload, so only the schedule part is
 * redrawn. Binding a row whose schedule is not cached calls setSelectedPosition, which moves the
 * selected batch and starts fetching for it. Tag selection, the favorites toggle and timeframe
 * changes rebuild mChannels or the cache; adapter positions map to channel indices by subtracting
 * one when tags exist.
 */
package be.lorvonix.yelo4.epg;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.YeloCore.epg.EPGService;
import be.lorvonix.YeloCore.epg.Get4SchedulesJob;
import be.lorvonix.YeloCore.favorites.FavoriteChannelService;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.ChannelTag;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo4.card.TagsViewHolder;
import be.lorvonix.yelo4.card.ViewInflater;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.util.RecordingImageHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class EPGPhoneMainAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements TagsViewHolder.Listener {

    /**
     * Number of channels per schedule job; batch starts are channel indices that are multiples of
     * this, e.g. 0, 5, 10.
     */
    private static final int CHANNELS_BATCH_SIZE = 5;

    /**
     * View types from getItemViewType: TAGS only for position 0 when mTags is non-empty, CHANNEL
     * for all other positions.
     */
    private static final int TAGS = 0;
    private static final int CHANNEL = 1;
    /**
     * Touch listener attached to each channel row in onCreateViewHolder.
     */
    private final View.OnTouchListener mSwipeListener;

    /**
     * Read once at construction; whether it is empty decides, for the adapter's whole life, if
     * position 0 is the tag row and channel rows are shifted by one.
     */
    private final List<ChannelTag> mTags = Epg.getAllChannelTags();

    /**
     * Passed to the schedule job as 1 or 0; true initially and set by setSelectedTimeframe.
     */
    private boolean mIsNow;
    /**
     * Start time in milliseconds for fetched schedules, and also the value each job compares
     * against to drop results that arrive after the timeframe changed.
     */
    private long mSelectedTimeframe;
    // Position of the first (i.e. smallest position) of the currently
    // "selected" batch of channels (a batch contains CHANNELS_BATCH_SIZE channels)
    private int mSelectedChannelBatch;

    /**
     * Starts as an immutable empty list, so addFavorite can only add after setFavoriteChannels has
     * installed a mutable list; that list is kept by reference.
     */
    private List<EpgChannel> mFavoriteChannels = Collections.emptyList();
    private final RecyclerView mRecyclerView;
    /* Full list of all channels (unfiltered)*/
    private final List<EpgChannel> mAllChannels;
    /* List of filtered channels eg: favorites */
    private final List<EpgChannel> mChannels;

    private boolean mIsFavorites;
    private String mSelectedTag;
    /**
     * Recordings matched against broadcasts in setData; while null, no recording marks are drawn.
     */
    private ArrayList<Recording> mRecordings;
    /**
     * Shared short time-style formatter of the default locale, used for each broadcast's start
     * time.
     */
    private static final DateFormat TIME_FORMAT = DateFormat.getTimeInstance(DateFormat.SHORT);

    /**
     * Schedules for all channels for which we attempted to fetch schedules
     * (could be empty list in case of schedule retrieval error).
     */
    private final Map<Integer, ArrayList<EpgBroadcast>> mTVScheduleCache = new HashMap<>();

    /**
     * Wraps allChannels read-only as the unfiltered list and copies it into mChannels, so no
     * filter applies until one is chosen; stable ids are enabled and a forced fetch starts for
     * batch 0 through the batch after selectedChannelBatch.
     */
    public EPGPhoneMainAdapter(RecyclerView recyclerView,
                               List<EpgChannel> allChannels,
                               View.OnTouchListener swipeListener,
                               long selectedTimeframe,
                               int selectedChannelBatch) {
        mRecyclerView = recyclerView;
        mAllChannels = Collections.unmodifiableList(allChannels);
        mChannels = new ArrayList<>();
        mChannels.addAll(allChannels);
        mSwipeListener = swipeListener;
        mSelectedTimeframe = selectedTimeframe;
        mSelectedChannelBatch = selectedChannelBatch;
        mIsNow = true;
        setHasStableIds(true);
        updateSchedules(true);
    }

    /**
     * Stores each channel's schedule in the cache and, for channels still in mChannels, requests a
     * partial rebind carrying a SchedulesUpdated payload; a null map does nothing.
     */
    private void addSchedulesForBatch(Map<Integer, ArrayList<EpgBroadcast>> schedules) {
        if (schedules != null) {
            // The animator must be restored after the loop; leaving it null would also disable
            // animations for later inserts and removals such as those posted by onTagSelected.
            mRecyclerView.setItemAnimator(null);
            // Update the cached schedules
            for (Map.Entry<Integer, ArrayList<EpgBroadcast>> entry : schedules.entrySet()) {
                int channelId = entry.getKey();
                mTVScheduleCache.put(channelId, entry.getValue());
                // getChannelPosition returns -1 for channels filtered out while the job ran; their
                // schedule is still cached for when they reappear.
                int i = getChannelPosition(channelId);
                if (i != -1) {
                    // And see if the view of each channel should be updated
                    notifyItemChanged(i, Collections.singletonList(new SchedulesUpdated()));
                }
            }

            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * Called only on a timeframe change; cleared rows show the loading state when next bound.
     */
    private void clearSchedules() {
        // All cached schedules should go away
        mTVScheduleCache.clear();
    }

    /**
     * Maps a channel id to its adapter position, counting from 1 when the tag row exists; e.g.
     * with tags, the id at mChannels index 2 gives 3. Returns -1 when absent.
     */
    private int getChannelPosition(long channelId) {
        int i = mTags.isEmpty() ? 0 : 1;
        for (EpgChannel channel : mChannels) {
            if (channel.getId() == channelId) {
                return i;
            } else {
                i++;
            }
        }
        // Channel not found
        return -1;
    }

    /**
     * Fills one broadcast slot with start time, title and a trailing icon. A matching recording,
     * by equal event PVR id or by equal CRID and IMI id together, wins with its status icon and
     * white text, first match only. Otherwise the replay icon is shown when the broadcast's
     * channel is in mChannels, and past broadcasts that are not replays are greyed.
     */
    private void setData(EpgBroadcast broadcast, TextView timeView, TextView titleView) {
        timeView.setText(TIME_FORMAT.format(broadcast.getStarttime()));
        titleView.setText(broadcast.getTitle());
        // Clears any icon left from an earlier bind of a recycled view before a new one is chosen.
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        boolean isRecording = false;
        if (mRecordings != null) {
            for (int i = 0; i < mRecordings.size(); i++) {
                Recording recording = mRecordings.get(i);
                if (Objects.equals(broadcast.getEventpvrid(), recording.getEventPvrId()) || (Objects.equals(broadcast.getCrid(), recording.getEventCrid()) && Objects.equals(broadcast.getImiid(), recording.getEventImiid()))) {
                    @DrawableRes int imageDetailView = RecordingImageHelper.getImageDetailView(recording, true, Integer.MAX_VALUE);
                    isRecording = true;
                    if (imageDetailView != 0) {
                        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, imageDetailView, 0);
                    }
                    titleView.setTextColor(Color.WHITE);
                    break;
                }
            }
        }
        if (!isRecording) {
            for (EpgChannel channel : mChannels) {
                // getChannelid may be null, so it is checked before unboxing for the comparison
                // with the channel id.
                if (broadcast.getChannelid() != null && channel.getId() == broadcast.getChannelid()) {
                    int inlineReplayDrawableDP = EPGService.getReplayIcon(broadcast);
                    if (inlineReplayDrawableDP != 0) {
                        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, inlineReplayDrawableDP, 0);
                    }
                }
            }
            if (Epg.isPast(broadcast) && !Epg.isReplay(broadcast)) {
                titleView.setTextColor(titleView.getResources().getColor(R.color.epg_past_text));
            } else {
                titleView.setTextColor(Color.WHITE);
            }
        }
        // Both views are made visible here because updateScheduleView hides all slots before
        // filling them.
        timeView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a job for up to CHANNELS_BATCH_SIZE channels starting at mChannels index
     * batchStartPosition, skipping cached ones unless forceUpdate; e.g. start 5 with 12 channels
     * covers indices 5 to 9, start 10 covers 10 and 11.
     */
    private void updateScheduleForBatch(int batchStartPosition, boolean forceUpdate) {
        // Captured so the callbacks can tell whether the timeframe changed while the job ran;
        // stale results and failures are then discarded instead of filling the cache for the new
        // timeframe.
        final long timeFrame = mSelectedTimeframe;
        final ArrayList<EpgChannel> curChannelList = new ArrayList<>();
        for (int i = batchStartPosition; (i < mChannels.size()) && (i < batchStartPosition + CHANNELS_BATCH_SIZE); ++i) {
            EpgChannel channel = mChannels.get(i);
            // Add every channel that is not already cached, or if schedule has to be forced the channels need to be added too.
            if (forceUpdate || !mTVScheduleCache.containsKey(channel.getId())) {
                curChannelList.add(channel);
            }
        }

        // Fetch schedules for a batch
        final Get4SchedulesJob job = new Get4SchedulesJob(curChannelList, new Date(mSelectedTimeframe), mIsNow ? 1 : 0) {

            @Override
            public void onScheduleUpdated(Map<Integer, ArrayList<EpgBroadcast>> schedules) {
                if (mSelectedTimeframe == timeFrame) {
                    // The currently fetched batch should be added to the cache
                    for (EpgChannel channel : curChannelList) {
                        if (!schedules.containsKey(channel.getId())) {
                            // If schedules for a certain channel are missing, we want to add an empty list for each channel
                            // This way we make sure the ProgressBar (displayed for loading state) will be replaced
                            schedules.put(channel.getId(), new ArrayList<EpgBroadcast>());
                        }
                    }
                    addSchedulesForBatch(schedules);
                }
            }

            @Override
            public void onJobFailed() {
                if (mSelectedTimeframe != timeFrame) {
                    return;
                }
                // Each requested channel gets an empty list, which updateScheduleView renders as
                // the error view instead of the spinner.
                HashMap<Integer, ArrayList<EpgBroadcast>> schedules = new HashMap<>();
                for (EpgChannel channel : curChannelList) {
                    schedules.put(channel.getId(), new ArrayList<EpgBroadcast>());
                }
                addSchedulesForBatch(schedules);

            }
        };

        job.setQueuePolicy(JobContext.QueuePolicy.QueueIfUnique);
        DataJobQueue.getInstance().addJob(job);
    }

    /**
     * Redraws a channel row's four slots from one schedule. All slots start hidden; null means
     * loading and shows progressView2 as an indeterminate spinner, an empty list shows errorView,
     * otherwise the first four broadcasts fill the slots in order. Each slot's progress bar
     * appears only while now lies strictly between that broadcast's start and end.
     */
    private void updateScheduleView(EpgChannelViewHolder viewHolder, @Nullable ArrayList<EpgBroadcast> schedule) {
        if (viewHolder != null) {
            viewHolder.timeView1.setVisibility(View.GONE);
            viewHolder.titleView1.setVisibility(View.GONE);
            viewHolder.progressView1.setVisibility(View.GONE);
            viewHolder.timeView2.setVisibility(View.GONE);
            viewHolder.titleView2.setVisibility(View.GONE);
            viewHolder.timeView3.setVisibility(View.GONE);
            viewHolder.titleView3.setVisibility(View.GONE);
            viewHolder.progressView3.setVisibility(View.GONE);
            viewHolder.timeView4.setVisibility(View.GONE);
            viewHolder.titleView4.setVisibility(View.GONE);
            viewHolder.progressView4.setVisibility(View.GONE);

            viewHolder.errorView.setVisibility(View.GONE);

            if (schedule != null) {
                long now = System.currentTimeMillis();
                if (!schedule.isEmpty()) {
                    // progressView2 is not reset above because it doubles as the loading spinner;
                    // it is hidden here and shown again below only if the second broadcast is
                    // running.
                    viewHolder.progressView2.setVisibility(View.GONE);
                    setData(schedule.get(0), viewHolder.timeView1, viewHolder.titleView1);
                    long start1 = schedule.get(0).getStarttime().getTime();
                    long end1 = schedule.get(0).getEndtime().getTime();
                    viewHolder.progressView1.setVisibility(start1 < now && now < end1 ? View.VISIBLE : View.GONE);
                    // Max and progress are milliseconds cast to int; e.g. 20:00 to 21:00 with now
                    // 20:15 gives max 3,600,000 and progress 900,000, a quarter filled.
                    viewHolder.progressView1.setMax((int) (end1 - start1));
                    viewHolder.progressView1.setProgress((int) (now - start1));

                    if (schedule.size() > 1) {
                        setData(schedule.get(1), viewHolder.timeView2, viewHolder.titleView2);
                        long start2 = schedule.get(1).getStarttime().getTime();
                        long end2 = schedule.get(1).getEndtime().getTime();
                        viewHolder.progressView2.setVisibility(start2 < now && now < end2 ? View.VISIBLE : View.GONE);
                        // Leaves spinner mode, which an earlier loading state may have set on this
                        // bar.
                        viewHolder.progressView2.setIndeterminate(false);
                        viewHolder.progressView2.setMax((int) (end2 - start2));
                        viewHolder.progressView2.setProgress((int) (now - start2));
                    }

                    if (schedule.size() > 2) {
                        setData(schedule.get(2), viewHolder.timeView3, viewHolder.titleView3);
                        long start3 = schedule.get(2).getStarttime().getTime();
                        long end3 = schedule.get(2).getEndtime().getTime();
                        viewHolder.progressView3.setVisibility(start3 < now && now < end3 ? View.VISIBLE : View.GONE);
                        viewHolder.progressView3.setMax((int) (end3 - start3));
                        viewHolder.progressView3.setProgress((int) (now - start3));
                    }

                    if (schedule.size() > 3) {
                        setData(schedule.get(3), viewHolder.timeView4, viewHolder.titleView4);
                        long start4 = schedule.get(3).getStarttime().getTime();
                        long end4 = schedule.get(3).getEndtime().getTime();
                        viewHolder.progressView4.setVisibility(start4 < now && now < end4 ? View.VISIBLE : View.GONE);
                        viewHolder.progressView4.setMax((int) (end4 - start4));
                        viewHolder.progressView4.setProgress((int) (now - start4));
                    }
                } else {
                    viewHolder.progressView2.setVisibility(View.GONE);
                    viewHolder.errorView.setVisibility(View.VISIBLE);
                }
            } else {
                // schedule loading in progress
                viewHolder.progressView2.setVisibility(View.VISIBLE);
                viewHolder.progressView2.setIndeterminate(true);
            }
        }
    }

    /**
     * Requests each batch from index 0 up to and including the one after mSelectedChannelBatch,
     * e.g. selected batch 10 gives 0, 5, 10 and 15, each only if its start is below getItemCount.
     * A negative batch, as set by showFavorites, or no channels makes this a no-op; without
     * forceUpdate, cached channels are left out of each job.
     */
    private void updateSchedules(boolean forceUpdate) {
        if (mSelectedChannelBatch >= 0 && !mChannels.isEmpty()) {
            for (int i = 0; i <= mSelectedChannelBatch + CHANNELS_BATCH_SIZE; i += CHANNELS_BATCH_SIZE) {

                if (i >= 0 && i < getItemCount()) {
                    updateScheduleForBatch(i, forceUpdate);
                }
            }
        }
    }

    /**
     * Rebuilds the favorite list in place from all channels via FavoriteChannelService; mChannels
     * and the rows are not refreshed here.
     */
    public void addFavorite() {
        mFavoriteChannels.clear();
        for (EpgChannel channel : mAllChannels) {
            if (FavoriteChannelService.isFavoriteChannel(channel)) {
                mFavoriteChannels.add(channel);
            }
        }
    }

    /**
     * Converts an adapter position to a channel; callers must pass a channel row position, since
     * the tag row maps to index -1 and mChannels.get is not guarded.
     */
    public EpgChannel getChannel(int position) {
        // substract 1 because tags take up space in the list
        if (!mTags.isEmpty()) {
            position -= 1;
        }
        return mChannels.get(position);
    }

    /**
     * Unlike getChannel, treats position as a direct mChannels index with no tag-row offset, and
     * returns null when out of range instead of throwing.
     */
    @Nullable
    public EpgChannel getItem(int position) {
        if (position >= 0 && mChannels.size() > position) {
            return mChannels.get(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        // One row per filtered channel plus the tag row when tags exist.
        return mChannels.size() + (mTags.isEmpty() ? 0 : 1);
    }

    @Override
    public long getItemId(int position) {
        if (position == 0 && !mTags.isEmpty()) {
            return 0L;
        } else {
            // substract 1 because tags take up space in the list
            if (!mTags.isEmpty()) {
                position -= 1;
            }
            return mChannels.get(position).getId();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && !mTags.isEmpty()) {
            return TAGS;
        } else {
            return CHANNEL;
        }
    }

    /**
     * Returns the selected batch start as a channel index, not an adapter position;
     * setSelectedPosition stores multiples of CHANNELS_BATCH_SIZE and showFavorites stores -1.
     */
    public int getSelectedPosition() {
        return mSelectedChannelBatch;
    }

    /**
     * Reports the current tag filter, null for none; getTag returns the same field.
     */
    @Override
    @Nullable
    public String getSelectedTag() {
        return mSelectedTag;
    }

    @Nullable
    public String getTag() {
        return mSelectedTag;
    }

    public boolean isEmpty() {
        return mChannels.isEmpty();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (!(holder instanceof TagsViewHolder)) {
            EpgChannelViewHolder epgViewHolder = (EpgChannelViewHolder) holder;
            if (payloads.isEmpty() || !(payloads.get(0) instanceof SchedulesUpdated)) {
                super.onBindViewHolder(epgViewHolder, position, payloads);
            } else {
                int i = mTags.isEmpty() ? position : position - 1;
                EpgChannel channel = mChannels.get(i);
                updateScheduleView(epgViewHolder, mTVScheduleCache.get(channel.getId()));
            }
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TAGS) {
            View view = ViewInflater.inflate(parent, R.layout.card_tags, parent, false);
            return new TagsViewHolder(view, mTags, this);
        } else {
            EpgChannelViewHolder holder = new EpgChannelViewHolder(ViewInflater.inflate(parent, R.layout.epg_main_listview_item, parent, false));
            holder.itemView.setOnTouchListener(mSwipeListener);
            return holder;
        }
    }

    /**
     * An empty saved string restores as no tag, the inverse of onSaveInstanceState writing null as
     * ""; restoring re-runs the filter and its row notifications.
     */
    public void onRestoreInstanceState(String tag) {
        onTagSelected(TextUtils.isEmpty(tag) ? null : tag);
    }

    public String onSaveInstanceState() {
        return mSelectedTag == null ? "" : mSelectedTag;
    }

    @Override
    public void onTagSelected(@Nullable String tag) {
        mSelectedTag = tag;
        // Snapshot needed for the diff below, since mChannels is cleared in place.
        ArrayList<EpgChannel> prevChannels = new ArrayList<>(mChannels);
        if (tag == null) {
            mChannels.clear();
            if (mIsFavorites) {
                mChannels.addAll(mFavoriteChannels);
            } else {
                mChannels.addAll(mAllChannels);
            }
        } else {
            mChannels.clear();
            if (mIsFavorites) {
                for (EpgChannel channel : Epg.getAllChannelsForTag(tag)) {
                    if (mFavoriteChannels.contains(channel)) {
                        mChannels.add(channel);
                    }
                }
            } else {
                mChannels.addAll(Epg.getAllChannelsForTag(tag));
            }
        }
        ArrayList<Integer> itemAdded = new ArrayList<>();
        ArrayList<Integer> itemRemoved = new ArrayList<>();
        // +1 for the TAGS on top of the first channel, when shown
        int index = mTags.isEmpty() ? 0 : 1;
        for (EpgChannel channel : prevChannels) {
            boolean found = false;
            for (EpgChannel currentChannel : mChannels) {
                if (currentChannel.getId() == channel.getId()) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                itemRemoved.add(index);
            }
            index++;
        }
        // +1 for the TAGS on top of the first channel, when shown
        index = mTags.isEmpty() ? 0 : 1;
        for (EpgChannel channel : mChannels) {
            boolean found = false;
            for (EpgChannel previousChannels : prevChannels) {
                if (previousChannels.getId() == channel.getId()) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                itemAdded.add(index);
            }
            index++;
        }
        if (!itemRemoved.isEmpty()) {
            // Removals go from the highest position down so each position still refers to the list
            // before the earlier removals; insertions then go upward using positions in the new
            // list.
            for (ListIterator<Integer> iterator = itemRemoved.listIterator(itemRemoved.size()); iterator.hasPrevious(); ) {
                int i = iterator.previous();
                notifyItemRemoved(i);
            }
        }
        if (!itemAdded.isEmpty()) {
            for (int i : itemAdded) {
                notifyItemInserted(i);
            }
        }
    }

    /**
     * Drops each favorite with the channel's id and, in favorites mode, also removes its row from
     * mChannels and notifies the removal at its adapter position; outside favorites mode the
     * visible list is left alone.
     */
    public void removeFavorite(EpgChannel channel) {
        int index = 0;
        for (Iterator<EpgChannel> iterator = mFavoriteChannels.iterator(); iterator.hasNext(); index++) {
            EpgChannel favorite = iterator.next();
            if (favorite.getId() == channel.getId()) {
                iterator.remove();
                if (mIsFavorites) {
                    int position = getChannelPosition(channel.getId());
                    if (position != -1) {
                        // Converts the adapter position back to an mChannels index before
                        // removing.
                        mChannels.remove(position - (mTags.isEmpty() ? 0 : 1));
                        notifyItemRemoved(position);
                    }
                }
            }
        }
    }

    /**
     * Keeps the caller's list itself; addFavorite and removeFavorite later modify it in place, and
     * mChannels is not rebuilt until showFavorites or onTagSelected runs.
     */
    public void setFavoriteChannels(List<EpgChannel> favoriteChannels) {
        mFavoriteChannels = favoriteChannels;
    }

    /**
     * Full refresh because any row's broadcast slots may gain or lose a recording icon.
     */
    public void setRecordings(ArrayList<Recording> recordings) {
        mRecordings = recordings;
        notifyDataSetChanged();
    }

    /**
     * Converts an adapter position to a channel index and rounds down to a batch start; e.g. with
     * the tag row, position 13 becomes index 12 and batch 10. Schedules are requested, without
     * forcing, only when the batch changes, so binding further rows of the same batch queues
     * nothing.
     */
    public void setSelectedPosition(int selectedPosition) {
        // Tags take up position 0 when present
        if (!mTags.isEmpty()) {
            selectedPosition -= 1;
        }
        // Round down
        int selectedBatch = selectedPosition - (selectedPosition % CHANNELS_BATCH_SIZE);
        if (selectedBatch != mSelectedChannelBatch) {
            mSelectedChannelBatch = selectedBatch;
            updateSchedules(false);
        }
    }

    /**
     * Refetches only when the new time differs at minute granularity: 12:00:10 and 12:00:50 count
     * as the same minute and keep the cache, while 12:01 clears it and forces fresh jobs. mIsNow
     * is updated either way but alone triggers no fetch.
     */
    public void setSelectedTimeframe(long timeGMT, boolean isNowSelected) {
        mIsNow = isNowSelected;
        if (TimeUnit.MILLISECONDS.toMinutes(mSelectedTimeframe) != TimeUnit.MILLISECONDS.toMinutes(timeGMT)) {
            mSelectedTimeframe = timeGMT;
            clearSchedules();
            updateSchedules(true);
        }
    }

    /**
     * Switches between favorites and all channels, keeping the current tag filter, and refreshes
     * the whole list. The schedule cache is kept; the batch is reset to -1 so the next bound row
     * without a cached schedule differs from it and starts a fetch through setSelectedPosition.
     */
    public void showFavorites(boolean show) {
        mIsFavorites = show;
        if (show) {
            mChannels.clear();
            if (mSelectedTag != null) {
                for (EpgChannel channel : Epg.getAllChannelsForTag(mSelectedTag)) {
                    if (mFavoriteChannels.contains(channel)) {
                        mChannels.add(channel);
                    }
                }
            } else {
                mChannels.addAll(mFavoriteChannels);
            }
        } else {
            mChannels.clear();
            if (mSelectedTag != null) {
                mChannels.addAll(Epg.getAllChannelsForTag(mSelectedTag));
            } else {
                mChannels.addAll(mAllChannels);
            }
        }
        mSelectedChannelBatch = -1;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof TagsViewHolder)) {
            int i = mTags.isEmpty() ? position : position - 1;
            EpgChannelViewHolder epgViewHolder = (EpgChannelViewHolder) holder;
            EpgChannel channel = mChannels.get(i);

            epgViewHolder.favoritedIndicator.setVisibility(FavoriteChannelService.isFavoriteChannel(channel) ? View.VISIBLE : View.GONE);

            // Without a logo the view becomes INVISIBLE, keeping its space; otherwise Glide loads
            // the RecipeImageTile URL for the channel-logo use case, centered inside.
            if (TextUtils.isEmpty(channel.getSquarelogo())) {
                epgViewHolder.channelLogo.setVisibility(View.INVISIBLE);
            } else {
                RecipeImageTile imageUrl = new RecipeImageTile(channel.getSquarelogo(), RecipeImageTile.UseCase.ChannelLogo);
                Glide.with(epgViewHolder.channelLogo).load(imageUrl.getUrl()).apply(new RequestOptions().centerInside()).into(epgViewHolder.channelLogo);
                epgViewHolder.channelLogo.setVisibility(View.VISIBLE);
            }

            epgViewHolder.favoritedIndicator.setVisibility(FavoriteChannelService.isFavoriteChannel(channel) ? View.VISIBLE : View.GONE);
            epgViewHolder.itemView.setContentDescription(channel.getName());
            epgViewHolder.channelLogo.setContentDescription("channel-id:" + channel.getId());

            ArrayList<EpgBroadcast> schedule = mTVScheduleCache.get(channel.getId());
            updateScheduleView(epgViewHolder, schedule);

            if (schedule == null) {
                // Passes the adapter position; setSelectedPosition removes the tag offset itself.
                setSelectedPosition(position);
            }
        }
    }

    /**
     * Holds references to the logo, favorite marker, error view and the time, title and progress
     * views of the four broadcast slots that updateScheduleView fills.
     */
    public static class EpgChannelViewHolder extends RecyclerView.ViewHolder {
        public final ImageView channelLogo;
        public final ImageView favoritedIndicator;
        public final View errorView;
        public final ProgressBar progressView1;
        public final ProgressBar progressView2;
        public final ProgressBar progressView3;
        public final ProgressBar progressView4;
        public final TextView timeView1;
        public final TextView timeView2;
        public final TextView timeView3;
        public final TextView timeView4;
        public final TextView titleView1;
        public final TextView titleView2;
        public final TextView titleView3;
        public final TextView titleView4;

        public EpgChannelViewHolder(@NonNull View itemView) {
            super(itemView);

            channelLogo = itemView.findViewById(R.id.epg_item_channelimage);
            favoritedIndicator = itemView.findViewById(R.id.epg_item_favorited_indicator);
            errorView = itemView.findViewById(R.id.epg_item_error);

            progressView1 = itemView.findViewById(R.id.epg_item_progress_1);
            progressView2 = itemView.findViewById(R.id.epg_item_progress_2);
            progressView3 = itemView.findViewById(R.id.epg_item_progress_3);
            progressView4 = itemView.findViewById(R.id.epg_item_progress_4);
            timeView1 = itemView.findViewById(R.id.epg_main_listview_item_show_time_1);
            timeView2 = itemView.findViewById(R.id.epg_main_listview_item_show_time_2);
            timeView3 = itemView.findViewById(R.id.epg_main_listview_item_show_time_3);
            timeView4 = itemView.findViewById(R.id.epg_main_listview_item_show_time_4);
            titleView1 = itemView.findViewById(R.id.epg_main_listview_item_show_title_1);
            titleView2 = itemView.findViewById(R.id.epg_main_listview_item_show_title_2);
            titleView3 = itemView.findViewById(R.id.epg_main_listview_item_show_title_3);
            titleView4 = itemView.findViewById(R.id.epg_main_listview_item_show_title_4);
        }
    }

    /**
     * Payload marker for notifyItemChanged in addSchedulesForBatch; the private constructor keeps
     * creation inside this adapter.
     */
    public static class SchedulesUpdated {
        private SchedulesUpdated() {
        }
    }

}
