/*
 * Card model for one EPG broadcast, holding the broadcast, an optional detail data source and
 * planned and recorded counters set from outside. Both factories create a 2x2 swipeable card
 * placed at the IDK location. The action title, action URL and id come from the broadcast.
 * getIntent first submits a UI-action event and then resolves an intent for the broadcast, using
 * the card's location as the source. update() swaps in a cached copy of the broadcast when one
 * exists.
 */
package be.lorvonix.yelo4.card;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.YeloCore.card.Size;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;
import be.lorvonix.yelo4.util.IntentResolver;

public class EpgBroadcastCard extends Card {
    @Nullable
    private final DetailAssetDataSource mAssetDataSource;
    private EpgBroadcast mShow;
    private int mPlannedCount;
    private int mRecordedCount;

    public static EpgBroadcastCard create(EpgBroadcast show) {
        return create(null, show);
    }

    /**
     * The location is set to IDK even when no data source is given.
     */
    public static EpgBroadcastCard create(DetailAssetDataSource assetDataSource, EpgBroadcast show) {
        EpgBroadcastCard card = new EpgBroadcastCard(assetDataSource, show, false);
        card.setLocation(Location.IDK);
        return card;
    }

    private EpgBroadcastCard(@Nullable DetailAssetDataSource assetDataSource, EpgBroadcast show, boolean coming) {
        super(Size.CARD2x2);
        mAssetDataSource = assetDataSource;
        mShow = show;
        setSwipeable(true);
    }

    @Override
    public String getActionTitle(boolean doubleTap) {
        EpgBroadcast show = getTVShow();
        if (show != null) {
            return show.getTitle();
        } else {
            return super.getActionTitle(doubleTap);
        }
    }

    /**
     * The URL picks groupshow when the episode count is above 1 and show otherwise, e.g. epcnt 3
     * with a double tap gives "/card/groupshow-double-tap#" plus the crid; a null count gives the
     * show form.
     */
    @Override
    public String getActionUrl(boolean doubleTap) {
        EpgBroadcast show = getTVShow();
        if (show != null) {
            if (show.getEpcnt() != null && show.getEpcnt() > 1) {

                return "/card/groupshow-" + (doubleTap ? "double-tap" : "tap") + "#" + show.getCridImii();
            } else {

                return "/card/show-" + (doubleTap ? "double-tap" : "tap") + "#" + show.getCridImii();
            }
        } else {
            return super.getActionUrl(doubleTap);
        }
    }

    /**
     * This card has no adapter and throws IllegalStateException if one is requested.
     */
    @Override
    public CardAdapter getAdapter() {
        throw new IllegalStateException("not implemented");
    }

    @Nullable
    public DetailAssetDataSource getAssetDataSource() {
        return mAssetDataSource;
    }

    /**
     * Requires a broadcast, since mShow is dereferenced directly.
     */
    public String getId() {
        return mShow.getCridImii();
    }

    /**
     * The UI event is submitted before the null check, so it is sent even when no intent is
     * returned. The IDK and SEARCH locations map to their sources, and any other location maps to
     * Unknown.
     */
    @Override
    public Intent getIntent(Context context) {
        ClientEvent.createUiAction(UiActionUiControlType.TN_CARD, getActionUrl()).uiControlTitle(getActionTitle()).submit();

        final EpgBroadcast show = getTVShow();
        if (show == null) {
            return null;
        }

        IntentResolver.Source source = IntentResolver.Source.Unknown;
        if (getLocation() == Location.IDK) {
            source = IntentResolver.Source.FromIDK;
        } else if (getLocation() == Location.SEARCH) {
            source = IntentResolver.Source.FromSearch;
        }

        return IntentResolver.getIntentForEpgBroadcast(show, context, source);
    }

    public int getPlannedCount() {
        return mPlannedCount;
    }

    public int getRecordedCount() {
        return mRecordedCount;
    }

    public EpgBroadcast getTVShow() {
        return mShow;
    }

    /**
     * Swipeable only when the base flag allows it, a broadcast exists and Epg has swipe data for
     * it.
     */
    @Override
    public boolean isSwipeable() {
        return super.isSwipeable()
                && mShow != null && Epg.getSwipeData(mShow) != null;
    }

    public void setPlannedCount(int plannedCount) {
        mPlannedCount = plannedCount;
    }

    public void setRecordedCount(int recordedCount) {
        mRecordedCount = recordedCount;
    }

    /**
     * Looks the broadcast up in the cache by crid and imiid and keeps the current object when the
     * cache has none.
     */
    public void update() {
        if (mShow != null) {
            EpgBroadcast broadcast = Epg.getBroadcastFromCridImiFromCache(mShow.getCrid(), mShow.getImiid());
            if (broadcast != null) {
                mShow = broadcast;
            }
        }
    }
}
