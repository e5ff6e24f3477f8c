/*
 * Hosts the live sports grid. It builds a grid RecyclerView around SportsAdapter and posts the
 * first page load. Further pages load when the list can no longer scroll down, or when the first
 * page is smaller than one screen. The first page also supplies artwork URLs for the image behind
 * the grid; while no artwork is known, a GetInDeKijkerBackgroundJob supplies images instead. A
 * recording-notification listener is added in onCreateView and removed in onDestroyView, so cards
 * rebind when recordings change.
 */
package be.lorvonix.yelo4.sports;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.YeloCore.boot.BoolResourceUtil;
import be.lorvonix.YeloCore.indekijker.GetInDeKijkerBackgroundJob;
import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.NotificationDelegate;
import be.lorvonix.yelo.yeloappcommon.YeloApi;
import be.lorvonix.yelo4.image.ImageTile;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.main.YeloFragment;
import be.lorvonix.yelo4.util.SpaceItemDecoration;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SportsFragment extends YeloFragment {
    /**
     * Only ever appended to here, so the background draws from all artwork collected so far.
     */
    private final ArrayList<String> mBackgrounds = new ArrayList<>();
    /**
     * Holds the most recently started background job; updateBackground terminates it before doing
     * anything else.
     */
    private GetInDeKijkerBackgroundJob bgJob;
    private RecyclerView mRecyclerView;
    private TextView mEmptyView;
    private ImageView mBackground;
    private ContentLoadingProgressBar mProgress;
    private SportsAdapter mAdapter;
    private NotificationDelegate mRecordingNotificationDelegate;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vod_grid, container, false);
        mBackground = view.findViewById(R.id.discover_bg);
        mRecyclerView = view.findViewById(R.id.vod_grid_content);
        mProgress = view.findViewById(R.id.progress_indicator);
        mEmptyView = view.findViewById(R.id.empty_view_title);
        mEmptyView.setText(Glossary.localizedString("default_no_results"));

        initRecyclerView();
        updateBackground();
        // Created once per fragment instance and reused when the view is recreated, so
        // onDestroyView always unregisters the same object that was added.
        if (mRecordingNotificationDelegate == null) {
            mRecordingNotificationDelegate = new NotificationDelegate() {
                @Override
                public void onNotify(@NonNull String notification, HashMap<String, String> userInfo) {
                    if (mAdapter != null) {
                        // A full rebind refreshes recording icons, because each bind looks
                        // recordings up again.
                        mAdapter.notifyDataSetChanged();
                    }
                }
            };
        }
        YeloApi.instance().getNotificationCenter().addListener("NotifyRecordingsUpdated", mRecordingNotificationDelegate);
        YeloApi.instance().getNotificationCenter().addListener("NotifyRecordingEditFinished", mRecordingNotificationDelegate);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Must undo both addListener calls; otherwise the delegate keeps firing after the view is
        // gone.
        YeloApi.instance().getNotificationCenter().removeListenerForAllKeys(mRecordingNotificationDelegate);
        super.onDestroyView();
    }

    @Override
    public void setBottomInset(int bottom) {
        int top = 0;
        // The status bar height is looked up by name in the android package; if it is absent the
        // id is 0 and only the given inset is used.
        int heightId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (heightId > 0) {
            top = getResources().getDimensionPixelSize(heightId);
        }
        // Only the bottom padding changes; e.g. an inset of 48 px with a 24 px status bar gives 72
        // px.
        mRecyclerView.setPadding(mRecyclerView.getPaddingLeft(), mRecyclerView.getPaddingTop(), mRecyclerView.getPaddingRight(), bottom + top);
    }

    private void initRecyclerView() {
        GridLayoutManager layout = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.live_sports_column_count), RecyclerView.VERTICAL, false);

        mRecyclerView.setLayoutManager(layout);
        int hSpacing = getResources().getDimensionPixelSize(R.dimen.vod_grid_spacing_vertical);
        int vSpacing = getResources().getDimensionPixelSize(R.dimen.vod_grid_spacing_horizontal);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(hSpacing, vSpacing));
        mRecyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                mRecyclerView.removeOnLayoutChangeListener(this);
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // A false result for direction 1 means the bottom is reached; scroll events keep
                // firing there, but loadNext ignores them while a page is in flight.
                if (!recyclerView.canScrollVertically(1)) {
                    mAdapter.loadNext(null);
                }
            }
        });
        // Assigned before setAdapter and before any layout, so the scroll listener and span lookup
        // never see it null.
        mAdapter = new SportsAdapter(Glide.with(this));
        layout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Delegating lets the loading cell take a full row.
                return mAdapter.getSpanSize(i);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        // The grid starts visible; the empty view appears only if the first page comes back empty.
        showEmptyView(false);
        // Posting defers the first load until the message queue runs it, after initRecyclerView
        // has returned.
        mProgress.post(() -> startLoadingShows());
    }

    private void handleLoadedShows(List<EpgBroadcast> shows) {
        // The callback can arrive after the fragment is detached, when its resources and views can
        // no longer be used.
        if (!isAdded()) return;
        // Only the first page reaches this method, because later loads pass a null callback; an
        // empty or failed first page therefore shows the empty view.
        if (shows == null || shows.isEmpty()) {
            showEmptyView(true);
        } else {
            for (EpgBroadcast show : shows) {
                String image = null;
                // Phones prefer the portrait backdrop and other devices the landscape one, both
                // falling back to the poster; a broadcast with neither adds nothing.
                if (BoolResourceUtil.getBoolean(R.bool.isPhone)) {
                    if (!TextUtils.isEmpty(show.getEpgbackportrait())) {
                        image = show.getEpgbackportrait();
                    } else if (!TextUtils.isEmpty(show.getPoster())) {
                        image = show.getPoster();
                    }
                } else {
                    if (!TextUtils.isEmpty(show.getEpgbacklandscape())) {
                        image = show.getEpgbacklandscape();
                    } else if (!TextUtils.isEmpty(show.getPoster())) {
                        image = show.getPoster();
                    }
                }
                if (!TextUtils.isEmpty(image)) {
                    mBackgrounds.add(image);
                }
            }
            updateBackground();
            int columnCount = getResources().getInteger(R.integer.live_sports_column_count);
            int visibleRowCount = getResources().getBoolean(R.bool.isPhone) ? 4 : 3;
            // Compares against this page alone; e.g. with 4 columns on a tablet the threshold is
            // 12, so an 8-item page triggers one more load, which has no callback and so cannot
            // chain further.
            if (shows.size() < columnCount * visibleRowCount) {
                // not yet filled a screen worth of shows: load the next page without waiting for a scroll
                mAdapter.loadNext(null);
            }
        }
        // Hidden in both branches once the first page is handled.
        mProgress.hide();
    }

    private void startLoadingShows() {
        mProgress.show();
        // Only this first load gets a callback, so only the first page feeds the backgrounds and
        // the empty-view check.
        mAdapter.loadNext(shows -> handleLoadedShows(shows));
    }

    private void showEmptyView(boolean show) {
        // The empty view and the grid are always shown one at a time.
        mEmptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void updateBackground() {
        boolean isPhone = getResources().getBoolean(R.bool.isPhone);
        // The old job's onBackgroundUpdated checks isActive, so a stale result cannot overwrite a
        // newer background.
        if (bgJob != null) {
            bgJob.terminate();
        }
        if (mBackgrounds.isEmpty()) {
            bgJob = new GetInDeKijkerBackgroundJob() {
                @Override
                public void onBackgroundUpdated(ArrayList<String> imageTiles) {
                    if (this.isActive()) {
                        // Requires the fragment to be attached, because Glide.with(fragment) is
                        // called on it.
                        if (imageTiles != null && !imageTiles.isEmpty() && SportsFragment.this.isAdded()) {
                            RecipeImageTile background = new RecipeImageTile(RecipeImageTile.UseCase.CardLarge, imageTiles);
                            Glide.with(SportsFragment.this)
                                    .load(background.getUrl())
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .into(mBackground);

                        }
                    }
                }
            };
            DataJobQueue.getInstance().addJob(bgJob);
        } else {
            // Phones use the Card recipe and other devices the Background recipe for the same
            // collected URLs.
            ImageTile background = new RecipeImageTile(isPhone ? RecipeImageTile.UseCase.Card : RecipeImageTile.UseCase.Background, mBackgrounds);
            RequestBuilder<Drawable> fallback = null;
            if (mBackground != null) {
                // If the main image fails, Glide's error request loads the tile's next fallback
                // URL, center-cropped.
                String fallbackBg = background.getNextFallback();
                if (fallbackBg != null) {
                    fallback = Glide.with(this)
                            .load(fallbackBg)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .apply(new RequestOptions().centerCrop());
                }
            }
            RequestBuilder<Drawable> requestBuilder = Glide.with(this)
                    .load(background.getUrl())
                    .transition(DrawableTransitionOptions.withCrossFade());
            if (fallback != null) {
                requestBuilder.error(fallback);
            }
            requestBuilder.into(mBackground);
        }
    }
}
