/*
 * Routes a view click to one of ten handlers in other classes, chosen by a kind code that each
 * constructor fixes. Every constructor stores its two arguments in the untyped observer and plan
 * fields and sets kind to its own value from 0 to 9. onClick later casts both fields back to the
 * types that constructor took, then passes them with the clicked view to the matching handler. The
 * kind is the only thing keeping those casts in line with the stored objects, so each
 * constructor's kind must stay paired with its case in onClick.
 */
package be.lorvonix.yelo4.discover;

import android.app.Activity;
import android.view.View;

import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.ErrorDialogInfo;
import be.lorvonix.yelo4.card.ContinueWatchingCard;
import be.lorvonix.yelo4.detailpage.DetailButtonsDelegate;
import be.lorvonix.yelo4.detailpage.data.DetailAsset;
import be.lorvonix.yelo4.detailpage.data.DetailAssetDataSource;
import be.lorvonix.yelo4.discover.adapter.viewholder.DiscoverSpotlightBannerViewHolder;
import be.lorvonix.yelo4.epg.EPGPhoneChannelListAdapter;
import be.lorvonix.yelo4.epg.EPGTabletViewPool;
import be.lorvonix.yelo4.main.YeloActivity;
import be.lorvonix.yelo4.player.PlayerErrorHandler;
import be.lorvonix.yelo4.player.scrubber.PlayerScrubberRecyclerAdapter;
import be.lorvonix.yelo4.sports.SportsViewHolder;
import be.lorvonix.yelo4.watchlist.ContinueWatchingCarouselAdapter;

public final class ActionClickListener implements View.OnClickListener
{
    /**
     * observer and plan are held as Object so one pair of fields fits all ten constructors; their
     * real types are known only through kind.
     */
    public final Object observer;
    public final Object plan;
    /**
     * Set exactly once by each constructor to a value from 0 to 9 and never changed, so an
     * instance always takes the same branch in onClick.
     */
    public final int kind;
    
    public ActionClickListener(final AssetButtonsProxy observer, final YeloActivity plan) {
        super();
        this.kind = 0;
        this.observer = observer;
        this.plan = plan;
    }
    
    /**
     * Kinds 1 and 2 share the first parameter type and differ only in the second, so the
     * compile-time type of plan picks the constructor and therefore the handler.
     */
    public ActionClickListener(final DetailButtonsDelegate observer, final DetailAssetDataSource plan) {
        super();
        this.kind = 1;
        this.observer = observer;
        this.plan = plan;
    }
    
    public ActionClickListener(final DetailButtonsDelegate observer, final DetailAsset plan) {
        super();
        this.kind = 2;
        this.observer = observer;
        this.plan = plan;
    }
    
    public ActionClickListener(final EPGPhoneChannelListAdapter observer, final EpgBroadcast plan) {
        super();
        this.kind = 3;
        this.observer = observer;
        this.plan = plan;
    }
    
    public ActionClickListener(final EPGTabletViewPool observer, final EpgBroadcast plan) {
        super();
        this.kind = 4;
        this.observer = observer;
        this.plan = plan;
    }
    
    /**
     * Kind 5 stores the Activity as observer, while kind 6 stores it as plan; the casts in cases 5
     * and 6 follow these positions.
     */
    public ActionClickListener(final Activity observer, final String plan) {
        super();
        this.kind = 5;
        this.observer = observer;
        this.plan = plan;
    }
    
    public ActionClickListener(final ErrorDialogInfo observer, final Activity plan) {
        super();
        this.kind = 6;
        this.observer = observer;
        this.plan = plan;
    }
    
    public ActionClickListener(final PlayerScrubberRecyclerAdapter observer, final EpgBroadcast plan) {
        super();
        this.kind = 7;
        this.observer = observer;
        this.plan = plan;
    }
    
    public ActionClickListener(final SportsViewHolder observer, final EpgBroadcast plan) {
        super();
        this.kind = 8;
        this.observer = observer;
        this.plan = plan;
    }
    
    public ActionClickListener(final ContinueWatchingCarouselAdapter observer, final ContinueWatchingCard plan) {
        super();
        this.kind = 9;
        this.observer = observer;
        this.plan = plan;
    }
    
    @Override
    public final void onClick(final View view) {
        // Each case casts observer and plan to the two parameter types of the constructor that set
        // that kind and then returns at once, so exactly one handler runs per click.
        switch (this.kind) {
            case 9: {
                ContinueWatchingCarouselAdapter.access$onContinueWatchingCardClicked((ContinueWatchingCarouselAdapter)this.observer, (ContinueWatchingCard)this.plan, view);
                return;
            }
            case 8: {
                SportsViewHolder.access$onBroadcastClicked((SportsViewHolder)this.observer, (EpgBroadcast)this.plan, view);
                return;
            }
            case 7: {
                PlayerScrubberRecyclerAdapter.access$onBroadcastClicked((PlayerScrubberRecyclerAdapter)this.observer, (EpgBroadcast)this.plan, view);
                return;
            }
            case 6: {
                PlayerErrorHandler.openAdditionalActionTab((ErrorDialogInfo)this.observer, (Activity)this.plan, view);
                return;
            }
            case 5: {
                PlayerErrorHandler.openSecondaryActionTab((Activity)this.observer, (String)this.plan, view);
                return;
            }
            case 4: {
                EPGTabletViewPool.access$handleItemClick((EPGTabletViewPool)this.observer, (EpgBroadcast)this.plan, view);
                return;
            }
            case 3: {
                EPGPhoneChannelListAdapter.access$handleCardTap((EPGPhoneChannelListAdapter)this.observer, (EpgBroadcast)this.plan, view);
                return;
            }
            case 2: {
                DiscoverSpotlightBannerViewHolder.access$onWatchBroadcastClicked((DetailButtonsDelegate)this.observer, (DetailAsset)this.plan, view);
                return;
            }
            case 1: {
                DiscoverSpotlightBannerViewHolder.access$onWatchVodClicked((DetailButtonsDelegate)this.observer, (DetailAssetDataSource)this.plan, view);
                return;
            }
            // Reached only by kind 0: the constructors set no value outside 0 to 9, and 1 to 9
            // each have a case. It passes the AssetButtonsProxy and YeloActivity to
            // onRecordButtonTapped.
            default: {
                AssetButtonsProxy.access$onRecordButtonTapped((AssetButtonsProxy)this.observer, (YeloActivity)this.plan, view);
                return;
            }
        }
    }
}
