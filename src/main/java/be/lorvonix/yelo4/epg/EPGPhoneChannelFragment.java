/*
 * Shows one channel's broadcasts as a vertical card list and keeps the list's scroll position in
 * step with a time shared through the hosting EPGPhoneChannelActivity. A time comes in through
 * newInstance or updateTime. updateTime asks the list adapter for the show covering that time,
 * then either scrolls at once or waits, through a one-shot data observer, for the fetch the
 * adapter starts. In the other direction, the scroll listener turns the top of a settled list into
 * a time and hands it to the activity, and mDisableScrollUpdates stops programmatic jumps from
 * being reported back. Between onResume and onPause the fragment listens for recording
 * notifications so it can refresh the cards' recording icons.
 */
package be.lorvonix.yelo4.epg;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.NotificationDelegate;
import be.lorvonix.yelo.yeloappcommon.Recordings;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo4.main.YeloFragment;

import java.util.Date;
import java.util.HashMap;

public class EPGPhoneChannelFragment extends YeloFragment
{
    private static final String TAG = "ChannelFragment";
    private EPGPhoneChannelListAdapter mShowsAdapter;
    private RecyclerView mListView;
    private ContentLoadingProgressBar mProgressbar;
    private View mErrorView;
    private NotificationDelegate mRecordingNotificationDelegate;
    private EpgChannel mChannel;
    private Date mSelectedTime;

    /**
     * Set while scrollToTime moves the list and cleared later by a posted resetScrollUpdates, so
     * the scroll listener does not report a time to the activity during that jump.
     */
    private boolean mDisableScrollUpdates;
    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView,
                               int dx, int dy) {
            // canScrollVertically(1) is false once the bottom edge is reached. The else keeps one
            // scroll event from asking for both directions, so a list short enough to touch both
            // edges only loads forward.
            if (!recyclerView.canScrollVertically(1)) {
                // user reached bottom of RecyclerView, load more
                mShowsAdapter.loadNext();
            }
            else if (!recyclerView.canScrollVertically(-1)) {
                // user reached top of RecyclerView, load more
                mShowsAdapter.loadPrevious();
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView,
                                         int newState) {
            // Only a settled list reports its time. The cast requires the host activity to be an
            // EPGPhoneChannelActivity.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !mDisableScrollUpdates) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    ((EPGPhoneChannelActivity) activity).setSelectedTime(getSelectedTime());
                }
            }
        }
    };

    /**
     * Derives the time at the top of the list from the second visible card and how far the first
     * card is offset. Example: with 200 px cards, a top of -50 px and a 3600 s show starting at 20:00, the
     * result is 20:00 + 0.25 * 3600 s = 20:15.
     */
    private Date getSelectedTime() {
        LinearLayoutManager lm = (LinearLayoutManager) mListView.getLayoutManager();
        int firstCardPosition = lm.findFirstVisibleItemPosition() + 1;
        View card = lm.findViewByPosition(firstCardPosition - 1);
        // When no view is found the offset is 0, so the result is simply the start time of the
        // card at firstCardPosition.
        int offset = card == null ? 0 : card.getTop();
        float progressOnCard = (float) Math.abs(offset)
                / getResources().getDimensionPixelSize(R.dimen.card_epg_height);
        EpgBroadcast currentCard = mShowsAdapter.getShow(firstCardPosition);
        // The duration is multiplied by 1000L, which makes the millisecond value a long before it
        // is scaled by the fraction.
        return new Date(currentCard.getStarttime().getTime()
                + (long) (progressOnCard * (currentCard.getDurationInSeconds() * 1000L)));
    }

    private void resetScrollUpdates()
    {
        mDisableScrollUpdates = false;
    }

    private void scrollToTime(final Date toTime)
    {
        Context context = getContext();
        if (context == null) {
            return;
        }

        // Returns the loaded show's position. If the time is not loaded it returns -1 after
        // starting a fetch, and updateTime's observer calls this method again once data arrives.
        int position = mShowsAdapter.loadForTime(toTime);
        if (position != -1) {

            EpgBroadcast show = mShowsAdapter.getShow(position);

            new StringBuilder().append(mChannel.getName()).append(" found show: ").append(show.getStarttime());

            long show1StartMs = show.getStarttime().getTime();
            long show1EndMs = show.getEndtime().getTime();
            int offset = 0;
            // The offset is the elapsed fraction of the show scaled to the card height. A 20:00 to
            // 21:00 show, a target of 20:15 and 200 px cards give 0.25 × 200 = 50 px. If the
            // target lies outside the show, the offset stays 0.
            if (show1StartMs <= toTime.getTime() && show1EndMs >= toTime.getTime()) {
                offset = (int) (((float) (toTime.getTime() - show1StartMs) / (show1EndMs - show1StartMs)) *
                        getResources().getDimensionPixelSize(R.dimen.card_epg_height));
            }

            final LinearLayoutManager layoutManager = (LinearLayoutManager) mListView.getLayoutManager();
            if (layoutManager != null) {
                mDisableScrollUpdates = true;
                // Places the card before the target at the top, shifted up by the offset, which is
                // the layout getSelectedTime reads back. A top of -50 px plus the next card's
                // 20:00 show gives 20:15 again. The first show has no predecessor, so the list
                // scrolls to it without an offset.
                if (position > 0) {
                    layoutManager.scrollToPositionWithOffset(position - 1, -offset);
                }
                else {
                    layoutManager.scrollToPosition(position);
                }

                // Clears the flag through the view's message queue, so it stays set until the work
                // already queued there has run.
                mListView.post(this::resetScrollUpdates);
            }
        }
    }

    /**
     * Channel and time are kept in fields, not arguments. Only the channel is saved in
     * onSaveInstanceState, so a recreated fragment starts without a selected time.
     */
    public static EPGPhoneChannelFragment newInstance(EpgChannel channel, Date selectedTime)
    {
        EPGPhoneChannelFragment fragment = new EPGPhoneChannelFragment();
        fragment.setChannel(channel);
        fragment.setSelectedTime(selectedTime);
        return fragment;
    }

    private void setSelectedTime(Date time)
    {
        mSelectedTime = time;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View result = inflater.inflate(R.layout.fragment_channel_list, container, false);

        mListView = result.findViewById(R.id.channel_list);

        mProgressbar = result.findViewById(R.id.progress);
        mProgressbar.post(mProgressbar::show);
        mErrorView = result.findViewById(R.id.error);

        // Restores the channel written by onSaveInstanceState, because a recreated fragment does
        // not pass through newInstance.
        if (savedInstanceState != null && savedInstanceState.containsKey("channel")) {
            mChannel = savedInstanceState.getParcelable("channel");
        }

        // The adapter is created here, so updateTime, scrollToTime and the listeners that use
        // mShowsAdapter need the view to exist first.
        mShowsAdapter = new EPGPhoneChannelListAdapter(mChannel, this);
        mListView.setAdapter(mShowsAdapter);

        mListView.addOnScrollListener(mScrollListener);
        // Uses the creation time once and then clears it, so a later view recreation does not jump
        // back to it; after that, times arrive through updateTime.
        if (mSelectedTime != null) {
            updateTime(mSelectedTime);
            mSelectedTime = null;
        }
        return result;
    }

    @Override
    public void onPause()
    {
        //restore recording update interval to long interval
        Recordings.cache().useShortUpdateInterval(false);
        // Removal must pass the same delegate instance that onResume registered. onResume builds a
        // new delegate each time, and these three removals pair with its three registrations.
        YeloApi.instance().getNotificationCenter().removeListener("NotifyRecordingsUpdated", mRecordingNotificationDelegate);
        YeloApi.instance().getNotificationCenter().removeListener("NotifyRecordingEditFinished", mRecordingNotificationDelegate);
        YeloApi.instance().getNotificationCenter().removeListener("NotifyRecordingCreateFinished", mRecordingNotificationDelegate);

        super.onPause();
    }

    @Override
    public void onResume()
    {
        triggerPageView();
        super.onResume();

        //use short recording update interval when fragment is active
        Recordings.cache().useShortUpdateInterval(true);
        mRecordingNotificationDelegate = new NotificationDelegate()
        {
            @Override
            public void onNotify(@NonNull String key, HashMap<String, String> userInfo)
            {
                // The shows stay, only their recording icons change: a full data change here
                // would be taken by updateTime's observer for the fetch it waits on.
                mShowsAdapter.notifyItemRangeChanged(0, mShowsAdapter.getItemCount());
            }
        };
        YeloApi.instance().getNotificationCenter().addListener("NotifyRecordingsUpdated", mRecordingNotificationDelegate);
        YeloApi.instance().getNotificationCenter().addListener("NotifyRecordingCreateFinished", mRecordingNotificationDelegate);
        YeloApi.instance().getNotificationCenter().addListener("NotifyRecordingEditFinished", mRecordingNotificationDelegate);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        // Stored under the same key that onCreateView reads back.
        outState.putParcelable("channel", mChannel);
        super.onSaveInstanceState(outState);
    }

    public void setChannel(EpgChannel channel)
    {
        mChannel = channel;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        // When the page becomes visible it submits a page view through triggerPageView; when
        // hidden it resets the page view submitter.
        super.setUserVisibleHint(isVisibleToUser);

        // make sure we push a screen view analytics event when the page becomes visible
        if(getUserVisibleHint())
            triggerPageView();
        else
            pageViewSubmitter().reset();
    }

    public void triggerPageView()
    {
        // No page view is sent unless the fragment is attached, visible to the user and has a
        // channel.
        if (!isAdded() || !getUserVisibleHint() || mChannel == null)
            return;

        pageViewSubmitter().submit("/tv-guide#" + mChannel.getUrl(),
                                   getResources().getString(R.string.pv_tvguide_channeldetail));
    }

    public void updateTime(Date time)
    {
        new StringBuilder().append(mChannel.getName()).append(" update time: ").append(time);
        // Does nothing once the fragment has no activity or is detached.
        if (getActivity() == null || isDetached()) {
            return;
        }
        Runnable scrollTask = () -> scrollToTime(time);
        // One-shot observer that unregisters itself on the first full data change. That change is
        // the notifyDataSetChanged the adapter sends after any initial fetch, including an empty
        // or failed one. Range inserts from loadNext and loadPrevious never reach onChanged.
        RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver()
        {
            @Override
            public void onChanged()
            {
                // remove yourself
                mShowsAdapter.unregisterAdapterDataObserver(this);
                // An empty result replaces the list with the error view. Otherwise the list is
                // shown and the scroll to the requested time runs again, now that shows exist.
                if (mShowsAdapter.getItemCount() == 0) {
                    mListView.setVisibility(View.GONE);
                    mErrorView.setVisibility(View.VISIBLE);
                    mProgressbar.hide();
                }
                else {
                    mErrorView.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mProgressbar.hide();
                    scrollTask.run();
                }
            }
        };
        mShowsAdapter.registerAdapterDataObserver(observer);
        // If the time is already loaded, the scroll happens at once; scrollToTime then calls
        // loadForTime again and finds the same position.
        if (mShowsAdapter.loadForTime(time) != -1) {
            scrollTask.run();
        }
    }
}
