/*
 * RecyclerView adapter over a mutable list of cards that it also rearranges. getItemViewType maps
 * each card class to a CardType, and onCreateViewHolder inflates that type's layout and builds the
 * matching holder. onBindViewHolder passes the card, item width and shared Glide request manager
 * to the holder. Per-class span sizes drive optimizeGrid, which reorders the list to fill rows.
 * Recording events either rebind cards or shrink and remove recording cards.
 */
package be.lorvonix.yelo4.card;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.Recording;
import be.lorvonix.yelo.yeloappcommon.VodService;
import be.lorvonix.yelo4.events.RecordingConfirmNotification;

import com.bumptech.glide.RequestManager;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardRecyclerAdapter extends RecyclerView.Adapter<CardViewHolder> {
    /**
     * The caller's own list, not a copy. setCards and optimizeGrid change it without notifying, so
     * callers must notify after them.
     */
    private final List<Card> mCards;
    private final CardRecyclerAdapterListener mListener;
    private final RequestManager mGlide;
    /**
     * Non-null only while attached; insertCardRange uses it to scroll.
     */
    private RecyclerView mRecyclerView;
    private final Context mContext;
    /**
     * Null when built with the first constructor; passed unchanged to every holder.
     */
    private Integer mItemWidth;
    /**
     * When false, recording and broadcast cards use the card_epg_search layout and a holder built
     * with false.
     */
    private boolean mPopupMenuEnabled = true;

    public CardRecyclerAdapter(Context context, @NonNull List<Card> cards, CardRecyclerAdapterListener listener, RequestManager requestManager) {
        mContext = context;
        mCards = cards;
        mListener = listener;
        mGlide = requestManager;
    }

    public CardRecyclerAdapter(Context context, @NonNull List<Card> cards, int itemWidth, CardRecyclerAdapterListener listener, RequestManager requestManager) {
        this(context, cards, listener, requestManager);
        mItemWidth = itemWidth;
    }

    /**
     * Grid columns per card class: VodCard 1, LinkCard and ArticleCard 3, EpgBroadcastCard and
     * RecordingCard 2, anything else 1.
     */
    private int getSpanSize(Card card) {
        if (card instanceof VodCard) {
            return 1;
        }
        if (card instanceof LinkCard) {
            return 3;
        }
        if (card instanceof ArticleCard) {
            return 3;
        }
        if (card instanceof EpgBroadcastCard) {
            return 2;
        }
        if (card instanceof RecordingCard) {
            return 2;
        }
        return 1;
    }

    /**
     * Removes and returns the first card from startIndex whose span equals spanSize. If there is
     * none, it retries with one column less until 0, which returns null. For example, a request
     * for 2 with no 2-span card left takes the first 1-span card.
     */
    private Card removeCard(int spanSize, int startIndex) {
        if (spanSize == 0) {
            return null;
        }
        for (int i = startIndex; i < mCards.size(); i++) {
            Card card = mCards.get(i);
            if (getSpanSize(card) == spanSize) {
                mCards.remove(card);
                return card;
            }
        }
        return removeCard(spanSize - 1, startIndex);
    }

    public List<Card> getCards() {
        return mCards;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return mCards.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int position) {
        Card card = mCards.get(position);
        if (card instanceof VodCard) {
            VodCard vodCard = (VodCard) card;
            // Sports VOD gets its own SPORTS type and layout; a VodCard with no vod stays VOD.
            if (vodCard.getVod() != null && VodService.isSports(vodCard.getVod())) {
                return CardType.SPORTS.ordinal();
            }
            return CardType.VOD.ordinal();
        } else if (card instanceof LinkCard) {
            return CardType.LINK.ordinal();
        } else {
            if (card instanceof ArticleCard) {
                return CardType.ARTICLE.ordinal();
            }
            if (card instanceof RecordingCard) {
                return CardType.RECORDING.ordinal();
            }
            if (card instanceof EpgBroadcastCard) {
                return CardType.EPGBROADCAST.ordinal();
            }
            // Only these five card classes have a CardType; any other card in the list throws
            // here.
            throw new IllegalArgumentException("not card type found: "+card.getClass().getSimpleName());
        }
    }

    public int getSpanSize(int position) {
        return getSpanSize(mCards.get(position));
    }

    public void insertCardRange(List<Card> cards, int startIndex, boolean autoScroll) {
        mCards.addAll(startIndex, cards);
        // Notifies only the inserted range. The auto scroll happens only while attached.
        notifyItemRangeInserted(startIndex, cards.size());
        RecyclerView recyclerView = mRecyclerView;
        if (recyclerView != null && autoScroll) {
            recyclerView.smoothScrollToPosition(startIndex);
        }
    }

    @Override
    // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        mRecyclerView = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN) // org.greenrobot.eventbus.Subscribe
    public void onEventMainThread(RecordingConfirmNotification recordingConfirmNotification) {
        // Deletions go through onRecordingDeleted. For any other confirmation type, each
        // TVShowCard and RecordingCard position is rebound so its recording state redraws.
        if (recordingConfirmNotification.info.mType == RecordingConfirmNotification.RecordingConfirmInfo.Type.Deleted) {
            return;
        }
        for (int i = 0; i < mCards.size(); i++) {
            Card card = mCards.get(i);
            if ((card instanceof TVShowCard) || (card instanceof RecordingCard)) {
                notifyItemChanged(i);
            }
        }
    }

    public void onRecordingDeleted(HashMap<String, String> hashMap) {
        ListIterator<Card> listIterator = mCards.listIterator();
        while (true) {
            if (!listIterator.hasNext()) {
                break;
            }
            // Read before next(), so it is the position of the card just returned. After
            // listIterator.remove the indices shift with the list, so later positions stay right.
            int nextIndex = listIterator.nextIndex();
            Card card = listIterator.next();
            if ((card instanceof RecordingCard) && Objects.equals(((RecordingCard) card).getRecording().getRecordingId(), hashMap.get("NotifyRecordingId"))) {
                RecordingCard recordingCard = (RecordingCard) card;
                // A grouped card drops the deleted recording and shows the first remaining grouped
                // one; a count of 3 becomes 2. Only a card with count 1 or less is removed.
                if (recordingCard.getCount() > 1) {
                    Recording remove = recordingCard.getGroupedRecordings().remove(0);
                    recordingCard.setCount(recordingCard.getCount() - 1);
                    recordingCard.setRecording(remove);
                    notifyItemChanged(nextIndex);
                    continue;
                }
                listIterator.remove();
                notifyItemRemoved(nextIndex);
            }
        }
    }

    /**
     * Sums spans row by row. When a row exceeds columnCount, it moves a later card whose span
     * matches the overflow, or a smaller one, to index i and restarts the count. With 3 columns
     * and spans 1,1,3,2, the sum at index 2 is 5, so the 2-span card moves there, giving 1,1,2,3.
     * The last card never triggers a move.
     */
    public void optimizeGrid(int columnCount) {
        int spanSize = 0;
        for (int i = 0; i < mCards.size(); i++) {
            spanSize += getSpanSize(mCards.get(i));
            if (i != mCards.size() - 1) {
                if (spanSize > columnCount) {
                    Card removedCard = removeCard(spanSize - columnCount, i);
                    if (removedCard != null) {
                        mCards.add(i, removedCard);
                    }
                    spanSize = 0;
                }
                if (spanSize == columnCount) {
                    spanSize = 0;
                }
            }
        }
    }

    /**
     * Replaces contents in place, keeping the list shared with the caller.
     */
    public void setCards(List<Card> cards) {
        mCards.clear();
        mCards.addAll(cards);
    }

    public void setPopupMenuEnabled(boolean enabled) {
        mPopupMenuEnabled = enabled;
    }

    @Override
    public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
        Card card = mCards.get(position);
        holder.setItemWidth(mItemWidth);
        holder.bind(card, mGlide);
    }

    @Override
    @NonNull
    public CardViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // viewType is always an ordinal from getItemViewType, so the index is in range.
        CardType cardType = CardType.values()[viewType];
        // Inflated before the switch. With the popup menu disabled, this view is discarded for
        // card_epg_search.
        View view = LayoutInflater.from(mContext).inflate(cardType.layoutRes, viewGroup, false);
        switch (cardType) {
            case VOD:
                return new VodCardViewHolder(view, mListener);
            case SPORTS:
                return new SportsCardViewHolder(view, mListener);
            case LINK:
                return new LinkCardViewHolder(view, mListener);
            case ARTICLE:
                return new ArticleCardViewHolder(view, mListener);
            case RECORDING:
            case EPGBROADCAST:
                if (mPopupMenuEnabled) {
                    return new EPGCardViewHolder(view, mListener, true);
                }
                return new EPGCardViewHolder(LayoutInflater.from(mContext).inflate(R.layout.card_epg_search, viewGroup, false), mListener, false);
            default:
                throw new IllegalArgumentException("not card type found");
        }
    }

    public interface CardRecyclerAdapterListener {
        void onCardClicked(@NonNull Card card);

        void onCardDoubleClicked(@NonNull Card card, CardViewHolder cardViewHolder);
    }

    /**
     * layoutRes is what onCreateViewHolder inflates. RECORDING and EPGBROADCAST share the
     * discovery layout, and view types are these ordinals.
     */
    public enum CardType {
        VOD(R.layout.card_vod_small),
        SPORTS(R.layout.card_vod_sport_small),
        LINK(R.layout.card_link),
        ARTICLE(R.layout.card_article),
        RECORDING(R.layout.card_epg_discovery),
        EPGBROADCAST(R.layout.card_epg_discovery);
        
        public final int layoutRes;

        CardType(int layoutRes) {
            this.layoutRes = layoutRes;
        }
    }
}
