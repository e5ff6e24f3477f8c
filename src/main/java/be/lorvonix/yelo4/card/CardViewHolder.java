package be.lorvonix.yelo4.card;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.YeloCore.card.Card;
import be.lorvonix.yelo4.util.AccessibilityHelper;

import com.bumptech.glide.RequestManager;

/**
 * Base holder for cards. Subclasses bind their own views and call super.bind so that the optional
 * fixed item width is applied.
 */
public abstract class CardViewHolder extends RecyclerView.ViewHolder
{
	public CardRecyclerAdapter.CardRecyclerAdapterListener mListener;

	private Integer mItemWidth;

	public CardViewHolder(View itemView)
	{
		super(itemView);
	}

	/**
	 * This function will be overridden by the children if they implement a different action on the card
	 * @return true if handled
	 */
	public boolean handleCardClick()
	{
		return false;
	}

	private static boolean handleTouch(GestureDetector gestureDetector, View v, MotionEvent event)
	{
		return gestureDetector.onTouchEvent(event);
	}


	private static void handleSingleTapConfirmed(GestureDetector.SimpleOnGestureListener listener, View view) {
		// The event is null; the listener built in setGestureDetector ignores its argument.
		listener.onSingleTapConfirmed(null);
	}


	/**
	 * Bind the card to the viewholder
	 *
	 * @param card the card as the data model
	 */
	public void bind(Card card, RequestManager requestManager)
	{
		// implemented individually in cards that extend CardViewHolder because
		// these implementations differ a lot

		if (mItemWidth != null)
		{
			ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
			if(layoutParams != null) {
				// Only the width is replaced; the current params keep their type and other values. Going
				// through setLayoutParams makes the view lay out again.
				layoutParams.width = mItemWidth;
				itemView.setLayoutParams(layoutParams);
			}
		}
	}

	public Activity getActivity()
	{
		Context context = itemView.getContext();
		// Walks the wrapper chain and returns null when no Activity is found, for example with an
		// application context.
		while (context instanceof ContextWrapper)
		{
			if (context instanceof Activity)
			{
				return (Activity) context;
			}
			context = ((ContextWrapper) context).getBaseContext();
		}
		return null;
	}

	public void setGestureDetector(final Card card)
	{
		// A holder is reused for other cards, so the touch and click listeners that captured the
		// previous card are removed when there is nobody to notify.
		if (mListener == null)
		{
			itemView.setOnTouchListener(null);
			itemView.setOnClickListener(null);
			return;
		}

		GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent e)
			{
				// Claiming the down event lets the detector follow the rest of the gesture.
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				// This fires only after the double-tap timeout, so a double tap never also counts
				// as a click. A subclass may consume the click first through handleCardClick.
				if (!handleCardClick()) mListener.onCardClicked(card);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e)
			{
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e)
			{
				mListener.onCardDoubleClicked(card, CardViewHolder.this);
				return true;
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e)
			{
				return true;
			}
		};

		boolean isAccessibilityTouchExplorationEnabled = AccessibilityHelper.isAccessibilitySettingsOn(itemView.getContext());
		// Under touch exploration, taps arrive as clicks, so the same listener is driven by the
		// click instead of a GestureDetector.
		if(!isAccessibilityTouchExplorationEnabled) {
			GestureDetector gestureDetector = new GestureDetector(itemView.getContext(), gestureListener);
			itemView.setOnTouchListener((v, event) -> onTouch(gestureDetector, v, event));
		} else {
			itemView.setOnClickListener(view -> singleTapConfirmed(gestureListener, view));
		}

	}

	public static boolean onTouch(GestureDetector gestureDetector, View v, MotionEvent event)
	{
		return handleTouch(gestureDetector, v, event);
	}

	public static void singleTapConfirmed(GestureDetector.SimpleOnGestureListener listener, View view)
	{
		handleSingleTapConfirmed(listener, view);
	}

	public void setItemWidth(Integer itemWidth)
	{
		mItemWidth = itemWidth;
	}
}
