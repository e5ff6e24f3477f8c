/*
 * Binds a RecyclerView card that shows either a TV broadcast or a recording: the public bind picks
 * the card type, one of two private bind overloads fills the title, description, progress bar,
 * poster, channel logo, status icons, counter and popup menu, and then the public bind looks
 * through the stored asset data source for an asset to drive the watch button. The overloads set
 * the state that later calls read: the click runnable used by handleCardClick, the asset data
 * source, the live-thumbnail updater and the itemView event-id tag that guards late thumbnail
 * callbacks. Popup menu entries route through handlePopupMenuItem to recording dialogs, favorite
 * changes or the card listener, and static wrappers expose the private click and confirmation
 * handlers.
 */
package be.lorvonix.yelo4.card;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.view.MenuItemCompat;

import be.lorvonix.YeloCore.appconfig.AndroidGlobalConfig;
import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.YeloCore.epg.EPGService;
import be.lorvonix.YeloCore.recordings.RecordingsService;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.DiscoverEpgPopoverHelper;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.EpgPopoverItem;
import be.lorvonix.yelo.yeloappcommon.Glossary;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.RecordingCardDetails;
import be.lorvonix.yelo.yeloappcommon.RecordingCardDetailsDelegate;
import be.lorvonix.yelo.yeloappcommon.Stb;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo4.customviews.CustomProgressBar;
import be.lorvonix.yelo4.customviews.YeloAlertDialog;
import be.lorvonix.yelo4.detailpage.DetailButtonsDelegate;
import be.lorvonix.yelo4.detailpage.data.DetailAsset;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;
import be.lorvonix.yelo4.detailpage.recordings.DetailRecordingDialogUtil;
import be.lorvonix.yelo4.discover.AssetButtonProxyDialogListener;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.main.ApplicationContextProvider;
import be.lorvonix.yelo4.main.YeloActivity;
import be.lorvonix.yelo4.util.RecordingImageHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * View holder reused across bindings, so every bind step must overwrite or reset what a previous
 * card left in the views and fields.
 */
public class EPGCardViewHolder extends CardViewHolder {

    /**
     * Self-reposting live-thumbnail refresh posted on itemView; each bind overload removes it
     * first so a recycled holder does not keep refreshing the previous card's poster.
     */
    private Runnable updater;
    /**
     * Built for each recording bind; its delegate may report a thumbnail URL after bind has
     * returned.
     */
    private RecordingCardDetails recordingCardDetails;
    /**
     * Set by each bind overload and run by handleCardClick; null until a broadcast or recording
     * card has been bound.
     */
    private Runnable mOnCardClickListener;

    public final TextView title;
    public final TextView description;
    public final TextView counter;
    public final ImageView multipleIcon;
    public final View multipleLayout;
    public final ImageView statusIcon;
    public final CustomProgressBar progressBar;
    public final ImageView poster;
    public final ImageView tvShowReplayIcon;
    public final View btnMore;
    /**
     * Non-null only when the constructor was given withPopupMenu; setPopupMenu builds items only
     * in that case.
     */
    @Nullable
    private PopupMenu popupMenu;
    public final ImageView channelLogo;
    public final ImageView watchButton;
    /**
     * Assigned by both bind overloads and read afterwards by the public bind to find the asset
     * behind the watch button.
     */
    private DetailAssetDataSource mAssetDataSource;

    /**
     * Last bound card, handed to the listener when the INFO menu action is picked.
     */
    private Card card;

    /**
     * Looks up every child view once and stores the adapter listener; withPopupMenu also decides
     * the poster order later, because setImage checks whether btnMore is visible.
     */
    public EPGCardViewHolder(View view, CardRecyclerAdapter.CardRecyclerAdapterListener listener, boolean withPopupMenu) {
        super(view);
        this.title = view.findViewById(R.id.card_epg_title);
        this.description = view.findViewById(R.id.card_epg_description);
        this.counter = view.findViewById(R.id.card_epg_recording_multiple);
        this.multipleLayout = view.findViewById(R.id.card_epg_recording_multiple_layout);
        this.multipleIcon = view.findViewById(R.id.card_epg_multiple_icon);
        this.statusIcon = view.findViewById(R.id.card_epg_recording_statusicon);
        this.progressBar = view.findViewById(R.id.card_epg_progress);
        this.poster = view.findViewById(R.id.card_recording_poster);
        this.btnMore = view.findViewById(R.id.card_epg_more);
        this.tvShowReplayIcon = view.findViewById(R.id.tvshow_replay_icon);
        this.channelLogo = view.findViewById(R.id.card_epg_channel_logo);
        this.watchButton = view.findViewById(R.id.card_epg_play_button);
        this.mListener = listener;

        // Without a popup menu the more button is removed from layout and from accessibility by
        // clearing its description.
        if (withPopupMenu) {
            popupMenu = new PopupMenu(itemView.getContext(), btnMore, Gravity.BOTTOM);
            btnMore.setVisibility(View.VISIBLE);
            btnMore.setContentDescription(Glossary.localizedString("default_articles_learnmore"));
        } else {
            btnMore.setVisibility(View.GONE);
            btnMore.setContentDescription(null);
        }
    }

    /**
     * True only when the title view exists and is shown, which requires it and all its ancestors
     * to be visible and attached.
     */
    private boolean isHolderVisible() {
        return title != null && title.isShown();
    }

    /**
     * Requires the hosting activity to be a YeloActivity, since the delegate is built from the
     * cast result.
     */
    private void watchButtonClicked(DetailAsset playChip, View view) {
        DetailButtonsDelegate detailButtonsDelegate = new DetailButtonsDelegate((YeloActivity) getActivity());
        detailButtonsDelegate.onWatchButtonClicked(playChip);
    }

    /**
     * A visible watch button means a playable asset was found in bind, so a card tap plays through
     * that button's listener; otherwise the broadcast's detail intent is started.
     */
    private void epgCardClicked(EpgBroadcastCard epgCard) {
        if (watchButton.getVisibility() == View.VISIBLE) {
            watchButton.performClick();
        }else {
            Intent intent = epgCard.getIntent(itemView.getContext());
            getActivity().startActivity(intent);
        }
    }

    private void recordingCardClicked(RecordingCard recordingCard) {
        Intent intent = recordingCard.getIntent(itemView.getContext());
        getActivity().startActivity(intent);
    }

    /**
     * The three confirmation handlers all forward the recording to the same proxy call; dialog and
     * which are not read.
     */
    private static void stopRecordingConfirmed(Recording recording, DialogInterface dialog, int which) {
        AssetButtonProxyDialogListener.onPositiveButtonClicked(recording);
    }

    private static void unplanRecordingConfirmed(Recording recording, DialogInterface dialog, int which) {
        AssetButtonProxyDialogListener.onPositiveButtonClicked(recording);
    }

    private static void deleteRecordingConfirmed(Recording recording, DialogInterface dialog, int which) {
        AssetButtonProxyDialogListener.onPositiveButtonClicked(recording);
    }

    /**
     * Returns true for each handled action so the menu treats the click as consumed, and false for
     * any other action. When no recording was passed, the first one matching the broadcast's event
     * pvr id is used; if none matches, recording stays null and is handed to the dialog listener
     * as is.
     */
    private boolean handlePopupMenuItem(@Nullable Recording aRecording, EpgBroadcast epgBroadcast, EpgPopoverItem resultBroadCast, DetailAssetDataSource detailAssetDataSource, MenuItem menuItem) {
        Recording recording = aRecording;
        if(aRecording == null) {
            List<Recording> result = RecordingsService.recordingsByEventPvrId(epgBroadcast.getEventpvrid());
            if (!result.isEmpty()) {
                recording = result.get(0);
            }
        }
        // Each confirmation dialog gets a RecordingDialogListener tagged 0 for stop, 1 for unplan
        // and 2 for delete; the negative button has no listener, so cancelling only closes the
        // dialog.
        switch(resultBroadCast.getAction()) {
            case RECORD : {
                DetailRecordingDialogUtil.showRecordTVShowDialog(epgBroadcast, getActivity(), resultBroadCast.getLabel());
                return true;
            }
            case STOP_RECORDING : {
                YeloAlertDialog.with(getActivity())
                        .setTitle(Glossary.localizedString("default_recording_stop_title"))
                        .setMessage(Glossary.localizedString("default_recording_stop_subtitle"))
                        .setPositiveButton(Glossary.localizedString("default_recording_confirmation_yes"), new RecordingDialogListener(recording, 0))
                        .setNegativeButton(Glossary.localizedString("default_recording_confirmation_no"),null)
                        .show();
                // The UI action event is submitted when the dialog opens, before the user confirms
                // or cancels.
                ClientEvent.createUiAction(UiActionUiControlType.TN_BUTTON, "/record/stop")
                        .uiControlTitle(resultBroadCast.getLabel())
                        .submit();
                return true;
            }
            case DO_NOT_RECORD : {
                YeloAlertDialog.with(getActivity())
                        .setTitle(Glossary.localizedString("default_recording_unplan_title"))
                        .setMessage(Glossary.localizedString("default_recording_unplan_subtitle"))
                        .setPositiveButton(Glossary.localizedString("default_recording_confirmation_yes"), new RecordingDialogListener(recording, 1))
                        .setNegativeButton(Glossary.localizedString("default_recording_confirmation_no"),null)
                        .show();
                ClientEvent.createUiAction(UiActionUiControlType.TN_BUTTON, "/record/cancel")
                        .uiControlTitle(resultBroadCast.getLabel())
                        .submit();
                return true;
            }
            case DELETE_RECORDING : {
                YeloAlertDialog.with(getActivity())
                        .setTitle(Glossary.localizedString("default_recordings_delete_single_title"))
                        .setMessage(Glossary.localizedString("default_recordings_delete_single_info"))
                        .setPositiveButton(Glossary.localizedString("default_recording_confirmation_yes"), new RecordingDialogListener(recording, 2))
                        .setNegativeButton(Glossary.localizedString("default_recording_confirmation_no"),null)
                        .show();
                ClientEvent.createUiAction(UiActionUiControlType.TN_BUTTON, "/record/remove")
                        .uiControlTitle(resultBroadCast.getLabel())
                        .submit();
                return true;
            }
            case FAVORITE : {
                detailAssetDataSource.createFavorite();
                return true;
            }
            case UNFAVORITE : {
                detailAssetDataSource.removeFavorite();
                return true;
            }
            // INFO reports the bound card to the adapter listener rather than opening anything
            // here.
            case INFO : {
                mListener.onCardClicked(card);
                return true;
            }
        }
        return false;
    }

    /**
     * popupMenu is not null-checked; this is reached only through the btnMore listener, which
     * setPopupMenu installs only when popupMenu exists.
     */
    private void showMenu(View view) {
        popupMenu.show();
    }

    /**
     * A null channel returns early and leaves whatever logo the recycled view last showed.
     */
    private void setChannelLogo(ImageView imageView, EpgChannel epgChannel, RequestManager requestManager) {
        if (epgChannel == null) {
            return;
        }
        requestManager
                .load(new RecipeImageTile(epgChannel.getSquarelogo(), RecipeImageTile.UseCase.ChannelLogo).getUrl())
                .into(imageView);
    }

    private void setDescription(TextView descriptionView, EpgBroadcast epgBroadcast) {
        descriptionView.setText(Epg.getShowtimeWithChannelName(epgBroadcast));
    }

    /**
     * Starts from the fallback drawable, so with no channel the poster stays on it. Live
     * broadcasts get the channel's live thumbnail; otherwise a two-step chain is loaded whose last
     * error and placeholder are the fallback.
     */
    private void setImage(EpgBroadcast epgBroadcast, RequestManager glide) {
        EpgChannel epgChannel = Epg.getChannel(epgBroadcast.getChannelid());
        poster.setImageResource(R.drawable.tvshow_fallback);
        if (epgChannel != null) {
            if (Epg.isLive(epgBroadcast)) {
                updateLiveChannelThumbnail(epgChannel.getLivethumbnailurl(), glide);
            } else {
                // Cards with a visible more button try the poster image first and the landscape
                // background second; cards without it use the reverse order.
                if (btnMore.getVisibility() == View.VISIBLE) {
                    glide.load(new RecipeImageTile(epgBroadcast.getPoster(), RecipeImageTile.UseCase.Card).getUrl())
                            .error(glide.load(new RecipeImageTile(epgBroadcast.getEpgbacklandscape(), RecipeImageTile.UseCase.Card).getUrl())
                                    .error(R.drawable.tvshow_fallback)
                                    .placeholder(R.drawable.tvshow_fallback))
                            .placeholder(R.drawable.tvshow_fallback)
                            .into(poster);
                } else {
                    glide.load(new RecipeImageTile(epgBroadcast.getEpgbacklandscape(), RecipeImageTile.UseCase.Card).getUrl())
                            .error(glide.load(new RecipeImageTile(epgBroadcast.getPoster(), RecipeImageTile.UseCase.Card).getUrl())
                                    .error(R.drawable.tvshow_fallback)
                                    .placeholder(R.drawable.tvshow_fallback))
                            .placeholder(R.drawable.tvshow_fallback)
                            .into(poster);
                }
            }
        }
    }

    /**
     * Shows the counter only above 1; null or 0 or 1 hides the layout. Counts from 100 up are
     * shown as "+99", so 150 becomes "+99" and 7 stays "7".
     */
    private void setMultipleStatus(Integer recordedCount) {
        if (multipleLayout == null) return;
        if (recordedCount != null && recordedCount > 1) {
            multipleLayout.setVisibility(View.VISIBLE);
            if (multipleIcon != null) multipleIcon.setImageResource(R.drawable.multiple);
            if (counter != null) {
                counter.setTextColor(ApplicationContextProvider.getContext().getResources().getColor(R.color.recordedcounter));
                counter.setText(recordedCount < 100 ? String.valueOf(recordedCount) : "+99");
            }
        } else {
            multipleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the menu on every bind; the clear drops items and listeners captured for the
     * previous card.
     */
    private void setPopupMenu(DetailAssetDataSource detailAssetDataSource, EpgBroadcast epgBroadcast, @Nullable Recording recording) {
        if(btnMore == null) {
            return;
        }
        if (popupMenu != null) {
            Menu menu = popupMenu.getMenu();
            menu.clear();
            // Each item's listener captures this binding's recording, broadcast, action and data
            // source, so a click acts on the card as it was bound.
            for ( EpgPopoverItem action : DiscoverEpgPopoverHelper.create(epgBroadcast, recording, detailAssetDataSource.isFavorite()).getActions() ) {
                MenuItem menuItem = menu.add(action.getLabel());
                menuItem.setOnMenuItemClickListener(click -> this.handlePopupMenuItem(recording, epgBroadcast, action, detailAssetDataSource, click));
                MenuItemCompat.setContentDescription(menuItem, action.getLabel());

            }
            btnMore.setOnClickListener(view -> showPopupMenu(this, view));
        }


    }

    /**
     * partialDiff is milliseconds per percent of the broadcast. Example: a 60-minute show lasts
     * 3,600,000 ms, giving 36,000; 15 minutes in, 900,000 / 36,000 = 25. The floor of 3 keeps a
     * small sliver visible at the start.
     */
    private void setProgress(CustomProgressBar progressBar, EpgBroadcast epgBroadcast) {
        long diff = epgBroadcast.getEndtime().getTime() - epgBroadcast.getStarttime().getTime();
        long partialDiff = diff / 100;
        long currentTimeMillis = System.currentTimeMillis();
        // The bar is visible only while the broadcast is live, though the progress value is set
        // either way.
        progressBar.setVisibility(Epg.isLive(epgBroadcast) ? View.VISIBLE : View.GONE);
        progressBar.setProgress((int) Math.max(3L, (currentTimeMillis - epgBroadcast.getStarttime().getTime()) / partialDiff));
        progressBar.setStartOffset(0);
    }

    /**
     * Resets the counter layout to INVISIBLE and hides the status icon before deciding the replay
     * or recording icon. In the broadcast bind setMultipleStatus runs afterwards and sets the
     * layout to VISIBLE or GONE, so this method's layout state does not last there.
     */
    private void setRecordingOrReplayStatus(ImageView recordingImage, EpgBroadcastCard epgBroadcastCard) {
        this.multipleLayout.setVisibility(View.INVISIBLE);
        this.statusIcon.setVisibility(View.GONE);
        if (recordingImage == null) {
            return;
        }
        EpgBroadcast tvShow = epgBroadcastCard.getTVShow();
        Recording recording = RecordingsService.recordingByEventPvrId(tvShow.getEventpvrid());
        // Falls back from the crid count to the series crid count and then to the series mmcode
        // count, each tried only when the previous one gave 0 and its key is non-empty.
        int replayCounter = RecordingsService.recordingsByCrid(tvShow.getCrid()).size();
        if (replayCounter == 0 && !TextUtils.isEmpty(tvShow.getSeriescrid())) replayCounter = RecordingsService.recordingBySeriesCrid(tvShow.getSeriescrid()).size();
        if (replayCounter == 0 && !TextUtils.isEmpty(tvShow.getSeriemmcode())) replayCounter = RecordingsService.recordingBySeriesMMCode(tvShow.getSeriemmcode(), null).size();
        // A matching recording gets its status image drawn by the helper; otherwise the replay
        // icon id from EPGService is used, where 0 means no icon and hides the view.
        if (recording != null) {
            RecordingImageHelper.setImage(recording, recordingImage, false);
        } else {
            int replayIconId = EPGService.getReplayIcon(tvShow);
            if (replayIconId != 0) {
                recordingImage.setVisibility(View.VISIBLE);
                recordingImage.setImageResource(replayIconId);
            } else {
                recordingImage.setVisibility(View.GONE);
            }
        }
        // The counter appears only next to a visible icon and only for more than one match, capped
        // as "+99" from 100 up.
        if (replayCounter > 1 && recordingImage.getVisibility() == View.VISIBLE) {
            this.multipleLayout.setVisibility(View.VISIBLE);
            if (multipleIcon != null) multipleIcon.setImageResource(R.drawable.multiple);
            if (counter != null) {
                counter.setTextColor(ApplicationContextProvider.getContext().getResources().getColor(R.color.recordedcounter));
                counter.setText(replayCounter < 100 ? String.valueOf(replayCounter) : "+99");
            }
        } else {
            this.multipleLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Recording cards always show the status icon and hide the replay icon, which belongs to
     * broadcast cards only.
     */
    private void setRecordingStatus(ImageView recordingImage, Recording recording) {
        RecordingImageHelper.setImage(recording, recordingImage, true);
        recordingImage.setVisibility(View.VISIBLE);
        tvShowReplayIcon.setVisibility(View.GONE);
    }

    private void setTitle(TextView titleView, EpgBroadcast epgBroadcast) {
        titleView.setText(epgBroadcast.getTitle());
    }

    /**
     * A random UUID signature gives every request its own cache key, so Glide fetches a fresh live
     * frame instead of reusing the cached image for the same URL.
     */
    private void updateLiveChannelThumbnail(String epgChannel, RequestManager glide) {
        if (poster == null) {
            return;
        }

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.tvshow_fallback)
                .signature(new ObjectKey(UUID.randomUUID()));
        DrawableCrossFadeFactory factory = new DrawableCrossFadeFactory.Builder().build();

        glide.load(epgChannel)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade(factory))
                .into(poster);
    }

    /**
     * Stores the card and gesture detector, runs the matching overload, then decides the watch
     * button; a broadcast or recording that is null returns before the watch button is touched.
     */
    @Override
    public void bind(final Card card, final RequestManager requestManager) {
        super.bind(card, requestManager);
        this.card = card;
        setGestureDetector(this.card);
        if (card instanceof EpgBroadcastCard) {
            EpgBroadcastCard epgCard = (EpgBroadcastCard) card;
            EpgBroadcast epgBroadcast = epgCard.getTVShow();
            DetailAssetDataSource detailAssetDataSource = epgCard.getAssetDataSource();
            if (epgBroadcast == null) {
                return;
            }
            bind(detailAssetDataSource, epgBroadcast, epgCard, requestManager);
        } else if (card instanceof  RecordingCard)  {
            RecordingCard recordingCard = (RecordingCard) card;
            Recording recording = recordingCard.getRecording();
            DetailAssetDataSource detailAssetDataSource = recordingCard.getAssetDataSource();
            if (recording == null) {
                return;
            }
            bind(recording, recordingCard, detailAssetDataSource, requestManager);
        }
        if (this.watchButton == null) {
            return;
        }

        // With a recording id, an asset matches when its selected broadcast holds a recording with
        // that id; without one, it matches on the show's crid imiid. The loop does not stop at a
        // match, so the last matching asset wins.
        DetailAsset detailAsset = null;
        if (mAssetDataSource != null) {
            for (DetailAsset asset : mAssetDataSource.episodeAssets()) {
                if (!TextUtils.isEmpty(mAssetDataSource.getRecordingId())) {
                    if (asset.selectedBroadcast() != null && asset.selectedBroadcast().recordings() != null) {
                        for (Recording record : asset.selectedBroadcast().recordings()) {
                            if (Objects.equals(record.getRecordingId(), mAssetDataSource.getRecordingId())) {
                                detailAsset = asset;
                            }
                        }
                    }
                } else if (asset.selectedBroadcast() != null && asset.selectedBroadcast().show() != null && Objects.equals(asset.selectedBroadcast().show().getCridImii(), mAssetDataSource.getShowCridImiid())) {
                    detailAsset = asset;
                }
            }
        }

        // No match hides the button and drops its listener, so epgCardClicked falls back to the
        // detail intent.
        if (detailAsset == null) {
            this.watchButton.setVisibility(View.GONE);
            this.watchButton.setOnClickListener(null);
        } else {
            // The listener is installed on every match, even when the checks below then hide the
            // button.
            final DetailAsset watchAsset = detailAsset;
            watchButton.setOnClickListener(view -> onWatchButtonClick(this, watchAsset, view));

            // OTT playback shows the button at full opacity; playback only on set-top boxes shows
            // it at 0.8 with the watch-on-TV description; neither hides it.
            if (detailAsset.canPlayOtt()) {
                watchButton.setAlpha(1F);
                watchButton.setVisibility(View.VISIBLE);
                watchButton.setContentDescription(Glossary.localizedString("default_epg_action_watch_now"));
            } else {
                ArrayList<Stb> stbs = detailAsset.playableStbs();
                if (stbs != null && stbs.size() > 0) {
                    watchButton.setAlpha(0.8F);
                    watchButton.setVisibility(View.VISIBLE);
                    watchButton.setContentDescription(Glossary.localizedString("default_action_epg_watch_on_tv"));
                } else {
                    watchButton.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public boolean handleCardClick() {
        if (mOnCardClickListener == null) {
            return false;
        }
        mOnCardClickListener.run();
        return true;
    }

    /**
     * Binds a broadcast card; the channel is looked up only when a channel id exists, so a null id
     * leaves the logo untouched.
     */
    private void bind(DetailAssetDataSource detailAssetDataSource, EpgBroadcast epgBroadcast, EpgBroadcastCard epgCard, RequestManager glide) {
        this.mAssetDataSource = detailAssetDataSource;
        EpgChannel epgChannel = null;
        if (epgBroadcast.getChannelid() != null) {
            epgChannel = Epg.getChannel(epgBroadcast.getChannelid());
        }
        final EpgBroadcast finalEpgBroadcast = epgBroadcast;
        final EpgChannel finalEpgChannelLiveCard = epgChannel;
        mOnCardClickListener = () -> epgCardClicked(epgCard);
        // Clearing the event-id tag makes any thumbnail callback still pending from an earlier
        // recording bind fail its tag check and skip loading.
        itemView.setTag(R.id.eventid, null);

        setTitle(title, epgBroadcast);
        setDescription(description, epgBroadcast);
        setProgress(progressBar, epgBroadcast);
        setImage(epgBroadcast, glide);
        setChannelLogo(channelLogo, epgChannel, glide);
        setRecordingOrReplayStatus(tvShowReplayIcon, epgCard);
        setPopupMenu(detailAssetDataSource, epgBroadcast, null);

        // Any refresh loop from the previous binding is cancelled before a new one may start.
        if (updater != null) {
            itemView.removeCallbacks(updater);
            updater = null;
        }
        if (Epg.isLive(epgBroadcast) && epgChannel != null) {
            // Refreshes the live thumbnail periodically while the broadcast is live
            updater = new Runnable() {
                @Override
                public void run() {
                    // While the broadcast is live the runnable reloads the thumbnail and reposts
                    // itself with the configured delay; once it ends, setImage loads the regular
                    // poster chain once and the loop stops.
                    if (Epg.isLive(finalEpgBroadcast)) {
                        updateLiveChannelThumbnail(finalEpgChannelLiveCard.getLivethumbnailurl(), glide);
                        itemView.postDelayed(this, AndroidGlobalConfig.getLiveThumbnailRefreshTimer());
                    } else {
                        setImage(finalEpgBroadcast, glide);
                    }
                }
            };
            itemView.postDelayed(updater, AndroidGlobalConfig.getLiveThumbnailRefreshTimer());
        }

        // Later replaced by the watch description in the public bind when a playable asset is
        // found.
        watchButton.setContentDescription(epgBroadcast.getTitle());

        // A recorded count of 0 falls back to the broadcast's epcnt when that is present.
        int recordedCount = epgCard.getRecordedCount();
        if (recordedCount == 0 && epgCard.getTVShow().getEpcnt() != null) {
            recordedCount = epgCard.getTVShow().getEpcnt();
        }
        setMultipleStatus(recordedCount);
    }

    /**
     * Binds a recording card; the channel comes from the recording's set-top-box channel name and
     * is used only for the logo.
     */
    private void bind(Recording recording, RecordingCard recordingCard, DetailAssetDataSource detailAssetDataSource, RequestManager glide) {
        this.mAssetDataSource = detailAssetDataSource;
        EpgChannel epgChannel = Epg.getChannelFromStbName(recording.getEventChannel());
        mOnCardClickListener = () -> recordingCardClicked(recordingCard);
        if (updater != null) {
            itemView.removeCallbacks(updater);
            updater = null;
        }

        // The tag marks which recording this holder currently shows; the thumbnail delegate below
        // compares against it before loading.
        ImageInfoTag currentTag = new ImageInfoTag(recording.getEventPvrId());
        itemView.setTag(R.id.eventid, currentTag);

        poster.setImageResource(R.drawable.tvshow_fallback);

        // Prefers the featured asset's still, then its background, each with its next fallback as
        // the error image; with neither, the fallback drawable set above remains.
        if (detailAssetDataSource != null && detailAssetDataSource.featuredAsset() != null) {
            if (detailAssetDataSource.featuredAsset().still() != null && !TextUtils.isEmpty(detailAssetDataSource.featuredAsset().still().getUrl())) {
                glide.load(detailAssetDataSource.featuredAsset().still().getUrl())
                        .error(Glide.with(poster).load(detailAssetDataSource.featuredAsset().still().getNextFallback()))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(new RequestOptions().centerCrop())
                        .into(poster);
            } else if (detailAssetDataSource.featuredAsset().background() != null && !TextUtils.isEmpty(detailAssetDataSource.featuredAsset().background().getUrl())) {
                glide.load(detailAssetDataSource.featuredAsset().background().getUrl())
                        .error(Glide.with(poster).load(detailAssetDataSource.featuredAsset().background().getNextFallback()))
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(new RequestOptions().centerCrop())
                        .into(poster);
            }
        }

        recordingCardDetails = RecordingCardDetails.create(recording, new RecordingCardDetailsDelegate() {
            @Override
            public void onUpdatedThumbnailURL(@NonNull String url) {
                // A tag that is null or differs means the holder was rebound to another item since
                // this callback was registered, so the URL is ignored and the newer content is not
                // overwritten.
                boolean isSameTag = false;
                if (EPGCardViewHolder.this.itemView.getTag(R.id.eventid) != null) {
                    isSameTag = EPGCardViewHolder.this.itemView.getTag(R.id.eventid).equals(currentTag);
                }
                if (!isSameTag) return;
                glide.load(new RecipeImageTile(url, RecipeImageTile.UseCase.Card).getUrl())
                        .placeholder(R.drawable.tvshow_fallback)
                        .error(R.drawable.tvshow_fallback)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(new RequestOptions().centerCrop())
                        .into(poster);
            }
        });
        // Null title or subtitle is shown as an empty string.
        title.setText(Objects.toString(recordingCardDetails.getTitle(),""));
        description.setText(Objects.toString(recordingCardDetails.getSubTitleInEditMode(false),""));

        setRecordingStatus(statusIcon, recording);
        setMultipleStatus(recordingCard.getCount());

        if (recordingCardDetails.progressViewCanBeShown()) {
            progressBar.setVisibility(View.VISIBLE);
            // Computed as a double so the ratio does not truncate to zero. Example: min 10:00, max
            // 11:00, start 10:30 gives 1,800,000 / 3,600,000 = 0.5, so the progress is 50.
            double differenceMilleSecondsTotal = recordingCardDetails.getProgressMaxValue().getTime() - recordingCardDetails.getProgressMinValue().getTime();
            int progressPercentage = (int) (((recordingCardDetails.getProgressStartValue().getTime() - recordingCardDetails.getProgressMinValue().getTime()) / differenceMilleSecondsTotal) * 100);
            progressBar.setProgress(progressPercentage);
        } else {
            progressBar.setVisibility(View.GONE);
        }

        setChannelLogo(channelLogo, epgChannel, glide);

        // The broadcast is read from cache only when both crid and imiid are non-empty; otherwise
        // null goes to the popup helper along with the recording.
        String eventCrid = recording.getEventCrid();
        String eventImiid = recording.getEventImiid();
        EpgBroadcast epgBroadcast = !TextUtils.isEmpty(eventCrid) && !TextUtils.isEmpty(eventImiid) ?
                Epg.getBroadcastFromCridImiFromCache(eventCrid, eventImiid) : null;

        setPopupMenu(detailAssetDataSource, epgBroadcast, recording);
        watchButton.setContentDescription(title.getText());
    }

    /**
     * Static entry point used by the watch button lambda; it forwards to the holder's private
     * handler.
     */
    public static void onWatchButtonClick(EPGCardViewHolder epgCardViewHolder, DetailAsset playChip, View view){
        epgCardViewHolder.watchButtonClicked(playChip, view);
    }

    /**
     * Static wrappers for the three confirmation handlers, each forwarding its arguments
     * unchanged.
     */
    public static void onStopRecordingConfirmed(Recording recording, DialogInterface dialog, int which){
        stopRecordingConfirmed(recording, dialog, which);
    }

    public static void launchRecordingCardIntent(EPGCardViewHolder epgCardViewHolder, RecordingCard recordingCard) {
        epgCardViewHolder.recordingCardClicked(recordingCard);
    }

    public static void onDeleteRecordingConfirmed(Recording recording,DialogInterface dialog, int which) {
        deleteRecordingConfirmed(recording, dialog, which);
    }

    public static void onEpgCardClick(EPGCardViewHolder epgCardViewHolder, EpgBroadcastCard epgCard) {
        epgCardViewHolder.epgCardClicked(epgCard);
    }

    public static void onUnplanRecordingConfirmed(Recording recording, DialogInterface dialog, int which) {
        unplanRecordingConfirmed(recording, dialog, which);
    }

    /**
     * Used by the btnMore listener set in setPopupMenu to open the menu.
     */
    public static void showPopupMenu(EPGCardViewHolder epgCardViewHolder, View view) {
        epgCardViewHolder.showMenu(view);
    }
}
