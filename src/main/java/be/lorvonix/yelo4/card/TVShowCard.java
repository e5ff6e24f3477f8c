/*
 * A 2x2 Card for one EpgBroadcast. It is always swipeable and shares one TVShowCardAdapter,
 * created lazily, across all instances. The action title and URL come from the broadcast and fall
 * back to Card's versions when it is null. getIntent logs a UI action and then asks IntentResolver
 * for a broadcast intent, returning null when there is no broadcast. The nested CardViewHolder
 * looks up every view a show card layout might contain, and views missing from the inflated layout
 * stay null.
 */
package be.lorvonix.yelo4.card;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.YeloCore.card.Size;
import be.lorvonix.yelo.R;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo4.util.IntentResolver;

public class TVShowCard extends Card {
    private final EpgBroadcast mShow;
    private final boolean mIsAssetBlock;

    private static TVShowCardAdapter sShowCardAdapter;

    public TVShowCard(EpgBroadcast show, boolean isAssetBlock) {
        super(Size.CARD2x2);
        mShow = show;
        mIsAssetBlock = isAssetBlock;

        setSwipeable(true);
    }

    @Override
    public CardAdapter getAdapter() {
        if (sShowCardAdapter == null)
            sShowCardAdapter = new TVShowCardAdapter();
        return sShowCardAdapter;
    }

    public EpgBroadcast getTVShow() {
        return mShow;
    }

    public boolean isAssetBlock() { return mIsAssetBlock; }


    @Override
    public String getActionTitle(boolean isDoubleTap) {
        EpgBroadcast broadcast = getTVShow();
        if (broadcast != null)
            return broadcast.getTitle();
        else
            return super.getActionTitle(isDoubleTap);
    }

    @Override
    public String getActionUrl(boolean isDoubleTap) {
        EpgBroadcast broadcast = getTVShow();
        if (broadcast != null) {
            // More than one episode marks a group. Example: epcnt 3 on a tap gives
            // "/card/groupshow-tap#" plus the crid/imii, while a null epcnt or 1 gives
            // "/card/show-tap#...".
            if (broadcast.getEpcnt() != null && broadcast.getEpcnt() > 1) {
                return "/card/groupshow-" + (isDoubleTap ? "double-tap" : "tap") + "#" + broadcast.getCridImii();
            } else {
                return "/card/show-" + (isDoubleTap ? "double-tap" : "tap") + "#" + broadcast.getCridImii();
            }
        } else
            return super.getActionUrl(isDoubleTap);
    }

    @Override
    public Intent getIntent(Context context) {
        // Logged before the null check, so a card without a broadcast still submits a UI action,
        // using Card's fallback title and URL.
        ClientEvent.createUiAction(UiActionUiControlType.TN_CARD, getActionUrl()).uiControlTitle(getActionTitle()).submit();

        EpgBroadcast broadcast = getTVShow();
        if (broadcast == null) return null;

        IntentResolver.Source source = IntentResolver.Source.Unknown;
        // Only IDK and SEARCH map to a source. Any other location, including RECORDINGS, stays
        // Unknown.
        if (this.getLocation() == Card.Location.IDK) source = IntentResolver.Source.FromIDK;
        else if (this.getLocation() == Location.SEARCH) source = IntentResolver.Source.FromSearch;
        return IntentResolver.getIntentForEpgBroadcast(broadcast, context, source);
    }

    /**
     * The name matches its superclass be.lorvonix.yelo4.card.CardViewHolder, so the superclass is
     * written fully qualified. All views are resolved once, in the constructor.
     */
    public static class CardViewHolder extends be.lorvonix.yelo4.card.CardViewHolder {


        public final TextView title;
        public final ImageView poster;
        public final ImageView statusIcon;
        public final TextView upsell;
        public final TextView description;
        public final ProgressBar progressBar;
        public final View multipleLayout;
        public final TextView counter;
        public final View multipleLayoutSearch;
        public final View recordedCountContainer;
        public final View plannedCountContainer;

        /**
         * The replay counter views, looked up next to the recorded and planned count containers.
         */
        public final View replayCountContainer;
        public final TextView replayCounter;
        public final ImageView replayIcon;

        public CardViewHolder(View v) {
            super(v);
            title = v.findViewById(R.id.card_tvshow_title);
            poster = v.findViewById(R.id.card_tvshow_poster);
            statusIcon = v.findViewById(R.id.card_tvshow_statusicon);
            upsell = v.findViewById(R.id.card_tvshow_upsell);
            description = v.findViewById(R.id.card_tvshow_description);
            progressBar = v.findViewById(R.id.card_tvshow_progress);
            multipleLayout = v.findViewById(R.id.card_epg_recording_multiple_layout);
            counter = v.findViewById(R.id.card_epg_recording_multiple);
            multipleLayoutSearch = v.findViewById(R.id.card_recording_multiple_layout_search);
            recordedCountContainer = v.findViewById(R.id.recordings_recorded_count_container);
            plannedCountContainer = v.findViewById(R.id.recordings_planned_count_container);
            replayCountContainer = v.findViewById(R.id.recordings_replay_count_container);
            replayCounter = v.findViewById(R.id.recordings_replay_count);
            replayIcon = v.findViewById(R.id.recordings_replay_icon);
        }
    }
}
