/*
 * Backs one channel's card list with shows kept in a TreeSet ordered by start time, so positions
 * follow broadcast order and a show whose start time is already present is not added twice. Data
 * arrives through loadForTime. An initial fetch replaces the whole set and signals a full change,
 * while loadNext and loadPrevious fetch just past either end and signal range inserts. Each card
 * shows the poster, time and title, a progress bar for the show on air now and a recording icon.
 * Taps go either through a gesture detector or, with accessibility settings on, through a plain
 * click listener, leading to the detail view or the swipe screen.
 */
package be.lorvonix.yelo4.epg;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.YeloCore.epg.GetSchedulesPhoneJob;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.RecordingRecordingState;
import be.lorvonix.yelo.yeloappcommon.Recordings;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo4.article.ArticleUiActions;
import be.lorvonix.yelo4.card.ViewInflater;
import be.lorvonix.yelo4.detailpage.data.BroadcastHelper;
import be.lorvonix.yelo4.image.ImageTile;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.swipe.SwipeHandover;
import be.lorvonix.yelo4.util.AccessibilityHelper;
import be.lorvonix.yelo4.util.IntentResolver;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

public class EPGPhoneChannelListAdapter extends RecyclerView.Adapter<EPGPhoneChannelListAdapter.ViewHolder>
{
    /**
     * Positions are this set's iteration order. The comparator also decides equality, so two shows
     * with the same start time count as one.
     */
    private final Set<EpgBroadcast> mShows;
    private final EPGPhoneChannelFragment mFragment;
    private final EpgChannel mChannel;

    public EPGPhoneChannelListAdapter(EpgChannel channel, EPGPhoneChannelFragment fragment)
    {
        mShows = new TreeSet<>(EPGPhoneChannelListAdapter::compareByStartTime);
        mChannel = channel;
        mFragment = fragment;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public final ImageView poster;
        public final TextView showTime;
        public final TextView title;
        public final ProgressBar progressBar;
        public final ImageView recordingView;

        public ViewHolder(ViewGroup parent)
        {
            super(ViewInflater.inflate(parent, R.layout.card_epg, parent, false));
            poster = itemView.findViewById(R.id.card_epg_poster);
            showTime = itemView.findViewById(R.id.card_epg_show1_time);
            title = itemView.findViewById(R.id.card_epg_title);
            progressBar = itemView.findViewById(R.id.card_epg_progress);
            recordingView = itemView.findViewById(R.id.card_epg_recording);
        }
    }

    /**
     * Walks down the ContextWrapper chain to the first Activity, and returns null if it finds
     * none.
     */
    public Activity getActivity(View view) {
        Context context = view.getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity)context;
            }
            context = ((ContextWrapper)context).getBaseContext();
        }
        return null;
    }

    @Override
    public int getItemCount() { return mShows.size(); }

    @Override
    public long getItemId(int position) {
        // Returns the start time in milliseconds, which is unique within the set because the set
        // keeps one show per start time.
        EpgBroadcast show = getShow(position);
        return show.getStarttime().getTime();
    }

    static int compareByStartTime(EpgBroadcast lhs, EpgBroadcast rhs) {
        return lhs.getStarttime().compareTo(rhs.getStarttime());
    }

    /**
     * Custom onClick function call
     */
    private static void handleCardTap(EPGPhoneChannelListAdapter adapter, EpgBroadcast show, View view) {
        // Logs the tap, then opens the show's detail screen through the fragment.
        ArticleUiActions.submitUiAction(UiActionUiControlType.TN_CARD, "/card/tap", "Card tapped");
        Intent intent = IntentResolver.getIntentForEpgBroadcast(show,  adapter.mFragment.getContext(), IntentResolver.Source.FromEPG);
        adapter.mFragment.startActivity(intent);
    }

    /**
     * Custom onTouch function call
     */
    private static boolean handleTouch(GestureDetector detector, View view, MotionEvent event){
        return detector.onTouchEvent(event);
    }

    public EpgBroadcast getShow(int position) {
        // Walks the set in order, so each lookup costs O(position). A position at or past the size
        // throws ArrayIndexOutOfBoundsException; a negative position skips the loop and ends in
        // IllegalArgumentException.
        if (position >= mShows.size()) {
            throw new ArrayIndexOutOfBoundsException("requested position: " + position + ", but set size: "+ mShows.size());
        }

        Iterator<EpgBroadcast> itr = mShows.iterator();
        int i = 0;
        while (i <= position) {
            EpgBroadcast show = itr.next();
            if (i == position) {
                return show;
            }
            i++;
        }
        throw new IllegalArgumentException("requested position: " + position + ", but set size: "+ mShows.size());
    }

    /**
     * Returns the position of the loaded show that covers time, from its start up to but not
     * including its end. Otherwise it returns -1 and starts an initial fetch that replaces the
     * whole set.
     */
    public int loadForTime(Date time) {
        int pos = 0;
        for(EpgBroadcast item: mShows) {
            // Half-open test: for a 20:00 to 21:00 show, 20:00 matches, while 21:00 falls through
            // to the next show.
            if (!time.before(item.getStarttime()) && time.before(item.getEndtime())) {
                return pos;
            }
            pos++;
        }
        // The -1 result tells the caller not to scroll yet and to wait for the full change this
        // fetch reports.
        loadForTime(time, 0);
        return -1;
    }

    public void loadNext() {
        // Needs at least one loaded show. Asks for one minute past the last show's end, capped at
        // local midnight 14 days ahead; a last show ending at 23:30 leads to a fetch for 23:31.
        EpgBroadcast last = getShow(getItemCount() - 1);
        Calendar maxDate = Calendar.getInstance();
        maxDate.set(Calendar.HOUR_OF_DAY, 0);
        maxDate.set(Calendar.MINUTE, 0);
        maxDate.set(Calendar.SECOND, 0);
        maxDate.set(Calendar.MILLISECOND, 0);
        maxDate.add(Calendar.DAY_OF_MONTH, 14);

        Date latest = last.getEndtime();
        latest = new Date(latest.getTime() + TimeUnit.MINUTES.toMillis(1));
        // A time exactly on the cap still loads; only later times are refused.
        if (!latest.after(maxDate.getTime())) {
            loadForTime(latest, 1);
        }
    }

    public void loadPrevious() {
        // Reads the first, earliest show. Asks for one minute before its start, bounded by local
        // midnight seven days back; a time exactly on that bound still loads.
        EpgBroadcast last = getShow(0);
        Calendar minDate = Calendar.getInstance();
        minDate.set(Calendar.HOUR_OF_DAY, 0);
        minDate.set(Calendar.MINUTE, 0);
        minDate.set(Calendar.SECOND, 0);
        minDate.set(Calendar.MILLISECOND, 0);
        minDate.add(Calendar.DAY_OF_MONTH, -7);

        Date earliest = last.getStarttime();
        earliest = new Date(earliest.getTime() - TimeUnit.MINUTES.toMillis(1));
        if (!earliest.before(minDate.getTime())) {
            loadForTime(earliest, -1);
        }
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull ViewHolder holder, int position)
    {
        final EpgBroadcast show = getShow(position);

        ImageTile posterImageTile = new RecipeImageTile(show.getPoster(), RecipeImageTile.UseCase.Card);
        // Sets the fallback before the load, so a recycled card does not keep showing the previous
        // show's poster while Glide fetches the new one.
        holder.poster.setImageResource(R.drawable.tvshow_fallback);
        Glide.with(mFragment)
             .load(posterImageTile.getUrl())
             .placeholder(R.drawable.tvshow_fallback)
             .transition(DrawableTransitionOptions.withCrossFade())
             .into(holder.poster);

        holder.showTime.setText(EPGDateUtil.getPhoneCardDateString(show.getStarttime()));
        holder.title.setText(show.getTitle());
        holder.itemView.setContentDescription(show.getTitle());

        boolean currentProgram;
        long now = System.currentTimeMillis();
        long showStart = show.getStarttime().getTime();
        long showEnd = show.getEndtime().getTime();
        // A show is on air when start <= now < end. Max and progress are milliseconds cast to int:
        // a one-hour show 15 minutes in gives max 3,600,000 and progress 900,000.
        currentProgram = showStart <= now && now < showEnd;
        holder.progressBar.setVisibility(currentProgram ? View.VISIBLE : View.GONE);
        if (currentProgram) {
            holder.progressBar.setMax((int) (showEnd - showStart));
            holder.progressBar.setProgress((int)(now - showStart));
        }

        holder.recordingView.setVisibility(View.INVISIBLE);
        Recording recording = null;
        // Looks up recordings by the show's crid, then keeps the one whose event imiid equals the
        // show's. If none matches, getStateIcon receives null.
        ArrayList<Recording> recordings = Recordings.createRecordingsHandler().recordingsForEventCrid(show.getCrid());
        if (!recordings.isEmpty()) {
            for (Recording r : recordings) {
                if (Objects.equals(r.getEventImiid(), show.getImiid())) {
                    recording = r;
                    break;
                }
            }
        }

        int icon = BroadcastHelper.getStateIcon(recording, show);
        // An icon of 0 means there is no state icon. INVISIBLE keeps the icon's space in the
        // layout.
        if (icon != 0) {
            holder.recordingView.setVisibility(View.VISIBLE);
            holder.recordingView.setImageResource(icon);
        }
        else {
            holder.recordingView.setVisibility(View.INVISIBLE);
        }
        holder.itemView.setClickable(true);
        holder.itemView.setFocusable(true);

        // With accessibility settings off, a gesture detector separates single taps, which open
        // the detail view, from double taps. With them on, a plain click listener opens the detail
        // view.
        if (!AccessibilityHelper.isAccessibilitySettingsOn(holder.itemView.getContext())) {
            final Recording finalRecording = recording;
            GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    ArticleUiActions.submitUiAction(UiActionUiControlType.TN_CARD, "/card/tap", "Card tapped");
                    openEPGDetailView();
                    return true;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    if (mFragment.getContext() != null) {
                        boolean isRecorded = finalRecording !=null && Objects.equals(finalRecording.getRecordingState(), RecordingRecordingState.TN_COMPLETED);
                        boolean hasReplay = Epg.isUserReplayEntitledForChannel(mChannel);
                        // A double tap hands the card to the swipe screen when the show is live,
                        // has a completed recording, or is a replay on a channel the user is
                        // entitled to replay. Any other show opens the detail view instead.
                        if (Epg.isLive(show) || isRecorded || (Epg.isReplay(show) && hasReplay) ) {
                            SwipeHandover.from(SwipeHandover.Source.FromCard).setCardView(holder.itemView)
                                                                            .setShow(show).setRecording(finalRecording)
                                                                            .setCrossFade(true)
                                                                            .handOverToSwipeScreen(mFragment.getContext());
                        }
                        else {
                            ArticleUiActions.submitUiAction(UiActionUiControlType.TN_CARD, "/card/double-tap", "Card double tapped");
                            openEPGDetailView();
                        }
                    }
                    return true;
                }

                private void openEPGDetailView() {
                    if (mFragment.getContext() != null) {
                        Intent intent = IntentResolver.getIntentForEpgBroadcast(show, mFragment.getContext(), IntentResolver.Source.FromEPG);
                        mFragment.startActivity(intent);
                    }
                }
            };

            // The touch listener passes every event to this detector and returns its result.
            GestureDetector gestureDetector = new GestureDetector(mFragment.getContext(), listener);
            holder.itemView.setOnTouchListener((view, event) -> handleTouch(gestureDetector, view, event));
        }
        else {
            holder.itemView.setOnClickListener(view -> handleCardTap(this, show, view));
        }
    }

    @androidx.annotation.NonNull
    @Override
    public ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType)
    {
        return new ViewHolder(parent);
    }

    private void loadForTime(Date time, int direction)
    {
        // A direction of 0 is an initial load, a positive one extends the end and a negative one
        // extends the start. The job gets initialLoad true only for 0.
        boolean initialLoad = direction == 0;
        JobContext job;
        job = new GetSchedulesPhoneJob(mChannel, time.getTime(), initialLoad)
        {
            private void done(ArrayList<EpgBroadcast> shows)
            {
                if (!shows.isEmpty()) {
                    // An initial load replaces the set and sends the full change that updateTime's
                    // observer waits for.
                    if (direction == 0) {
                        mShows.clear();
                        mShows.addAll(shows);
                        notifyDataSetChanged();
                    }
                    else {
                        // The inserted count is how much the set grew, so shows whose start time
                        // is already present are not counted. Forward results are reported as
                        // inserted at the old end, backward results at position 0.
                        int startSize = mShows.size();
                        mShows.addAll(shows);
                        int endSize = mShows.size();
                        if (direction > 0) {
                            if (endSize > startSize) {
                                notifyItemRangeInserted(startSize, endSize - startSize);
                            }
                        }
                        else {
                            if (endSize > startSize) {
                                notifyItemRangeInserted(0, endSize - startSize);
                            }
                        }
                    }
                }
                else {
                    // An empty result or a failed job leaves the set unchanged but still signals a
                    // full change. That lets a waiting observer hide the progress bar and, when
                    // the set is empty, show the error view.
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onScheduleUpdated(long channelId, ArrayList<EpgBroadcast> shows)
            {
                done(shows);
            }

            @Override
            public void onJobFailed()
            {
                done(new ArrayList<>());
            }
        };
        job.setQueuePolicy(JobContext.QueuePolicy.WaitIfConcurrent);
        DataJobQueue.getInstance().addJob(job);
    }
}
