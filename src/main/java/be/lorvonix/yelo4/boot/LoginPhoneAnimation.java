/*
 * Builds a one-shot entry animation for the phone login screen from view ids given through chained
 * setters. animate finds the views under parent, fades the background view from opaque to
 * transparent and slides the buttons up 20 dp into place; an id left at -1 is skipped.
 */
package be.lorvonix.yelo4.boot;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import be.lorvonix.yelo4.main.ApplicationContextProvider;

public class LoginPhoneAnimation {

	private static final int sButtonsDx = 20;
	/**
	 * -1 means not set, and animate then leaves that view alone.
	 */
	private int mAlphaBg = -1;
	private int mButtons = -1;

	public static LoginPhoneAnimation create() {
		return new LoginPhoneAnimation();
	}

	private LoginPhoneAnimation() {

	}

	public void animate(View parent) {
		View alphaBg = null;
		View buttons = null;

		if (mAlphaBg != -1) {
			alphaBg = parent.findViewById(mAlphaBg);
		}
		if (mButtons != -1) {
			buttons = parent.findViewById(mButtons);
		}

		DisplayMetrics metrics = ApplicationContextProvider.getContext()
				.getResources()
				.getDisplayMetrics();

		// distance of animation
		float dy = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, sButtonsDx, metrics);

		// initial state
		if (alphaBg != null) {
			alphaBg.setAlpha(1.0f);
			alphaBg.setVisibility(View.VISIBLE);
		}
		if (buttons != null) {
			buttons.setTranslationY(dy);
		}

		final View finalBg = alphaBg;
		final View finalButtons = buttons;

		// Started on a later message-loop turn, after the starting alpha and offset have been set.
		parent.post(new Runnable() {
			public void run() {
				if (finalBg != null) {
					finalBg.animate().alpha(0.0f);
				}
				if (finalButtons != null) {
					// Moving by -dy takes the buttons from the dy offset back to 0, their resting
					// position.
					finalButtons.animate().translationYBy(-dy);
				}
			}
		});
	}

	public LoginPhoneAnimation setAlphaBackground(int id) {
		mAlphaBg = id;
		return this;
	}

	public LoginPhoneAnimation setButtons(int id) {
		mButtons = id;
		return this;
	}
}
