/*
 * Turns gestures on a poster view into actions, limited to the gesture set given to the
 * constructor. A double tap hands the source view over to the swipe screen as either a VOD card or
 * a TV show card, built from the asset's VOD or, failing that, its selected broadcast's show. A
 * confirmed single tap records a playback-method KPI and forwards the asset to a watch-button
 * delegate. That delegate is attached separately through setWatchButtonDelegate, and while it is
 * absent single taps are not handled.
 */
package be.lorvonix.yelo4.detailpage;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import be.lorvonix.YeloCore.card.VodSize;
import be.lorvonix.YeloCore.kpi.KpiHelper;
import be.lorvonix.YeloCore.kpi.PlaybackMethod;
import be.lorvonix.yelo.yeloappcommon.BookmarkItem;
import be.lorvonix.yelo.yeloappcommon.Epg;
import be.lorvonix.yelo.yeloappcommon.EpgBroadcast;
import be.lorvonix.yelo.yeloappcommon.Vod;
import be.lorvonix.yelo4.card.TVShowCard;
import be.lorvonix.yelo4.card.VodCard;
import be.lorvonix.yelo4.detailpage.data.DetailAsset;
import be.lorvonix.yelo4.image.ImageTile;
import be.lorvonix.yelo4.image.RecipeImageTile;
import be.lorvonix.yelo4.swipe.SwipeHandover;

/**
 * Handles double tap for the poster for a card to become a swipeScreen
 */

public class DetailPosterGestureListener extends GestureDetector.SimpleOnGestureListener {
    public enum Gesture {
        SingleTap,
        DoubleTap,
        SingleAndDoubleTap,
    }

    private final Gesture mAllowedGestures;
    private final View mSwipeSourceView;
    private final ImageTile mBackground;
	private final DetailAsset mDataSource;
	/**
	 * Not final and not set by the constructor: it stays null until setWatchButtonDelegate is
	 * called, and while null, single taps are ignored.
	 */
	private DetailButtonsDelegate mButtonsDelegate;

	public DetailPosterGestureListener(DetailAsset assetToOpen, View swipeSourceView, ImageTile background, Gesture allowedGestures) {
		mDataSource = assetToOpen;
        mSwipeSourceView = swipeSourceView;
        mAllowedGestures = allowedGestures;
        mBackground = background;
	}

    /**
     * The card is built before the checks. Future broadcasts and cards that are not swipeable
     * return without a handover, while onDoubleTap still reports the tap as handled. A non-null
     * background must be a RecipeImageTile because of the cast.
     */
    private void swipeShow(EpgBroadcast show) {
        final TVShowCard card = new TVShowCard(show, false);

        if (Epg.isFuture(show))
            return;

        if (!card.isSwipeable())
            return;

        SwipeHandover.from(SwipeHandover.Source.FromCard)
            .setCardView(mSwipeSourceView)
            .setCard(card)
            .setCrossFade(true)
            .setBackgroundUrl(mBackground == null ? null : ((RecipeImageTile) mBackground).getUrlWithoutUseCase())
            .handOverToSwipeScreen(mSwipeSourceView.getContext());
    }

    /**
     * With no bookmark the swipe screen gets an offset of 0. The background has the same
     * RecipeImageTile cast as for shows.
     */
    private void swipeVod(Vod vod, BookmarkItem bookmarkItem) {
        final VodCard card = new VodCard(vod, new RecipeImageTile(vod.getImageposter(), RecipeImageTile.UseCase.Card), VodSize.SMALL);

        if (!card.isSwipeable())
            return;

        SwipeHandover.from(SwipeHandover.Source.FromCard)
                .setCardView(mSwipeSourceView)
                .setCard(card)
                .setCrossFade(true)
                .setBookmark(bookmarkItem == null ? 0 : bookmarkItem.getOffset())
                .setBackgroundUrl(mBackground == null ? null : ((RecipeImageTile) mBackground).getUrlWithoutUseCase())
                .handOverToSwipeScreen(mSwipeSourceView.getContext());
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // Returning false for a disallowed gesture lets the detector treat the double tap as
        // unhandled.
        if (mAllowedGestures != Gesture.DoubleTap && mAllowedGestures != Gesture.SingleAndDoubleTap)
            return false;

		if (mDataSource == null)
			return false;

		// VOD takes precedence: the broadcast branch is tried only when the asset has no VOD, and
		// it needs both a selected broadcast and its show.
		if (mDataSource.vod() != null) {
			swipeVod(mDataSource.vod(), mDataSource.vodBookmark());
			return true;
		} else if (mDataSource.selectedBroadcast() != null && mDataSource.selectedBroadcast().show() != null) {
			swipeShow(mDataSource.selectedBroadcast().show());
			return true;
		}

        return false;
    }

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		// Because && binds tighter than ||, this reads as: single tap not allowed, or no delegate,
		// or no asset; any of these declines the tap.
		if (mAllowedGestures != Gesture.SingleTap && mAllowedGestures != Gesture.SingleAndDoubleTap || mButtonsDelegate == null || mDataSource == null)
			return false;
        KpiHelper.setPlaybackMethod(PlaybackMethod.DETAILPAGE_WATCHBUTTON);
        mButtonsDelegate.onWatchButtonClicked(mDataSource);	    return true;
	}

	public void setWatchButtonDelegate(DetailButtonsDelegate buttonsDelegate){
        mButtonsDelegate = buttonsDelegate;
    }
}
