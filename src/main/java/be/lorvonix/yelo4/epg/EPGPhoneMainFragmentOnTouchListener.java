/*
 * Drives one gesture at a time through DOWN, then MOVE, then UP or CANCEL, and keeps the gesture's
 * state on the fragment: mItemPressed guards the single row, and mSwiping says the finger has
 * passed the touch slop. MOVE drags and fades the row. UP either toggles the favourite and slides
 * the row back, or, if no swipe began, opens the channel. Both actions look the row up in the
 * fragment's list and its adapter by the view's adapter position.
 */
package be.lorvonix.yelo4.epg;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.YeloCore.favorites.FavoriteChannelService;
import be.lorvonix.yelo.yeloappcommon.EpgChannel;

import java.util.Date;

/**
 * Touches on the channel rows of the phone TV guide. A row swiped sideways by a quarter of its
 * width toggles the channel as favourite and slides back; a tap opens the channel's guide at the
 * selected time.
 */
public class EPGPhoneMainFragmentOnTouchListener implements View.OnTouchListener {

    /**
     * Milliseconds the row takes to slide back and regain full opacity after a swipe.
     */
    private static final long ANIMATION_DURATION = 250;

    private final EPGPhoneMainFragment mFragment;
    /**
     * X of the down event in the row's own coordinates, the origin of every later delta.
     */
    private float mDownX;
    /**
     * -1 means not read yet; it is filled on the first touch, when a view's context is at hand.
     */
    private int mSwipeSlop = -1;

    public EPGPhoneMainFragmentOnTouchListener(EPGPhoneMainFragment fragment) {
        mFragment = fragment;
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        if (mSwipeSlop < 0) {
            mSwipeSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // One row at a time.
                if (mFragment.mItemPressed) {
                    // Returning false turns down this gesture, so a second finger on another row
                    // gets no further events while one is pressed.
                    return false;
                }
                mFragment.mItemPressed = true;
                mDownX = event.getX();
                // Accepting DOWN is what makes the rest of the gesture arrive here.
                return true;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture puts the row back at once, without animation, and frees the
                // row lock.
                v.setAlpha(1);
                v.setTranslationX(0);
                mFragment.mSwiping = false;
                mFragment.mItemPressed = false;
                return true;

            case MotionEvent.ACTION_MOVE: {
                // The event's x is measured in the moved row, so adding the translation gives the
                // finger's position in the unmoved frame. Example: down at 100, row moved by 50,
                // event x 80 gives x 130 and a delta of 30.
                float x = event.getX() + v.getTranslationX();
                float deltaX = x - mDownX;
                if (!mFragment.mSwiping && Math.abs(deltaX) > mSwipeSlop) {
                    mFragment.mSwiping = true;
                    if (mFragment.mListView != null) {
                        // Once a swipe starts, the list must not take over the gesture as its own
                        // scroll.
                        mFragment.mListView.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mFragment.mSwiping) {
                    v.setTranslationX(deltaX);
                    // Fades with distance: a delta of half the width leaves alpha 0.5.
                    v.setAlpha(1 - Math.abs(deltaX) / v.getWidth());
                }
                return true;
            }

            case MotionEvent.ACTION_UP: {
                if (mFragment.mSwiping) {
                    float deltaX = event.getX() + v.getTranslationX() - mDownX;
                    // A quarter of the width counts as a full swipe. For an 800 px row, the finger
                    // must travel more than 200 px either way.
                    if (Math.abs(deltaX) > v.getWidth() / 4f) {
                        toggleFavorite(v);
                    }
                    // The row slides back whether or not the favourite was toggled.
                    v.animate().translationX(0).alpha(1).setDuration(ANIMATION_DURATION).start();
                    mFragment.mSwiping = false;
                } else {
                    // UP without a swipe is taken as a tap.
                    openChannel(v);
                }
                mFragment.mItemPressed = false;
                return true;
            }
        }
        return false;
    }

    private EPGPhoneMainAdapter getAdapter() {
        // Null when the fragment has no list.
        return mFragment.mListView == null ? null : (EPGPhoneMainAdapter) mFragment.mListView.getAdapter();
    }

    private void toggleFavorite(View v) {
        EPGPhoneMainAdapter adapter = getAdapter();
        int position = mFragment.mListView.getChildAdapterPosition(v);
        // A row that is no longer bound to a position is ignored.
        if (adapter == null || position == RecyclerView.NO_POSITION) {
            return;
        }

        EpgChannel channel = adapter.getChannel(position);
        // A true result takes the add branch and a false one the remove branch.
        if (FavoriteChannelService.toggleFavoriteChannel(channel)) {
            adapter.addFavorite();
            adapter.notifyItemChanged(position);
        } else {
            adapter.removeFavorite(channel);
            // Outside the favourites list the row is redrawn to show its new state. In the
            // favourites list no item change is notified here.
            if (!mFragment.mIsFavorites) {
                adapter.notifyItemChanged(position);
            }
        }
    }

    private void openChannel(View v) {
        EPGPhoneMainAdapter adapter = getAdapter();
        // Unlike toggleFavorite, this checks the list before asking for the position, and it also
        // needs the fragment's context for the intent.
        int position = mFragment.mListView == null ? RecyclerView.NO_POSITION : mFragment.mListView.getChildAdapterPosition(v);
        if (adapter == null || position == RecyclerView.NO_POSITION || mFragment.getContext() == null) {
            return;
        }

        Intent intent = new Intent(mFragment.getContext(), EPGPhoneChannelActivity.class);
        intent.putExtra(EPGPhoneChannelActivity.EXTRA_IS_FAVORITES, mFragment.mIsFavorites);
        intent.putExtra(EPGPhoneChannelActivity.EXTRA_CHANNEL, adapter.getChannel(position));
        // The tag extra is only set when the adapter has one.
        if (adapter.getTag() != null) {
            intent.putExtra(EPGPhoneChannelActivity.EXTRA_TAG, adapter.getTag());
        }
        // A timeframe of -1 opens the channel at the current time. Any other value is taken as
        // milliseconds.
        intent.putExtra(EPGPhoneChannelActivity.EXTRA_TIMEFRAME,
                new Date(mFragment.mTimeframe == -1 ? System.currentTimeMillis() : mFragment.mTimeframe));
        mFragment.startActivity(intent);
    }
}
