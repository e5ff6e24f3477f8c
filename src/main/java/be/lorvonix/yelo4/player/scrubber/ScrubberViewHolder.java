package be.lorvonix.yelo4.player.scrubber;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.YeloCore.epg.EPGService;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBlackout;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.Formatter;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo4.card.ViewInflater;
import be.lorvonix.yelo4.main.ApplicationContextProvider;
import be.lorvonix.yelo4.util.RecordingImageHelper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The View Holder for scrubber items
 */
public class ScrubberViewHolder extends RecyclerView.ViewHolder {

    private final TextView title;
    private final TextView time;
    private final View block;
    private final ImageView background;
    private final View timeMarker;
    private final View liveLine;

    // don't take width more than this percentage of the longest screen side
    public static final float MAX_SHOW_WIDTH_PCT = .7f;

    public ScrubberViewHolder(ViewGroup parent) {
        super(ViewInflater.inflate(parent, R.layout.card_playerscrubber, parent, false));
        this.title = itemView.findViewById(R.id.card_playerscrubber_title);
        this.time = itemView.findViewById(R.id.card_playerscrubber_time);
        this.block = itemView.findViewById(R.id.card_playerscrubber_block);
        this.background = itemView.findViewById(R.id.card_playerscrubber_bg);
        this.timeMarker = itemView.findViewById(R.id.card_playerscrubber_marker);
        this.liveLine = itemView.findViewById(R.id.liveline_line);
    }

    /**
     * Width in pixels for a broadcast: whole minutes times the per-minute width, raised to at
     * least the minimum width, then capped at MAX_SHOW_WIDTH_PCT of the longer real screen side.
     * On a 1920x1080 screen the cap is 1344.
     */
    public static long getShowWidth(EpgBroadcast item) {
        WindowManager wm = (WindowManager) ApplicationContextProvider.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        int width = size.x;
        int height = size.y;
        // The longer side is used, so the cap stays the same in portrait and landscape.
        int screenWidth = width > height ? width : height;

        int maxShowWidth = (int) (screenWidth * MAX_SHOW_WIDTH_PCT);

        int minuteWidth = ApplicationContextProvider.getContext().getResources().getDimensionPixelSize(R.dimen.scrubber_minute_width);
        int minimumWidth = ApplicationContextProvider.getContext().getResources().getDimensionPixelSize(R.dimen.scrubber_minimum_width);

        long showWidth;
        // toMinutes truncates, so 119 seconds counts as one minute. The minimum applies before the
        // cap, so the cap wins if the minimum is larger.
        showWidth = Math.max(TimeUnit.SECONDS.toMinutes(item.getDurationInSeconds()) * minuteWidth, minimumWidth);
        showWidth = Math.min(showWidth, maxShowWidth);
        return showWidth;
    }

    /**
     * Resets the text, the icon, the background and the live line, so a reused holder shows
     * nothing from its previous item.
     */
    public void clear() {
        title.setText("");
        time.setText("");
        block.setBackgroundColor(itemView.getResources().getColor(R.color.scrubber_fadeout_background));
        background.setVisibility(View.INVISIBLE);
        title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        liveLine.setVisibility(View.INVISIBLE);
    }


    // configuring this ViewHolder when it is being bound to a particular EPG item
    public void displayBroadcast(EpgBroadcast broadcast, List<Recording> recordings) {
        title.setText(broadcast.getTitle());
        if (Epg.isFuture(broadcast) || Epg.isReplay(broadcast))
            title.setTextColor(Color.WHITE);
        else
            title.setTextColor(title.getResources().getColor(R.color.scrubber_disabled_title));

        time.setText(Formatter.getPalFormatter().formatTime(broadcast.getStarttime()));

        // also sets the 'replay' arrow if appropriate
        int playableDrawable = EPGService.getReplayIcon(broadcast);
        // Set before the recording loop so that a matching recording's icon replaces the replay
        // icon.
        title.setCompoundDrawablesWithIntrinsicBounds(0, 0, playableDrawable, 0);

        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        // Recomputed on every bind because holders are reused for broadcasts of different
        // durations.
        lp.width = (int) getShowWidth(broadcast);
        itemView.setLayoutParams(lp);

        // stretch the time marker to the entire height of the scrubber element
        ViewGroup.LayoutParams markerLp = timeMarker.getLayoutParams();
        markerLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        timeMarker.setLayoutParams(markerLp);

        // also set the recording icon if appropriate
        if (recordings != null) {
            for (Recording r : recordings) {
                // check whether this scrubber item is one of the recordings
                if (broadcast.getEventpvrid() != null && broadcast.getEventpvrid().equals(r.getEventPvrId())) {
                    // show the recording icon
                    int recDrawable = RecordingImageHelper.getImageDetailView(r, false, 204);
                    // A zero drawable leaves the replay icon in place. With several matching
                    // recordings, the last one with an icon wins.
                    if(recDrawable != 0)
                        title.setCompoundDrawablesWithIntrinsicBounds(0, 0, recDrawable, 0);
                }
            }
        }

        // Runs last so the margin, the live line and the title padding match the newly bound item.
        updateFromScroll(broadcast);
    }

    /**
     * A same view holder can be reused not only for different items but also for the same item, as
     * part of a scroll. This method, which is also called at the end of
     * {@link #displayBroadcast(EpgBroadcast, List)}, updates the scroll-dependent view parameters.
     *
     * @param broadcast The broadcast shown by this view holder
     */
    public void updateFromScroll(EpgBroadcast broadcast) {
        // also set background element if appropriate
        if (Epg.isReplay(broadcast) && !broadcast.getBlackout().contains(EpgBlackout.OTT_REPLAY)) {
            block.setBackgroundColor(itemView.getResources().getColor(R.color.scrubber_normal_background_black));
            background.setVisibility(View.VISIBLE);
        }
        else {
            block.setBackgroundColor(itemView.getResources().getColor(R.color.scrubber_fadeout_background));
            background.setVisibility(View.INVISIBLE);
        }

        // Update the background so that it is the appropriate percentage of the full square area.
        RelativeLayout.LayoutParams bgLayout = (RelativeLayout.LayoutParams) background.getLayoutParams();
        RelativeLayout.LayoutParams liveLineLayout = (RelativeLayout.LayoutParams) liveLine.getLayoutParams();

        // pct is the elapsed fraction and rightMargin the elapsed width. The background margin
        // becomes the remaining width: a 600 px show half over gets a 300 px margin.
        if (Epg.isLive(broadcast)) {
            long starttime = broadcast.getStarttime().getTime();
            long endtime = broadcast.getEndtime().getTime();
            float pct = (System.currentTimeMillis() - starttime) / (float) (endtime - starttime);
            float rightMargin = pct * getShowWidth(broadcast);
            // Clamped at zero because pct exceeds 1 once the current time passes the end time.
            int newMargin = Math.max(0, (int) (getShowWidth(broadcast) - rightMargin));
            if (Math.abs(bgLayout.rightMargin - newMargin) > 1) {
                bgLayout.rightMargin = newMargin;
            }
            liveLine.setVisibility(View.VISIBLE);
        }
        else {
            bgLayout.rightMargin = 0;
            liveLine.setVisibility(View.INVISIBLE);
        }

        background.setLayoutParams(bgLayout);
        // The live line takes the background's margin, so it sits on the edge of the elapsed part.
        liveLineLayout.rightMargin = bgLayout.rightMargin;
        liveLine.setLayoutParams(liveLineLayout);

        // Due to offset of initial element, the "top" element may be small. If so, shift the text as it moves offscreen.
        if (itemView.getX() < 0) {
            final long maxShift = getShowWidth(broadcast) - itemView.getResources().getDimensionPixelSize(R.dimen.scrubber_card_title_padding_right_icon);
            int padding = (int) Math.min(maxShift, Math.abs(itemView.getX()));
            title.setPadding(padding, title.getPaddingTop(), title.getPaddingRight(), title.getPaddingBottom());
        }
        else {
            // Reset here because reused holders may still carry the shifted padding.
            title.setPadding(0, title.getPaddingTop(), title.getPaddingRight(), title.getPaddingBottom());
        }
    }
}
