/*
 * Binds continue-watching bookmark cards to recycled card views, showing an image, title, subtitle
 * and progress bar for either a TV broadcast or a VOD asset. The three-argument adaptView
 * refreshes the edit overlay, play and info buttons and event icon on every call. It rebinds the
 * content only when the view's tag differs from the bookmark's asset type, id and offset, and
 * sends EPG and VOD bookmarks down separate load and set paths. One field remembers the last
 * holder whose loading indicator was shown, so showing a new indicator hides the previous one. The
 * static buildView inflates the layout and gives it the cell size from the shared card pool.
 */
package be.lorvonix.yelo4.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.YeloCore.appconfig.AndroidGlossary;
import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.YeloCore.epg.EPGService;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.AssetClass;
import be.lorvonix.yelo.yeloappcommon.BookmarkItem;
import be.lorvonix.yelo.yeloappcommon.BookmarkReference;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.main.ApplicationContextProvider;
import be.lorvonix.yelo4.util.RecordingImageHelper;

import com.bumptech.glide.RequestManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ContinueWatchingCardAdapter extends CardAdapter {
    public static final String TAG = "CWCardAdapter";

    /**
     * Holder whose loading indicator was last made visible; only setLoadingIndicatorVisible(...,
     * true) sets it, and hiding the indicator leaves it set, so later hide calls act on the same
     * holder again.
     */
    private ViewHolder mCurrentLoadingCard;

    /**
     * Looks up the card's child views once per inflated layout; a view missing from the layout
     * stays null, which is why the binding methods null-check most of these fields.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        public final View cardView;

        public final ImageView playButton;
        public final ImageView poster;
        public final TextView title, subTitle;
        public final ImageView eventIcon;
        public final ProgressBar progressBar;

        public final View infoButton;
        public final View infoButtonTouchArea;

        public final View selectionOverlayPhone;
        public final View selectionOverlayTablet;
        public final ImageView selectionCheckBox;

        public final ProgressBar loadingIndicator;

        public ViewHolder(View view) {
            super(view);
            this.cardView =                 view.findViewById(R.id.continuewatching_card);

            this.playButton =               (ImageView) view.findViewById(R.id.card_continuewatching_play);
            this.poster =                   (ImageView) view.findViewById(R.id.card_continuewatching_poster);
            this.eventIcon =                (ImageView) view.findViewById(R.id.card_continuewatching_icon);
            this.title =                    (TextView) view.findViewById(R.id.card_title);
            this.subTitle =                 (TextView) view.findViewById(R.id.card_subtitle);
            this.progressBar =              (ProgressBar) view.findViewById(R.id.card_continuewatching_progress);

            this.infoButton =               view.findViewById(R.id.card_continuewatching_info);
            this.infoButtonTouchArea =      view.findViewById(R.id.card_continuewatching_info_toucharea);


            this.selectionOverlayTablet =   view.findViewById(R.id.card_continuewatching_selectionoverlay_tablet);
            this.selectionOverlayPhone =    view.findViewById(R.id.card_continuewatching_selectionoverlay_phone);
            this.selectionCheckBox =        (ImageView) view.findViewById(R.id.card_continuewatching_checkbox);

            this.loadingIndicator =         (ProgressBar) view.findViewById(R.id.card_continuewatching_loadingindicator);
        }

        public View getView() {
            return cardView;
        }
    }

    /**
     * Inflates the layout without attaching it to root and gives it the fixed width and height of
     * the pool's ContinueWatching grid type, so every cell in the list is the same size.
     */
    public static ViewHolder buildView(ViewGroup root){
        View view = ViewInflater.inflate(root, R.layout.card_continuewatching, root, false);
        CardViewPool.GridType type = CardViewPool.GridType.ContinueWatching;
        view.setLayoutParams(
                new RecyclerView.LayoutParams(CardViewPool.getInstance().getCellWidth(type), CardViewPool.getInstance().getCellHeight(type)));
        return new ViewHolder(view);
    }

    /**
     * Returns null here; rendering goes through the three-argument adaptView, which takes this
     * class's ViewHolder and a Glide RequestManager.
     */
    @Override
    public View adaptView(final Card card, final CardViewHolder holder) {
        return null;
    }

    /**
     * Key stored as a view tag that joins asset type, id and offset, so the same asset with a new
     * playback offset counts as changed and is rebound, which updates its progress bar.
     */
    private String getTag(BookmarkItem item) {
        return item.getAssetType() + item.getAssetId() + item.getOffset();
    }

    /**
     * Does nothing without a card or bookmark; otherwise it passes the card's broadcast, possibly
     * null, on to setEPGData, which returns early on null.
     */
    private void loadEPG(ContinueWatchingCard card, ViewHolder holder, RequestManager glide) {

        if (card == null)
            return;

        if (card.getBookmarkItem() == null)
            return;

        if (card.getShow() != null)
            setEPGData(card.getShow(), card, holder, glide);
        else
            setEPGData(null, card, holder, glide);
    }

    /**
     * Same gate as loadEPG for VOD bookmarks; setVodData leaves the views unchanged when the VOD
     * is null.
     */
    private void loadVod(ContinueWatchingCard card, ViewHolder holder, RequestManager glide) {

        if (card == null)
            return;

        if (card.getBookmarkItem() == null)
            return;

        if (card.getVod() != null)
            setVodData(card.getVod(), card, holder, glide);
        else
            setVodData(null, card, holder, glide);
    }

    /**
     * True only when the view already carries a tag equal to this bookmark's key; a null bookmark
     * or an untagged, freshly inflated view always leads to a full rebind.
     */
    private boolean sameAsset(ViewHolder holder, BookmarkItem item){
        return item != null && holder.itemView.getTag(R.id.continuewatchingtag) != null && holder.itemView.getTag(R.id.continuewatchingtag).equals(getTag(item));
    }

    /**
     * Fills the poster, title, date-time-channel subtitle, progress and accessibility text from
     * the broadcast; a null broadcast leaves the views unchanged.
     */
    private void setEPGData(EpgBroadcast broadcast, ContinueWatchingCard card, ViewHolder holder, RequestManager glide) {
        if (broadcast == null) {
            return;
        }


        BookmarkItem bookmarkItem = card.getBookmarkItem();

        setEPGImage(holder, card, broadcast, glide);
        holder.title.setText(broadcast.getTitle());
        setEPGSubtext(holder.subTitle, broadcast.getStarttime(), broadcast.getChannelname());

        // offsets counted from the start of the recording include the recording's pre-padding
        float progress;
        if (bookmarkItem.getReference() == BookmarkReference.TN_FROM_BEGIN_OF_RECORDING){
            long prePaddingInSeconds = broadcast.getRecPreTimeInSeconds();
            // Example: offset 900 s, pre-padding 300 s and duration 3600 s give (900 - 300) / 3600
            // ≈ 0.17; an offset still inside the pre-padding goes negative, and setProgress clamps
            // it to 0.
            progress = (float)(bookmarkItem.getOffset() - prePaddingInSeconds) / (float)(broadcast.getDurationInSeconds());
        }else {
            // Other references measure the offset from the broadcast start, so 1800 / 3600 = 0.5
            // shows half-watched.
            progress = (float)bookmarkItem.getOffset() / (float)broadcast.getDurationInSeconds();
        }
        setProgress(holder.progressBar, progress);

        // Joins title and subtitle with ". " so screen readers announce both; it depends on the
        // subtitle having been set just above.
        holder.itemView.setContentDescription(holder.title.getText() + ". " + holder.subTitle.getText());
    }

    /**
     * Sets the card's image tile to the broadcast poster at card size and loads it with Glide,
     * falling back to the landscape backdrop if that load fails; the tile is cast before the
     * poster check, so the card must carry a RecipeImageTile.
     */
    private void setEPGImage(ViewHolder holder, ContinueWatchingCard card, EpgBroadcast broadcast, RequestManager glide) {
        RecipeImageTile imageTile = (RecipeImageTile) card.getImageTile();

        if (holder.poster == null) {
            return;
        }

        imageTile.setUrl(broadcast.getPoster(), RecipeImageTile.UseCase.Card);
        glide
                .load(imageTile.getUrl())
                .error(glide.load(new RecipeImageTile(broadcast.getEpgbacklandscape(), RecipeImageTile.UseCase.Card).getUrl()))
                .into(holder.poster);
    }

    /**
     * Fills the glossary entry "default_card_date_time_channel" with a weekday-day-month date, the
     * locale's short time and the channel name; both formatters are created on each call and use
     * the default locale.
     */
    private void setEPGSubtext(TextView textView, Date startTime, String channelName) {
        SimpleDateFormat sdf = new SimpleDateFormat("EEE d MMM", Locale.getDefault());
        DateFormat dateStartFmt = sdf;
        DateFormat timeStart = DateFormat.getTimeInstance(DateFormat.SHORT);

        String dateTimeChannelStr = AndroidGlossary.getString(
                "default_card_date_time_channel",
                dateStartFmt.format(startTime),
                timeStart.format(startTime),
                channelName);

        if (textView != null) {
            textView.setText(dateTimeChannelStr);
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clamps progress to 0..1, scales it onto a 0..100 bar and raises it to at least the
     * empty_bookmark_percentage resource, so a barely started bookmark still shows a sliver; for
     * example 0.5 becomes 50.
     */
    private void setProgress(ProgressBar progressBar, float progress) {
        float progressClamped = Math.max(0, Math.min(1.f, progress));
        if (progressBar != null) {
            int onePercent = ApplicationContextProvider.getContext().getResources().getInteger(R.integer.empty_bookmark_percentage);
            progressBar.setProgress((int) Math.max(onePercent, (100.f * progressClamped)));
        }
    }

    /**
     * Same pattern as setEPGImage: the VOD still image is loaded, with the backdrop as fallback.
     */
    private void setVODImage(ViewHolder holder, ContinueWatchingCard card, Vod vod, RequestManager glide) {
        RecipeImageTile imageTile = (RecipeImageTile) card.getImageTile();

        if (holder.poster == null) {
            return;
        }

        imageTile.setUrl(vod.getImagestill(), RecipeImageTile.UseCase.Card);
        glide
                .load(imageTile.getUrl())
                .error(glide.load(new RecipeImageTile(vod.getBackdrop(), RecipeImageTile.UseCase.Card).getUrl()))
                .into(holder.poster);
    }

    /**
     * Shows the genre unless the VOD has positive season and episode numbers; otherwise it shows
     * the episode-only text, or the season-and-episode form when any episode in the bookmark's
     * series list is in a season above 1. A series whose listed episodes are all season 1
     * therefore shows only the episode number.
     */
    private void setVODSubtext(TextView textView, ContinueWatchingCard card, Vod vod) {
        if (textView == null) {
            return;
        }

        if (vod.getSeriesepisode() == null || vod.getSeriesseason() == null || vod.getSeriesepisode() <= 0 || vod.getSeriesseason() <= 0) {
            textView.setText(vod.getGenre());
            textView.setVisibility(View.VISIBLE);
            return;
        }

        // Without a continue-watching bookmark the list stays empty, so the episode-only form is
        // kept.
        ArrayList<Vod> episodes = null;
        if (card.getContinueWatchingBookmark() != null) {
            episodes = card.getContinueWatchingBookmark().getSeriesEpisodes();
        } else {
            episodes = new ArrayList<>();
        }

        int season = vod.getSeriesseason();
        int episodeNumber = vod.getSeriesepisode();
        String text = AndroidGlossary.getString("default_card_vod_episode", episodeNumber);

        // Episodes with a null season are skipped, and the scan stops at the first season above 1.
        for (Vod episode : episodes) {
            if (episode.getSeriesseason() != null && episode.getSeriesseason() > 1) {
                text = AndroidGlossary.getString("default_card_vod_season_episode_full", season, episodeNumber);
                break;
            }
        }

        textView.setText(text);
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * Episodes are titled by series name and other VODs by their own title; progress is offset
     * over proplength, so 1200 / 2400 = 0.5 shows 50%.
     */
    private void setVodData(Vod vod, ContinueWatchingCard card, ViewHolder holder, RequestManager glide) {

        BookmarkItem item = card.getBookmarkItem();

        if (vod != null) {
            setVODImage(holder, card, vod, glide);

            if(vod.getSeriesepisode() != null && vod.getSeriesseason() != null && vod.getSeriesepisode() > 0 && vod.getSeriesseason() > 0)
                holder.title.setText(vod.getSeriesname());
            else
                holder.title.setText(vod.getTitle());
            setVODSubtext(holder.subTitle, card, vod);
            setProgress(holder.progressBar, (float) item.getOffset() / (float) vod.getProplength());
            holder.itemView.setContentDescription(holder.title.getText() + ". " + holder.subTitle.getText());
        }
    }

    /**
     * On phones the overlay shows only for a selected card in edit mode, and the checkbox shows
     * throughout edit mode with a checked or unchecked image; both views must exist. Tablets
     * toggle only their overlay.
     */
    private void updateEditState(Card card, ViewHolder holder, boolean isPhone) {
        if(isPhone) {
            if(holder.selectionOverlayPhone != null && holder.selectionCheckBox != null) {
                holder.selectionOverlayPhone.setVisibility(card.isEditing() && card.isSelected()?View.VISIBLE:View.GONE);
                holder.selectionCheckBox.setVisibility(card.isEditing()?View.VISIBLE:View.GONE);
                holder.selectionCheckBox.setImageResource(card.isSelected()?R.drawable.checked_phone:R.drawable.unchecked_phone);
            }
        } else if(holder.selectionOverlayTablet != null) {
            holder.selectionOverlayTablet.setVisibility(card.isEditing() && card.isSelected()?View.VISIBLE:View.GONE);
        }
    }

    /**
     * Hides the icon when the card has no broadcast and shows the replay icon when EPGService
     * returns a non-zero resource. Otherwise it draws the bookmark's replay recording icon at size
     * 48, and with no recording the icon keeps its current visibility and image.
     */
    private void updateEventIcon(ViewHolder holder, ContinueWatchingCard continueWatchingCard){
        if(holder.eventIcon == null){
            return;
        }

        final EpgBroadcast show = continueWatchingCard.getShow();
        if(show == null){
            holder.eventIcon.setVisibility(View.GONE);
            return;
        }

        int eventIcon = EPGService.getReplayIcon(show);
        if(eventIcon != 0) {
            holder.eventIcon.setVisibility(View.VISIBLE);
            holder.eventIcon.setImageResource(eventIcon);
        }else{
            Recording replayRecording = continueWatchingCard.getContinueWatchingBookmark().getReplayRecording();

            if(replayRecording != null){
                RecordingImageHelper.setImage(replayRecording, holder.eventIcon, true, 48);
            }
        }
    }

    /**
     * The info button is hidden while the card is in edit mode or being swiped, and shown
     * otherwise.
     */
    private void updateInfoButton(View infoButton, ContinueWatchingCard continueWatchingCard){
        if(continueWatchingCard == null){
            return;
        }

        final boolean editing = continueWatchingCard.isEditing();
        final boolean inSwipe = continueWatchingCard.isInSwipe();

        if(infoButton != null) {
            infoButton.setVisibility((editing || inSwipe)?View.GONE:View.VISIBLE);
        }
    }

    /**
     * Follows the same edit-or-swipe rule as the info button.
     */
    private void updatePlayButton(ImageView playButton, ContinueWatchingCard continueWatchingCard){
        if(continueWatchingCard == null){
            return;
        }

        final boolean editing = continueWatchingCard.isEditing();
        final boolean inSwipe = continueWatchingCard.isInSwipe();

        if(playButton != null) {
            playButton.setVisibility((editing || inSwipe)?View.GONE:View.VISIBLE);
        }
    }

    /**
     * Returns null; holders for this card type come from the static buildView(ViewGroup).
     */
    @Override
    public CardViewHolder buildView(final Card card, final Context context) {
        return null;
    }

     /**
      * The card must be a ContinueWatchingCard, or the cast throws. Edit, button and icon state
      * are updated on every call because they can change while the asset stays the same. Content
      * is only reloaded when the tag changed, and a bookmark whose asset type is neither EPG nor
      * VOD is tagged but gets no content.
      */
     public View adaptView(final Card card,
                         final ViewHolder holder,
                         final RequestManager glide) {

        final ContinueWatchingCard continueWatchingCard = (ContinueWatchingCard) card;
        final BookmarkItem item = continueWatchingCard.getBookmarkItem();

        // Checked before the tag is overwritten below, because the tag is overwritten with this
        // same key.
        boolean same = sameAsset(holder, item);
        // Reads the device class from a boolean resource, which picks the phone or tablet
        // selection views.
        boolean isPhone = ApplicationContextProvider.getContext().getResources().getBoolean(R.bool.isPhone);

        // Links the card to the holder it is currently shown in.
        continueWatchingCard.setViewHolder(holder);

        updateEditState(card, holder, isPhone);

        updatePlayButton(holder.playButton, continueWatchingCard);

        updateInfoButton(holder.infoButton, continueWatchingCard);
        updateEventIcon(holder, continueWatchingCard);

        // This early return also skips hiding the loading indicator, so a visible indicator stays
        // up for an unchanged asset.
        if (same) {
            return holder.itemView;
        }

        // Tagged before loading, so the next bind of the same bookmark takes the early return.
        holder.itemView.setTag(R.id.continuewatchingtag, getTag(item));

        if (item.getAssetType() == AssetClass.TN_EPG) {
            loadEPG(continueWatchingCard, holder, glide);
        } else if (item.getAssetType() == AssetClass.TN_VOD) {
            loadVod(continueWatchingCard, holder, glide);
        }

        // Hides the indicator after content is bound, and also hides the previously remembered
        // one.
        setLoadingIndicatorVisible(holder, false);

        return holder.itemView;
    }

    /**
     * INVISIBLE hides the indicator but keeps its layout space, so the card does not resize.
     */
    public void hideCurrentLoadingIndicator(){
        if(mCurrentLoadingCard != null && mCurrentLoadingCard.loadingIndicator != null){
            mCurrentLoadingCard.loadingIndicator.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Always hides the remembered indicator first, so at most one indicator shown through this
     * method is visible. The holder is remembered only when showing; hiding leaves the earlier
     * reference in place.
     */
    public void setLoadingIndicatorVisible(ViewHolder holder, boolean visible){
        hideCurrentLoadingIndicator();

        if (holder != null && holder.loadingIndicator != null) {
            holder.loadingIndicator.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        if(visible) {
            mCurrentLoadingCard = holder;
        }
    }
}
