/*
 * Shows and hides the overlay views of a PlayerUIActivity: the player controls, buffer layout,
 * binge layout, EPG scrubber and progress bar. Most changes go through fadeLayout, which animates
 * alpha and then sets visibility. The scrubber goes through showEPGScrubber, which slides it in
 * and out, and through showProgressbar. State is kept in static fields: the hide-controls flag,
 * the scrubber type and the two fade-in animations. Each caller therefore sees the same values.
 * fadeLayout and showEPGScrubber both move their work onto the main thread when called from
 * another thread.
 */
package be.lorvonix.yelo4.player;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.recyclerview.widget.RecyclerView;

import be.lorvonix.yelo.R;
import be.lorvonix.yelo4.events.UpdateActionbar;
import be.lorvonix.yelo4.main.ApplicationContextProvider;

import org.greenrobot.eventbus.EventBus;

/**
 * All members are static, so every activity that uses these helpers shares the same flag, scrubber
 * type and animation references.
 */
public class PlayerAnimations {
    private static final String TAG = "PLAYER_ANIMATIONS";
    /**
     * Time for a full fade from alpha 0 to 1. fadeLayout shortens it in proportion to how far the
     * view still has to travel.
     */
    private static final long ANIMATION_ALPHA_DURATION = 400l;
    /**
     * Set only by hideControls. While it is true, the control fades in fadeInPlayerInfo and
     * showFadeInAnimation become fade-outs. updateBingeViewVisibility also reads it.
     */
    private static boolean mHideControls = false;

    /**
     * Created in showFadeInAnimation and kept here so cancelAnimations can stop it later.
     */
    private static Animation mFadeInAnim;

    private static Animation mFadeInAnim2;

    /**
     * Chooses between the EPG scrubber and the progress bar in updateScrubberVisibility. While it
     * is null, requests to show either of them do nothing.
     */
    private static PlayerScrubberType sPlayerScrubberType;

    public static void cancelAnimations() {
        if (mFadeInAnim != null) {
            mFadeInAnim.cancel();
        }

        if (mFadeInAnim2 != null) {
            mFadeInAnim2.cancel();
        }

        // Both fields are cleared after cancelling, so a second call does nothing until
        // showFadeInAnimation creates new animations.
        mFadeInAnim = null;
        mFadeInAnim2 = null;
    }

    /**
     * If pShowHidePlayer is false, the controls are left alone and the buffer layout is hidden at
     * once instead of faded. The scrubber is asked to show in every case that gets past the
     * picture-in-picture check.
     */
    public static void fadeInPlayerInfo(PlayerUIActivity activity, boolean pShowHidePlayer) {

        if (pShowHidePlayer) {
            // In picture-in-picture mode the whole method returns here, so the buffer, scrubber
            // and binge handling below are skipped too, not just the controls.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && activity.isInPictureInPictureMode()) {
                return;
            }

            // When controls are flagged hidden, this call fades them out instead of in.
            fadeLayout(activity, activity.mPlayerControls, !mHideControls);
        }

        if (pShowHidePlayer) {
            fadeLayout(activity, activity.findViewById(R.id.player_buffer_layout), true);
        } else {
            setLayoutVisibility(activity.findViewById(R.id.player_buffer_layout), false);
        }

        updateScrubberVisibility(activity, true);

        if (activity.mShowBinge) {
            fadeLayout(activity, activity.mBingeLayout, true);

            if (activity.mBingeGradientBackground != null) {
                activity.mBingeGradientBackground.setVisibility(View.VISIBLE);
            }

            // The now item is set invisible while the binge layout is shown.
            activity.mNowItem.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Passes forceShow as false, so a fade-in is skipped while the activity is displaying an
     * error.
     */
    public static void fadeLayout(PlayerUIActivity activity, View layout, final boolean fadeIn) {
        fadeLayout(activity, layout, fadeIn, false);
    }

    /**
     * The scrubber is hidden only when pTapped is true. The binge layout and its gradient are left
     * alone while mForceShowBinge is set.
     */
    public static void fadeOutPlayerInfo(PlayerUIActivity activity, boolean pTapped) {
        fadeLayout(activity, activity.findViewById(R.id.player_buffer_layout), false);

        fadeLayout(activity, activity.mPlayerControls, false);

        if (pTapped) {
            showEPGScrubber(activity, false);
        }

        if (activity.mForceShowBinge == false) {
            if (activity.mShowBinge) {
                fadeLayout(activity, activity.mBingeLayout, false);
            } else {
                // When binge is not meant to show, the layout is hidden at once instead of faded.
                activity.mBingeLayout.setVisibility(View.INVISIBLE);
            }

            activity.mBingeGradientBackground.setVisibility(View.INVISIBLE);
        }
    }

    private static int getNavigationBarHeight(PlayerUIActivity activity) {
        // Looks up the platform dimension by name. getIdentifier returns 0 when no such resource
        // exists, and in that case the height is 0.
        int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return activity.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Same lookup as getNavigationBarHeight but for the side bar width. showProgressbar uses it
     * for the left and right margins.
     */
    public static int getNavigationBarWidth(PlayerUIActivity activity) {
        int resourceId = activity.getResources().getIdentifier("navigation_bar_width", "dimen", "android");
        if (resourceId > 0) {
            return activity.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    //Determine if a bottom nav bar is visible
    private static boolean hasBottomNavBar(Activity pActivity) {
        // getSize leaves out system decorations, while getRealSize covers the whole display. For
        // example, a real height of 1920 against a usable height of 1794 means a bar takes space
        // at the bottom.
        Display d = pActivity.getWindowManager().getDefaultDisplay();

        Point realDisplaySize = new Point();
        Point displaySize = new Point();

        d.getSize(displaySize);
        d.getRealSize(realDisplaySize);

        if (realDisplaySize.y > displaySize.y) {
            return true;
        }

        return false;
    }


    /**
     * Compares widths instead of heights, so it detects a navigation bar placed at the side, as in
     * landscape.
     */
    public static boolean hasSideNavBar(Activity pActivity) {
        Display d = pActivity.getWindowManager().getDefaultDisplay();

        Point realDisplaySize = new Point();
        Point displaySize = new Point();

        d.getSize(displaySize);
        d.getRealSize(realDisplaySize);

        if (realDisplaySize.x > displaySize.x) {
            return true;
        }

        return false;
    }

    /**
     * Hiding only records the flag and fades nothing out here; it takes effect on later fades.
     * Showing fades the controls in at once unless one of the checks below returns first.
     */
    public static void hideControls(boolean pHide, PlayerUIActivity activity) {
        mHideControls = pHide;
        if (!pHide) {

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if(activity.isInPictureInPictureMode()) {
                    return;
                }
            } else {
                // Below Android O there is no picture-in-picture check, so a fully transparent
                // player background is the condition for skipping.
                if(activity.mPlayerBackground.getAlpha() == 0f) {
                    return;
                }
            }
            fadeLayout(activity, activity.mPlayerControls, true);
        }
    }

    private static void showEpgScrubberFromLambda(PlayerUIActivity activity, boolean pShow) {
        showEPGScrubber(activity, pShow);
    }

    /**
     * The running animation is cleared first so it cannot override the new state. Alpha is set as
     * well because fadeLayout takes its start alpha from the view: after hiding here, a fade-in
     * runs the full 400 ms.
     */
    public static void setLayoutVisibility(final View pView, boolean pVisible) {
        if (pView == null) {
            return;
        }

        pView.clearAnimation();
        pView.setVisibility(pVisible ? View.VISIBLE : View.INVISIBLE);
        pView.setAlpha(pVisible ? 1.0f : 0.0f);
    }

    public static void setScrubberType(PlayerScrubberType pType) {
        sPlayerScrubberType = pType;
    }

    /**
     * The three guards above the thread check block only showing; a hide request always gets past
     * them. A call from another thread is handed to runOnUiThread as a PlayerBooleanRunnable built
     * from the activity and the flag, and then returns.
     */
    private static void showEPGScrubber(final PlayerUIActivity activity, final boolean pShow) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && pShow && activity.isInPictureInPictureMode()) {
            return;
        }

        if (pShow && activity.isDisplayingError) {
            return;
        }

        // Not shown on phones in portrait
        if (activity.getResources().getBoolean(R.bool.isPhone) && pShow && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return;
        }

        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new PlayerBooleanRunnable(activity, pShow));
            return;
        }

        final View layout = activity.findViewById(R.id.player_scrubber_layout);

        // The scrubber is only shown when its RecyclerView has an adapter that holds at least one
        // item. A missing layout stops both showing and hiding.
        RecyclerView scrubber = (RecyclerView) activity.findViewById(R.id.player_scrubber);
        RecyclerView.Adapter adapter = null;
        if (scrubber != null) {
            adapter = scrubber.getAdapter();
        }
        if (pShow && adapter == null) {
            return;
        }

        if (layout == null) {
            return;
        }

        if (pShow && adapter != null && adapter.getItemCount() == 0) {
            return;
        }

        layout.clearAnimation();

        // translationX records whether the scrubber is shown or hidden: 0 means shown, and 100000
        // parks it off-screen. Showing an already-shown scrubber, or hiding one already parked,
        // returns early, so the slide is not played again.
        if (pShow && layout.getTranslationX() == 0f) {
            return;
        }

        if (!pShow && layout.getTranslationX() != 0f) {
            return;
        }


        Animation anim = AnimationUtils.loadAnimation(activity, pShow ? R.anim.scrubber_slideup : R.anim.scrubber_slidedown);
        anim.setDuration(200);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (pShow) {
                    // The layout is moved back into place at the start so the slide-up animation
                    // is seen where it belongs.
                    layout.setTranslationX(0);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!pShow) {
                    // After sliding down, the layout is moved far to the right instead of having
                    // its visibility changed.
                    layout.setTranslationX(100000);
                    layout.clearAnimation();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layout.getLayoutParams();
        // The bottom margin is set to the navigation bar height when a bottom bar is present,
        // which keeps the scrubber above that bar.
        params.setMargins(0, 0, 0, hasBottomNavBar(activity) ? getNavigationBarHeight(activity) : 0);
        layout.setLayoutParams(params);

        layout.startAnimation(anim);
    }

    /**
     * Starts the reveal of the player. It resets the helper view, surface and buffer layout, then
     * fades in the background and wrapper with fresh animations. Finally it shows the bottom
     * controls and fades the controls according to mHideControls.
     */
    @SuppressLint("InlinedApi")
    public static void showFadeInAnimation(final PlayerUIActivity activity) {
        // Each call creates new animation objects and replaces the references that
        // cancelAnimations uses.
        mFadeInAnim = AnimationUtils.loadAnimation(ApplicationContextProvider.getContext(), R.anim.fadein);
        mFadeInAnim.setDuration(ANIMATION_ALPHA_DURATION);
        mFadeInAnim2 = AnimationUtils.loadAnimation(ApplicationContextProvider.getContext(), R.anim.fadein);
        mFadeInAnim2.setDuration(ANIMATION_ALPHA_DURATION);

        View mHelperView = activity.findViewById(R.id.player_fadeout_helper);
        View mSurfaceViewParent = activity.findViewById(R.id.player_surfaceview);
        if (mHelperView != null) {
            mHelperView.setAlpha(0.0f);
        }

        if (mSurfaceViewParent != null) {
            mSurfaceViewParent.setAlpha(1.0f);
        }

        if (activity.findViewById(R.id.player_buffer_layout) != null) {
            activity.findViewById(R.id.player_buffer_layout).setVisibility(View.VISIBLE);
            // The black background set here is reset to color 0 by fadeLayout when a fade-in
            // starts or a fade-out ends.
            activity.findViewById(R.id.player_buffer_layout).setBackgroundColor(Color.BLACK);
        }

        if (activity.mPlayerBackground != null) {

            if (activity.canHideControls()) {
                // These layout flags let the content draw behind the status and navigation bars.
                // The toolbar offset is then applied and the action bar is shown.
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

                if(activity.getSupportActionBar() != null){
                    activity.setToolbarTranslationY();
                    activity.getSupportActionBar().show();
                }
            }

            mFadeInAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (activity.mPlayerBackground != null) {
                        activity.mPlayerBackground.setVisibility(View.VISIBLE);
                    }

                    EventBus.getDefault().post(new UpdateActionbar());
                    // The listener is removed once it has run, so the animation no longer holds
                    // the activity.
                    animation.setAnimationListener(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            activity.mPlayerBackground.startAnimation(mFadeInAnim);
        }

        if (activity.findViewById(R.id.player_wrapper) != null) {
            mFadeInAnim2.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The wrapper is looked up again here because the view may be gone by the time
                    // the animation ends.
                    if (activity.findViewById(R.id.player_wrapper) != null) {
                        activity.findViewById(R.id.player_wrapper).setVisibility(View.VISIBLE);
                    }
                    animation.setAnimationListener(null);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            activity.findViewById(R.id.player_wrapper).startAnimation(mFadeInAnim2);
        }


        // The bottom container is always made visible. Only the controls inside it obey
        // mHideControls.
        activity.mBottomControls.setVisibility(View.VISIBLE);
        fadeLayout(activity, activity.mPlayerControls, !mHideControls);

        updateScrubberVisibility(activity, true);
    }

    /**
     * A request to show is skipped in picture-in-picture, but a request to hide is not.
     */
    private static void showProgressbar(PlayerUIActivity activity, boolean pShow) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && pShow && activity.isInPictureInPictureMode()) {
            return;
        }

        View progressbar = activity.findViewById(R.id.player_progressbar);
        if (progressbar != null) {
            progressbar.setVisibility(pShow ? View.VISIBLE : View.INVISIBLE);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) progressbar.getLayoutParams();

            int margin = activity.getResources().getDimensionPixelSize(R.dimen.player_progressbar_margin_bottom);

            // The left and right margins equal the side bar width when one is present. The bottom
            // margin adds the bar height to the dimension: for example, 16 plus 126 gives 142 px.
            params.setMargins(hasSideNavBar(activity) ? getNavigationBarWidth(activity) : 0, 0, hasSideNavBar(activity) ? getNavigationBarWidth(activity) : 0, hasBottomNavBar(activity) ? margin + getNavigationBarHeight(activity) : margin);

            progressbar.setLayoutParams(params);
        }

    }

    /**
     * A forced binge always wins. Otherwise the binge layout fades out while controls are hidden,
     * and fades in only when controls are visible and mShowBinge is set. When mShowBinge is false,
     * the layout is hidden at once without a fade.
     */
    public static void updateBingeViewVisibility(PlayerUIActivity activity) {
        if (activity.mForceShowBinge) {
            fadeLayout(activity, activity.mBingeLayout, true);
            activity.mBingeGradientBackground.setVisibility(View.VISIBLE);
        } else {
            if (mHideControls) {
                if (activity.mShowBinge) {
                    fadeLayout(activity, activity.mBingeLayout, false);
                    activity.mBingeGradientBackground.setVisibility(View.INVISIBLE);
                } else {
                    activity.mBingeLayout.setVisibility(View.INVISIBLE);
                    activity.mBingeGradientBackground.setVisibility(View.INVISIBLE);
                }
            } else {
                if (activity.mShowBinge) {
                    fadeLayout(activity, activity.mBingeLayout, true);
                    activity.mBingeGradientBackground.setVisibility(View.VISIBLE);
                } else {
                    activity.mBingeLayout.setVisibility(View.INVISIBLE);
                    activity.mBingeGradientBackground.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public static void updateScrubberVisibility(PlayerUIActivity activity, boolean show) {
        // Uses the same flag both for showing the scrubber and for showing the progress bar.
        updateScrubberVisibility(activity, show, show);
    }

    public static void fadeLayout(final PlayerUIActivity activity, final View layout, final boolean fadeIn, final boolean forceShow) {
        // A null layout is ignored. A fade-in is skipped while an error is displayed unless
        // forceShow is set, but a fade-out is never blocked.
        if (layout == null || !forceShow && (fadeIn && activity.isDisplayingError)) {
            return;
        }

        // View property animations have to start on the main thread, so a call from another thread
        // posts the same call there and returns.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fadeLayout(activity, layout, fadeIn, forceShow);
                }
            });
            return;
        }

        float start = layout.getAlpha();
        // The duration is proportional to the remaining distance. Fading in from alpha 0.25 takes
        // 400 × 0.75 = 300 ms, and fading out from 0.25 takes 100 ms. A view already at its target
        // alpha gets a duration of 0.
        long duration = (long) (ANIMATION_ALPHA_DURATION * (fadeIn ? (1.0f - start) : start));

        layout.clearAnimation();
        layout.animate().alpha(fadeIn ? 1.0f : 0.0f).setDuration(duration).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (fadeIn) {
                    // The view is made visible when a fade-in starts so the fade can be seen. A
                    // fade-out only sets it invisible when the animation ends.
                    layout.setVisibility(View.VISIBLE);
                    layout.setBackgroundColor(0);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!fadeIn) {
                    layout.setVisibility(View.INVISIBLE);
                    layout.clearAnimation();
                    layout.setBackgroundColor(0);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    /**
     * Hiding always hides the EPG scrubber. It shows, rather than hides, the progress bar when
     * showProgress is set and the type is PROGRESS. Showing picks one view by type and hides the
     * other; a null type does nothing.
     */
    public static void updateScrubberVisibility(final PlayerUIActivity activity, boolean show, boolean showProgress) {
        if (!show) {
            showEPGScrubber(activity, false);
            if (showProgress && sPlayerScrubberType == PlayerScrubberType.PROGRESS)
                showProgressbar(activity, true);
        } else if (sPlayerScrubberType != null) {
            switch (sPlayerScrubberType) {
                case EPG:
                    showProgressbar(activity, false);
                    showEPGScrubber(activity, true);

                    break;
                case PROGRESS:
                    showEPGScrubber(activity, false);
                    showProgressbar(activity, true);

                    break;
            }
        }
    }

    /**
     * Public entry point that forwards the call. The move to the main thread, when needed, happens
     * inside showEPGScrubber.
     */
    public static void showEpgScrubberOnUi(PlayerUIActivity activity, boolean pShow) {
        showEpgScrubberFromLambda(activity, pShow);
    }
}
