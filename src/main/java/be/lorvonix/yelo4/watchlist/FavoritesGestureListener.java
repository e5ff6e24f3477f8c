/*
 * Interprets gestures on one favourites card for the continue-watching fragment. A confirmed
 * single tap starts the card's activity. A double tap first submits a UI-action event and hands a
 * swipeable card to the swipe screen, and opens any other card the same way as a single tap. A
 * long press selects the card and switches the fragment to action mode, except in edit mode. The
 * tap handlers first check that the fragment is added and has an activity, because getActivity is
 * used afterwards.
 */
package be.lorvonix.yelo4.watchlist;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import be.lorvonix.yelo.yeloappcommon.ClientEvent;
import be.lorvonix.yelo.yeloappcommon.UiActionUiControlType;
import be.lorvonix.yelo4.card.FavoriteCard;
import be.lorvonix.yelo4.main.YeloActivity;
import be.lorvonix.yelo4.swipe.SwipeHandover;

class FavoritesGestureListener extends GestureDetector.SimpleOnGestureListener
{
  private final FavoriteCard mCard;
  private final View mView;
  private final ContinueWatchingFragment mFragment;

  public FavoritesGestureListener(FavoriteCard card, View view, ContinueWatchingFragment fragment)
  {
    super();
    mCard = card;
    mView = view;
    mFragment = fragment;
  }

  /**
   * Opens the activity for the card's intent.
   * @return true if the activity was started
   */
  private boolean cardOpenActivity()
  {
    if(!validFragment()) return false;
    if (!mCard.isAvailable()) return false;

    // The hosting activity is cast to YeloActivity, and getIntent may return null, in which case
    // nothing starts and the gesture counts as unhandled.
    YeloActivity activity = (YeloActivity)mFragment.getActivity();
    final Intent intent = mCard.getIntent(activity);
    if (intent != null)
    {
      activity.startActivity(intent);
      return true;
    }
    return false;
  }

  private boolean validFragment()
  {
    return(mFragment != null && mFragment.isAdded() && mFragment.getActivity() != null);
  }

  @Override
  public boolean onDoubleTap(MotionEvent e)
  {
    if(!validFragment()) return false;

    boolean handled = false;
    if( mCard.isSwipeable() )
    {
      // track double tap on card
      ClientEvent.createUiAction(UiActionUiControlType.TN_CARD, mCard.getActionUrl(true))
              .uiControlTitle(mCard.getActionTitle(true))
              .submit();

      SwipeHandover.from(SwipeHandover.Source.FromCard)
              .setCard(mCard)
              .setShow(mCard.getFavoriteTVShow())
              .setChannel(mCard.getFavoriteTVShowChannel())
              .setVodId(( mCard.getFavoriteVod() == null ? null : mCard.getFavoriteVod().getLysisid() ))
              .setCardView(mView)
              .setCrossFade(true)
              .handOverToSwipeScreen(mFragment.getActivity());
      handled = true;
    }
    else
    {
      try
      {
        // An ActivityNotFoundException from startActivity is printed and leaves handled false, so
        // the detector sees the gesture as not consumed.
        handled = cardOpenActivity();
      }
      catch( ActivityNotFoundException ex )
      {
        ex.printStackTrace();
      }
    }

    return handled;
  }

  @Override
  public void onLongPress(MotionEvent e)
  {
    // Unlike the tap handlers, this checks only for a fragment and an activity, not isAdded.
    if(mFragment == null || mFragment.getActivity() == null) return;

    // when in edit mode we do nothing
    if(mFragment.getEditMode()) return;

    mCard.setSelected(true);
    mFragment.setActionMode();
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent e)
  {
    if(!validFragment()) return false;

    boolean handled = false;
    try
    {
      handled = cardOpenActivity();
    }
    catch( ActivityNotFoundException ex )
    {
      ex.printStackTrace();
    }

    return handled;
  }
}
