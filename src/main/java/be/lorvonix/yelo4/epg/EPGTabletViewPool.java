/*
 * Keeps a pool of programme blocks for the tablet guide grid and turns each broadcast's start and
 * end times into a pixel position and width. requestView reuses a hidden view from mConvertViews
 * or inflates epg_item, and adaptView sizes, places and fills it. addView then attaches the view
 * and records it in mShowViews under the broadcast's CridImii. alignViews keeps titles in sight
 * while scrolling, and recycleViews or recycleAllViews hide views and queue them for reuse. A view
 * must pass through addView before it can be aligned, updated or recycled.
 */
package be.lorvonix.yelo4.epg;

import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.lorvonix.YeloCore.epg.EPGService;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo4.events.EPGMotionEvent;
import be.lorvonix.yelo4.main.ApplicationContextProvider;
import be.lorvonix.yelo4.util.IntentResolver;
import be.lorvonix.yelo4.util.RecordingImageHelper;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EPGTabletViewPool {
    /**
     * Views now shown, keyed by broadcast CridImii. A second addView with the same key replaces
     * the entry, and the earlier view is then no longer reached through this map.
     */
    private final HashMap<String, RelativeLayout> mShowViews;
    /**
     * Hidden views waiting for reuse. They stay attached to their parent and are only set to GONE.
     */
    private final ArrayDeque<View> mConvertViews;

    private final EPGTabletModel mEpgTabletModel;
    private final EPGTabletFragment mFragment;
    /**
     * Default left margin of the title text. alignViews restores it once a block no longer
     * straddles the scroll position.
     */
    private final int mMarginLeft;
    private final int mChannelHeight;
    private final int mChannelWidth;

    private final float mDensity;

    /**
     * Shared by all pools and overwritten by each constructor. If the resource held 60000 on a
     * density 2 screen, the value would be 30000 ms per pixel, with the float result truncated to
     * a whole number.
     */
    public static long sMillisecondsPerPixel;

    public EPGTabletViewPool(EPGTabletModel epgTabletModel,EPGTabletFragment fragment) {
        mShowViews = new HashMap<>();
        mConvertViews = new ArrayDeque<>();
        mEpgTabletModel = epgTabletModel;
        sMillisecondsPerPixel = (long) (ApplicationContextProvider.getContext().getResources().getInteger(R.integer.epg_milliseconds_per_pixel) / ApplicationContextProvider.getContext().getResources().getDisplayMetrics().density);
        mDensity = ApplicationContextProvider.getContext().getResources().getDisplayMetrics().density;
        mMarginLeft = ApplicationContextProvider.getContext().getResources().getDimensionPixelSize(R.dimen.epg_show_text_margin_left);
        mChannelHeight = ApplicationContextProvider.getContext().getResources().getDimensionPixelSize(R.dimen.epg_channel_height);
        mChannelWidth = ApplicationContextProvider.getContext().getResources().getDimensionPixelSize(R.dimen.epg_channel_width);
        mFragment = fragment;
    }

    /**
     * Resolves the intent for the broadcast and starts it from the fragment. When no intent is
     * resolved, nothing happens.
     */
    private void openBroadcast(EpgBroadcast epgBroadcast, View v) {
        EpgBroadcast localBroadcast = epgBroadcast;
        Intent i = IntentResolver.getIntentForEpgBroadcast(localBroadcast,ApplicationContextProvider.getContext(), IntentResolver.Source.FromEPG);
        if(i != null)
            mFragment.startActivity(i);
    }

    /**
     * Publishes the touch on the default EventBus and returns false, so the touch is not consumed
     * and the view's click listener still fires.
     */
    private static boolean postMotionEvent(View v, MotionEvent event) {
        EPGMotionEvent motionEvent = new EPGMotionEvent(event);
        EventBus.getDefault().post(motionEvent);
        return false;
    }

    /**
     * Looks for a recording whose event PVR id matches the broadcast. The first match sets the
     * recording icon and the normal title colour and ends the loop. Without a match, the replay
     * icon from EPGService is shown, or the image is hidden when that call returns 0. Child 0 must
     * be the title TextView and child 1 the ImageView. A null broadcast leaves the view unchanged.
     */
    private void updateRecordingImage(RelativeLayout show, EpgBroadcast broadcast, ArrayList<Recording> recordings){
        boolean found = false;

        if (recordings != null && broadcast != null && broadcast.getEventpvrid() != null) {
            for (int i = 0; i < recordings.size() && !found; i++) {
                Recording recording = recordings.get(i);
                if (broadcast.getEventpvrid().equals(recording.getEventPvrId())) {
                    found = true;
                    RecordingImageHelper.setImageDetailView(recording, (ImageView) show.getChildAt(1), true);
                    TextView titleTxtView = (TextView) show.getChildAt(0);
                    if(titleTxtView!=null)
                        titleTxtView.setTextColor(titleTxtView.getResources().getColor(R.color.epg_normal_text));
                }
            }
        }

        if(!found && broadcast!=null){
            int res = EPGService.getReplayIcon(broadcast);
            ImageView imageView = (ImageView) show.getChildAt(1);
            if(res != 0) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(res);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Sizes, places and fills one block. A null convertView makes it inflate a new epg_item.
     */
    public RelativeLayout adaptView(final EpgBroadcast broadcast, View convertView, int channelIndex, ArrayList<Recording> usedRecordings,List<EpgChannel> channels) {
        Calendar beginCal = Calendar.getInstance();
        beginCal.setTime(broadcast.getStarttime());

        Calendar endCal = Calendar.getInstance();
        endCal.setTime(broadcast.getEndtime());
        long beginTime = broadcast.getStarttime().getTime();
        long endTime = broadcast.getEndtime().getTime();

        final Calendar dststartcal = mEpgTabletModel.getStartDate();
        // This DST difference between end and start is added to the width so that the block spans
        // wall-clock time. For example, a broadcast from 01:30 to 03:30 across a spring-forward
        // change lasts 1 h. Its end offset exceeds its start offset by 3600000 ms, so it is drawn
        // 2 h wide.
        long dstoffset = endCal.get(Calendar.DST_OFFSET) - beginCal.get(Calendar.DST_OFFSET);

        // Example: at 30000 ms per pixel, a 30-minute broadcast gives 1800000 / 30000 = 60, plus
        // 1, so 61 px.
        int calculatedWidth = (int)((endTime-beginTime+dstoffset)/sMillisecondsPerPixel)+1;
        int width = calculatedWidth;

        RelativeLayout show;
        TextView showText;
        ImageView mRecordingImage;

        long calculatedOffset = ((beginCal.get(Calendar.DST_OFFSET) - dststartcal.get(Calendar.DST_OFFSET)));
        // The left edge is the time since the grid's start time in pixels, corrected for any DST
        // change since the grid start date. It is then shifted left by the channel column width
        // and one density unit.
        int marginLeft = (int)(( (beginTime - mEpgTabletModel.getStartTime()) + calculatedOffset) / sMillisecondsPerPixel) - mChannelWidth - (int)(mDensity);

        // A reused view keeps its LayoutParams object, and only width and margins change. Its
        // height stays as it was set when the view was inflated.
        if(convertView != null){
            show = (RelativeLayout) convertView;
            showText = (TextView) show.getChildAt(0);
            mRecordingImage = (ImageView) show.getChildAt(1);

            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) show.getLayoutParams();
            p.width = width;

            // A negative channelIndex, such as -1, is clamped to the first row.
            p.topMargin = Math.max(0,mChannelHeight*channelIndex);
            p.leftMargin = marginLeft;

            show.setLayoutParams(p);
        } else {
            // The view is inflated without a parent, so its LayoutParams are set here and it is
            // attached later in addView.
            show = (RelativeLayout) LayoutInflater.from(ApplicationContextProvider.getContext()).inflate(R.layout.epg_item,null);
            showText = (TextView) show.getChildAt(0);
            mRecordingImage = (ImageView) show.getChildAt(1);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, mChannelHeight);
            params.topMargin = Math.max(0,mChannelHeight*channelIndex);
            params.leftMargin = marginLeft;
            show.setLayoutParams(params);
        }

        //set content descriptions
        show.setContentDescription(broadcast.getTitle());
        showText.setContentDescription("event-id:"+broadcast.getCridImii());
        // The tag holds the broadcast. alignViews and updateRecordings read it back to recompute
        // positions and icons.
        show.setTag(broadcast);

        // With an out-of-range index the view is only positioned. A reused view keeps its old
        // text and listeners.
        if (channels != null &&  channelIndex>=0 && channelIndex<channels.size()) {

            //fade the titles of finished programs that have no replay
            if (System.currentTimeMillis()>broadcast.getEndtime().getTime() && !Epg.isReplay(broadcast)) {
                showText.setTextColor(showText.getResources().getColor(R.color.epg_past_text));
            } else {
                showText.setTextColor(Color.WHITE);
            }
            updateRecordingImage(show, broadcast, usedRecordings);

            // Hides the icon on blocks narrower than 25 dp (50 px at density 2). Otherwise it
            // keeps the visibility that updateRecordingImage chose.
            mRecordingImage.setVisibility(width >= 25 * mDensity ? mRecordingImage.getVisibility() : View.GONE);
            int padding = showText.getResources().getDimensionPixelSize(R.dimen.epg_show_text_padding_left);
            // The right padding grows when the icon shows, keeping the title clear of it.
            if (mRecordingImage.getVisibility() == View.VISIBLE) {
                padding = showText.getResources().getDimensionPixelSize(R.dimen.epg_show_text_padding_left_with_image);
            }

            showText.setPadding(showText.getPaddingLeft(), showText.getPaddingTop(), padding, showText.getPaddingBottom());
            showText.setText(broadcast.getTitle());
            show.setOnClickListener(view -> handleItemClick(this, broadcast, view));
            // This shared listener forwards touches to handleItemTouch without consuming them, so
            // the click listener above still fires.
            show.setOnTouchListener(EpgTouchListeners.viewPoolListener);
        }
        return show;
    }

    /**
     * Ignores a null broadcast. Only a view without a parent is added, because a recycled view is
     * still attached to topParent. The view is then made visible and tracked.
     */
    public void addView(RelativeLayout view, EpgBroadcast broadcast, RelativeLayout topParent) {
        if(broadcast == null)
            return;
        if(view.getParent() == null)
            topParent.addView(view);
        view.setVisibility(View.VISIBLE);
        mShowViews.put(broadcast.getCridImii(), view);
    }

    /**
     * Takes leftMargin as the scroll position in grid pixels. For each tracked view it recomputes
     * the block's start and end pixels from the broadcast in its tag, using the same time-to-pixel
     * rule as adaptView.
     */
    public void alignViews(int leftMargin) {
        for (RelativeLayout currentView : mShowViews.values()) {
            EpgBroadcast tempBroadcast = (EpgBroadcast) currentView.getTag();

            Calendar beginCal = Calendar.getInstance();
            beginCal.setTime(tempBroadcast.getStarttime());
            Calendar endCal = Calendar.getInstance();
            endCal.setTime(tempBroadcast.getEndtime());

            final Calendar dststartcal = mEpgTabletModel.getStartDate();
            long calculatedOffset = ((beginCal.get(Calendar.DST_OFFSET) - dststartcal.get(Calendar.DST_OFFSET)));
            final int marginLeft = (int)(( (tempBroadcast.getStarttime().getTime() - mEpgTabletModel.getStartTime()) + calculatedOffset) / sMillisecondsPerPixel) - mChannelWidth;

            calculatedOffset = ((endCal.get(Calendar.DST_OFFSET) - dststartcal.get(Calendar.DST_OFFSET)));
            final int marginRight = (int)(( (tempBroadcast.getEndtime().getTime() - mEpgTabletModel.getStartTime()) + calculatedOffset) / sMillisecondsPerPixel) - mChannelWidth;

            View text = currentView.getChildAt(0);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) text.getLayoutParams();

            // Moves the title when the scroll position falls inside the block, or resets it when
            // it was moved earlier. Example: a block spanning 100 to 400 px with leftMargin 250
            // gets a text margin of 150 plus mMarginLeft. Scrolled back to 50, max(0, -50) brings
            // the margin back to mMarginLeft.
            if((marginLeft < leftMargin && marginRight > leftMargin) || layoutParams.leftMargin != mMarginLeft) {
                layoutParams.leftMargin = Math.max(0,leftMargin - marginLeft) + mMarginLeft;
                text.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Returns null for a broadcast that is not currently tracked.
     */
    public RelativeLayout getShowView(EpgBroadcast broadcast) {
        return mShowViews.get(broadcast.getCridImii());
    }

    public void recycleAllViews() {
        if(mShowViews.size() > 0) {
            synchronized (mShowViews) {
                // Keys and views are copied before recycling, because recycleView removes map
                // entries and removing them while iterating the map would throw. Both arrays come
                // from the unchanged map, so index i pairs a key with its view.
                final Object[] values = mShowViews.values().toArray();
                final Object[] keys = mShowViews.keySet().toArray();

                for (int i = values.length-1; i >= 0; i--) {
                    recycleView((RelativeLayout) values[i], (String) keys[i]);
                }
            }
        }
    }

    /**
     * The view is hidden, not detached, and queued at the tail of the deque. requestView takes
     * from the head, so the oldest recycled view is reused first.
     */
    public void recycleView(RelativeLayout view, String key) {
        view.setVisibility(View.GONE);
        mConvertViews.add(view);
        mShowViews.remove(key);
    }

    /**
     * Recycles every shown view whose key is not in usedBroadcasts. Candidates are gathered first
     * so that the map is not changed while it is iterated. Each contains check scans the whole
     * list.
     */
    public void recycleViews(ArrayList<String> usedBroadcasts){
        HashMap<String, RelativeLayout> toRecycle = new HashMap<>();
        for(Map.Entry<String, RelativeLayout> entry : mShowViews.entrySet()){
            String key = entry.getKey();
            RelativeLayout v = entry.getValue();
            if(!usedBroadcasts.contains(key)){
                toRecycle.put(key,v);
            }
        }

        for(Map.Entry<String,RelativeLayout> entry : toRecycle.entrySet()){
            String cridimii = entry.getKey();
            RelativeLayout v = entry.getValue();
            if(!usedBroadcasts.contains(cridimii)) {
                recycleView(v, cridimii);
            }
        }
    }

    /**
     * Returns null for a null broadcast. Callers pass a non-null result to addView to attach and
     * track it.
     */
    public RelativeLayout requestView(EpgBroadcast broadcast, int channelIndex, ArrayList<Recording> usedRecordings,List<EpgChannel> channels){
        // when the broadcast is null, something went wrong, don't add anything to the view
        if(broadcast == null)
            return null;

        if(mConvertViews.size() > 0) {
            return adaptView(broadcast,mConvertViews.pop(),channelIndex,usedRecordings,channels);
        }

        return adaptView(broadcast,null,channelIndex,usedRecordings,channels);
    }

    /**
     * Refreshes the recording and replay icons of all shown views against usedRecordings, then
     * hides the icon on blocks narrower than 25 dp. This uses the view's laid-out width, which is
     * 0 before its first layout, so the icon is hidden until then.
     */
    public void updateRecordings(List<EpgChannel> channels, ArrayList<Recording> usedRecordings){
        for(RelativeLayout currentView : mShowViews.values()){
            EpgBroadcast tempBroadcast = (EpgBroadcast) currentView.getTag();
            boolean found = false;
            int i = 0;

            while(found == false && i < channels.size()) {
                if(tempBroadcast.getChannelid().intValue() == channels.get(i).getId()){
                    found = true;
                } else {
                    i++;
                }
            }

            if(!found)
                i = -1;

            updateRecordingImage(currentView,tempBroadcast,usedRecordings);

            ImageView imageView = (ImageView) currentView.getChildAt(1);
            imageView.setVisibility(currentView.getWidth() >= 25 * mDensity ? imageView.getVisibility() : View.GONE);
        }
    }

    /**
     * Called by the shared EpgTouchListeners.viewPoolListener that adaptView sets on each block.
     */
    public static boolean handleItemTouch(View v, MotionEvent event) {
        return postMotionEvent(v, event);
    }

    /**
     * Runs from the click listener that adaptView sets on each block.
     */
    public static void handleItemClick(EPGTabletViewPool pool, EpgBroadcast broadcast, View v) {
        pool.openBroadcast(broadcast, v);
    }

}
