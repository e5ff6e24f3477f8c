/*
 * Shows a paged grid of upcoming live sports broadcasts, with an extra loading cell at the end
 * while a later page is being fetched. loadNext queues a background job that asks Epg for
 * broadcasts starting at the last shown start time, appends them to shows on success, and then
 * reports the new page to the optional callback. The loading flag adds one row to the item count
 * and also blocks overlapping loads. getSpanSize lets a GridLayoutManager give each event one
 * column and the loading cell a whole row.
 */
package be.lorvonix.yelo4.sports;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.YeloCore.boot.BoolResourceUtil;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.YeloCore.job.JobContext;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo4.card.ViewInflater;
import be.lorvonix.yelo4.main.ApplicationContextProvider;

import com.bumptech.glide.RequestManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SportsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Public and changed directly by onJobSuccess; positions 0 to size-1 map one-to-one to
     * broadcasts, so any other change to this list needs matching notify calls.
     */
    public final List<EpgBroadcast> shows = new ArrayList<>();
    private final RequestManager glide;
    /**
     * Set from loadNext until its job finishes; while it is true getItemCount reports one position
     * past the last broadcast.
     */
    private boolean loading;

    public SportsAdapter(RequestManager glide) {
        this.glide = glide;
    }

    @Override
    public int getItemCount() {
        return shows.size() + (loading ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the slot one past the last broadcast is the loading cell; e.g. with 8 shows and
        // loading set, positions 0–7 are EVENT and 8 is LOADING.
        if (position == shows.size()) {
            return ViewType.LOADING.ordinal();
        } else return ViewType.EVENT.ordinal();
    }

    public int getSpanSize(int position) {
        int viewType = getItemViewType(position);
        // Works because getItemViewType returns enum ordinals, which index ViewType.values()
        // directly.
        switch (ViewType.values()[viewType]) {
            case EVENT:
                return 1;
            case LOADING:
                // Spanning every column keeps the loading cell alone on its own row.
                return ApplicationContextProvider.getContext().getResources().getInteger(R.integer.live_sports_column_count);
            default:
                throw new IllegalArgumentException("no such view type");
        }
    }

    public void loadNext(@Nullable LoadCallback loadCallback) {
        // A call made while a page is in flight is dropped, and its callback is never invoked.
        if (loading) return;
        loading = true;
        // Each page continues from the start time of the last broadcast already shown; the first
        // page passes null.
        Date startTime = shows.isEmpty() ? null : shows.get(shows.size() - 1).getStarttime();
        int startPosition = shows.isEmpty() ? 0 : shows.size();
        // Only later pages insert a visible loading cell; for the first page the fragment shows
        // its progress indicator instead.
        if (startPosition > 0) {
            notifyItemInserted(shows.size()); // it means, show the 'loading' cell
        }
        DataJobQueue.getInstance().addJob(new JobContext() {
            private ArrayList<EpgBroadcast> events;
            @Override
            public boolean jobRun() {
                // Page size is 4 broadcasts on phones and 8 otherwise.
                byte count = (byte) (BoolResourceUtil.getBoolean(R.bool.isPhone) ? 4 : 8);
                events = Epg.getUpcomingLiveSportsEvents(startTime, count);
                return true;
            }

            @Override
            public void onJobFailed() {
                // Cleared before the removal is reported, so getItemCount no longer counts the
                // loading cell at that point.
                SportsAdapter.this.loading = false;
                if (startPosition > 0) {
                    // remove the loading cell
                    notifyItemRemoved(startPosition);
                }
                if (loadCallback != null) loadCallback.loaded(new ArrayList<>());
            }

            @Override
            public void onJobSuccess() {
                // Appends first, then swaps the loading cell for the new rows; e.g. 8 shows plus 4
                // fetched removes position 8 and inserts positions 8–11.
                shows.addAll(events);
                if (startPosition > 0) {
                    // remove the loading cell
                    notifyItemRemoved(startPosition);
                }
                if (!events.isEmpty()) {
                    notifyItemRangeInserted(startPosition, events.size());
                }
                SportsAdapter.this.loading = false;
                if (loadCallback != null) loadCallback.loaded(events);
            }

            @Override
            public boolean equals(JobContext jobContext) {
                return false;
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Loading holders are not bound; only event positions index into shows.
        if (holder instanceof SportsViewHolder) ((SportsViewHolder) holder).bind(shows.get(position), glide, this);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any view type other than EVENT gets the loading layout.
        if (viewType == ViewType.EVENT.ordinal())
            return new SportsViewHolder(ViewInflater.inflate(parent, R.layout.sports_card, parent, false));
        return new LoadingViewHolder(ViewInflater.inflate(parent, R.layout.loading_card, parent, false));
    }

    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    public enum ViewType {
        EVENT, LOADING
    }
}
