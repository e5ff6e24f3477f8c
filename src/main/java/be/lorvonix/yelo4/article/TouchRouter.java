/*
 * Touch listener that holds a GestureDetector and a route number, and hands every touch event to
 * one static handler chosen by that route. The handler's boolean result goes back to Android as
 * the "consumed" flag. Routes 1 and 2 reach ArticlePhoneActivity, whose handlers return the
 * detector's onTouchEvent result directly. Routes 0 to 10 pick fixed handlers, and any other value
 * falls through to FavoritesGridAdapter.
 */
package be.lorvonix.yelo4.article;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import be.lorvonix.yelo4.card.CardViewHolder;
import be.lorvonix.yelo4.card.WatchTVCardAdapter;
import be.lorvonix.yelo4.detailpage.DetailEpisodeAdapter;
import be.lorvonix.yelo4.detailpage.DetailPoster;
import be.lorvonix.yelo4.epg.EPGPhoneChannelListAdapter;
import be.lorvonix.yelo4.recordings.MyTvRecordingsAdapter;
import be.lorvonix.yelo4.watchlist.ContinueWatchingCarouselAdapter;
import be.lorvonix.yelo4.watchlist.FavoritesGridAdapter;

/**
 * Touch listener that forwards touch events to the handler selected by the route number.
 */
public final class TouchRouter implements View.OnTouchListener {
	public final GestureDetector detector;
	public final int route;

	/**
	 * The switch has only a default branch, so the detector is stored whatever the route number.
	 */
	public TouchRouter(final GestureDetector detector, final int i) {
		route = i;
		switch (route) {
			default: {
				this.detector = detector;
				break;
			}
		}
	}

	@Override public final boolean onTouch(final View view, final MotionEvent motionEvent) {
		// Returning false lets the event go on to the view's other handling. Each route returns
		// whatever its handler reports.
		switch (route) {
			case 0: {
				return ArticleActivity.forwardTouchEvent(detector, view, motionEvent);
			}
			case 1: {
				// Route 1 serves the article asset block's VOD poster and route 2 its TV show
				// poster. Both feed the event to the detector built in ArticlePhoneActivity.
				return ArticlePhoneActivity.routeVodTouch(detector, view, motionEvent);
			}
			case 2: {
				return ArticlePhoneActivity.routeTvTouch(detector, view, motionEvent);
			}
			case 3: {
				return CardViewHolder.onTouch(detector, view, motionEvent);
			}
			case 4: {
				return WatchTVCardAdapter.handleTouch(detector, view, motionEvent);
			}
			case 5: {
				return DetailEpisodeAdapter.onPosterTouch(detector, view, motionEvent);
			}
			case 6: {
				return DetailEpisodeAdapter.onItemViewTouch(detector, view, motionEvent);
			}
			case 7: {
				return DetailPoster.onPosterTouch(detector, view, motionEvent);
			}
			case 8: {
				return EPGPhoneChannelListAdapter.handleTouch(detector, view, motionEvent);
			}
			case 9: {
				return MyTvRecordingsAdapter.forwardTouchEvent(detector, view, motionEvent);
			}
			case 10: {
				return ContinueWatchingCarouselAdapter.onCardTouch(detector, view, motionEvent);
			}
			default: {
				// Route numbers outside 0 to 10 also end up here.
				return FavoritesGridAdapter.onCardTouch(detector, view, motionEvent);
			}
		}
	}
}
