/*
 * Binds the episode cards of a detail page. Each card shows a poster, episode number, title,
 * duration, progress, viewed and recording state, a broadcast picker, and record and watch
 * controls. Every bind goes through updateData, which calls the per-field update methods. For
 * on-demand assets whose details are not cached, it also queues one GetVodJob per identifier. All
 * cards share one height: the largest measured height of any episode, which geHeight computes on
 * attach or when the episodes are replaced. Refreshes caused by job results that arrive while the
 * list scrolls are held in mLoadedItems until the scroll listener sees the list go idle.
 */
package be.lorvonix.yelo4.detailpage;

import android.app.Activity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.YeloCore.job.DataJobQueue;
import be.lorvonix.YeloCore.vod.GetVodJob;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo4.detailpage.data.DetailAsset;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;
import be.lorvonix.yelo4.detailpage.data.DetailBroadcastAsset;
import be.lorvonix.yelo4.detailpage.recordings.DetailRecordingDialogUtil;
import be.lorvonix.yelo4.detailpage.recordings.RecordOptions;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.main.ApplicationContextProvider;
import be.lorvonix.yelo4.main.YeloActivity;
import be.lorvonix.yelo4.util.AccessibilityHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * {@link androidx.recyclerview.widget.RecyclerView.Adapter} implementation that shows
 * the episode cards of a detail page.
 *
 */
public class DetailEpisodeAdapter extends RecyclerView.Adapter<DetailEpisodeViewHolder> {

    /**
     * The episode list is read once from the data source here and is afterwards replaced only
     * through updateEpisodes. The scroll listener is built here and registered in
     * onAttachedToRecyclerView, so it is active only while the adapter is attached.
     */
    public DetailEpisodeAdapter(DetailAssetDataSource dataSource, DetailButtonsDelegate buttonsDelegate ) {
        mDataSource = dataSource;
        mEpisodes = dataSource.episodeAssets();
        mButtonsDelegate = buttonsDelegate;
        mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Going idle flushes the deferred refreshes. A null mLoadedItems means nothing is
                // pending. An empty set means a full refresh is pending, because some card grew
                // taller and every card must take the new height. A non-empty set lists single
                // positions to rebind. Any other state counts as scrolling.
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    mIsScrolling = false;
                    if(mLoadedItems != null) {
                        if(mLoadedItems.isEmpty()) {
                            notifyDataSetChanged();
                        } else {
                            for(int i : mLoadedItems) {
                                notifyItemChanged(i);
                            }
                        }
                        // Cleared after flushing so the next idle transition does not repeat the
                        // same notifications.
                        mLoadedItems = null;
                    }
                } else {
                    mIsScrolling = true;
                }
            }
        };
    }

    /**
     * Registered on attach and removed on detach, so no deferred refresh runs against a detached
     * list.
     */
    private final RecyclerView.OnScrollListener mScrollListener;
    private final DetailButtonsDelegate mButtonsDelegate;
    /**
     * True from the first non-idle scroll state until the list is idle again. Job callbacks read
     * it to choose between notifying now and deferring.
     */
    private boolean mIsScrolling;
    /**
     * Deferred refreshes. Null means none pending. An empty set means the whole data set must be
     * refreshed. A non-empty set holds the adapter positions to refresh once scrolling stops.
     */
    private HashSet<Integer> mLoadedItems;
    /**
     * Set only while attached. Job and picker callbacks check it for null to tell whether the list
     * is gone before touching views.
     */
    private RecyclerView mRecyclerView;
    /**
     * Identifiers whose detail job is still running. It stops a card that is rebound while loading
     * from queuing the same job twice. An entry is removed in both the success and the failure
     * callback.
     */
    private final Set<String> loading = new HashSet<>();
    /**
     * Height applied to every card in onBindViewHolder. It only grows while loaded details are
     * measured, and is fully recomputed by geHeight.
     */
    private int mHeight;

    /**
     * A card counts as a broadcast only when it has no on-demand asset and a broadcast is
     * selected. The picker, record button and channel logo depend on this test.
     */
    private boolean isValidBroadcast(final DetailAsset watchedAsset){
        return watchedAsset != null
                && watchedAsset.vod() == null
                && watchedAsset.selectedBroadcast() != null;
    }

    /**
     * The selection callback is ignored once the list is detached or its activity is finishing or
     * destroyed. Otherwise it stores the chosen broadcast on the asset and rebinds the same holder
     * without forcing detail loads, so every broadcast-dependent view follows the new choice.
     */
    private void updateBroadcastPicker(final @NonNull DetailAsset asset, final @NonNull DetailEpisodeViewHolder holder, final int position){
        // broadcast picker
        if(holder.broadcastPicker != null && isValidBroadcast(asset)){
            holder.broadcastPicker.initData(asset, true, false, (index, previousBroadcast) -> {
                if (mRecyclerView == null || mRecyclerView.getContext() == null ||
                        (mRecyclerView.getContext() instanceof Activity && (((Activity) mRecyclerView.getContext()).isFinishing() || ((Activity) mRecyclerView.getContext()).isDestroyed()))) {
                    return;
                }
                asset.setSelectedEPGEvent(index);
                updateData(holder, asset, position, false);
            });
            // Tapping anywhere on the picker container opens its spinner. A tap on the record area
            // is likewise forwarded to the record button, so the larger layout acts as its hit
            // target.
            holder.broadcastPicker.setOnClickListener(v -> {
                final DetailBroadcastPickerSpinner spinner = holder.broadcastPicker.getSpinner();
                if(spinner != null) {
                    spinner.performClick();
                }
            });
            if (holder.recordbuttonLayout != null) {
                holder.recordbuttonLayout.setOnClickListener(v -> {
                    if(holder.recordbutton != null) {
                        holder.recordbutton.performClick();
                    }
                });
            }
        }
    }

    private void updateChannelLogo(final @NonNull DetailAsset asset, final @NonNull DetailEpisodeViewHolder holder) {
        if(holder.channel != null) {
            // The test is on the selected broadcast's channel logo, but the image loaded is the
            // channel's square logo, resolved through the channel-logo image recipe. Clearing in
            // the other branch keeps a recycled card from showing the previous episode's logo.
            if (isValidBroadcast(asset) && asset.selectedBroadcast().channelLogo() != null) {
                Glide.with(holder.channel)
                        .load(new RecipeImageTile(asset.selectedBroadcast().channel().getSquarelogo(),
                                RecipeImageTile.UseCase.ChannelLogo).getUrl()).into(holder.channel);
            } else {
                Glide.with(holder.channel).clear(holder.channel);
            }
        }
    }

    /**
     * Shared by onBindViewHolder (forceUpdate true), geHeight and the job callback (both false).
     * Only real binds can start network jobs, so measuring cards never triggers loading. The order
     * is plain fields first, then broadcast-dependent views, then the on-demand detail handling,
     * which decides how the synopsis, watch button and entitlement are filled.
     */
    private void updateData(final @NonNull DetailEpisodeViewHolder holder, @NonNull DetailAsset e, final int pos, final boolean forceUpdate){
        if(holder != null && e != null) {
            updatePoster(e, holder);
            updateEpisodeNumber(e, holder);
            updateTitle(e, holder);
            updateDuration(e, holder);
            updateProgressBar(e, holder);
            updateViewedState(e, holder);
            updateRecordedState(e, holder);
            updateBroadcastPicker(e, holder,pos);
            updateRecordButton(e,holder);
            updateChannelLogo(e, holder);

            // vod assets: use the cached details or fetch them, and hide the EPG extras
            if (e.vod() != null) {
                final String crid = e.vod().getLysisid();
                // A cache miss with forceUpdate set starts a job, and a cache hit copies the
                // cached details onto the asset. A miss without forceUpdate just binds what the
                // asset already holds.
                if (VodService.getVODDetailsFromCacheForCrid(crid) == null) {
                    // fetch only when requested and not already loading
                    if(forceUpdate && !loading.contains(crid)) {
                        // not cached yet, queue a job to get the details
                        loading.add(crid);
                        final GetVodJob job = new GetVodJob(crid) {
                            @Override
                            public void onDetailUpdated(final Vod vodDetails) {
                                loading.remove(crid);

                                // The job finishes later, possibly after the page closed. The same
                                // liveness check as in the picker callback guards against
                                // inflating into a detached list or a dead activity.
                                if(mRecyclerView == null || mRecyclerView.getContext() == null ||
                                        (mRecyclerView.getContext() instanceof Activity && (((Activity) mRecyclerView.getContext()).isFinishing() || ((Activity) mRecyclerView.getContext()).isDestroyed()))){
                                    return;
                                }
                                e.setVod(vodDetails);
                                try{
                                    // A fresh off-screen card is inflated and filled so the loaded
                                    // details can be measured without disturbing the visible
                                    // holder, which may already be recycled for another position.
                                    // Any exception here is swallowed, leaving the stored details
                                    // on the asset for the next bind.
                                    final DetailEpisodeViewHolder newHolder = new DetailEpisodeViewHolder(LayoutInflater.from(mRecyclerView.getContext()).inflate(R.layout.detail_series_episodecard,mRecyclerView,false));
                                    updateData(newHolder,e,mEpisodes.indexOf(e),false);
                                    // calculate card height
                                    newHolder.itemView.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
                                    final int height = newHolder.itemView.getMeasuredHeight();
                                    // Example: with mHeight 300 and a measured 340, mHeight
                                    // becomes 340 and every card must be rebound to take the new
                                    // height. A measured 280 leaves mHeight alone, and only this
                                    // card's position needs a refresh.
                                    boolean hasNewHeight = height > mHeight;
                                    if(hasNewHeight) {
                                        mHeight = height;
                                    }
                                    // notify changes
                                    if(!mIsScrolling) {
                                        if(hasNewHeight) {
                                            notifyDataSetChanged();
                                        } else {
                                            notifyItemChanged(pos);
                                        }
                                    } else {
                                        // While scrolling, a taller card replaces any pending set
                                        // with an empty one, which asks for a full refresh. A
                                        // same-height result starts a set with this position or
                                        // adds to a non-empty set. If a full refresh is already
                                        // pending (empty set), the position is not added, since
                                        // the full refresh covers it.
                                        if(hasNewHeight) {
                                            mLoadedItems = new HashSet<>();
                                        } else if(mLoadedItems == null) {
                                            mLoadedItems = new HashSet<>();
                                            mLoadedItems.add(pos);
                                        } else if(!mLoadedItems.isEmpty()) {
                                            mLoadedItems.add(pos);
                                        }
                                    }
                                } catch (final Exception ignored){}
                            }

                            @Override
                            public void onJobFailed() {
                                loading.remove(crid);
                            }
                        };

                        DataJobQueue.getInstance().addJob(job);
                    }
                } else {
                    // On a cache hit this bind already shows fresh details. Its position is
                    // dropped from the pending set, and an emptied set becomes null so it is not
                    // taken as a request for a full refresh. An already-empty set is left alone so
                    // a pending full refresh survives.
                    e.setVod(VodService.getVODDetailsFromCacheForCrid(e.vod().getLysisid()));
                    if(mLoadedItems != null && !mLoadedItems.isEmpty()) {
                        mLoadedItems.remove(pos);
                        if(mLoadedItems.isEmpty()) {
                            mLoadedItems = null;
                        }
                    }
                }
                updateSynopsis(e, holder);
                updateWatchButton(e, holder);
                updateEntitlement(e,holder);
                // On-demand cards hide the EPG extras, while broadcast cards show them. Both
                // branches refresh the synopsis, watch button and entitlement after the details
                // may have changed.
                holder.epgExtras.setVisibility(View.GONE);
            } else {
                // broadcasts: show the EPG extras
                updateSynopsis(e, holder);
                updateWatchButton(e, holder);
                updateEntitlement(e,holder);
                holder.epgExtras.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateDuration(@NonNull final DetailAsset e, final @NonNull DetailEpisodeViewHolder holder) {
        if(holder.duration != null) {
            if (e.durationString() != null) {
                holder.duration.setVisibility(View.VISIBLE);
                holder.duration.setText(e.durationString());
            } else {
                holder.duration.setVisibility(View.GONE);
            }
        }
    }

    private void updateEntitlement(@NonNull final DetailAsset e, final @NonNull DetailEpisodeViewHolder holder) {
        // set entitlement
        if(holder.entitlement != null) {
            holder.entitlement.initData(e);
        }
    }

    private void updateEpisodeNumber(@NonNull final DetailAsset e, final @NonNull DetailEpisodeViewHolder holder) {
        // set episode number
        if(holder.episodeNumber != null) {
            if (e.episodeNumber() != null && !e.isRecurringBroadcast()) {
                holder.episodeNumber.setVisibility(View.VISIBLE);
                // Numbers are zero-padded to two digits with the default locale, e.g. 7 becomes
                // "07" and 12 stays "12". Recurring broadcasts hide the number even when one is
                // set.
                holder.episodeNumber.setText(String.format(Locale.getDefault(), "%02d", e.episodeNumber()));
            } else {
                holder.episodeNumber.setVisibility(View.GONE);
            }
        }
    }

    private void updatePoster(@NonNull final DetailAsset e, final @NonNull DetailEpisodeViewHolder holder) {
        // set episode image
        if (holder.poster != null) {
            // The episode still is preferred, then the background image. Each request retries with
            // its next fallback image on error. With neither image, the view is cleared so a
            // recycled card does not keep an old poster. The title is set as the description in
            // every case.
            if(e.still() != null && !TextUtils.isEmpty(e.still().getUrl())) {
                Glide.with(holder.poster)
                        .load(e.still().getUrl())
                        .error(Glide.with(holder.poster).load(e.still().getNextFallback()))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(new RequestOptions().centerCrop())
                        .into(holder.poster);
            } else if(e.background() != null && !TextUtils.isEmpty(e.background().getUrl())) {
                Glide.with(holder.poster)
                        .load(e.background().getUrl())
                        .error(Glide.with(holder.poster).load(e.background().getNextFallback()))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(new RequestOptions().centerCrop())
                        .into(holder.poster);
            } else {
                Glide.with(holder.poster).clear(holder.poster);
            }

            // set content description
            holder.poster.setContentDescription(e.title());
        }
    }

    private void updateProgressBar(@Nullable final DetailAsset asset, @Nullable final DetailEpisodeViewHolder holder) {
        if(asset != null && holder != null && holder.progressbar != null) {
            // The bar is given the asset's start, end and bookmark times and then recomputes
            // itself. A live bar is shifted down by 6 density-independent pixels, e.g. 12 pixels
            // at density 2.0. Any other state resets the shift, since recycled holders keep their
            // translation.
            holder.progressbar.setStartTime(asset.startTime());
            holder.progressbar.setEndTime(asset.endTime());
            holder.progressbar.setBookmarkTime(asset.bookmarkTime());
            holder.progressbar.update();
            if (holder.progressbar.isLive()) {
                final DisplayMetrics metrics = holder.progressbar.getResources().getDisplayMetrics();
                final float density = metrics.density;
                holder.progressbar.setTranslationY(6 * density);
            } else {
                holder.progressbar.setTranslationY(0);
            }
        }
    }

    /**
     * Runs only for broadcast cards that have both the button and its spinner. Label and action
     * follow a fixed priority: planned recordings offer cancel, ongoing offer stop, recorded offer
     * delete, and otherwise planning is offered. Each action opens its dialog with the button's
     * current label and casts the card's context to YeloActivity.
     */
    private void updateRecordButton(@NonNull final DetailAsset asset, final @NonNull DetailEpisodeViewHolder holder) {
        if(holder.recordbutton != null && holder.recordbuttonspinner != null && isValidBroadcast(asset)) {
            boolean visible = true;
            final DetailBroadcastAsset selectedBroadcast = asset.selectedBroadcast();

            // set text and click listener
            if (!selectedBroadcast.isAdultContent()) {
                if (selectedBroadcast.hasPlannedRecordings()) {
                    holder.recordbutton.setText(Glossary.localizedString("default_epg_action_do_not_record"));
                    holder.recordbutton.setOnClickListener(v -> DetailRecordingDialogUtil.showCancelRecordingDialog(asset, (YeloActivity) holder.itemView.getContext(), holder.recordbutton.getText().toString()));
                } else if (selectedBroadcast.hasOngoingRecordings()) {
                    holder.recordbutton.setText(Glossary.localizedString("default_plan_recording_stop"));
                    holder.recordbutton.setOnClickListener(v -> DetailRecordingDialogUtil.showStopRecordingDialog(asset, (YeloActivity) holder.itemView.getContext(), holder.recordbutton.getText().toString()));
                } else if (selectedBroadcast.hasRecordedRecordings()) {
                    holder.recordbutton.setText(Glossary.localizedString("default_recording_action_delete"));
                    holder.recordbutton.setOnClickListener(v -> DetailRecordingDialogUtil.showDeleteRecordingDialog(asset, (YeloActivity) holder.itemView.getContext(), holder.recordbutton.getText().toString()));
                } else {
                    // Planning needs options built from the selected broadcast. Without them the
                    // button is hidden rather than offering an action that cannot be configured.
                    final RecordOptions recordOptions = RecordOptions.createOptions(asset.selectedBroadcast());
                    if (recordOptions == null) {
                        // we cannot create recording-options. hide the button and don't continue.
                        visible = false;
                    } else {
                        holder.recordbutton.setText(Glossary.localizedString("default_epg_action_record"));
                        holder.recordbutton.setOnClickListener(v -> DetailRecordingDialogUtil.showPlanRecordTVShowEpisodeDialog(asset, recordOptions, (YeloActivity) holder.itemView.getContext(), holder.recordbutton.getText().toString()));
                    }
                }
            } else {
                // Adult content never gets a record action.
                visible = false;
            }

            // show the spinner while the recording status is busy
            if (selectedBroadcast.recordingStatusBusy()) {
                // show spinner, hide record button
                holder.recordbuttonspinner.setVisibility(View.VISIBLE);
                visible = false;
            } else {
                // hide spinner
                holder.recordbuttonspinner.setVisibility(View.GONE);
            }

            // apply final visibility
            if (visible) {
                holder.recordbuttonLayout.setVisibility(View.VISIBLE);
                holder.recordbutton.setVisibility(View.VISIBLE);
                holder.recordbuttonspinner.setVisibility(View.GONE);
            } else {
                holder.recordbuttonLayout.setVisibility(View.GONE);
                holder.recordbutton.setVisibility(View.INVISIBLE);
                holder.recordbutton.setOnClickListener(null);
            }
            // single word labels stay on one line
            StringTokenizer tokenizer = new StringTokenizer(holder.recordbutton.getText().toString());
            if (tokenizer.countTokens() == 1) {
                holder.recordbutton.setMaxLines(1);
            } else {
                holder.recordbutton.setMaxLines(4);
            }
        }
    }
    
    private void updateRecordedState(@NonNull final DetailAsset e, @NonNull final DetailEpisodeViewHolder holder){
        // set recorded state icon
        if(e != null && holder != null && holder.recording_icon != null && e.selectedBroadcast() != null) {
            // A positive resource id is used as the icon. Zero or below hides the view, and the
            // image is only replaced when there is one to show.
            final int resource = e.selectedBroadcast().recordingStateIcon();
            if (resource > 0) {
                holder.recording_icon.setImageResource(resource);
            }
            holder.recording_icon.setVisibility((resource > 0) ? View.VISIBLE : View.GONE);
        }
    }
    
    private void updateSynopsis(@NonNull final DetailAsset e, @NonNull final DetailEpisodeViewHolder holder){
        // set synopsis
        if(holder.synopsis == null) {
            return;
        }
        if (e.synopsis() != null) {
            holder.synopsis.setVisibility(View.VISIBLE);
            holder.synopsis.setText(e.synopsis());
        } else {
            holder.synopsis.setVisibility(View.GONE);
        }
    }

    private void updateTitle(@NonNull final DetailAsset e, @NonNull final DetailEpisodeViewHolder holder){
        // set title
        if(holder.title != null) {
            if (e.title() != null) {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(e.title());
            } else {
                holder.title.setVisibility(View.GONE);
            }
        }
    }

    private void updateViewedState(@NonNull final DetailAsset e, final @NonNull DetailEpisodeViewHolder holder){
        // check if asset is loaded and holder -> abort if false
        if(e != null && holder != null && holder.viewstate != null) {
            if (e.viewedState() == null) {
                holder.viewstate.setVisibility(View.GONE);
            } else {
                // A missing state and NOTVIEWED both hide the indicator. Partially and fully
                // viewed each show their own drawable. Any other value leaves the view as the
                // recycled holder had it.
                switch (e.viewedState()) {
                    case NOTVIEWED:
                        holder.viewstate.setVisibility(View.GONE);
                        break;
                    case PARTIALLYVIEWED:
                        holder.viewstate.setVisibility(View.VISIBLE);
                        holder.viewstate.setImageResource(R.drawable.viewedpartially);
                        break;
                    case FULLYVIEWED:
                        holder.viewstate.setVisibility(View.VISIBLE);
                        holder.viewstate.setImageResource(R.drawable.viewed);
                        break;
                }
            }
        }
    }

    private void updateWatchButton(@NonNull final DetailAsset e, @NonNull final DetailEpisodeViewHolder holder){
        // set watch-button state
        if(holder.watchbutton == null) {
            return;
        }
        boolean canWatch;
        // Playback on the device shows the button fully opaque. If only set-top boxes can play it,
        // the button is shown at 0.8 alpha with a watch-on-TV description. With neither, the
        // button is hidden and the card stops reacting to taps. Whichever description was set, the
        // button's description ends as the title.
        if (e.canPlayOtt()) {
            holder.watchbutton.setAlpha(1.0f);
            holder.watchbutton.setVisibility(View.VISIBLE);
            holder.watchbutton.setContentDescription(Glossary.localizedString("default_epg_action_watch_now"));
            holder.poster.setContentDescription(Glossary.localizedString("default_epg_action_watch_now"));
            canWatch = true;
        } else {
            ArrayList<Stb> playableSTBs = e.playableStbs();
            if (playableSTBs != null && playableSTBs.size() > 0) {
                //STB case
                holder.watchbutton.setVisibility(View.VISIBLE);
                holder.watchbutton.setAlpha(0.8f);
                holder.watchbutton.setContentDescription(Glossary.localizedString("default_action_epg_watch_on_tv"));
                holder.poster.setContentDescription(Glossary.localizedString("default_action_epg_watch_on_tv"));
                canWatch = true;
            } else {
                holder.watchbutton.setVisibility(View.GONE);
                canWatch = false;
            }
        }

        holder.watchbutton.setContentDescription(e.title());

        // The poster handles single and double taps and the whole card handles double taps, each
        // through a gesture listener wired to the buttons delegate. With accessibility settings
        // on, plain click listeners that start watching through the delegate are used instead,
        // since raw touch handling does not serve those services.
        if (holder.poster != null) {
            if (canWatch) {
                DetailPosterGestureListener listener = new DetailPosterGestureListener(e, holder.itemView, mDataSource.background(), DetailPosterGestureListener.Gesture.SingleAndDoubleTap);
                listener.setWatchButtonDelegate(mButtonsDelegate);
                GestureDetector detector = new GestureDetector(holder.poster.getContext(), listener);
                holder.poster.setClickable(true);
                if(!AccessibilityHelper.isAccessibilitySettingsOn(ApplicationContextProvider.getContext())) {
                    holder.poster.setOnTouchListener((v, motionEvent) -> detector.onTouchEvent(motionEvent));
                }
                else{
                    holder.poster.setOnClickListener(v -> mButtonsDelegate.onWatchButtonClicked(mDataSource));
                }
                DetailPosterGestureListener listener1 = new DetailPosterGestureListener(e, holder.itemView, mDataSource.background(), DetailPosterGestureListener.Gesture.DoubleTap);
                listener1.setWatchButtonDelegate(mButtonsDelegate);
                GestureDetector detector1 = new GestureDetector(holder.itemView.getContext(), listener1);
                holder.itemView.setClickable(true);
                if(!AccessibilityHelper.isAccessibilitySettingsOn(ApplicationContextProvider.getContext())) {
                    holder.itemView.setOnTouchListener((v, motionEvent) -> detector1.onTouchEvent(motionEvent));
                }
                else{
                    holder.itemView.setOnClickListener(v -> mButtonsDelegate.onWatchButtonClicked(mDataSource));
                }
            } else {
                // Touch listeners and clickability are removed from both views so a recycled card
                // does not keep a playback gesture from an earlier episode.
                holder.poster.setOnTouchListener(null);
                holder.itemView.setOnTouchListener(null);
                holder.poster.setClickable(false);
                holder.itemView.setClickable(false);
            }
        }
    }

    @NonNull
    private ArrayList<DetailAsset> mEpisodes;
    @NonNull
    private final DetailAssetDataSource mDataSource;

    /**
     * Inflates a single card and binds every episode into it in turn without forcing detail loads,
     * measuring each with unspecified bounds. Example: measured heights of 280, 340 and 300 return
     * 340. An empty or null list returns 0.
     */
    public int geHeight(final ViewGroup parent) {
        if(mEpisodes == null || mEpisodes.isEmpty()) {
            return 0;
        }
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_series_episodecard, parent,false);


        final DetailEpisodeViewHolder holder = new DetailEpisodeViewHolder(view);
        int height = 0;
        int i = 0;
        for(DetailAsset e : mEpisodes) {
            updateData(holder,e,i++,false);
            // calculate card height
            view.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED);
            int cardheight = view.getMeasuredHeight();
            if(cardheight > height) {
                height = cardheight;
            }
        }
        return height;
    }

    /**
     * Getter for list of currently set episodes
     * @return list of episodes
     */
    @NonNull
    public ArrayList<DetailAsset> getEpisodes() {
        return mEpisodes;
    }

    @Override
    public int getItemCount() {
        // Null and empty lists both report zero items.
        return mEpisodes == null ? 0 : mEpisodes.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull final RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // The shared card height is computed before the scroll listener is registered, so the
        // first binds already use it.
        mHeight = geHeight(recyclerView);
        mRecyclerView.addOnScrollListener(mScrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull final RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(mScrollListener);
        // Clearing the reference is what makes pending job and picker callbacks return early.
        mRecyclerView = null;
    }

    /**
     * Updates the episodes set in the adapter.
     * @param episodes the new list of episodes
     */
    public void updateEpisodes(@NonNull final ArrayList<DetailAsset> episodes) {
        // The list is replaced as given. When detached, the height is recomputed later in
        // onAttachedToRecyclerView. When attached, it is recomputed now, before the full refresh,
        // so every rebound card takes the new height.
        mEpisodes = episodes;
        if(mRecyclerView != null) {
            mHeight = geHeight(mRecyclerView);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull final DetailEpisodeViewHolder holder, final int position) {
        // The card is tagged with its position, which stays valid only until the list changes.
        holder.itemView.setTag(position);
        final DetailAsset asset = mEpisodes.get(position);
        DetailAsset nextEpisode = null;

        // find the next episode to check if the season has changed
        int nextPosition = position + 1;
        if(nextPosition < mEpisodes.size()) {
            nextEpisode = mEpisodes.get(nextPosition);
        }

        // figure out if the season has changed
        boolean seasonChanged = asset.seasonNumber() != null && (nextEpisode == null || !asset.seasonNumber().equals(nextEpisode.seasonNumber()));

        // update the margins for a season change and the first item
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Both margins are reset before being set because recycled holders keep the layout
        // parameters of their last position.
        params.rightMargin = 0;

        if (seasonChanged)
            params.rightMargin = ApplicationContextProvider.getContext().getResources().getDimensionPixelSize(R.dimen.detail_series_secondpanel_episodes_season_margin);

        params.leftMargin = 0;

        if (position == 0)
            params.leftMargin = ApplicationContextProvider.getContext().getResources().getDimensionPixelSize(R.dimen.detail_content_left_margin);

        // Every card gets the same height so the cards line up. This is why onCreateViewHolder
        // pins the EPG extras to the bottom.
        params.height = mHeight;

        holder.itemView.setLayoutParams(params);

        // update card data
        updateData(holder, asset, position, true);
    }

    @NonNull
    @Override
    public DetailEpisodeViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.detail_series_episodecard, parent,false);

        // create the card holder and pin the EPG extras to the bottom
        DetailEpisodeViewHolder detailEpisodeViewHolder = new DetailEpisodeViewHolder(view);
        // The layout places the EPG extras below the content. Switching them to the parent's
        // bottom keeps them on the card's bottom edge when the card is stretched to the shared
        // height. This assumes the extras sit directly in a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)detailEpisodeViewHolder.epgExtras.getLayoutParams();
        params.removeRule(RelativeLayout.BELOW);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        detailEpisodeViewHolder.epgExtras.setLayoutParams(params);

        return detailEpisodeViewHolder;
    }
}
