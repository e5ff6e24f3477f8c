/*
 * Feeds a RecyclerView grid of live TV channel cards, preceded by one tag-filter card at position
 * 0 whenever the live channel tag list is non-empty. mAllCards keeps every card while mCards holds
 * the visible, tag-filtered subset, and each card's adapter position is its mCards index plus one
 * when the tags card exists. A full bind loads the logo, the poster or live thumbnail, the current
 * show's progress and the recording icon. When the current show is unknown, a worker thread
 * fetches it and posts back through mHandler to refresh that card. Payload classes trigger partial
 * rebinds, and tag selection diffs the old and new lists by channel id to send remove and insert
 * notifications.
 */
package be.lorvonix.yelo4.card;

import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.YeloCore.boot.BoolResourceUtil;
import be.lorvonix.YeloCore.epg.EPGService;
import be.lorvonix.YeloCore.recordings.RecordingsService;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.ChannelTag;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.RecordingsHelper;
import be.lorvonix.yelo4.card.WatchTVCard.CardViewHolder;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.main.ApplicationContextProvider;
import be.lorvonix.yelo4.util.AccessibilityHelper;
import be.lorvonix.yelo4.util.RecordingImageHelper;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.UUID;

public class WatchTVCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        TagsViewHolder.Listener {
    private static final String TAG = "WatchTVCardAdapter";
    /**
     * Returned for position 0 only while tags exist; every other position is WATCH.
     */
    private static final int TAGS = 0;
    private static final int WATCH = 1;

    /**
     * Marker payloads for notifyItemChanged: their class alone picks which partial update the
     * three-argument onBindViewHolder runs.
     */
    public static class UpdateProgressPayload {
    }

    public static class UpdateThumbnailPayload {
    }

    /**
     * Carries the recording whose state drives the card's recording icon in a partial rebind.
     */
    public static class UpdateRecordingStatusPayload {
        private final Recording mRec;

        public UpdateRecordingStatusPayload(Recording recording) {
            this.mRec = recording;
        }

        public Recording getRecording() {
            return mRec;
        }
    }

    public interface OnCardClickedListener {
        void onCardClicked(WatchTVCard card);

        void onCardDoubleClicked(WatchTVCard card, View view);
    }

    /**
     * Visible cards in display order; a separate copy of the constructor list, so filtering never
     * changes the caller's list.
     */
    final List<WatchTVCard> mCards;

    /**
     * Whether this list is empty decides if the tags card occupies position 0 and shifts every
     * card position by one.
     */
    final List<ChannelTag> mTags = Epg.getLiveChannelTags();
    /**
     * Created with the no-argument constructor, so it runs posted work on the looper of the thread
     * that builds the adapter; loadShowDetails relies on it to get back from its worker thread.
     */
    final Handler mHandler = new Handler();

    /**
     * Unmodifiable view of the caller's list and the source that onTagSelected filters from.
     */
    private final List<WatchTVCard> mAllCards;
    private final OnCardClickedListener mListener;
    private final RequestManager mGlide;
    /**
     * Null means no filter is applied.
     */
    private String mSelectedTag;

    public WatchTVCardAdapter(ArrayList<WatchTVCard> cards, OnCardClickedListener listener,
                              RequestManager glide) {
        mCards = new ArrayList<>(cards);
        mAllCards = Collections.unmodifiableList(cards);
        mListener = listener;
        mGlide = glide;
        // Ids come from getItemId: channel ids for cards and 0 for the tags card.
        setHasStableIds(true);
    }

    /**
     * Each view is null-checked, so layouts without a title, bar or time view still bind.
     */
    private void clearCurrentShowProgress(CardViewHolder holder) {
        if (holder.title != null) {
            holder.title.setText("");
        }

        if (holder.progressBar != null) {
            holder.progressBar.setProgress(0);
            holder.progressBar.setVisibility(View.INVISIBLE);
        }

        if (holder.time != null) {
            holder.time.setText("");
        }
    }

    /**
     * Fetches the channel's broadcast on a new thread (time argument null), then on mHandler
     * stores it on the card even if null, and for a non-null show notifies the first position
     * whose card has the same channel id. Searching at post time rather than capturing a position
     * copes with refiltering in between; if the channel is no longer visible nothing is notified.
     * Example: with tags and the match at mCards index 2, position 3 is notified. An exception
     * from the fetch leaves the card unchanged.
     */
    private void loadShowDetails(final WatchTVCard card) {
        final EpgChannel channel = card.getChannel();
        new Thread() {
            @Override
            public void run() {
                try {
                    final EpgBroadcast show = Epg.getBroadcastForChannelAtTime(channel, null);
                    mHandler.post(() -> {
                        card.setCurrentShow(show);
                        if (show == null) {
                            return;
                        }
                        int position = mTags.isEmpty() ? 0 : 1;
                        for (WatchTVCard currentCard : mCards) {
                            if (channel.getId() == currentCard.getChannel().getId()) {
                                notifyItemChanged(position);
                                break;
                            }
                            position++;
                        }
                    });


                } catch (java.lang.Exception e) {

                }

            }
        }.start();
    }

    public List<WatchTVCard> getCards() {
        return mCards;
    }

    @Override
    public int getItemCount() {
        return (mCards == null ? 0 : mCards.size()) + (mTags.isEmpty() ? 0 : 1);
    }

    /**
     * Card positions are shifted back past the tags card before lookup; with tags, position 3
     * reads mCards.get(2).
     */
    @Override
    public long getItemId(int position) {
        if ((position == 0) && !mTags.isEmpty()) {
            return 0; // 0 is reserved for the tags card
        }
        int adjustedPosition = mTags.isEmpty() ? position : position - 1;
        WatchTVCard card = mCards.get(adjustedPosition);
        EpgChannel channel = card.getChannel();
        return channel.getId();
    }

    @Override
    public int getItemViewType(int position) {
        if ((position == 0) && !mTags.isEmpty()) {
            return TAGS;
        }
        return WATCH;
    }

    @Override
    @Nullable
    public String getSelectedTag() {
        return mSelectedTag;
    }

    /**
     * The tags card spans the full watchtv_column_count so it fills its own row; each channel card
     * takes one column. The default branch cannot be reached, because getItemViewType only returns
     * TAGS or WATCH.
     */
    public int getSpanSize(int position) {
        int type = getItemViewType(position);

        switch (type) {
            case TAGS:
                return ApplicationContextProvider.getContext().getResources()
                        .getInteger(R.integer.watchtv_column_count);
            case WATCH:
                return 1;
            default:
                throw new IllegalArgumentException("no such view type");
        }
    }

    /**
     * Only the first payload is examined. With no payload or an unrecognised one, super runs the
     * two-argument onBindViewHolder for a full bind.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // The tags card has nothing to rebind.
        if (holder instanceof TagsViewHolder) {
            return;
        }

        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // if a custom payload was used, call the correct update method.

            int adjustedPostition = mTags.isEmpty() ? position : position - 1;
            CardViewHolder cardHolder = (CardViewHolder) holder;
            Object pl = payloads.get(0);
            WatchTVCard card = getCards().get(adjustedPostition);

            if (pl instanceof UpdateThumbnailPayload) {
                updateLiveThumbnail(cardHolder, card);
            } else if (pl instanceof UpdateProgressPayload) {
                updateCurrentShowProgress(cardHolder, card);
            } else if (pl instanceof UpdateRecordingStatusPayload) {
                UpdateRecordingStatusPayload payload = (UpdateRecordingStatusPayload) pl;
                Recording rec = payload.getRecording();
                updateRecordingStatusIcon(cardHolder, rec, card);
            } else {
                super.onBindViewHolder(cardHolder, position, payloads);
            }
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == TAGS) {
            View view = ViewInflater.inflate(parent, R.layout.card_tags, parent, false);
            // The adapter is passed as the holder's TagsViewHolder.Listener, which is how
            // onTagSelected gets called.
            return new TagsViewHolder(view, mTags, this);
        }

        View view = ViewInflater.inflate(parent, R.layout.card_watchtv, parent, false);
        CardViewHolder holder = new CardViewHolder(view);
        return holder;
    }

    /**
     * Null or empty saved state restores "no filter", matching onSaveInstanceState, which writes
     * "" for a null tag.
     */
    public void onRestoreInstanceState(String savedState) {
        onTagSelected(TextUtils.isEmpty(savedState) ? null : savedState);
    }

    public String onSaveInstanceState() {
        return (mSelectedTag == null) ? "" : mSelectedTag;
    }

    /**
     * Rebuilds mCards from mAllCards: every card for a null tag, otherwise cards whose channel
     * tags contain it. It then compares the old and new lists by channel id and sends item-level
     * notifications rather than one full reset.
     */
    @Override
    public void onTagSelected(@Nullable String tag) {
        mSelectedTag = tag;
        List<WatchTVCard> oldCards = new ArrayList<>(mCards);

        if (tag == null) {
            mCards.clear();
            mCards.addAll(mAllCards);
        } else {
            mCards.clear();
            for (WatchTVCard card : mAllCards) {
                if (card.getChannel().getTags().contains(tag)) {
                    mCards.add(card);
                }
            }
        }

        // we'll animate removal first (one at a time)
        List<Integer> removed = new ArrayList<>();

        // Removed positions are indices in the old list, offset past the tags card.
        int pos = mTags.isEmpty() ? 0 : 1; // ignore a TAGS viewholder
        for (WatchTVCard card : oldCards) {
            // look in newCards for this card
            boolean inNewCardList = false;
            for (WatchTVCard newCard : mCards) {
                if (newCard.getChannel().getId() == card.getChannel().getId()) {
                    inNewCardList = true;
                    break;
                }
            }
            if (!inNewCardList) {
                removed.add(pos);
            }
            pos++;
        }

        pos = mTags.isEmpty() ? 0 : 1; // ignore a TAGS viewholder
        List<Integer> inserted = new ArrayList<>();

        for (WatchTVCard newCard : mCards) {
            // look in oldCards for this card
            boolean inPreviousCardList = false;
            for (WatchTVCard card : oldCards) {
                if (newCard.getChannel().getId() == card.getChannel().getId()) {
                    inPreviousCardList = true;
                    break;
                }
            }
            if (!inPreviousCardList) {
                // this is a new card.
                inserted.add(pos);
            }
            pos++;
        }

        // Removals are sent from the highest position down, so each lower position is still valid
        // when notified. Example, no tags: old [A,B,C] and new [B,D] remove 2, then 0, leaving
        // [B].
        if (!removed.isEmpty()) {
            ListIterator<Integer> li = removed.listIterator(removed.size());
            // Iterate in reverse.
            while (li.hasPrevious()) {
                notifyItemRemoved(li.previous());
            }
        }
        // Inserts use indices in the new list and are sent in ascending order after all removals;
        // continuing the example, inserting 1 turns [B] into [B,D].
        if (!inserted.isEmpty()) {
            for (Integer i : inserted) {
                notifyItemInserted(i);
            }
        }
    }

    /**
     * Collects the event PVR ids of each visible card's current show and looks them all up in one
     * RecordingsService call. It returns early if nothing matches. For each card it picks the
     * matching recording with the highest statePriorityForRecording, keeping the first one seen on
     * a tie, and sends a partial rebind carrying it. Cards with no match are left untouched.
     */
    public void updateRecordingStatus() {
        ArrayList<String> eventPvrIds = new ArrayList<>();
        for (WatchTVCard card : mCards) {
            EpgBroadcast currentShow = card.getCurrentShow();
            if (currentShow != null) {
                eventPvrIds.add(currentShow.getEventpvrid());
            }
        }
        HashMap<String, Recording> recordingStateByEventPvrId = RecordingsService.recordingsByEventPvrId(eventPvrIds);
        if (recordingStateByEventPvrId.isEmpty()){
            return;
        }
        for (WatchTVCard card : mCards) {
            Recording highestRecording = null;
            for (Map.Entry<String,Recording> entry : recordingStateByEventPvrId.entrySet()) {
                Recording recording = entry.getValue();
                if (recording != null && card.getCurrentShow() != null &&
                        card.getCurrentShow().getEventpvrid().equals(recording.getEventPvrId())) {
                    if (highestRecording == null || RecordingsHelper.statePriorityForRecording(highestRecording) < RecordingsHelper.statePriorityForRecording(recording)) {
                        highestRecording = recording;
                    }
                }
            }

            if (highestRecording != null) {
                // adapter positions are shifted by one when the tags card is shown
                int position = mCards.indexOf(card) + (mTags.isEmpty() ? 0 : 1);
                notifyItemChanged(position, new UpdateRecordingStatusPayload(highestRecording));
            }
        }
    }

    /**
     * A show whose end time has passed clears the card and triggers a fresh lookup. Otherwise the
     * bar's max is the show length and its progress the elapsed time, both in milliseconds.
     * Example: a 30-minute show 10 minutes in gives max 1800000 and progress 600000.
     */
    private void updateCurrentShowProgress(CardViewHolder holder, WatchTVCard card) {
        EpgBroadcast show = card.getCurrentShow();
        if (show == null) {
            clearCurrentShowProgress(holder);
            return;
        }
        long now = System.currentTimeMillis();
        if (show.getEndtime().getTime() < System.currentTimeMillis()) {
            clearCurrentShowProgress(holder);

            // show is finished.
            // reload showtimes for this channel.
            loadShowDetails(card);
        } else {
            if (holder.title != null) {
                holder.title.setText(show.getTitle());
            }

            if (holder.progressBar != null) {
                holder.progressBar.setVisibility(View.VISIBLE);
                long totalLength = show.getEndtime().getTime() - show.getStarttime().getTime();
                long left = now - show.getStarttime().getTime();
                holder.progressBar.setMax((int) totalLength);
                holder.progressBar.setProgress((int) left);
            }
            if (holder.time != null) {
                // The start time is shown in the locale's short time format.
                java.text.DateFormat sdf = java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT);
                String starttimeText = sdf.format(show.getStarttime());
                holder.time.setText(starttimeText);
            }
        }
    }

    /**
     * A random UUID signature gives each request a new cache key, so Glide fetches the live
     * thumbnail again instead of reusing a cached frame. The fallback drawable covers both loading
     * and failure, and the image cross-fades in over 150 ms.
     */
    private void updateLiveThumbnail(@NonNull CardViewHolder holder, WatchTVCard card) {
        int position = holder.getAdapterPosition();
        if (card == null || card.getChannel() == null || holder.poster == null) {
            return;
        }

        String imageUrl = card.getChannel().getLivethumbnailurl();

        RequestOptions requestOptions =
                new RequestOptions()
                        .centerCrop()
                        .placeholder(R.drawable.watchtv_fallback)
                        .error(R.drawable.watchtv_fallback)
                        .signature(new ObjectKey(UUID.randomUUID()));

        DrawableCrossFadeFactory factory =
                new DrawableCrossFadeFactory.Builder(150).build();

        mGlide.load(imageUrl)
                .apply(requestOptions)
                .transition(DrawableTransitionOptions.withCrossFade(factory))
                .into(holder.poster);
    }

    /**
     * On phones the poster comes from the current show's poster tile, or the fallback when there
     * is none. On other devices the fallback is set first and then replaced by the live thumbnail
     * when the card has a channel.
     */
    private void updatePoster(CardViewHolder holder, WatchTVCard card) {
        boolean isPhone = BoolResourceUtil.getBoolean(R.bool.isPhone);
        if (holder.poster != null && !isPhone) {
            holder.poster.setImageResource(R.drawable.watchtv_fallback);
        }

        if (isPhone) {

            String posterGuid = null;
            if (card.getCurrentShow() != null) {
                posterGuid = card.getCurrentShow().getPoster();
            }

            if (!TextUtils.isEmpty(posterGuid)) {
                String imageURL = new RecipeImageTile(posterGuid, RecipeImageTile.UseCase.Card).getUrl();
                mGlide.load(imageURL)
                        .error(R.drawable.watchtv_fallback)
                        .placeholder(R.drawable.watchtv_fallback)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(holder.poster);
            } else {
                holder.poster.setImageResource(R.drawable.watchtv_fallback);
            }
        } else if (card.getChannel() != null) {
            updateLiveThumbnail(holder, card);
        }
    }

    /**
     * Dereferences the current show unconditionally; it is only called from the bind branch where
     * that show is non-null.
     */
    private void updateRecordingStatusIcon(CardViewHolder holder, WatchTVCard card) {
        EpgBroadcast currentShow = card.getCurrentShow();
        String title = currentShow.getTitle();
        Recording rec = RecordingsService.recordingByEventPvrId(currentShow.getEventpvrid());
        updateRecordingStatusIcon(holder, rec, card);
    }

    /**
     * The icon is hidden first. When setImageWatchTV returns false, the broadcast's replay icon is
     * shown instead, but only if EPGService returns a non-zero resource.
     */
    private void updateRecordingStatusIcon(CardViewHolder holder, Recording rec, WatchTVCard card) {
        holder.recordingStatus.setVisibility(View.GONE);
        if (!RecordingImageHelper.setImageWatchTV(rec, holder.recordingStatus, holder.itemView.getResources().getBoolean(R.bool.isPhone))) {
            int replayIcon = EPGService.getReplayIcon(card.getCurrentShow());
            if (replayIcon != 0) {
                holder.recordingStatus.setVisibility(View.VISIBLE);
                holder.recordingStatus.setImageResource(replayIcon);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TagsViewHolder) {
            return;
        }

        final int width = holder.itemView.getMeasuredWidth();
        final int height = holder.itemView.getMeasuredHeight();

        // adjust the position from the incoming value
        // to what it would be if there were no tags card.

        CardViewHolder cardholder = (CardViewHolder) holder;
        int adjustedPosition = mTags.isEmpty() ? position : position - 1;
        final WatchTVCard card = mCards.get(adjustedPosition);

        cardholder.recordingStatus.setVisibility(View.GONE);

        // Without a square logo, any Glide load on the logo view is cleared, so a recycled holder
        // does not keep the previous channel's logo.
        if (!TextUtils.isEmpty(card.getChannel().getSquarelogo())) {

            String squareLogoTileUrl = new RecipeImageTile(card.getChannel().getSquarelogo(),
                    RecipeImageTile.UseCase.ChannelLogo).getUrl();

            mGlide.load(squareLogoTileUrl).into(cardholder.logo);
            cardholder.logo.setContentDescription("channel-id:" + card.getChannel().getId());
        } else {
            mGlide.clear(cardholder.logo);
            cardholder.logo.setContentDescription(null);
        }

        updatePoster(cardholder, card);

        // The card is blanked, and loadShowDetails later notifies this position once the show
        // arrives, causing a rebind.
        if (card.getCurrentShow() == null) {
            // no current show.
            clearCurrentShowProgress(cardholder);
            loadShowDetails(card);
        } else {
            cardholder.itemView.setContentDescription(card.getChannel().getName() + " " +
                    card.getCurrentShow().getTitle());
            updateRecordingStatusIcon(cardholder, card);
            updateCurrentShowProgress(cardholder, card);
        }

        WatchTVCard.CardViewHolder finalHolder = cardholder;

        // A new listener is built on each bind so that it captures this bind's card.
        GestureDetector.SimpleOnGestureListener cardListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mListener.onCardDoubleClicked(card, finalHolder.itemView);
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                mListener.onCardClicked(card);
                return true;
            }
        };

        // When AccessibilityHelper reports accessibility on, a plain click listener replaces
        // gesture detection, so only the single-click callback can fire. Otherwise
        // onSingleTapConfirmed runs only after a double tap has been ruled out.
        if (!AccessibilityHelper.isAccessibilitySettingsOn(cardholder.itemView.getContext())) {
            GestureDetector watchTVInnerDetector = new GestureDetector(cardholder.itemView.getContext(), cardListener);
            cardholder.itemView.setOnTouchListener((view, event) -> watchTVInnerDetector.onTouchEvent(event));
        } else {
            cardholder.itemView.setOnClickListener(view -> cardListener.onSingleTapConfirmed(null));
        }
    }
}
