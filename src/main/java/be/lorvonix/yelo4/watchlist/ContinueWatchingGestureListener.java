/*
 * Turns gestures on one continue-watching card into actions. A confirmed single tap plays the card
 * if it is watchable on the device, and otherwise opens its intent. A double tap on a swipeable
 * card submits a UI action event and hands over to the swipe screen with a cross-fade; on other
 * cards it behaves like a single tap. A long press outside edit mode selects the card and asks the
 * fragment to enter action mode. Tap handlers do nothing while the fragment is detached or has no
 * activity.
 */
package be.lorvonix.yelo4.watchlist;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import be.lorvonix.YeloCore.kpi.KpiHelper;
import be.lorvonix.YeloCore.kpi.PlaybackMethod;
import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo4.card.ContinueWatchingCard;
import be.lorvonix.yelo4.swipe.SwipeHandover;

class ContinueWatchingGestureListener extends GestureDetector.SimpleOnGestureListener {

    private final ContinueWatchingCard mCard;
    private final View mView;
    private final ContinueWatchingFragment mFragment;

    public ContinueWatchingGestureListener(ContinueWatchingCard card, View view, ContinueWatchingFragment fragment) {
        mCard = card;
        mView = view;
        mFragment = fragment;
    }

    private void handleTap(MotionEvent e) {
        if (!validFragment()) {
            return;
        }

        if (mCard.isWatchableOnDevice()) {
            // The playback method is recorded before playback starts, so the play is attributed to
            // a card tap.
            KpiHelper.setPlaybackMethod(PlaybackMethod.CONTINUEWATCHING_CARD_TAPPED);
            mCard.startPlayback();
        } else {
            Intent intent = mCard.getIntent(mFragment.getActivity());
            if (intent != null) {
                mFragment.getActivity().startActivity(intent);
            }
        }
    }

    private boolean validFragment() {
        return mFragment != null && mFragment.isAdded() && mFragment.getActivity() != null;
    }
    
    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (!validFragment()) {
            return false;
        }

        if (!mCard.isSwipeable()) {
            handleTap(e);
            // The tap is handled, but false is still returned for a non-swipeable card.
            return false;
        }

        //send kpi..
        ClientEvent.createUiAction(UiActionUiControlType.TN_BUTTON, mCard.getActionUrl(true)).uiControlTitle(mCard.getActionTitle(true)).submit();

        // hand over to horizontal swipe screen container
        SwipeHandover.from(SwipeHandover.Source.FromCard)
                .setCardView(mView)
                .setCard(mCard)
                .setCrossFade(true)
                .handOverToSwipeScreen(mFragment.getActivity());
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        // Long press checks only for the fragment and its activity, not isAdded.
        if (mFragment != null && mFragment.getActivity() != null) {
            if(!mFragment.getEditMode()) {
                // The card is selected before action mode starts and before the counter is
                // updated, so the counter includes it.
                mCard.setSelected(true);
                mFragment.setActionMode();
                mFragment.updateDeleteCounter();
            }
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (!validFragment()) {
            return false;
        }
        handleTap(e);
        return true;
    }
}
