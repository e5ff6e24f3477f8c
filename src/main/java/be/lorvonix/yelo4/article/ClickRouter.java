/*
 * Click listener that holds a gesture listener and a route number, and on click passes both, with
 * the view, to one static tap handler chosen by that route. Routes 1 and 2 reach
 * ArticlePhoneActivity's VOD and TV tap handlers.
 */
package be.lorvonix.yelo4.article;

import android.view.GestureDetector;
import android.view.View;

import be.lorvonix.yelo4.card.CardViewHolder;
import be.lorvonix.yelo4.card.WatchTVCardAdapter;
import be.lorvonix.yelo4.recordings.MyTvRecordingsAdapter;
import be.lorvonix.yelo4.watchlist.FavoritesGridAdapter;

/**
 * Click listener that forwards a click to the single tap handler selected by the route number.
 */
public final class ClickRouter implements View.OnClickListener {
	public final GestureDetector.SimpleOnGestureListener listener;
	public final int route;

	/**
	 * The switch has only a default branch, so the listener is stored whatever the route number.
	 */
	public ClickRouter(final GestureDetector.SimpleOnGestureListener listener, final int i) {
		route = i;
		switch (route) {
			default: {
				this.listener = listener;
				break;
			}
		}
	}

	@Override public final void onClick(final View view) {
		// Routes 0 to 5 each pick a fixed handler. Any other number, negative ones included, goes
		// to FavoritesGridAdapter.
		switch (route) {
			case 0: {
				ArticleActivity.dispatchTapConfirmed(listener, view);
				break;
			}
			case 1: {
				ArticlePhoneActivity.routeVodTapConfirmed(listener, view);
				break;
			}
			case 2: {
				ArticlePhoneActivity.routeTvTapConfirmed(listener, view);
				break;
			}
			case 3: {
				CardViewHolder.singleTapConfirmed(listener, view);
				break;
			}
			case 4: {
				WatchTVCardAdapter.handleSingleTap(listener, view);
				break;
			}
			case 5: {
				MyTvRecordingsAdapter.dispatchSingleTapConfirmed(listener, view);
				break;
			}
			default: {
				FavoritesGridAdapter.confirmSingleTap(listener, view);
				break;
			}
		}
	}
}
